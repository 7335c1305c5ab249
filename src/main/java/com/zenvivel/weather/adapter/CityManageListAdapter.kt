/*
 * Adapter for the list of saved cities. The city list sets the item count, and the weather list is
 * matched to it by index. Binding shows the name, the weather text, the icon and the temperature
 * in metric or imperial units, as chosen by AppSettings. The city with cityOrder 0 gets a
 * different icon and cannot be deleted. Row and delete taps go to CityManageItemClickListener,
 * with the position read when the tap happens.
 */
package com.zenvivel.weather.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.zenvivel.weather.R
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.util.AppSettings
import com.zenvivel.weather.util.WeatherUtils

/**
 * Weather entries match cities by list index, so both lists must share the same order; a city
 * with no weather yet has a null entry.
 */
class CityManageListAdapter(private val context: Context, val onItemClickListener: CityManageItemClickListener) :
    RecyclerView.Adapter<CityManageListAdapter.CityManageViewHolder>() {

    private var cityList: List<CityData.CityDataBean>? = null

    private var weatherList: List<CurrentWeatherData.CurrentWeatherDataBean?>? = null

    /**
     * The views are looked up once per holder, and the holder is reused across rows.
     */
    class CityManageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityNameView: TextView = itemView.findViewById(R.id.city_manage_item_city)
        val iconView: ImageView = itemView.findViewById(R.id.city_manage_item_icon)
        val weatherTextView: TextView = itemView.findViewById(R.id.city_manage_item_weather)
        val degreesView: TextView = itemView.findViewById(R.id.city_manage_item_now_degrees)
        val deleteView: ImageView = itemView.findViewById(R.id.city_manage_item_del)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CityManageViewHolder, position: Int) {
        // setCityData must have been called before any bind, or this throws.
        holder.cityNameView.text = cityList!![position].localizedName
        // These fields are cleared first because holders are recycled; a reused row would
        // otherwise keep the last city's weather.
        holder.weatherTextView.text = ""
        holder.iconView.setImageDrawable(null)
        holder.degreesView.text = ""
        if (!weatherList.isNullOrEmpty()) {
            // A city with no weather yet (a null entry) gets no weather text, icon or temperature
            // here.
            val weather = weatherList!!.getOrNull(position)
            if (weather != null) {
                holder.weatherTextView.text = weather.weatherText
                holder.iconView.setImageResource(WeatherUtils.getIconResId(context, weather.weatherIcon))
                // toInt truncates toward zero, so 23.7 shows 23 and -0.5 shows 0. The degrees
                // string is then filled with the unit.
                if (AppSettings.getInstance(context).isMetricUnit) {
                    holder.degreesView.text = "${weather.temperature!!.metric!!.value.toInt()}${
                        context.resources.getString(R.string.degrees, weather.temperature!!
                            .metric!!.unit)
                    }"
                } else {
                    holder.degreesView.text = "${weather.temperature!!.imperial!!.value.toInt()}${
                        context.resources.getString(R.string.degrees, weather.temperature!!
                            .imperial!!.unit)
                    }"
                }
                holder.weatherTextView.text = weather.weatherText
            }
        }
        // The same cityOrder test guards the delete tap below, so this row's icon and its tap
        // behaviour stay consistent.
        if (cityList!![position].cityOrder == 0) { // 当前定位城市
            holder.deleteView.setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.seekbar_point,
                null))
        } else {
            holder.deleteView.setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_cardview_delete_gray,
                null))
        }
        holder.deleteView.setOnClickListener {
            // The position is read at tap time, because rows may have moved since binding.
            // NO_POSITION appears during layout changes.
            val position = holder.absoluteAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // 定位城市不允许删除
            if (cityList!![position].cityOrder == 0) return@setOnClickListener
            // The weather argument is null when that city has no entry.
            onItemClickListener.onCityDelete(cityList!![position], weatherList!!.getOrNull(position), position)
        }
        holder.itemView.setOnClickListener {
            val position = holder.absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // This throws if the city has no cityId.
                onItemClickListener.onCityClick(cityList!![position].cityId!!, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityManageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cv_city_manage_item, parent, false)
        return CityManageViewHolder(view)
    }

    /**
     * The count comes from cityList alone; it is 0 only while both lists are unset.
     */
    override fun getItemCount(): Int {
        return if (cityList == null && weatherList == null) 0 else cityList!!.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCityData(cityData: List<CityData.CityDataBean>) {
        this.cityList = cityData
        this.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setWeatherData(weatherData: List<CurrentWeatherData.CurrentWeatherDataBean?>) {
        this.weatherList = weatherData
        this.notifyDataSetChanged()
    }

    interface CityManageItemClickListener {
        fun onCityClick(cityKey: String, position: Int)
        fun onCityDelete(cityDataBean: CityData.CityDataBean, weatherDataBean: CurrentWeatherData.CurrentWeatherDataBean?, position: Int)
    }
}
