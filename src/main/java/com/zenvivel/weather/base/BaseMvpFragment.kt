/*
 * Fragment base that inflates layoutId and runs initViews in onCreateView, then creates and
 * attaches the presenter and runs initData in onActivityCreated. Each resume may post loadData 120
 * ms later on the fragment's view, and pendingLoad limits this to one load until onActivityCreated
 * runs again.
 */
package com.zenvivel.weather.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

abstract class BaseMvpFragment<P : BasePresenter<*>> : Fragment(), BaseView, BaseScreen {
    lateinit var mPresenter: P
    var rootView: View? = null
        private set
    lateinit var mContext: Context
    private var pendingLoad = true

    override fun getContext(): Context {
        return mContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(layoutId, container, false)
        initViews()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pendingLoad = true
        // The presenter exists only from here on, so initViews in onCreateView must not touch
        // mPresenter.
        mPresenter = createPresenter()
        mPresenter.attachView(this)
        initData()
    }

    override fun onResume() {
        super.onResume()
        scheduleLoad()
    }

    /**
     * Presenter
     */
    abstract fun createPresenter(): P

    /**
     * 加载数据
     */
    abstract fun loadData()

    fun scheduleLoad() {
        // Passes during onResume, where the fragment lifecycle is still STARTED until onResume
        // returns; once a load has run, later resumes skip it.
        if (lifecycle.currentState != Lifecycle.State.STARTED || !pendingLoad) {
            return
        }

        // Without a view nothing is posted and pendingLoad stays true for the next resume.
        val anchor = view ?: return
        anchor.postDelayed({
            runDelayedLoad(this)
        }, DEFAULT_DATA_LOAD_DELAY_MILLIS)
    }

    private companion object {
        private const val DEFAULT_DATA_LOAD_DELAY_MILLIS = 120L

        private fun runDelayedLoad(fragment: BaseMvpFragment<*>) {
            fragment.loadData()
            fragment.pendingLoad = false
        }
    }
}
