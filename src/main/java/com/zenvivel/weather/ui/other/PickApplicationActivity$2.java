package com.zenvivel.weather.ui.other;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import com.zenvivel.utils.AppInfo;
import com.zenvivel.weather.util.BitmapUtils;
import com.github.promeg.pinyinhelper.Pinyin;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups launchable apps by the first character of their label. The TreeMap keeps sections in char
 * order, so '#' and '*' sort before 'A'. For example, "360 Safe" goes under '#' and "maps" under
 * 'M'.
 */
final class PickApplicationActivity$2 implements ObservableOnSubscribe<Map<Character, List<ApplicationBean>>> {
  final PickApplicationActivity activity;
  final File iconDir;

  PickApplicationActivity$2(PickApplicationActivity activity, File iconDir) {
    this.activity = activity;
    this.iconDir = iconDir;
  }

  @Override
  public void subscribe(@NonNull ObservableEmitter<Map<Character, List<ApplicationBean>>> emitter) throws Exception {
    PackageManager pm = activity.packageManager;
    File iconDir = this.iconDir;
    Map<Character, List<ApplicationBean>> map = new TreeMap<>();
    List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
    for (ApplicationInfo app : installedApplications) {
      Intent launchIntentForPackage = pm.getLaunchIntentForPackage(app.packageName);
      // Apps without a launcher entry cannot be picked and are left out.
      if (launchIntentForPackage == null) {
        continue;
      }
      ApplicationBean item = new ApplicationBean();
      item.setPackageName(app.packageName);
      // The file name embeds the listed app's version code, so icons cached for another version are not
      // reused. For example, package "a.b" at version 12 gives "a.b12.png".
      String iconPath =
          new File(
                  iconDir.getAbsolutePath(),
                  app.packageName + pm.getPackageInfo(app.packageName, 0).versionCode + ".png")
              .getAbsolutePath();
      File file = new File(iconPath);
      // A cached file skips loading and compressing the icon.
      if (!file.exists()) {
        Drawable drawable = app.loadIcon(activity.getPackageManager());
        if (drawable instanceof BitmapDrawable) {
          boolean ok =
              BitmapUtils.compressTo(
                  ((BitmapDrawable) drawable).getBitmap(),
                  iconPath,
                  Bitmap.CompressFormat.PNG,
                  100);
          if (!ok) {
            // A failed write is deleted. The item still gets the path below.
            file.delete();
          }
        } else {
          // An uncached icon that is not a bitmap is drawn onto one first.
          Bitmap bitmap =
              Bitmap.createBitmap(
                  Math.max(1, drawable.getIntrinsicWidth()),
                  Math.max(1, drawable.getIntrinsicHeight()),
                  Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
          drawable.draw(canvas);
          if (!BitmapUtils.compressTo(bitmap, iconPath, Bitmap.CompressFormat.PNG, 100)) {
            file.delete();
          }
        }
      }
      item.setIconPath(iconPath);
      String name = app.loadLabel(pm).toString().trim();
      item.setName(name);
      // A label that is blank after trim is filed under '*'.
      char c = name.isEmpty() ? '*' : name.charAt(0);
      if ('0' <= c && c <= '9') { // number
        List<ApplicationBean> picks = map.get('#');
        if (picks == null) {
          picks = new ArrayList<>();
          map.put('#', picks);
        }
        picks.add(item);
      } else {
        if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) { // english
          List<ApplicationBean> picks = map.get(Character.toUpperCase(c));
          if (picks == null) {
            picks = new ArrayList<>();
            map.put(Character.toUpperCase(c), picks);
          }
          picks.add(item);
        } else {
          if (Pinyin.isChinese(c)) { // chinese
            // Chinese initials are filed under the first letter of their pinyin.
            char py = Pinyin.toPinyin(c).charAt(0);
            List<ApplicationBean> picks = map.get(py);
            if (picks == null) {
              picks = new ArrayList<>();
              map.put(py, picks);
            }
            picks.add(item);
          } else { // other
            List<ApplicationBean> picks = map.get('*');
            if (picks == null) {
              picks = new ArrayList<>();
              map.put('*', picks);
            }
            picks.add(item);
          }
        }
      }
    }
    emitter.onNext(map);
    emitter.onComplete();
  }
}
