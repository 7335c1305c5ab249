/*
 * Shows a full-screen video ad through TT_FullVideo as soon as it is created, and closes itself
 * when the ad fails or is closed. Ad events are reported to analytics with UMPostUtils, and
 * onPause and onResume pair its page tracking.
 */
package com.zenvivel.weather.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.ttfullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

class FullVideoActivity : AppCompatActivity() {
    private var fullVideo: TT_FullVideo ? = null
    /**
     * Passing 0,0 removes the exit animation on every close path, including the ones triggered by
     * the ad callbacks.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,0)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFullVideoAd()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // fullVideo is assigned in onCreate; the null check covers a destroy that happens before
        // that assignment.
        if(fullVideo!=null)fullVideo!!.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
    public override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    private fun loadFullVideoAd(){
        fullVideo = TT_FullVideo()
        fullVideo!!.LoadTTFullVideo(this,"YOUR_TT_APP_ID","YOUR_TT_CODE_ID",1,1,false,1,
        object :FullVideo_API_TT.TTFullVideoListener{
            // Closing here keeps a failed load from leaving an empty activity on screen.
            override fun onError(code:Int,message:String) {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_pullfailed")
                Log.e("FullVideoError","$message--$code")
                // 报错 关闭当前activity
                finish()
            }

            override fun onObClose() {
                finish()
            }

            override fun onObShow() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
            }

            override fun onObVideoBarClick() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_click")
            }

            override fun onSkippedVideo() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_skip")
            }

            // Completion alone does nothing; the screen closes only through onObClose or onError.
            override fun onVideoComplete() {
            }
        })
    }

}
