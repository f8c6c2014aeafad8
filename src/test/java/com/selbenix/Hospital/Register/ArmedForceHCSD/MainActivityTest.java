package com.selbenix.Hospital.Register.ArmedForceHCSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstStartShowsTheDisclaimer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).setup().get();
        Host.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privaceView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.privaceView02).getVisibility());
        assertTrue(Screen.texts(activity.findViewById(R.id.privaceView)).get(0).startsWith("免責聲明"));
    }
}
