/*
 * Creates and looks up the app's home screen shortcut. installIconShortCut sends the launcher
 * install broadcast with a name, an icon and an intent that opens WebViewLauncher. isAddShortCut
 * finds a launcher provider authority by scanning installed packages for a provider guarded by a
 * known launcher permission. It queries that provider's table for a row matching both title and
 * iconPackage, falling back to each authority in a fixed list. showItems walks the same
 * authorities and only logs rows.
 */
package com.dt.idobox.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;

import java.util.List;

/**
 * 桌面快捷方式的创建与查询
 *
 */
public class WebViewShowCutManager {
	
	// Google桌面的含义参数(permission,authority)
    private static final String[] PERMISSIONS_GOOGLE = {
	    "com.android.launcher.permission.READ_SETTINGS",
	    "com.android.launcher2.permission.READ_SETTINGS",
	    "com.android.launcher3.permission.READ_SETTINGS"};
    /**
     * Parallel to PERMISSIONS_GOOGLE by index, but only the authorities list reads it; the
     * permission lookup returns the provider's own authority instead.
     */
    private static final String[] AUTHORITY_GOOGLE = {
	    "com.android.launcher.settings",
	    "com.android.launcher2.settings",
	    "com.android.launcher3.settings"};

    /** 小米桌面含义参数 */
    private static final String AUTHORITY_XIAOMI = "com.miui.home.launcher.settings";

    /** 华为桌面含义参数 */
    private static final String AUTHORITY_HUAWEI = "com.huawei.android.launcher.settings";

    /** 联想的含义参数*/
    private static final String AUTHORITY_LENOVO = "com.lenovo.launcher.settings";
    
    /** 酷派的含义参数*/
    private static final String[] AUTHORITY_COOLPAD = {
    	"com.yulong.android.launcher3.settings",
    	"com.yulong.android.launcher3.compound",
    	};

    /** 欧珀参数*/
    private static final String AUTHORITY_OPPO = "com.oppo.launcher.settings";
    
    /** 努比亚参数*/
    private static final String AUTHORITY_NUBIA = "cn.nubia.launcher2.settings";
    
    /** 索尼参数*/
    private static final String AUTHORITY_SONY = "com.teslacoilsw.launcher.settings";
    
    /** 百度系统参数*/
    private static final String AUTHORITY_BAIDU = "com.baidu.home2";
    
    /** vivo系统参数*/
    private static final String AUTHORITY_VIVO = "com.bbk.launcher2.settings";
    
	/**
	 *  厂商桌面数据库内容权限列表
	 */
	private static String[] authorities = {
		    AUTHORITY_GOOGLE[0], AUTHORITY_GOOGLE[1], AUTHORITY_GOOGLE[2],
		    AUTHORITY_XIAOMI, AUTHORITY_HUAWEI, AUTHORITY_LENOVO,
		    AUTHORITY_COOLPAD[0], AUTHORITY_COOLPAD[1], AUTHORITY_OPPO, AUTHORITY_NUBIA, AUTHORITY_SONY, 
		    AUTHORITY_BAIDU, AUTHORITY_VIVO};
	
