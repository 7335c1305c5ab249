/*
 * Feeds GeTuiIntentService a transmit message whose payload is JSON and checks the path its
 * openMode picks. For "wx", the request reaches the WeChat SDK, which logs sendReq. For "app" with
 * only a url, an activity whose data is that url is started. Each test builds the service with the
 * message in EXTRA_MESSAGE and sends one command. The handling finishes asynchronously, so the
 * result is awaited rather than asserted at once.
 */
package com.zenvivel.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.my.getuilibrary.GeTuiIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/** Push messages: a "wx" message asks WeChat to open the mini program, with the manifest's WX_APPID. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void wxMessageAsksWeChat() throws Exception {
        // The payload names the mini program's user name and path next to the open mode.
        byte[] payload = "{\"openMode\":\"wx\",\"wxUserName\":\"gh_0\",\"wxPath\":\"pages/index\"}".getBytes(StandardCharsets.UTF_8);
        Robolectric.buildService(GeTuiIntentService.class, new Intent()
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("task", "message", payload))).create().startCommand(0, 1);
        // WeChat is not installed here, so its SDK refuses the request after taking it (and logs so).
        TestSupport.waitFor("the request to WeChat", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(item -> item.msg.startsWith("sendReq")));
    }

    @Test
    public void appMessageWithOnlyAUrlOpensIt() throws Exception {
        // The payload has no field besides the url, so the url itself is what gets opened.
        byte[] payload = "{\"openMode\":\"app\",\"url\":\"http://www.example.com/news\"}".getBytes(StandardCharsets.UTF_8);
        Robolectric.buildService(GeTuiIntentService.class, new Intent()
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("task", "message", payload))).create().startCommand(0, 1);
        TestSupport.waitFor("the url opened", () -> {
            Intent opened = shadowOf(TestSupport.app()).peekNextStartedActivity();
            return opened != null && "http://www.example.com/news".equals(opened.getDataString());
        });
    }
}
