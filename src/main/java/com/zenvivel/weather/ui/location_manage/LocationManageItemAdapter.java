/*
 * Binds LocationUIModel rows (name, weather icon, info text and a delete button) into a list view.
 * setDeleteMode flips a flag and refreshes, and getView then shows the delete button and a shake
 * animation on every row except position 0. Position 0 instead carries a location icon beside its
 * name and never shows a delete button. Row taps and delete taps go to one OnItemDeleteListener by
 * position. The model list is kept as the same reference the caller passed in, so changes the
 * caller makes show after the next refresh.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.WeatherUtils;

import java.util.List;

public class LocationManageItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<LocationUIModel> mLocationUIModels;
    private LayoutInflater mLayoutInflater;
    /**
     * Changed only through setDeleteMode. getView reads it for button visibility and animation,
     * and the row click listener reads it to ignore taps while it is true.
     */
    private boolean mDeleteMode;
    private OnItemDeleteListener mOnItemDeleteListener;
    /**
     * Loaded once and shared by every shaking row.
     */
    private Animation mDeleteAnimation;
    /**
     * Shown only on row 0; its bounds are fixed once in the constructor.
     */
    private Drawable mLocationDrawable;
    private int mLocationDrawablePadding;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    /**
     * onItemClick comes from a row tap outside delete mode; onItemDelete comes from the delete
     * button, which is visible only in delete mode on rows after the first.
     */
    public interface OnItemDeleteListener {
        void onItemClick(int position);

        void onItemDelete(int positon);
    }

    static class MyViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
        ImageButton delete;
    }

    public LocationManageItemAdapter(Context context, List<LocationUIModel> locationUIModels) {
        mContext = context;
        mLocationUIModels = locationUIModels;
        mLayoutInflater = LayoutInflater.from(context);
        mDeleteAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);

        mLocationDrawable = mContext.getResources().getDrawable(R.drawable.ic_location);
        if (mLocationDrawable != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so they are set here
            // to its minimum size.
            mLocationDrawable.setBounds(0, 0, mLocationDrawable.getMinimumWidth(), mLocationDrawable.getMinimumHeight());
        }
        mLocationDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.location_drawable_padding);
    }

    @Override
    public int getCount() {
        return mLocationUIModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every row reports itself disabled, so the list delivers no row clicks; each row's own click
     * listener (set in getView) and its delete button react instead.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is built once per inflated view and kept in its tag, so recycled views skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_location_manage, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder();
            myViewHolder.name = convertView.findViewById(R.id.location_name);
            myViewHolder.icon = convertView.findViewById(R.id.location_weather_icon);
            myViewHolder.info = convertView.findViewById(R.id.location_weather_info);
            myViewHolder.delete = convertView.findViewById(R.id.delete_location);
            convertView.setTag(myViewHolder);
        }
        MyViewHolder myViewHolder = (MyViewHolder) convertView.getTag();
        final View view = convertView;
        // Outside delete mode a tap on the row picks its city.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteListener != null && !mDeleteMode) {
                    mOnItemDeleteListener.onItemClick(position);
                }
            }
        });
        // Both listeners are reattached on every bind, because a recycled view may last have shown
        // another position; each captures the current position.
        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDelete(position);
                    // Stops the shake on the row whose delete was tapped.
                    view.clearAnimation();
                }
            }
        });

        if (mDeleteMode) {
            if (position != 0) {
                myViewHolder.delete.setVisibility(View.VISIBLE);
                // 删除模式,不是第一个item,要有动画
                if (convertView.getAnimation() == null) {
                    convertView.startAnimation(mDeleteAnimation);
                }
            } else {
                // 删除模式,但是是第一个item,要把删除按钮隐藏
                convertView.clearAnimation();
                myViewHolder.delete.setVisibility(View.INVISIBLE);
            }
        } else {
            // 不处于删除模式,不显示删除按钮
            myViewHolder.delete.setVisibility(View.INVISIBLE);
            convertView.clearAnimation();
        }

        // Row 0 gets the location icon left of its name; other rows clear it, since a recycled
        // view may have been row 0.
        if (position != 0) {
            myViewHolder.name.setCompoundDrawables(null, null, null, null);
            myViewHolder.name.setCompoundDrawablePadding(0);
        } else {
            myViewHolder.name.setCompoundDrawables(mLocationDrawable, null, null, null);
            myViewHolder.name.setCompoundDrawablePadding(mLocationDrawablePadding);
        }

        LocationUIModel locationUIModel = mLocationUIModels.get(position);
        myViewHolder.name.setText(locationUIModel.name);
        // The icon comes from the model's code, which LocationUiModelGetter sets to 0 when the
        // weather code is unknown.
        myViewHolder.icon.setBackgroundResource(WeatherUtils.getLargeWeatherIcon(mContext, locationUIModel.code));
        myViewHolder.info.setText(locationUIModel.info);

        return convertView;
    }

    public void setDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
        // Rebinds all rows so button visibility and animation match the new mode.
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return mDeleteMode;
    }
}
