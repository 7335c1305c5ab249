/*
 * Shows the given strings as a list in a dialog with no title. Tapping a row reports the dialog's
 * type and the row's index to the host activity, then closes the dialog. The type and strings
 * travel in the fragment's arguments and are read back in onCreate, so a fragment rebuilt by the
 * framework still has them. The dialog's height is the option count times the item height.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvivel.weather.R;

public class SettingOptionDialogFragment extends DialogFragment {
    private static final String KEY_LIST_ARR = "KEY_LIST_ARR";
    private static final String KEY_TYPE = "KEY_TYPE";
    private String[] mListArr;
    private int mType;
    private OnSettingOptionClickListener mOnSettingOptionClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement OnSettingOptionClickListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mOnSettingOptionClickListener = (OnSettingOptionClickListener) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the listener is cleared, taps are ignored by the null check in the click handler.
        mOnSettingOptionClickListener = null;
    }

    public static SettingOptionDialogFragment getInstance(int type, String[] listArr) {
        SettingOptionDialogFragment settingOptionDialogFragment = new SettingOptionDialogFragment();
        Bundle bundle = new Bundle();
        // The bundle is set before it is filled; the later puts still reach the arguments because
        // they go into the same Bundle object.
        settingOptionDialogFragment.setArguments(bundle);
        bundle.putStringArray(KEY_LIST_ARR, listArr);
        bundle.putInt(KEY_TYPE, type);
        return settingOptionDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListArr = getArguments().getStringArray(KEY_LIST_ARR);
        mType = getArguments().getInt(KEY_TYPE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting_option_dialog, null);
        listView.setDividerHeight(1);

        // For example, three options give a height of three times setting_option_item_height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.setting_option_item_width), getResources().getDimensionPixelSize(R.dimen.setting_option_item_height) * mListArr.length);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes only when a listener was there to receive the choice.
                if (mOnSettingOptionClickListener != null) {
                    mOnSettingOptionClickListener.onOptionClicked(mType, position);
                    SettingOptionDialogFragment.this.dismiss();
                }
            }
        });
        dialog.setContentView(listView, params);
        // The position passed to the listener is the index into mListArr, because the adapter
        // shows that array in order.
        listView.setAdapter(new ArrayAdapter(getContext(), R.layout.item_setting_option, mListArr));
        return dialog;
    }

    public interface OnSettingOptionClickListener {
        void onOptionClicked(int type, int position);
    }
}
