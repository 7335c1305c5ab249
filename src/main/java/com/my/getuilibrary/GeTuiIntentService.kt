/*
 * Handles callbacks from the GeTui push SDK. Most of the work is on pass-through message data: the
 * payload is parsed as JSON, and its openMode field picks between launching a WeChat mini program
 * and opening a link. For wx, the WeChat app id is read from the app's manifest meta-data and the
 * request is sent through the WeChat SDK. For app, a deep-link uri is tried first. The url is
 * opened in a browser chosen by resolveBrowser only when the uri is empty or starting it threw.
 * The other callbacks do no more than log or read fields.
 */
package com.my.getuilibrary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class GeTuiIntentService() : GTIntentService() {

    /**
     * 透传
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val taskid = msg.taskId
        val messageid = msg.messageId
        val payload = msg.payload
        // With a null payload, only a log line is written and the message is dropped.
        if (payload == null) {
            Log.e("GETUI", "receiver payload = null")
        } else {
            val data = String(payload)
            // A payload that is not valid JSON ends handling here, with no fallback action.
            val json = try {
                JSONObject(data)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            //值为 wx ：表示微信
            //值为 app ：表示打开应用
            val openMode = json.optString("openMode")
            // optString yields an empty string when openMode is absent, so neither branch matches
            // and the message is ignored.
            if (openMode == "wx") {
                try {
                    // getString throws when a key is missing, and the catch below swallows it, so
                    // both wxUserName and wxPath must be present.
                    val wxUserName = json.getString("wxUserName")
                    val wxPath = json.getString("wxPath")
                    //读取应用的 meta-data
                    val appInfo = context.packageManager
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    val WX_APPID = appInfo.metaData.getString("WX_APPID")
                    if (WX_APPID == null) {
                        Log.e("GETUI", "没有获取到WX_APPID")
                        return
                    }
                    var iwxapi: IWXAPI? = null
                    iwxapi = WXAPIFactory.createWXAPI(this, WX_APPID)
                    //小程序跳转
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = wxUserName
                    // The stripped copy is only used to test for blank content. For example, " \n"
                    // becomes "" and the path is sent as empty, while "pages/a b" is sent
                    // unchanged, spaces included.
                    var noSpacePath = wxPath.replace(" ", "")
                    noSpacePath = noSpacePath.replace("\n", "")
                    if (noSpacePath == " " || noSpacePath == "") {
                        req.path = ""
                    } else {
                        req.path = wxPath
                    }
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                    iwxapi?.sendReq(req)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (openMode == "app") {
                var url: String
                var uri: String
                try {
                    // url is required, because getString throws and the method returns. uri is
                    // optional, because optString gives "" when it is missing.
                    url = json.getString("url");
                    uri = json.optString("uri")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // Records whether the deep-link start threw, so that the url below can serve as a
                // fallback.
                var openFail = false
                try {
                    if (!TextUtils.isEmpty(uri)) {
                        val intent = Intent();
                        intent.setAction(Intent.ACTION_VIEW)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Spaces and newlines are removed before parsing, so a uri wrapped or
                        // padded in the payload still parses as one address.
                        intent.setData(Uri.parse(uri.replace(" ", "").replace("\n", "")))
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    openFail = true
                    e.printStackTrace()
                }
                if (!TextUtils.isEmpty(url) && (openFail || TextUtils.isEmpty(uri))) {
                    val testUri = Uri.parse(url.trim())
                    val launchIntent = Intent(Intent.ACTION_VIEW, testUri)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        // When no browser resolves, !! throws. The catch then starts the same
                        // intent with no explicit component, leaving resolution to the system.
                        val launchInfo = resolveBrowser(context)!!
                        launchIntent.setComponent(
                            ComponentName(
                                launchInfo.activityInfo.packageName,
                                launchInfo.activityInfo.name
                            )
                        )
                        context.startActivity(launchIntent)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        context.startActivity(launchIntent)
                    }
                }
            }
        }
    }

    /**
     * 解析浏览器
     */
    fun resolveBrowser(context: Context): ResolveInfo? {
        val pm = context.packageManager
        // Queries with a fixed http address only to find activities that can handle web links. The
        // address itself is never opened.
        val webViewIntent = Intent(Intent.ACTION_VIEW)
        webViewIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        val testUri = Uri.parse("http://www.baidu.com/")
        webViewIntent.data = testUri
        val infoList = pm.queryIntentActivities(webViewIntent, PackageManager.MATCH_DEFAULT_ONLY) as ArrayList<ResolveInfo>
        if (!infoList.isEmpty()) {
            // 优先使用系统自带的浏览器
            for (ri in infoList) {
                // Returns the first activity whose app carries the system flag. Otherwise it
                // returns the first match, or null when nothing matched.
                if ((ri.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    return ri
                }
            }
            return infoList[0]
        }
        return null
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {}

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {}

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("GETUI", "onReceiveClientId -> clientid = $clientid")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {}

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        val action = cmdMessage.action
        // 10009: 设置标签结果, 10006: 第三方回执
        if (action == 10009) {
            val tag = (cmdMessage as SetTagCmdMessage)
            tag.sn
            tag.code
        } else if (action == 10006) {
            val temp = cmdMessage as FeedbackCmdMessage
            temp.appid
            temp.taskId
            temp.actionId
            temp.result
            temp.timeStamp
            temp.clientId
        }
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        // Uses the companion TAG, unlike the other logs, which use "GETUI".
        Log.d(TAG, "onReceiveServicePid -> $pid")
    }

    companion object {
        private const val TAG = "GTIntentService"
    }
}
