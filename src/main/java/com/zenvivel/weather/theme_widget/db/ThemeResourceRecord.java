/*
 * Keeps the package names of themes whose resources are stored on disk, in a small SQLite
 * database, and reads them back. Every call builds a fresh open helper on the application context,
 * opens the database (creating the table on first use), runs one query, insert or delete, and
 * closes the database again, so no connection outlives a call.
 */
package com.zenvivel.weather.theme_widget.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvivel.weather.App;

import java.util.ArrayList;
import java.util.List;

/**
 * One theme whose resources are kept under ThemePath, a row of table THEME_RESOURCE_RECORD
 * (column package_name), with the record calls ThemeResourceDB makes (find, deleteAll, save).
 */
public class ThemeResourceRecord {
    private static final String TABLE = "THEME_RESOURCE_RECORD";
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The database is at version 1 with an empty onUpgrade, so raising the version would leave the
     * old table as it is.
     */
    private static SQLiteOpenHelper helper() {
        return new SQLiteOpenHelper(App.getInstance(), "theme_resource.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static List<ThemeResourceRecord> find(Class<ThemeResourceRecord> type, String whereClause, String... whereArgs) {
        List<ThemeResourceRecord> records = new ArrayList<>();
        SQLiteOpenHelper helper = helper();
        // A null whereClause returns all rows. Try-with-resources closes the cursor before the
        // finally block closes the helper.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"package_name"}, whereClause, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                ThemeResourceRecord record = new ThemeResourceRecord();
                record.setPackageName(cursor.getString(0));
                records.add(record);
            }
        } finally {
            helper.close();
        }
        return records;
    }

    public static int deleteAll(Class<ThemeResourceRecord> type, String whereClause, String... whereArgs) {
        SQLiteOpenHelper helper = helper();
        try {
            return helper.getWritableDatabase().delete(TABLE, whereClause, whereArgs);
        } finally {
            helper.close();
        }
    }

    /**
     * No column is unique, so saving the same name twice leaves two rows, and find then returns
     * both. insert answers the new row id, or -1 when the insert fails.
     */
    public long save() {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        SQLiteOpenHelper helper = helper();
        try {
            return helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }
}
