package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.fragment.WeatherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    @Test
    public void locatedCityWeatherIsShown() throws Exception {
        TestSupport.locateAt(39.91, 116.40);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView title = activity.findViewById(com.dt.idobox.R.id.location_title);
        TestSupport.waitFor("the located city", () -> "北京".contentEquals(title.getText()));
        TestSupport.waitFor("current weather", () -> {
            TextView degrees = activity.findViewById(R.id.degrees);
            return degrees != null && degrees.getText().length() > 0;
        });
        CityCacheDao dao = new CityCacheDao();
        dao.open(activity);
        assertEquals("310001", dao.queryCities().get(0).getCityId());
    }
}
