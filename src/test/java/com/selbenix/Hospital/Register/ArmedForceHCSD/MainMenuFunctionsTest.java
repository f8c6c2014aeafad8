/*
 * Exercises menu entries that leave the app or show outside content. These are phone calls built
 * from a department submenu or the booking line (refused when CALL_PHONE is denied), the hospital
 * map marker and camera, and the about screen's version and page link. The push test hands
 * FCMHelper a token, polls the push server until it lists that token, delivers a data message and
 * checks the posted notification. It then relaunches MainActivity twice: the notice must show on
 * the menu once and not again after it is dismissed. Started intents are read from the
 * application's Robolectric shadow.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dradetor.mobile.register.common.libary.FCMHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.Map;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.info;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Phone calls, map, about, a pushed notice. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFunctionsTest {
    static MainMenu menuWithCallPermission() throws Exception {
        // Grants phone and notification permissions before the menu opens, so the call path can
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        return MainMenuTest.openMenu();
    }

    static Intent called() {
        // getNextStartedActivity consumes the recorded intent, so each call reads the next one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent;
    }

    @Test
    public void callADepartmentFromTheSubmenu() throws Exception {
        MainMenu menu = menuWithCallPermission();
        Ui.tap(menu.findViewById(R.id.base), "1010");
        ListView submenu = menu.findViewById(R.id.secondListView);
        // Fifteen rows, counting the return entry.
        assertEquals(15, submenu.getAdapter().getCount());
        Ui.submenu(submenu, "急診室");
        assertTrue(Ui.dialogText().contains("是否要撥打電話到急診室?"));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // The digits after the comma are an extension; a comma in a dial string makes the dialer
        // pause before sending them.
        assertEquals("tel:035348181,325124", called().getDataString());
        Ui.submenu(submenu, "回功能頁");
        // Returning hides the submenu as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, submenu.getVisibility());
    }

    @Test
    public void callTheBookingLine() throws Exception {
        MainMenu menu = menuWithCallPermission();
        Ui.tap(menu.findViewById(R.id.base), "1011");
        assertTrue(Ui.dialogText().contains("預約掛號專線"));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:035420603", called().getDataString());
    }

    @Test
    public void withoutThePermissionNoCallIsMade() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainMenu menu = MainMenuTest.openMenu();
        // If a dialog is already open once the menu starts, it is declined before the tap.
        if (Ui.answered())
            Ui.press(DialogInterface.BUTTON_NEGATIVE);
        Ui.tap(menu.findViewById(R.id.base), "1011");
        assertTrue(Ui.dialogText().contains("權限不足"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes whether nothing was started or only a non-call intent was.
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
    }

    @Test
    public void mapShowsTheHospitalMarker() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1014");
        Map map = Ui.follow(Map.class);
        AtomicReference<GoogleMap> shown = new AtomicReference<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(shown::set);
        assertEquals(1, shown.get().getMarkers().size());
        assertEquals("範例診療中心", shown.get().getMarkers().get(0).getTitle());
        assertEquals("100範例市範例路1號 電話:00-0000-0000", shown.get().getMarkers().get(0).getSnippet());
        // The camera is centred on the hospital at zoom 18, with a tolerance of 1e-9 degrees.
        assertEquals(24.816113, shown.get().getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.962146, shown.get().getCameraPosition().target.longitude, 1e-9);
        assertEquals(18f, shown.get().getCameraPosition().zoom, 0f);
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePage() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1016");
        info about = Ui.follow(info.class);
        assertEquals("Ver:4.4", Screen.texts(about.findViewById(R.id.verText)).get(0));
        about.findViewById(R.id.infoBtm).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.facebook.com/examplepage", page.getDataString());
    }

    static String tokensOnServer() throws Exception {
        TaskParams params = new TaskParams();
        params.setUrlString("http://push.example:11905/APNSupporter/GetToken?name=afhc");
        // The server lookup is a blocking network call, so it runs through Host.offMain.
        return Host.offMain(() -> NetworkHelper.get(params).getResponseMessage());
    }

    @Test
    public void aPushedNoticeIsRegisteredPostedAndShownOnceOnTheMenu() throws Exception {
        // the host's part: the push service hands the app a new token, then a data message
        FCMHelper push = Robolectric.buildService(FCMHelper.class).create().get();
        // The nanoTime suffix makes the token new for each run, so the server check cannot match
        // one left from an earlier run.
        String token = "host-token-" + System.nanoTime();
        push.onNewToken(token);
        // Registration finishes later, so the lookup is retried, and a failed request counts as
        // not yet registered.
        Host.until(() -> {
            try {
                return tokensOnServer().contains(token);
            } catch (Exception e) {
                return false;
            }
        });
        Bundle data = new Bundle();
        data.putString("title", "門診異動");
        data.putString("message", "明日下午骨科門診停診");
        push.onMessageReceived(new RemoteMessage(data));
        Notification posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The title is a fixed greeting, and the content text is the message's title rather than
        // its body.
        assertEquals("提醒您", shadowOf(posted).getContentTitle().toString());
        assertEquals("門診異動", shadowOf(posted).getContentText().toString());

        // Skipping the disclaimer lets the launch go straight to the menu, where the stored notice
        // is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putString("privacy", "1").commit();
        MainActivityTest.launch();
        Ui.follow(MainMenu.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        String shown = String.join(" ", Screen.texts(notice.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("門診異動") && shown.contains("明日下午骨科門診停診") && shown.contains("發佈日期:"));
        // The dismiss button closes the notice.
        notice.findViewById(R.id.dissmiss).performClick();
        Host.settle();
        assertFalse(notice.isShowing());

        MainActivityTest.launch();
        Ui.follow(MainMenu.class);
        // A second launch must show no notice. The check passes when there is no dialog, when it
        // lacks the dismiss button, or when it is hidden.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dissmiss) != null
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
