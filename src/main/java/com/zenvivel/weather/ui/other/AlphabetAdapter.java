/*
 * Shows applications grouped by a character key, one list row per key. Each row has the key as a
 * label over a four-column grid of cells, one per application, each with the application's name
 * and icon. The keys are sorted once, when the adapter is built, with '*' placed after all others.
 * Tapping a cell hands that application's package name to the OnPackageClickListener.
 * getCharacterPosition gives the row of a given key.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class AlphabetAdapter extends BaseAdapter {

    private List<Character> mCharacters;
    private Context mContext;
    private LayoutInflater mLayoutInfalter;
    private OnPackageClickListener mOnPackageClickListener;

    interface OnPackageClickListener {
        void onPackageClicked(String packageName);
    }

    public void setOnPackageClickListener(OnPackageClickListener onPackageClickListener) {
        mOnPackageClickListener = onPackageClickListener;
    }

    /**
     * Read again on each getView; mCharacters is only a copy of its keys taken in the constructor,
     * so keys added later get no row.
     */
    Map<Character, List<ApplicationBean>> mMap;

    public AlphabetAdapter(Context context, Map<Character, List<ApplicationBean>> map) {
        mContext = context;
        mLayoutInfalter = LayoutInflater.from(context);
        mMap = map;
        mCharacters = new ArrayList<>(mMap.keySet());
        Collections.sort(mCharacters, new Comparator<Character>() {
            @Override
            public int compare(Character lhs, Character rhs) {
                // '*' sorts last; for example the keys 'B', '*', 'A' come out as A, B, *.
                if (lhs == '*') {
                    return 1;
                } else if (rhs == '*') {
                    return -1;
                } else {
                    return lhs.compareTo(rhs);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mCharacters.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are drawn from mCharacters and mMap directly, so no item object or id is given out.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder; a recycled row reuses the label and grid
        // kept in its tag.
        if (convertView == null) {
            convertView = mLayoutInfalter.inflate(R.layout.item_grid, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder();
            myViewHolder.label = convertView.findViewById(R.id.label);
            myViewHolder.gridLayout = convertView.findViewById(R.id.gridLayout);
            myViewHolder.gridLayout.setColumnCount(4);
            convertView.setTag(myViewHolder);
        }
        MyViewHolder myViewHolder = (MyViewHolder) convertView.getTag();
        Character key = mCharacters.get(position);
        myViewHolder.label.setText(key.toString());
        List<ApplicationBean> applicationBeans = mMap.get(key);
        // A recycled row may still hold cells from another group, so the grid is emptied and then
        // given one cell per application, which keeps child i matched to application i. For
        // example, six applications give six cells, in a row of four and a row of two.
        myViewHolder.gridLayout.removeAllViews();
        int i;
        for (i = 0; i < applicationBeans.size(); i++) {
            addView(myViewHolder.gridLayout);
        }
        for (i = 0; i < applicationBeans.size(); i++) {
            final ApplicationBean applicationBean = applicationBeans.get(i);
            View view = myViewHolder.gridLayout.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnPackageClickListener has to be called before any tap, because the
                    // listener is called here without a null check.
                    mOnPackageClickListener.onPackageClicked(applicationBean.mPackageName);
                }
            });
            TextView name = view.findViewById(R.id.name);
            ImageView icon = view.findViewById(R.id.icon);
            name.setText(applicationBean.getName());
            // Picasso loads the icon in the background from the file path stored in the bean.
            Picasso.with(mContext).load(new File(applicationBean.getIconPath())).into(icon);
        }
        return convertView;
    }

    static class MyViewHolder {
        TextView label;
        GridLayout gridLayout;
    }

    private void addView(GridLayout gridLayout) {
        // The cell is inflated against the grid with attachToRoot false, and then given plain
        // GridLayout.LayoutParams, so it takes the next free slot in the four columns.
        View view = mLayoutInfalter.inflate(R.layout.item_application, gridLayout, false);
        GridLayout.LayoutParams p = new GridLayout.LayoutParams();
        view.setLayoutParams(p);
        gridLayout.addView(view);
    }

    public int getCharacterPosition(char character) {
        // The char is boxed to a Character for indexOf; the result is -1 when no row has that key.
        return mCharacters.indexOf(character);
    }
}
