package utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import com.zenvivel.weather.R

/**
 * One "loading" dialog at a time. [dialog] is the one on screen; whoever dismisses it sets it back
 * to null.
 */
object LoadingDialogUtil {
    var dialog: Dialog? = null

    /** Shows a spinner with the loading text that the back key cannot close. */
    fun show(activity: Activity) {
        val progress = ProgressDialog(activity)
        progress.setMessage(activity.getText(R.string.loading))
        progress.setCancelable(false)
        progress.show()
        dialog = progress
    }
}
