/*
 * Shows location search results in a title-less dialog built on LocationResultAdapter and passes
 * the chosen location to the host activity. newInstance puts both lists in fields, and
 * onCreateDialog sizes the dialog from the row count. The adapter's expand callback then enlarges
 * the dialog when the full list appears. A tap on a result calls the activity's
 * OnLocationSelectListener and closes the dialog.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.widget.LineSeperatorDecoration;

import java.util.List;

public class LocationResultDialogFragment extends DialogFragment {
    private OnLocationSelectListener mOnLocationSelectListener;
    private List<ILocation> mFilteredKeywordLocations;
    private List<ILocation> mKeywordLocations;

    public static LocationResultDialogFragment newInstance(List<ILocation> filteredKeywordLocations,
                                                           List<ILocation> keywordLocations) {
        LocationResultDialogFragment dialogFragment = new LocationResultDialogFragment();
        // Kept in fields rather than an arguments Bundle, so they are null in a recreated
        // fragment; onCreate handles that case.
        dialogFragment.mFilteredKeywordLocations = filteredKeywordLocations;
        dialogFragment.mKeywordLocations = keywordLocations;
        return dialogFragment;
    }

    public interface OnLocationSelectListener {
        void onLocationSelected(ILocation iLocation);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnLocationSelectListener, or this cast throws
        // ClassCastException.
        mOnLocationSelectListener = (OnLocationSelectListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored after the activity was recreated has lost its results, so it closes.
        if (mKeywordLocations == null) {
            // Turning off showsDialog first means no dialog is built from the null lists before
            // the fragment is dismissed.
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置view
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_location_result, null);

        // 设置recycleview
        RecyclerView mRecyclerView = view.findViewById(R.id.location_result_list);
        final LocationResultAdapter resultAdapter = new LocationResultAdapter(getContext(), mFilteredKeywordLocations, mKeywordLocations);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.addItemDecoration(new LineSeperatorDecoration.Builder().setColor(getResources().getColor(R.color.location_result_item_seperator)).build());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(resultAdapter);

        // 每项点击后选择那个城市
        resultAdapter.setOnItemClickListener(new LocationResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ILocation iLocation) {
                // The activity is told first, then the dialog closes.
                mOnLocationSelectListener.onLocationSelected(iLocation);
                dismiss();
            }
        });

        // 设置dialog的大小
        final int itemHeight = getResources().getDimensionPixelSize(R.dimen.location_result_item_height);
        int contentViewHeight = 0;
        // With item height h: 0 filtered of 12 gives 8h (capped at 8 rows, longer lists scroll); 3
        // filtered of 10 gives 4h, including the more row; 5 of 5 gives 5h.
        if (mFilteredKeywordLocations.size() == 0) {
            // The adapter then starts expanded with every result, which the expand height fits.
            contentViewHeight = itemHeight * Math.min(mKeywordLocations.size(), 8);
        } else if (mFilteredKeywordLocations.size() != mKeywordLocations.size()) {
            // 需要显示展开项目
            contentViewHeight = itemHeight * (mFilteredKeywordLocations.size() + 1);
        } else {

            // 不需要显示展开项
            contentViewHeight = itemHeight * (mFilteredKeywordLocations.size());
        }

        final ViewGroup.LayoutParams params;
        // Width comes from a fixed dimension; only the height depends on the results.
        params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.location_result_content_width),
                contentViewHeight);
        dialog.setContentView(view, params);

        // 需要进行展开之后再重新设置dialog的内容
        resultAdapter.setOnExpandListener(new LocationResultAdapter.OnExpandListener() {
            @Override
            public void onExpand() {
                // Runs only when results were hidden; for example, 3 of 10 grows from 4h to 8h,
                // and setContentView is called again so the new height takes effect.
                if (mFilteredKeywordLocations.size() < mKeywordLocations.size()) {
                    int expandItemNum = Math.min(mKeywordLocations.size(), 8);
                    params.height = itemHeight * expandItemNum;
                    dialog.setContentView(view, params);
                }
            }
        });

        return dialog;
    }
}
