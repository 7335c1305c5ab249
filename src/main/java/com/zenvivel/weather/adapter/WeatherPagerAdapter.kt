/*
 * Shows one WeatherFragment page per city in a ViewPager2, built from each city's key. Page item
 * ids are numeric city ids. containsItem answers only from ids recorded when createFragment ran,
 * so clearing that record in updateCityList makes the pager treat existing pages as stale.
 */
package com.zenvivel.weather.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.ui.fragment.WeatherFragment

class WeatherPagerAdapter(val mCityList: List<CityData.CityDataBean>, fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * Ids of cities whose fragment was created since the last update; containsItem scans only this
     * list.
     */
    val loadedIds: ArrayList<Int> = ArrayList()
    val cityIds = ArrayList<Int>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateCityList(cityList: List<CityData.CityDataBean>) {
        loadedIds.clear()
        this.cityIds.clear()
        for (i in cityList.indices) {
            // cityId is parsed with toInt, so a null id throws via !! and a non-numeric one throws
            // NumberFormatException.
            this.cityIds.add(cityList[i].cityId!!.toInt())
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mCityList.size
    }

    override fun getItemId(position: Int): Long {
        return cityIds[position].toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return loadedIds.any { it.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        loadedIds.add(cityIds[position])
        return WeatherFragment.newInstance(mCityList[position].key!!)
    }
}
