package com.selbenix.Hospital.Register.ArmedForceHCSD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * README's start command (not one of the tests): starts the local replacement servers, then the
 * app as Android's launcher would, and prints what the first screen shows; a PNG of it goes to
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("== replacement servers running on 127.0.0.1 ports 80, 443 and 11905");
        Activity activity = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).setup().get();
        Host.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : Screen.texts(activity.getWindow().getDecorView()))
            System.out.println("  " + text);
        if (next != null)
            System.out.println("== and starts " + next.getComponent().getShortClassName());
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        Screen.png(activity, png);
        System.out.println("== picture: " + png.getPath());
    }
}
