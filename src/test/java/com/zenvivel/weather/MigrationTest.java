/*
 * Checks that an old city.db found at startup is moved into the city cache exactly once. The first
 * splash launch opens the migration screen, which finishes after opening the main screen. A second
 * splash launch then goes straight to the main screen. Two old table layouts are covered: one with
 * address and language columns, and an older one with only id and order.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.zenvivel.weather.bean.CityData;
import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.ui.activity.DataMigrationActivity;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.activity.SplashActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash sends an old city database through DataMigrationActivity into the weather cache. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.laterLaunch();
    }

    /** The city database an earlier version left, made with the given table layout and rows. */
    private static void oldDatabase(String... sql) {
        // In a fresh Robolectric sandbox the database directory may not exist yet, hence mkdirs
        // before opening the file.
        File file = TestSupport.app().getDatabasePath("city.db");
        file.getParentFile().mkdirs();
        // Statements run in the given order, so the create must come before the inserts. Closing
        // the database afterwards releases the file before the migration opens it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : sql) {
            db.execSQL(statement);
        }
        db.close();
    }

    /** Starts the splash, which opens the migration; returns what the migration opens next. */
    private static Intent migrateFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next screen asynchronously, so the test waits for a started intent
        // before checking that it targets the migration.
        TestSupport.waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DataMigrationActivity.class.getName(), next.getComponent().getClassName());
        // The migration is built with the splash's own intent, so it sees whatever extras the
        // splash passed.
        Activity migration = Robolectric.buildActivity(DataMigrationActivity.class, next).setup().get();
        // The migration runs off the main thread, which then opens the main screen and finishes.
        TestSupport.waitFor("the main screen", () -> shadowOf(migration).peekNextStartedActivity() != null && migration.isFinishing());
        return shadowOf(migration).getNextStartedActivity();
    }

    /**
     * Renders each cached city as "id name order;" in query order, so one string comparison covers
     * every row. For example, the first row gives "310001 北京 0;", and a missing name prints as
     * "null".
     */
    private static String cities() {
        CityCacheDao dao = new CityCacheDao();
        dao.open(TestSupport.app());
        StringBuilder text = new StringBuilder();
        for (CityData.CityDataBean city : dao.queryCities()) {
            text.append(city.getCityId()).append(' ').append(city.getLocalizedName()).append(' ').append(city.getCityOrder()).append(';');
        }
        return text.toString();
    }

    @Test
    public void oldCitiesMoveIntoTheCacheOnce() throws Exception {
        oldDatabase("create table city (cityId text, cityOrder integer, locusAddressText text, language text)",
                "insert into city values ('310001', 0, '北京', 'zh-Hans'), ('320002', -1, '上海', 'zh-Hans')");
        Intent main = migrateFromSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Rows keep their old order values, including -1, and come back in insertion order.
        assertEquals("310001 北京 0;320002 上海 -1;", cities());

        // With the old database already moved, this launch must skip the migration screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldestLayoutWithoutAddressesIsMovedToo() throws Exception {
        oldDatabase("create table city (cityId text, cityOrder integer)",
                "insert into city values ('310001', 0), ('320002', -1)");
        migrateFromSplash();
        // Without the address column the names carry over as null, while ids and order values are
        // kept.
        assertEquals("310001 null 0;320002 null -1;", cities());
    }
}
