/*
 * Stores package names as rows through the record class's find, save and deleteAll calls;
 * addRecord looks the name up first and skips it if a row already exists, and deleteRecord removes
 * every row with that name.
 */
package com.zenvivel.weather.theme_widget.db;

import java.util.List;

/**
 * 目前缓存下来的主题资源
 */
public class ThemeResourceDB {
    // 判断一个包名在包名库中是否存在
    public static boolean isExists(String packageName) {
        List<ThemeResourceRecord> result = ThemeResourceRecord.find(
                ThemeResourceRecord.class, "package_name = ?", packageName);
        // A null result counts the same as an empty list, so either gives false.
        return !(result == null || result.size() == 0);
    }

    public static void addRecord(String packageName) {
        if (!isExists(packageName)) {
            ThemeResourceRecord record = new ThemeResourceRecord();
            record.setPackageName(packageName);
            record.save();
        }
    }

    // 删除一个包名
    public static void deleteRecord(String packageName) {
        ThemeResourceRecord.deleteAll(ThemeResourceRecord.class, "package_name = ?",
                packageName);
    }
}
