/*
 * Receives the KGSManager switch-state result and ignores it; all three callbacks are empty.
 */
package com.zenvivel.weather.ui.activity

import com.dtbus.ggs.KGSManager

class SwitchStateListener : KGSManager.Listener {
    override fun onSucess() {
    }

    override fun onFailure() {
    }

    override fun onResult() {
    }

}
