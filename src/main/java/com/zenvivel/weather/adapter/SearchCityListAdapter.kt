/*
 * Adapter for city search results. Each row shows the city name, its first supplemental area if
 * present, the administrative area and the country, separated by commas. A tap reports the city's
 * key. setCityData only stores the list, so rows change once the adapter is notified or rebinds.
 */
package com.zenvivel.weather.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.weather.R
import com.zenvivel.weather.bean.CityData

class SearchCityListAdapter(private val context: Context, private val onItemClickListener: SearchCityItemClickListener) :
    RecyclerView.Adapter<SearchCityListAdapter.SearchCityViewHolder>() {

    private var cityList: List<CityData.CityDataBean>? = null

    class SearchCityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityText: TextView = itemView.findViewById(R.id.search_city_item_text)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SearchCityViewHolder, position: Int) {
        // For example, the parts "A", "B", "C" and "D" give "A,B,C,D", and without a supplemental
        // area "A,C,D".
        var text = "${cityList!![holder.adapterPosition].localizedName},"
        if (!cityList!![holder.adapterPosition].supplementalAdminAreas.isNullOrEmpty()) {
            text += "${cityList!![holder.adapterPosition].supplementalAdminAreas!![0].localizedName},"
        }
        // This throws if administrativeArea or country is null.
        text += "${cityList!![holder.adapterPosition].administrativeArea!!.localizedName},${cityList!![holder.adapterPosition].country!!.localizedName}"
        holder.cityText.text = text
        holder.itemView.setOnClickListener {
            // The position is read at tap time. A city without a key ignores taps.
            cityList!![holder.adapterPosition].key?.let { key ->
                onItemClickListener.onCityClick(key, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cv_select_city_item, parent, false)
        return SearchCityViewHolder(view)
    }

    /**
     * This makes no notify call, so the caller must refresh the RecyclerView.
     */
    fun setCityData(cityData: List<CityData.CityDataBean>) {
        this.cityList = cityData
    }

    override fun getItemCount(): Int {
        // The count is 0 until a list is set.
        return cityList?.size ?: 0
    }

    interface SearchCityItemClickListener {
        fun onCityClick(cityKey: String, position: Int)
    }
}
