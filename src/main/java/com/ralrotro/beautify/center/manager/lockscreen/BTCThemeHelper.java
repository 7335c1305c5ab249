/*
 * Builds the lists of local lock-screen themes and wallpapers for display, and loads preview
 * images into views off the UI thread. getThemeData first calls getThemeZipFile, which empties the
 * theme name-list directory and re-extracts each package's theme.xml and first preview image into
 * it. getThemeFiles then parses each extracted theme.xml into a BTCLocalBean, and sort orders the
 * entries newest first. getWallpaperData does the same kind of scan over the wallpaper folder.
 * Both list builders clear, fill and return the one static beforeCompare list, and read
 * themeSelected or wallpaperSelected to mark the entry in use.
 */
package com.ralrotro.beautify.center.manager.lockscreen;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvivel.base.PathConstance;
import com.zenvivel.theme.ThemeConstance;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.BitmapUtils;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.utils.BTCPathConstanceBeautifyCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BTCThemeHelper {
    /**
     * This is the directory that getThemeZipFile empties and refills, so getThemeFiles only sees
     * folders produced by the latest extraction.
     */
    public static final String PATH = BTCPathConstanceBeautifyCenter.LOCKSCREEN_THEME_NAMELIST_PATH;
    public static final String WALLPAPER_PATH = PathConstance.BASE_PATH
            + File.separator + "wallpaper/";
    /**
     * Package name of the theme in use, refreshed by getThemeData and createThemeDefault and
     * compared with each folder name in getThemeFiles; it starts as an empty string so equals is
     * never called on null.
     */
    private static String themeSelected = "";
    /**
     * Absolute path of the wallpaper in use, refreshed by getWallpaperData and
     * createWallpaperDefault and compared with each file path in getWallpaperFiles.
     */
    private static String wallpaperSelected = "";

    /**
     * Shared result list: getThemeData and getWallpaperData both clear and return this same
     * instance, so a list kept from an earlier call changes when either method runs again.
     */
    private static ArrayList<BTCLocalBean> beforeCompare = new ArrayList<BTCLocalBean>();

    /**
     * Returns an empty list when the theme zip directory is missing, because scanning and sorting
     * only run when getThemeZipFile reports that the directory exists.
     */
    public static ArrayList<BTCLocalBean> getThemeData() {
        beforeCompare.clear();
        // Read before the scan so that getThemeFiles can mark the matching package as selected.
        themeSelected = BTCThemeUtils.getUsedTheme();
        if (getThemeZipFile()) {
            getThemeFiles(new File(PATH));
            sort(beforeCompare);
        }
        return beforeCompare;
    }

    /**
     * 清空主题列表目录, 并从已下载的主题包中重新解压配置和预览文件
     *
     * @return 主题包目录存在时返回true
     */
    public static boolean getThemeZipFile() {
        boolean isDone = false;
        File fileThemeList = new File(
                ThemeConstance.THEME_ZIP_PATH);
        if (fileThemeList != null && fileThemeList.exists() && fileThemeList.isDirectory()) {
            isDone = true;
            String themeListDirectoryPath = BTCPathConstanceBeautifyCenter.LOCKSCREEN_THEME_NAMELIST_PATH;
            // 如果以前存在就清空
            deleteFile(new File(themeListDirectoryPath));
            File themeListDirectory = new File(themeListDirectoryPath);
            if (themeListDirectory != null && !themeListDirectory.exists()) {
                themeListDirectory.mkdir();
            }
            // Every name containing iDoZ or iDoD anywhere, not only as a suffix, is turned into a
            // package name, and that package's config and preview are extracted into its own
            // subfolder of the name-list directory.
            String[] fileNamesInThemeList = fileThemeList.list();
            // 判断后缀名
            for (String name : fileNamesInThemeList) {
                if (name.contains("iDoZ") || name.contains("iDoD")) {
                    String THEME_PKG_NAME_PREVIOUS = BTCThemeUtils
                            .getThemePkgName(name);
                    BTCThemeUtils.extreSingleThemeNameList(THEME_PKG_NAME_PREVIOUS);
                }
            }
        }
        return isDone;
    }

    /**
     * 判断一个主题包的源文件是否存在
     *
     * @param packageName 主题包名
     * @return 成功返回true,失败返回false.
     */
    public static boolean isExistsThemeZipFile(String packageName) {
        boolean isDone = false;
        // Checks for a .iDoZ file first and falls back to .iDoD under the lock-screen zip path;
        // for "abc" it tries abc.iDoZ, then abc.iDoD. A null or empty name returns false without
        // touching the disk.
        if (!TextUtils.isEmpty(packageName)) {
            String zipFileName = packageName + ".iDoZ";
            File file = new File(BTCPathConstanceBeautifyCenter.THEME_ZIP_PATH_LOCKSCREENget()
                    + zipFileName);
            if (file.exists() && file.isFile()) {
                isDone = true;
            } else {
                zipFileName = packageName + ".iDoD";
                file = new File(BTCPathConstanceBeautifyCenter.THEME_ZIP_PATH_LOCKSCREENget()
                        + zipFileName);
                if (file.exists() && file.isFile()) {
                    isDone = true;
                }
            }
        }
        return isDone;
    }

    /**
     * 清空主题列表目录, 并从Widget主题包中重新解压配置和预览文件
     *
     * @return Widget主题包目录存在时返回true
     */
    public static boolean getWidgetZipFile() {
        boolean isDone = false;
        File fileThemeList = new File(
                BTCPathConstanceBeautifyCenter.WIDGET_THEME_ZIP_PATH);
        // Same steps as getThemeZipFile, but packages are read from the widget zip directory; the
        // extracted files still go to the lock-screen name-list directory and replace whatever a
        // theme extraction left there.
        if (fileThemeList != null && fileThemeList.exists() && fileThemeList.isDirectory()) {
            isDone = true;
            String themeListDirectoryPath = BTCPathConstanceBeautifyCenter.LOCKSCREEN_THEME_NAMELIST_PATH;
            // 如果以前存在就清空
            deleteFile(new File(themeListDirectoryPath));
            File themeListDirectory = new File(themeListDirectoryPath);
            if (themeListDirectory != null && !themeListDirectory.exists()) {
                themeListDirectory.mkdir();
            }
            String[] fileNamesInThemeList = fileThemeList.list();
            // 判断后缀名
            for (String name : fileNamesInThemeList) {
                if (name.contains("iDoZ") || name.contains("iDoD")) {
                    String THEME_PKG_NAME_PREVIOUS = BTCThemeUtils
                            .getThemePkgName(name);
                    BTCThemeUtils.extreSingleThemeNameList(THEME_PKG_NAME_PREVIOUS);
                }
            }
        }
        return isDone;
    }

    /**
     * Deletes a file or a whole directory tree, removing children before the parent because
     * File.delete cannot remove a non-empty directory. A path that does not exist is neither file
     * nor directory and is left alone; delete results are ignored.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {

            File[] childFile = file.listFiles();

            // listFiles returns null when the directory cannot be read, and then only the
            // directory itself is tried.
            if (childFile == null || childFile.length == 0) {
                file.delete();
            } else {
                for (File f : childFile) {
                    deleteFile(f);
                }

                file.delete();
            }
        }
    }

    public static ArrayList<BTCLocalBean> getWallpaperData() {

        beforeCompare.clear();

        wallpaperSelected = BTCRalrotroWallpaperManager.getInstance().getValuePath();

        // No zip extraction step here; a missing wallpaper folder makes listFiles return null and
        // leaves the list empty.
        getWallpaperFiles(new File(WALLPAPER_PATH));

        sort(beforeCompare);

        return beforeCompare;
    }

    public static ArrayList<BTCLocalBean> createThemeDefault() {

        themeSelected = BTCThemeUtils.getUsedTheme();

        ArrayList<BTCLocalBean> list = new ArrayList<BTCLocalBean>();

        // One-item list holding the default theme entry with style 11; it is marked selected only
        // when no theme package is reported in use.
        BTCLocalBean localBean = new BTCLocalBean();
        localBean.style = 11;
        if (TextUtils.isEmpty(themeSelected)) {
            localBean.isSelected = true;
            themeSelected = "";
        }
        localBean.style = 11;
        list.add(localBean);

        return list;
    }

    public static ArrayList<BTCLocalBean> createWallpaperDefault() {

        wallpaperSelected = BTCRalrotroWallpaperManager.getInstance().getValuePath();

        ArrayList<BTCLocalBean> list = new ArrayList<BTCLocalBean>();

        BTCLocalBean localBean = new BTCLocalBean();
        localBean.style = 21;

        // The default wallpaper entry with style 21 is marked selected only when no wallpaper path
        // is recorded and the wallpaper manager reports a theme wallpaper in use.
        if (TextUtils.isEmpty(wallpaperSelected)) {
            if (BTCRalrotroWallpaperManager.getInstance().isThemeWallpaper()) {
                localBean.isSelected = true;
            }
        }

        list.add(localBean);

        return list;
    }

    private static void getWallpaperFiles(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // Subdirectories are skipped; every other file becomes a style 20 entry with its own
        // modification time, except zidingyi.png, handled below.
        for (File f : files) {
            if (!f.isDirectory()) {
                BTCLocalBean localBean;
                // 自定义壁纸, 最大时间, 排序时总在最前
                if (f.getName().equals("zidingyi.png")) {
                    localBean = new BTCLocalBean();
                    localBean.imagePath = f.toString();
                    if (wallpaperSelected.equals(localBean.imagePath)) {
                        localBean.isSelected = true;
                    }
                    localBean.style = 23;
                    // Long.MAX_VALUE is larger than any real timestamp, and sort puts larger times
                    // first, so this style 23 entry always ends up at the top of the list.
                    localBean.lastModifiedTime = Long.MAX_VALUE;
                    beforeCompare.add(localBean);
                    continue;
                }
                localBean = new BTCLocalBean();
                localBean.imagePath = f.toString();
                if (wallpaperSelected.equals(localBean.imagePath)) {
                    localBean.isSelected = true;
                }
                localBean.style = 20;
                localBean.lastModifiedTime = f.lastModified();
                beforeCompare.add(localBean);

            }
        }
    }

    public static boolean isExistsWallPaper(String fileName) {
        boolean isDone = false;
        File wallPaperList = new File(WALLPAPER_PATH);
        if (wallPaperList != null && wallPaperList.exists()
                && wallPaperList.isDirectory()) {
            File[] fileNames = wallPaperList.listFiles();
            for (File file : fileNames) {
                String name = file.getName();
                // Matches either the full name or the name without its last extension: for the
                // file "sea.jpg", both "sea.jpg" and "sea" match. dot > 0 skips the extension
                // strip for names whose only dot is the first character.
                int dot = name.lastIndexOf(".");
                if (name.equals(fileName) || (dot > 0 && name.substring(0, dot).equals(fileName))) {
                    isDone = true;
                    break;
                }
            }

        }
        return isDone;
    }

    /**
     * 获取指定路径下的主题文件
     */
    private static void getThemeFiles(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Each subfolder is one extracted package; folders without assets/theme.xml are
            // skipped, and a parse failure is printed and skips only that folder.
            if (f != null && f.exists() && f.isDirectory()) {
                File packageXml = null;
                packageXml = new File(f.getPath() + "/assets/theme.xml");
                if (packageXml != null) {
                    try {
                        if (packageXml.exists()) {
                            InputStream is = new FileInputStream(packageXml);
                            BTCLocalBean localBean;
                            try {
                                localBean = themeParse(is);
                            } finally {
                                // Closing in finally releases the stream even when parsing throws.
                                is.close();
                            }
                            // The preview path is set whether or not the jpg was extracted, and
                            // the folder name is taken as the theme package name compared with
                            // themeSelected.
                            localBean.imagePath = f.getPath() + "/assets/theme_preview_0.jpg";
                            localBean.themePackageName = f.getName();
                            if (themeSelected.equals(localBean.themePackageName)) {
                                localBean.isSelected = true;
                            }
                            localBean.lastModifiedTime = f.lastModified();
                            beforeCompare.add(localBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private static void sort(ArrayList<BTCLocalBean> list) {
        Collections.sort(list, new Comparator<BTCLocalBean>() {
            @Override
            public int compare(BTCLocalBean lhs, BTCLocalBean rhs) {
                // Orders by lastModifiedTime descending, with ties broken by imagePath ascending;
                // entries with times 5, 9, 5 and paths b, a, c end up as 9/a, 5/b, 5/c.
                return lhs.lastModifiedTime > rhs.lastModifiedTime ? -1 : lhs.lastModifiedTime == rhs.lastModifiedTime ? lhs.imagePath
                        .compareTo(rhs.imagePath) : 1;
            }
        });
    }

    /**
     * 解析theme.xml
     */
    private static BTCLocalBean themeParse(InputStream is) throws Exception {
        BTCLocalBean localBean = new BTCLocalBean();
        /**
         * 1.得到DocumentBuilderFactory对象
         */
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        /**
         * 2.得到DocumentBuilder对象
         */
        DocumentBuilder builder = factory.newDocumentBuilder();
        /**
         * 3.得到Document对象
         */
        Document doc = builder.parse(is);
        // 获取根元素
        Element rootElement = doc.getDocumentElement();

        // Every parsed theme gets style 10, apart from the default theme entry (11) and the
        // wallpaper entries (20, 21, 23).
        localBean.style = 10;

        // 获取根元素下所有的themeAppName元素
        NodeList items = rootElement.getElementsByTagName("themeAppName");
        // 遍历themeAppName元素
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            NodeList properties = item.getChildNodes();
            // 遍历各语言的名称
            for (int j = 0; j < properties.getLength(); j++) {
                // Only element children are read, which skips whitespace text between tags; each
                // element's tag name is the language code.
                Node property = properties.item(j);
                if (property.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String nodeName = property.getNodeName();
                String previewName = property.getFirstChild().getNodeValue();
                if (!TextUtils.isEmpty(previewName)) {
                    // Cuts a trailing suffix such as " locker theme", anything from " locker", a
                    // dash or full-width dash, or whitespace before 闪电 or 锁屏; "Neon locker theme"
                    // becomes "Neon" and "Cat-Cute" becomes "Cat". The first group is greedy, so
                    // "A-B-C" only loses "-C", and "locker" is matched in lowercase only.
                    previewName = previewName.replaceAll(
                            "^(.*)(\\s+?locker\\s+?theme|\\s+?locker.*|-.*|－.*|\\s+闪电.*|\\s+锁屏.*)$", "$1");
                    // Only "en" and "cn" tags are kept; if several themeAppName elements exist,
                    // later ones overwrite earlier values.
                    if (nodeName.equals("en")) {
                        localBean.previewNameEN = previewName;
                    } else if (nodeName.equals("cn")) {
                        localBean.previewNameZH = previewName;
                    }
                }
            }
        }
        return localBean;
    }

    public static void setImage(final String path, final ImageView image,
                                final BitmapFactory.Options options) {
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // Decoding runs on the pool thread so file reading stays off the UI thread;
                // without caller options the shared BitmapUtils.option565 options are used.
                if (options != null) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    bitmap = BitmapFactory.decodeFile(path,
                            BitmapUtils.option565);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because views may only be touched there; the
                            // previous bitmap is released first, and the new one is stored as the
                            // tag so the next cleanImage can recycle it.
                            cleanImage(image);
                            image.setImageBitmap(bitmap);
                            image.setTag(bitmap);
                        }
                    });
                }
            }
        });
    }

    public static void cleanImage(ImageView image) {
        try {
            image.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drawable is detached first so the view no longer draws the bitmap that is about to
        // be recycled; only a Bitmap held in the tag is recycled.
        Object object = image.getTag();
        if (object instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) object;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static void openGooglePaly(String selectApp) {
        Uri uri = Uri.parse("market://details?id=" + selectApp);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        boolean isHasGooglePlayApp = false;

        // 先从所有支持Uri=market://的app中找到GooglePlay，直接跳转到GooglePlay
        List<ResolveInfo> otherApps = Utilities.getApplicationContext().getPackageManager()
                .queryIntentActivities(goToMarket, 0);
        for (ResolveInfo otherApp : otherApps) {

            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAc = otherApp.activityInfo;
                // 跳转到指定的应用市场页面
                ComponentName comp = new ComponentName(
                        otherAc.applicationInfo.packageName, otherAc.name);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                goToMarket.setComponent(comp);
                // NEW_TASK is needed because the activity is started from the application context.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utilities.getApplicationContext().startActivity(goToMarket);
                isHasGooglePlayApp = true;
                break;
            }
        }
        // 如果没有GooglePlay，则使用浏览器跳转网页googleplay界面
        if (!isHasGooglePlayApp) {
            goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + selectApp));
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.getApplicationContext().startActivity(goToMarket);
        }
    }
}
