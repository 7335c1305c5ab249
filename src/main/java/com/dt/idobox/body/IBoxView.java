/*
 * Inflates the box layout into a FrameLayout and exposes its parts and look through getters. The
 * view getters look up each widget by id on every call, and return null if the layout lacks that
 * id. The style getters return fixed colours, sizes and drawables. The exceptions are the app
 * name, logo and about text, which come from the host app's package information.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dt.idobox.R;
import com.dt.idobox.utils.PackageUtils;

/** The box as an embeddable view (layout ido_toolbox_layout) and its look. */
public class IBoxView extends FrameLayout {

    public IBoxView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's views directly, so the getters
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.ido_toolbox_layout, this);
    }

    public RelativeLayout getIListLayout() {
        return (RelativeLayout) findViewById(R.id.toolbox_layout_list);
    }

    public ListView getIListView() {
        return (ListView) findViewById(R.id.listview);
    }

    /** The box's background. */
    public RelativeLayout getBoxLayout() {
        return (RelativeLayout) findViewById(R.id.box_layout);
    }

    public LinearLayout getLogoLayout() {
        return (LinearLayout) findViewById(R.id.zenvivel_logo_layout);
    }

    public Button getmRetryBtn() {
        return (Button) findViewById(R.id.retry_btn);
    }

    public ProgressBar getBoxPro() {
        return (ProgressBar) findViewById(R.id.toolbox_progress);
    }

    /**
     * Always returns true, so the tab layout is reported as shown.
     */
    public boolean getIsShowTabLayout() {
        return true;
    }

    public View getTabLayout() {
        return findViewById(R.id.tab_layout);
    }

    public int getListItemBg() {
        return R.drawable.ido_corners;
    }

    /**
     * Getters like this parse the colour string on every call, e.g. "#333333" gives opaque dark
     * grey.
     */
    public int getListItemFontColor() {
        return Color.parseColor("#333333");
    }

    public int getTabTitleTextNormalColor() {
        return Color.parseColor("#D6D6D6");
    }

    public int getTabTitleTextPressedColor() {
        return Color.WHITE;
    }

    public int getFeedbackTextColor() {
        return Color.parseColor("#D2D2D2");
    }

    /**
     * Returns null, so no feedback click handling is supplied.
     */
    public OnClickListener getFeedbackOnClickListener() {
        return null;
    }

    public int getDefaultImgResId() {
        return R.drawable.default_small_app_icon;
    }

    /**
     * Uses the same drawable as getDefaultImgResId, so an icon that failed to load looks like one
     * not yet loaded.
     */
    public int getErrorImgResId() {
        return R.drawable.default_small_app_icon;
    }

    public int getBoxTitleTextColor() {
        return Color.WHITE;
    }

    public String getAppName() {
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    public int getAppNameTextColor() {
        return Color.parseColor("#333333");
    }

    public float getAppNameTextSize() {
        return 18;
    }

    public int getLogoImg() {
        // The application's icon resource id, which is 0 if the manifest sets none.
        return getContext().getApplicationInfo().icon;
    }

    /**
     * Returns a colour, not a drawable id as getListItemBg does.
     */
    public int getAboutItemBg() {
        return Color.WHITE;
    }

    public String getAboutInfo() {
        // The host app's own version name, looked up by its package name.
        return PackageUtils.getVersionName(getContext(), getContext().getPackageName());
    }

    public int getAboutItemTextColor() {
        return Color.parseColor("#333333");
    }

    public float getInfoTextSize() {
        return 14;
    }
}