	/**
	 * 插入桌面快捷方式
	 * 添加icon名字、icon图标、icon点击事件intent
	 * @param context
	 */
	protected static void installIconShortCut(Context context) {
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// The duplicate extra set to false asks the launcher not to add a second shortcut with the
		// same name.
		shortcutintent.putExtra("duplicate", false); // 不允许重复创建
		// 设置快捷方式的标题
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, LayoutResIDUtils.getStringByStringResIDByName(context, "ido_webview_icon_name"));
		// The shortcut name and icon are both resolved by resource name at runtime.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, LayoutResIDUtils.getDrawableResIDByName(context, "ido_baidu_icon"));
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// Tapping the shortcut starts WebViewLauncher explicitly by class.
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, WebViewLauncher.class));
		// The broadcast returns no result, so callers record creation without any confirmation.
		context.sendBroadcast(shortcutintent);
	}
	
	/**
     * 判断是否有快捷方式
     * 
     * @param packageTitle
     *            为要查询应用的名称
     * @param packageName
     *            为要查询应用的包名
     * @return
     */
    public static boolean isAddShortCut(Context context, String packageTitle, String packageName){
    	boolean isInstallShortcut = false;
    	ContentResolver cr = context.getContentResolver();
    	// 获取当前手机的AUTHORITY
    	String AUTHORITY = getAuthorityForGoogle(context);
    	if(!checkShortCut(cr, packageTitle, packageName, AUTHORITY)){
    		// Tries each authority in order and stops at the first hit; an authority with no
    		// installed provider yields no cursor and counts as no match.
    		for(int i = 0; i < authorities.length; i++){
    			isInstallShortcut = checkShortCut(cr, packageTitle, packageName, authorities[i]);
    			if(isInstallShortcut){
    				break;
    			}
    		}
    	}else{
    		isInstallShortcut = true;
    	}
    	return isInstallShortcut;
    }
    
	/**
	 * 判定是否已经安装快捷方式
	 * 
	 * @return 若已安装快捷方式则返回true，未安装返回false
	 */
	private static boolean checkShortCut(ContentResolver cr, String packageTitle,
	                                    String packageName, String AUTHORITY){

	    boolean result = false;

	    // Null comes from getAuthorityForGoogle when no matching provider was found.
	    if(null == AUTHORITY){
	        return result;
	    }

	    final Uri CONTENT_URI;
	    
	    // 酷派桌面，特殊处理
	    if(AUTHORITY.equals(AUTHORITY_COOLPAD[1])){
	    	CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/compoundworkspace?notify=true");
	    }else{
	    	CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
	    }

	    Cursor c = null;
	    
	    try{
	        // A failing query, for example when this app lacks the provider's read permission,
	        // leaves c null and the result false.
	        c = cr.query(CONTENT_URI, null, null, null, null);
	    }
	    catch(Exception ex){
	        ex.printStackTrace();
	    }

	    if(null != c && c.getCount() > 0){
	        // 直接移动到第一条数据，注意，下标从0开始
	        c.moveToFirst();

	        while(!c.isAfterLast()){

	            String title = c.getString(c.getColumnIndex("title"));
	            String iconPackage = c.getString(c.getColumnIndex("iconPackage"));
	            // Both fields must match, so a shortcut with the same label from another package
	            // does not count.
	            if(packageTitle.equals(title) && packageName.equals(iconPackage)){
	                result = true;
	                break;
	            }
	            c.moveToNext();
	        }
	    }
	    if(c != null){
	        // Reached on every path that obtained a cursor, including after a match breaks out of
	        // the loop.
	        c.close();
	        c = null;
	    }
	    return result;
	}

	/**
	 * Google系列桌面的获取
	 * @param context
	 * @return
	 */
	private static String getAuthorityForGoogle(Context context) {
	    // Tries the three launcher permissions in order and returns the first authority found;
	    // each attempt lists every installed package with its providers.
	    int length = PERMISSIONS_GOOGLE.length;
	    for(int i = 0; i < length; i++){
	        String ret = getAuthorityFromPermission(context, PERMISSIONS_GOOGLE[i]);
	        if(null != ret){
	            return ret;
	        }
	    }
	    return null;
	}

	/**
	 * 根据permission获取权限
	 * @param context
	 * @param permission
	 * @return
	 */
	private static String getAuthorityFromPermission(Context context, String permission) {
	    if(TextUtils.isEmpty(permission)){
	        return null;
	    }

	    // GET_PROVIDERS fills info.providers; packages without providers leave it null, which the
	    // check below handles.
	    List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
	    if(null == packInfos){
	        return null;
	    }
	    for(PackageInfo info : packInfos){
	        ProviderInfo[] providers = info.providers;
	        if(null != providers){
	            for(ProviderInfo provider : providers){
	                // Matches on either the read or the write permission, and the first provider
	                // found across all packages wins.
	                if(permission.equals(provider.readPermission) || 
	                        permission.equals(provider.writePermission)){
	                    return provider.authority;
	                }
	            }
	        }
	    }

	    return null;
	}

	/**
	 * Diagnostic helper that picks the table the same way as checkShortCut, logs each row's title
	 * and iconPackage at error level, and changes nothing.
	 */
	public static void showItem(ContentResolver cr, String AUTHORITY){
	    if(null == AUTHORITY){
	        return;
	    }

	    final Uri CONTENT_URI;
	    
	    // 酷派桌面，特殊处理
	    if(AUTHORITY.equals(AUTHORITY_COOLPAD[1])){
	    	CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/compoundworkspace?notify=true");
	    }else{
	    	CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
	    }

	    Cursor c = cr.query(CONTENT_URI, null, null, null, null);
	    if(null != c && c.getCount() > 0){
	        // 直接移动到第一条数据，注意，下标从0开始
	        c.moveToFirst();
	        while(!c.isAfterLast()){

	            String title = c.getString(c.getColumnIndex("title"));
	            LogHelper.e("一键锁屏title名", title);
	            String iconPackage = c.getString(c.getColumnIndex("iconPackage"));
	            LogHelper.e("一键锁屏icon名", iconPackage);

	            c.moveToNext(); // 准备查看下一行的数据
	        }
	    }
	    if(null != c){
	        c.close();
	        c = null;
	    }
	}
	/**
	 * 查看所有item
	 * @param context
	 */
	public static void showItems(Context context){
	    ContentResolver cr = context.getContentResolver();
	    String AUTHORITY = getAuthorityForGoogle(context);
	    // Unlike isAddShortCut, the fixed list is walked only when no authority was found from
	    // permissions, and every entry is logged rather than stopping early.
	    if(null != AUTHORITY){
	        showItem(cr, AUTHORITY);
	    }
	    else{
	        int size = authorities.length;
	        for(int i = 0; i < size; i++){
	            showItem(cr, authorities[i]);
	        }
	    }
	}


}
