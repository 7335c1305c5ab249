/*
 * Hosts a web feedback page in a WebView, loading it by POST with device and app version details
 * and supporting image upload from the page. onCreate wires the views, hides the title bar if the
 * launching intent asks for that, and when a network is available configures the WebView. It then
 * appends the product id chosen by getProductId to the page URL and posts the form data. File
 * inputs on the page go through FileChooserClient, which stores the WebView's callback and
 * launches a content picker. onActivityResult turns the picked Uri into a file path and returns
 * it, or null, through that stored callback.
 */
package com.zenvivel.privacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.AppInfo;
import com.zenvivel.utils.NetworkUtils;
import com.tools.permissions.library.DOPermissions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WebFeedBackActivity extends AppCompatActivity implements DOPermissions.DOPermissionsCallbacks {
    /**
     * Callback for the single-Uri chooser path; it is cleared together with filePathCallback after
     * each result, so an old callback is not answered a second time.
     */
    public ValueCallback<Uri> fileUploadCallback;//5.0下面
    /**
     * Set by FileChooserClient.onShowFileChooser. The WebView expects one onReceiveValue call on
     * it, null included when nothing was chosen, before it opens another chooser.
     */
    public ValueCallback<Uri[]> filePathCallback;//5.0以上
    /**
     * Request code for the picker launched by FileChooserClient and checked in onActivityResult;
     * the storage permission request uses 11 instead.
     */
    public int requestCode = 23;
    public WebView webView;
    public RelativeLayout titleLayout;
    public ImageView backButton;

    /**
     * Requested at startup only when not already granted; the grant and denial callbacks below are
     * empty, so the page loads either way.
     */
    public String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 是否隐藏标题
     */
    public final void updateTitleVisibility() {
        // Without a launching intent the title stays visible; otherwise the boolean extra
        // isShowTitle decides, and it defaults to true when absent.
        if (getIntent() == null) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            boolean isShow = getIntent().getBooleanExtra("isShowTitle",true);
            if (isShow) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Maps the running package name to the numeric id appended to the feedback URL. An unknown
     * package keeps the default "0", and the method also finishes this activity and opens
     * FeedBackActivity. It still returns "0", so the caller goes on to build and post a URL ending
     * in 0.
     */
    public final String getProductId() {
        String id = "0";
        String productName = getPackageName();
        switch (productName) {
            case "com.neihan.clock":
                id = "345555";
                break;
            case "com.second.stepcount":
                id = "315810";
                break;
            case "com.erciyuan.clock":
                id = "349086";
                break;
            case "com.koudai.qrcode":
                id = "362027";
                break;
            case "com.ibox.flashlight":
                id = "298983";
                break;
            case "com.iboxltt.flashlight":
                id = "311493";
                break;
            case "com.oeiskd.easysoftkey":
                id = "319922";
                break;
            case "com.ac.pbook":
                id = "299572";
                break;
            case "com.syd.stepcount":
                id = "315811";
                break;
            case "com.ido.barrage":
                id = "293522";
                break;
            case "com.qiongyou.compass":
                id = "303995";
                break;
            case "com.ltt.compass":
                id = "303087";
                break;
            case "com.ido.compass":
                id = "340333";
                break;
            case "com.parental.controler":
                id = "304245";
                break;
            case "com.qimeng.naoli":
                id = "303008";
                break;
            case "com.qimeng.math":
                id = "305854";
                break;
            case "com.study.hanzi":
                id = "303007";
                break;
            case "com.ido.projection":
                id = "300678";
                break;
            case "com.zenvivel.clock":
                id = "311522";
                break;
            case "com.chacha.qrcode":
                id = "297105";
                break;
            case "com.bookstory.renge":
                id = "305624";
                break;
            case "com.syido.voicerecorder":
                id = "311483";
                break;
            case "com.study.dizigui":
                id = "324899";
                break;
            case "com.syido.extractword":
                id = "296338";
                break;
            case "com.sydo.onekeygif":
                id = "335488";
                break;
            case "com.syid.measure":
                id = "340054";
                break;
            case "com.idostudy.picturebook":
                id = "297528";
                break;
            case "com.rongyao.clock":
                id = "304274";
                break;
            case "com.zenvivel.nightcamera":
                id = "308215";
                break;
            case "com.ido.eye.protection":
                id = "312520";
                break;
            case "com.ido.oneclick.screenshotHelper":
                id = "343085";
                break;
            case "com.zenvivel.weather":
                id = "302003";
                break;
            case "com.ido.watermark.camera":
                id = "323490";
                break;
            case "com.ido.screen.record":
                id = "280300";
                break;
            case "com.one.click.ido.screenshot":
                id = "290119";
                break;
            case "com.sydo.longscreenshot":
                id = "313930";
                break;
            case "com.ralrotro.magnifier":
                id = "344333";
                break;
            case "com.ralrotro.qrcode":
                id = "308427";
                break;
            case "com.syido.idotask":
                id = "360154";
                break;
            case "com.ido.screen.record.expert":
                id = "351522";
                break;
            case "com.ido.oneclick.screenCutImg":
                id = "297855";
                break;
            case "com.syido.decibel":
                id = "352806";
                break;
            case "com.sydo.audioextraction":
                id = "340699";
                break;
            case "com.ibox.calculators":
                id = "340321";
                break;
            case "com.pocket.calculators":
                id = "340628";
                break;
            case "com.almighty.calculators":
                id = "343155";
                break;
            case "com.readily.calculators":
                id = "341452";
                break;
            case "com.syido.changeicon":
                id = "315670";
                break;
            case "com.sydo.re.watermark":
                id = "347098";
                break;
            case "com.sydo.privatedomain":
                id = "327338";
                break;
            case "com.study.privatestudy":
                id = "325882";
                break;
            case "com.idostudy.enstory":
                id = "313241";
                break;
            case "com.story.chengyu":
                id = "329743";
                break;
            case "com.idostudy.mathematicss":
                id = "298459";
                break;
            case "com.idostudy.shici":
                id = "295397";
                break;
            case "com.idostudy.gushi":
                id = "327359";
                break;
            case "com.idostudy.chengyu":
                id = "295729";
                break;
            case "com.idostudy.enword":
                id = "318868";
                break;
            case "com.idostudy.chinese":
                id = "322313";
                break;
            case "com.idostudy.errorbook":
                id = "336310";
                break;
            case "com.zenvivel.note":
                id = "302992";
                break;
            case "com.idostudy.babyw":
                id = "296912";
                break;
            case "com.idostudy.picture":
                id = "313243";
                break;
            case "com.diantai.youer":
                id = "303514";
                break;
            case "com.syido.timer":
                id = "308299";
                break;
            case "com.sydo.subtitlesadded":
                id = "363187";
                break;
            case "com.ido.ruler":
                id = "299207";
                break;
            case "com.syido.netradio":
                id = "347546";
                break;
            case "com.syido.fmod":
                id = "280301";
                break;
            case "com.syido.tips":
                id = "318889";
                break;
            case "com.quna.compass":
                id = "344060";
                break;
            case "com.syido.idoreplaceicon":
                id = "303411";
                break;
            case "com.syido.express":
                id = "346343";
                break;
            case "com.sydo.idphoto":
                id = "342860";
                break;
            case "com.ralrotro.rings":
                id = "299128";
                break;
            case "com.idoconstellation":
                id = "302966";
                break;
            case "com.sydo.perpetual.calendar":
                id = "297879";
                break;
            case "com.fk.decibel":
                id = "340069";
                break;
            case "com.sydo.puzzle":
                id = "335140";
                break;
            case "com.ido.shadow":
                id = "314261";
                break;
            case "com.syido.weightpad":
                id = "313758";
                break;
            case "com.syido.rhythm":
                id = "346759";
                break;
        default:
                // finish only schedules closing, so execution continues and the caller still
                // receives the default id.
                finish();
                startActivity(new Intent(WebFeedBackActivity.this, FeedBackActivity.class));
                break;
        }
        return id;
    }

    /**
     * Empty: a grant changes nothing here, because the picker is launched whatever the permission
     * state.
     */
    @Override
    public void onPermissionsGranted(int i, @NonNull @NotNull List<String> list) {

    }

    /**
     * Empty: a denial neither blocks the page nor retries the request.
     */
    @Override
    public void onPermissionsDenied(int i, @NonNull @NotNull List<String> list) {

    }

    /**
     * Handles file input elements on the feedback page; only the Uri-array chooser method is
     * overridden, so the result always goes to filePathCallback.
     */
    public class FileChooserClient extends WebChromeClient {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored so that onActivityResult can answer it; a chooser opened again before a
            // result arrives replaces the earlier callback.
            WebFeedBackActivity.this.filePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only the first accept type filters the picker, and only when it is present and
            // non-empty; otherwise every file type is offered.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length>0
                    && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            startActivityForResult(Intent.createChooser(intent,"选择图片"), requestCode);
            // Returning true tells the WebView the chooser was handled and its callback will be
            // called later.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed pick for this request answers any pending callback with null and
        // clears both. A result with any other request code is not filtered out and also reaches
        // the code below.
        if (resultCode != RESULT_OK && requestCode == this.requestCode) {
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            fileUploadCallback = null;
            filePathCallback = null;
            return;
        }
        try {
            // Only a successful result that carries data yields a Uri. On API 21 and above the
            // array callback is answered; below that the single one is.
            Uri uri = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (uri == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(null);
                } else {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = null;
                filePathCallback = null;
                return;
            }
            // Resolves the content Uri to a filesystem path so it can be wrapped again as a file
            // Uri; an empty path is treated like no selection.
            String path = com.zenvivel.utils.UriPathUtils.getPath(WebFeedBackActivity.this, uri);
            if (TextUtils.isEmpty(path)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(null);
                } else {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = null;
                filePathCallback = null;
                return;
            }
            Uri uri1 = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(new Uri[]{uri1});
            } else {
                fileUploadCallback.onReceiveValue(uri1);
            }
            fileUploadCallback = null;
            filePathCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
            ValueCallback<Uri[]> pathCallback = filePathCallback;
            ValueCallback<Uri> uploadCallback = fileUploadCallback;
            fileUploadCallback = null;
            filePathCallback = null;
            try {
                if (pathCallback != null) {
                    pathCallback.onReceiveValue(null);
                }
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_feed_back);
        backButton = findViewById(R.id.web_ido_feed_back);
        webView = findViewById(R.id.web_feed_webview);
        titleLayout = findViewById(R.id.web_feed_title_layout);
        // Must run after titleLayout is found, since it changes that view's visibility.
        updateTitleVisibility();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without a network the page is never loaded and only a toast is shown; the permission
        // request below still happens.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // JavaScript and DOM storage are enabled for the page, while saved passwords and
            // file-scheme access are turned off.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setDomStorageEnabled(true);

            //https://support.qq.com/product/{$产品id}
            // The system property "feedback.page.url" points the page elsewhere (a stand-in).
            String url = System.getProperty("feedback.page.url", "https://support.qq.com/product/") + getProductId();
            // Form body posted together with the page load. For example, SDK 30, model "M1" and
            // version "1.2" give "osVersion=30&clientInfo=M1&clientVersion=1.2". The values are
            // URL-encoded as UTF-8.
            String postData = "osVersion=" + Build.VERSION.SDK_INT + "&clientInfo=" + encodeFormValue(Build.MODEL) +
                    "&clientVersion=" + encodeFormValue(AppInfo.getVersionName(getApplicationContext(), getPackageName()));
            // One custom app scheme is handed to an external app through ACTION_VIEW; every other
            // URL is loaded inside this WebView.
            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    super.shouldOverrideUrlLoading(view, url);
                    if(url == null) return false;
                    try {
                        if (url.startsWith("weixin://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            return true;
                        }
                    } catch (Exception e){
                        // If no app handles that scheme, startActivity throws, and returning false
                        // lets the WebView handle the URL itself.
                        return false;
                    }
                    // Loading the URL explicitly and returning true keeps each navigation inside
                    // this WebView.
                    view.loadUrl(url);
                    return true;
                }
            };
            webView.setWebViewClient(client);
            webView.setWebChromeClient(new FileChooserClient());
            // Loads the page with a POST whose body is the form string. The platform's default
            // charset in getBytes is enough because every part is ASCII after URL encoding.
            webView.postUrl(url, postData.getBytes());
        } else {
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
        // Asks for storage access up front with request code 11; the result comes back through
        // onRequestPermissionsResult.
        if (!DOPermissions.getInstance().hasPermissions(WebFeedBackActivity.this,storagePermissions)) {
            DOPermissions.getInstance().requestPermissions(WebFeedBackActivity.this, "意见反馈的图片上传功能" +
                    "需要存储权限", 11,storagePermissions);
        }
    }

    private static String encodeFormValue(String value) {
        // String.valueOf turns a null value into the text "null" before encoding. Spaces become +
        // and other non-alphanumeric characters become percent escapes, so "A B" gives "A+B".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 were unsupported; the unencoded text is then returned.
            return text;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onActivityResume in onResume; both report this activity to the analytics
        // helper.
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to DOPermissions so that its callbacks on this activity can run.
        DOPermissions.getInstance().onRequestPermissionsResult(WebFeedBackActivity.this, requestCode,permissions,grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }
}
