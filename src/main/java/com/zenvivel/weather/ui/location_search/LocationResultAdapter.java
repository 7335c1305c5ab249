/*
 * Shows search results in a RecyclerView in two stages: the filtered list plus a trailing "more"
 * row, then the full list once that row is tapped. isExpand decides which list getItem and binding
 * read, and getItemViewType treats the slot just past the filtered rows as the more row only while
 * collapsed. A text-row tap passes its location to OnItemClickListener. A more-row tap calls
 * expand, which refreshes and then tells OnExpandListener. Both listeners must be set before any
 * row is tapped.
 */
package com.zenvivel.weather.ui.location_search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;

import java.util.List;

public class LocationResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<? extends ILocation> mFilteredLocations;
    private List<? extends ILocation> mAllLocations;
    private OnItemClickListener mOnItemClickListener;
    private OnExpandListener mOnExpandListener;
    private boolean isExpand;
    private boolean noExpandData;
    private final int TYPE_MORE = 1;
    private final int TYPE_TEXT = 0;

    public LocationResultAdapter(Context context, List<? extends ILocation> filteredLocations, List<? extends ILocation> allLocations) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFilteredLocations = filteredLocations;
        mAllLocations = allLocations;
        // An empty filtered list starts expanded and shows every result; when both lists are the
        // same size there is nothing more to reveal, so no more row is added.
        isExpand = mFilteredLocations.size() == 0;
        noExpandData = mFilteredLocations.size() == mAllLocations.size();
    }

    private void expand() {
        isExpand = true;
        notifyDataSetChanged();

        // Called after the refresh so the owner can resize for the new row count.
        mOnExpandListener.onExpand();
    }

    private ILocation getItem(int position) {
        return isExpand ? mAllLocations.get(position) : mFilteredLocations.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the filtered size is one past the last filtered row, the extra slot
        // getItemCount adds while collapsed.
        return (isExpand || position != mFilteredLocations.size()) ? TYPE_TEXT : TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return (viewType == TYPE_MORE)
                ? new MoreViewHolder(mLayoutInflater.inflate(R.layout.item_location_result_more, viewGroup, false))
                : new ResultViewHolder(mLayoutInflater.inflate(R.layout.item_location_result, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder resultViewHolder, int position) {
        // The more row has no data to bind.
        if (getItemViewType(position) != TYPE_MORE) {
            ResultViewHolder rvh = (ResultViewHolder) resultViewHolder;
            if (isExpand) {
                rvh.text.setText(getLocationStr(mAllLocations.get(position)));
            } else {
                rvh.text.setText(getLocationStr(mFilteredLocations.get(position)));
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 filtered of 10 gives 4 rows collapsed and 10 once expanded; 5 filtered of
        // 5 gives 5 rows with no more row.
        return isExpand
                ? mAllLocations.size()
                : (noExpandData) ? mFilteredLocations.size() : mFilteredLocations.size() + 1;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Inside the holder, getItemViewType returns the type this holder was created for.
            if (getItemViewType() == TYPE_MORE) {
                expand();
            } else {
                // getItem maps the adapter position onto whichever list isExpand currently
                // selects.
                mOnItemClickListener.onItemClicked(getItem(getAdapterPosition()));
            }
        }
    }

    class ResultViewHolder extends BaseViewHolder {
        TextView text;

        public ResultViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    class MoreViewHolder extends BaseViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Joins localized name, district, city, province and country with commas, skipping nulls; the
     * trailing comma is removed only when country is null. For example, A, null, B, null, C gives
     * "A,B,C", and A, null, B, null, null gives "A,B". All null returns "something wrong".
     */
    private String getLocationStr(ILocation iLocation) {
        StringBuilder sb = new StringBuilder();
        if (iLocation.getLocalizedName() != null) {
            sb.append(iLocation.getLocalizedName()).append(",");
        }
        if (iLocation.getDistrict() != null) {
            sb.append(iLocation.getDistrict()).append(",");
        }
        if (iLocation.getCity() != null) {
            sb.append(iLocation.getCity()).append(",");
        }
        if (iLocation.getProvince() != null) {
            sb.append(iLocation.getProvince()).append(",");
        }
        if (iLocation.getCountry() != null) {
            sb.append(iLocation.getCountry());
        } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.length() == 0 ? "something wrong" : sb.toString();
    }

    interface OnItemClickListener {
        void onItemClicked(ILocation iLocation);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnExpandListener {
        void onExpand();
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }
}
