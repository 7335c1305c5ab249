/*
 * Shows the user agreement for whichever app this code runs inside. getAgreementUrl picks a page
 * address by the app's package name, and docsUrl swaps the shared address prefix for a
 * configurable one. onCreate then loads the result into a WebView with JavaScript, file access and
 * password saving turned off. PrivacyPolicyActivity also calls docsUrl, so the same prefix rule
 * applies to both pages.
 */
package com.zenvivel.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.procommon.R;

/**
 * description 用户协议界面
 */
public class AgreementActivity extends Activity {

    /**
     * Looks up the agreement page by the running app's package name with an exact, case-sensitive
     * string match, so "com.ido.oneclick.screenshotHelper" matches only with its capital H.
     * Several package names share one page by falling through to the same return, as the two
     * calculators entries and the two decibel entries do. A package that is not listed reaches
     * default and gets the empty string, never null.
     */
    public final String getAgreementUrl() {
        // getPackageName returns the application id of the installed build, so each app built on
        // this code lands on its own case, and an app whose id is missing from the list falls to
        // default.
        String packageName = getPackageName();
        switch (packageName) {
            case "com.syido.idotask":
                return "http://docs.example/用户协议";
            case "com.qimeng.naoli":
                return "http://docs.example/xieyi-qimeng-naoli";
            case "com.study.privatestudy":
                return "http://docs.example/xieyi-syll";
            case "com.study.hanzi":
                return "http://docs.example/xieyi-study-hanzi";
            case "com.qimeng.math":
                return "http://docs.example/xieyishuxue";
            case "com.study.dizigui":
                return "http://docs.example/xieyi-dizigui";
            case "com.sydo.privatedomain":
                return "http://docs.example/xieyi-llzs";
            case "com.diantai.youer":
                return "http://docs.example/xieyidiantai-yourer";
            case "com.syido.idoreplaceicon":
                return "http://docs.example/xieyisyido-idoreplaceicon";
            case "com.sydo.idphoto":
                return "http://docs.example/用户协议-76";
            case "com.bookstory.renge":
                return "http://docs.example/xieyirenge";
            case "com.zenvivel.clock":
                return "http://docs.example/用户协议-28";
            case "com.idoconstellation":
                return "http://docs.example/用户协议-34";
            case "com.ido.barrage":
                return "http://docs.example/用户协议-20";
            case "com.zenvivel.nightcamera":
                return "http://docs.example/用户协议-17";
            case "com.ido.eye.protection":
                return "http://docs.example/用户协议-81";
            case "com.ido.screen.record.expert":
                return "http://docs.example/用户协议-62";
            case "com.zenvivel.note":
                return "http://docs.example/用户协议-29";
            case "com.sydo.re.watermark":
                return "http://docs.example/用户协议-79";
            case "com.syour.rubbish":
                return "http://docs.example/用户协议-12";
            case "com.syido.marquee":
                return "http://docs.example/用户协议-83";
            case "com.ralrotro.rings":
                return "http://docs.example/用户协议-9";
            case "com.zenvivel.weather":
                return "http://docs.example/用户协议-14";
            case "com.ido.ruler":
                return "http://docs.example/用户协议-41";
            case "com.sydo.perpetual.calendar":
                return "http://docs.example/用户协议-42";
            case "com.sydo.longscreenshot":
                return "http://docs.example/xieyi-gundongchangjieping";
            case "com.idostudy.errorbook":
                return "http://docs.example/ctb-xieyi";
            case "com.idostudy.babyw":
                return "http://docs.example/用户协议-96";
            case "com.idostudy.picturebook":
                return "http://docs.example/用户协议-68";
            case "com.idostudy.chinese":
                return "http://docs.example/xieyi-guoxue";
            case "com.idostudy.chengyu":
                return "http://docs.example/用户协议-95";
            case "com.idostudy.shici":
                return "http://docs.example/用户协议-98";
            case "com.idostudy.gushi":
                return "http://docs.example/xieyi-gsczj";
            case "com.story.chengyu":
                return "http://docs.example/xieyi-dhw";
            case "com.syido.extractword":
                return "http://docs.example/用户协议-101";
            case "com.idostudy.picture":
                return "http://docs.example/xieyi-kantushiwu";
            case "com.idostudy.enword":
                return "http://docs.example/xieyibbword";
            case "com.sydo.audioextraction":
                return "http://docs.example/xieyi-yptq";
            case "com.idostudy.enstory":
                return "http://docs.example/xieyi-yingwenhuiben";
            case "com.ido.screen.record":
                return "http://docs.example/用户协议-7";
            case "com.syido.metaphysics":
                return "http://docs.example/用户协议-15";
            // This case has no return, so "com.ibox.calculators" and "com.ibox.calculators.split"
            // both fall through to the same page ending in 用户协议-3.
            case "com.ibox.calculators":
            case "com.ibox.calculators.split":
                return "http://docs.example/用户协议-3";
            case "com.pocket.calculators":
                return "http://docs.example/用户协议-4";
            case "com.erciyuan.clock":
                return "http://docs.example/用户协议-40";
            case "com.parental.controler":
                return "http://docs.example/用户协议-8";
            case "com.almighty.calculators":
                return "http://docs.example/用户协议-60";
            // Same fall-through pattern: both decibel package names resolve to the page ending in
            // 用户协议-39.
            case "com.syido.decibel":
            case "com.fk.decibel":
                return "http://docs.example/用户协议-39";
            case "com.idostudy.mathematicss":
                return "http://docs.example/用户协议-78";
            case "com.syido.elementcalculators":
                return "http://docs.example/用户协议-64";
            case "com.syido.express":
                return "http://docs.example/用户协议-2";
            case "com.iboxltt.flashlight":
                return "http://docs.example/用户协议-37";
            case "com.ibox.flashlight":
                return "http://docs.example/用户协议-16";
            case "com.syid.measure":
                return "http://docs.example/用户协议-56";
            case "com.chacha.qrcode":
                return "http://docs.example/用户协议-53";
            case "com.ralrotro.qrcode":
                return "http://docs.example/用户协议-10";
            case "com.qiongyou.compass":
                return "http://docs.example/用户协议-45";
            case "com.ltt.compass":
                return "http://docs.example/用户协议-22";
            case "com.ido.compass":
                return "http://docs.example/用户协议-54";
            case "com.quna.compass":
                return "http://docs.example/用户协议-65";
            case "com.ejnet.weathercamera":
                return "http://docs.example/用户协议-32";
            case "com.ido.watermark.camera":
                return "http://docs.example/xieyi-sydk";
            case "com.neihan.clock":
                return "http://docs.example/用户协议-61";
            case "com.syido.answer.wiki":
                return "http://docs.example/用户协议-84";
            case "com.ido.projection":
                return "http://docs.example/用户协议-18";
            case "com.master.onelockscreen":
                return "http://docs.example/用户协议-59";
            case "com.orange.onekeylockscreen":
                return "http://docs.example/用户协议-35";
            // Two differently named lock-screen packages share the page ending in 用户协议-23 through
            // fall-through.
            case "com.idofinger.lockscreen":
            case "com.iodkols.onekeylockscreen":
                return "http://docs.example/用户协议-23";
            case "com.ido.oneclick.screenshotHelper":
                return "http://docs.example/用户协议-47";
            case "com.rongyao.clock":
                return "http://docs.example/用户协议-51";
            case "com.ido.oneclick.screenCutImg":
                return "http://docs.example/用户协议-52";
            case "com.oeiskd.easysoftkey":
                return "http://docs.example/用户协议-36";
            case "com.one.click.ido.screenshot":
                return "http://docs.example/用户协议-11";
            case "com.ralrotro.magnifier":
                return "http://docs.example/xieyi-fdj";
            case "com.syido.changeicon":
                return "http://docs.example/xieyi-tubiao";
            case "com.readily.calculators":
                return "http://docs.example/用户协议-25";
            case "com.syd.stepcount":
                return "http://docs.example/用户协议-57";
            case "com.second.stepcount":
                return "http://docs.example/用户协议-73";
            case "com.syido.voicerecorder":
                return "http://docs.example/用户协议-48";
            case "com.syido.timer" :
                return "http://docs.example/用户协议-75";
            case "com.syido.weightpad":
                return "http://docs.example/xieyi-tizhongdaka";
            case "com.syido.rhythm":
                return "http://docs.example/用户协议-90";
            case "com.syido.fmod":
                return "http://docs.example/用户协议-26";
            case "com.ido.shadow":
                return "http://docs.example/用户协议-50";
            case "com.koudai.qrcode":
                return "http://docs.example/用户协议-46";
            case "com.sydo.puzzle":
                return "http://docs.example/用户协议-82";
            case "com.syido.maestro":
                return "http://docs.example/用户协议-44";
            case "com.sydo.subtitlesadded":
                return "http://docs.example/xieyi-spjzm";
            case "com.syido.tips":
                return "http://docs.example/xieyi-ls";
            case "com.ac.pbook":
                return "http://docs.example/儿童绘本故事机用户协议";
            case "com.sydo.onekeygif":
                return "http://docs.example/用户协议-43";
            case "com.syido.netradio":
                return "http://docs.example/用户协议-6";
            // Unlisted packages get "" here; docsUrl leaves it as "" because it holds no prefix to
            // replace, and that empty address is what onCreate then hands to loadUrl.
            default:
                return "";
        }
    }

    /** The page's address with http://docs.example/ read from the system property docs.server.url (same by default). */
    static String docsUrl(String url) {
        return url == null ? null : url.replace("http://docs.example/", System.getProperty("docs.server.url", "http://docs.example/"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first. setContentView must come before any findViewById, or the
        // lookups return null and the calls on them below throw NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);

        ImageView backView = findViewById(R.id.ido_user_project_back);
        WebView webView = findViewById(R.id.privacy_webview);

        TextView title = findViewById(R.id.title);
        // The title text comes from a string resource, so the shared layout can show the agreement
        // heading here and the privacy heading in PrivacyPolicyActivity.
        title.setText(getString(R.string.activity_user_agreement_title));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes only this activity, returning to whichever screen started it; no
                // result is set.
                finish();
            }
        });

        // All three settings are applied before loadUrl, so even the first page load runs without
        // saved passwords, file access or JavaScript.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(false);

        // The address is resolved in two steps: getAgreementUrl picks the page by package name,
        // then docsUrl rewrites its prefix. The result is one of the listed pages under the
        // current prefix, or "" for an unlisted package.
        webView.loadUrl(docsUrl(getAgreementUrl()));

    }
}
