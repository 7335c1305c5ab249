/*
 * Lets the user type a city name, search for it and pick one result to add, acting as the view
 * half of a presenter pair. The presenter comes from createPresenter and is started in initData.
 * The editor's search action passes the typed text to it, and results come back through the
 * SearchView callbacks showLoading, showSearchResults, showError and onCityAdded. Picking a row
 * hands that city back to the presenter. Once the add is reported, the screen broadcasts the
 * change, sets a result and closes.
 */
package com.zenvivel.weather.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.weather.R
import com.zenvivel.weather.adapter.SearchCityListAdapter
import com.zenvivel.weather.base.BaseMvpActivity
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.contract.SearchPresenter
import com.zenvivel.weather.contract.SearchView
import com.zenvivel.weather.presenter.SearchCityPresenter
import com.zenvivel.weather.util.DialogHelper
import com.google.android.material.appbar.AppBarLayout

class SearchCityActivity : BaseMvpActivity<SearchPresenter>(), SearchView {
    /**
     * Replaced by a new adapter for every non-empty result list; it stays null until the first one
     * arrives.
     */
    private var cityAdapter: SearchCityListAdapter? = null

    private lateinit var appBar: AppBarLayout
    private lateinit var searchLayout: LinearLayout
    private lateinit var citySearchEdit: EditText
    private lateinit var cityRecyclerView: RecyclerView
    private lateinit var msgTextView: TextView

    override fun createPresenter(): SearchPresenter = SearchCityPresenter()

    override fun initViews() {
        appBar = findViewById(R.id.appBarLayout)
        adjustAppBarHeight(appBar)
        findViewById<Toolbar>(R.id.toolBar_search).setNavigationOnClickListener { 
            onBackClick(it)
        }
        searchLayout = findViewById(R.id.search_city_layout)
        citySearchEdit = findViewById(R.id.search_edit)
        cityRecyclerView = findViewById(R.id.search_recyclerView)
        msgTextView = findViewById(R.id.search_msg_text)

        // transitionName exists only from API 21, so older devices skip it; a shared-element
        // transition using the same name can then animate this search bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchLayout.transitionName = resources.getString(R.string.search_transition_name)
        }
    }

    override fun initData() {
        // The action id and key event are ignored, so any editor action, including a hardware
        // Enter, runs the search.
        citySearchEdit.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(v,actionId,event) }
        // The keyboard is shown 500 ms after initData instead of at once.
        postDelayed({showSoftKeyboard()},500)
        presenter.start()
    }

    override val layoutId: Int = R.layout.activity_search_city

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onCityAdded(cityId: String) {
        // The broadcast and finish wait 500 ms after the presenter reports the add.
        postDelayed( {notifyCityChanged(cityId)},500 )
    }
    override fun showError(error: String) {
        DialogHelper.dismissDialog()
        Toast.makeText(this,error,Toast.LENGTH_SHORT).show()
    }

    override fun showLoading(msg: String) {
        // The msg text is not displayed; only the shared progress dialog opens, and
        // showSearchResults or showError dismiss it.
        DialogHelper.showProgress(this)
    }

    override fun showSearchResults(cityList: List<CityData.CityDataBean>) {
        DialogHelper.dismissDialog()
        if (cityList.isNotEmpty()){
            msgTextView.visibility = View.GONE
            cityRecyclerView.visibility = View.VISIBLE
            // A fresh adapter per list means the click listener's cityList is always the list
            // these rows were built from.
            cityAdapter = SearchCityListAdapter(applicationContext,object : SearchCityListAdapter.SearchCityItemClickListener{
                override fun onCityClick(city: String, type: Int) {
                    UMPostUtils.onEvent(applicationContext,"add_city_click")
                    // The second argument of onCityClick is used as the row index, so a click
                    // reporting 2 selects cityList[2], the third city.
                    presenter.selectCity(cityList[type])
                }

            })
            // The layout manager is replaced on every non-empty result, even though it never
            // changes.
            cityRecyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
            // a divider is added once, not again on every search
            if (cityRecyclerView.itemDecorationCount == 0) {
                cityRecyclerView.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
            }
            cityAdapter!!.setCityData(cityList)
            cityRecyclerView.adapter = cityAdapter
        }else{
            cityRecyclerView.visibility = View.GONE
            msgTextView.visibility = View.VISIBLE
        }
    }

    private fun onSearchEditorAction(v: TextView?, actionId: Int?, event: KeyEvent?):Boolean {
        // Blank input sends no search and shows the empty result, but the keyboard is still
        // hidden and the action is reported as handled.
        if("" != citySearchEdit.text.toString()){
            UMPostUtils.onEvent(applicationContext,"search_click")
            presenter.search(citySearchEdit.text.toString())
        } else showSearchResults(emptyList())
        hideKeyboard()
        return true
    }

    private fun showSoftKeyboard() {
        // The field gets focus first so the keyboard that is toggled open types into it.
        citySearchEdit.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the current state, so if a keyboard were already showing this call
        // would hide it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun notifyCityChanged(msg:String){
        DialogHelper.dismissDialog()
        // Receivers of "city_change_action" get change type 0 and the added city's id. Result code
        // 10 is then set for the caller before the activity closes.
        val intent = Intent("city_change_action")
        intent.putExtra("city_change_type", 0)
        intent.putExtra("city_id", msg)
        sendBroadcast(intent)
        setResult(10)
        finish()
    }

}
