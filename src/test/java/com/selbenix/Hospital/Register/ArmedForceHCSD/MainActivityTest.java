/*
 * Starts MainActivity with the launcher intent and drives its disclaimer and identity form. On a
 * first start the disclaimer shows; agreeing reveals the form, and submitting verifies the
 * patient, stores privacy "1" and the user record, then opens MainMenu. When privacy is already
 * "1", the activity finishes at once and the menu follows. Bad ID numbers and years are refused
 * before any activity is started.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First start and later start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public static MainActivity launch() throws Exception {
        // setup() takes the activity through resume. Settling lets queued work finish before views
        // are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).setup().get();
        Host.settle();
        return activity;
    }

    /** Agrees to the disclaimer and fills the identity form. */
    public static View fillForm(MainActivity activity, String id, int year, int month, int day, String password)
            throws Exception {
        View base = activity.findViewById(R.id.base);
        // Tag 1006 agrees to the disclaimer and reveals privaceView02. The password field, tag
        // 1005, is skipped when password is null.
        Ui.tap(base, "1006");
        Ui.enterIdentity(base, id, year, month, day);
        if (password != null)
            Ui.enter(base, "1005", password);
        return base;
    }

    @Test
    public void firstStartShowsTheDisclaimer() throws Exception {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privaceView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.privaceView02).getVisibility());
        assertTrue(Screen.texts(activity.findViewById(R.id.privaceView)).get(0).startsWith("免責聲明"));
    }

    @Test
    public void firstStartVerifiesThePatientAndOpensTheMenu() throws Exception {
        MainActivity activity = launch();
        View base = fillForm(activity, "A123456789", 80, 3, 5, "abc123");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privaceView02).getVisibility());
        // Submits the form. The welcome dialog masks the middle character of the name, and closing
        // it leads to the stored consent and user.
        Ui.tap(base, "1011");
        Host.until(() -> Ui.dialogText().contains("歡迎使用本系統"));
        assertTrue(Ui.dialogText().contains("王◎明 您好"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Context app = RuntimeEnvironment.getApplication();
        // "0" is the default here, so reading "1" proves the consent was stored.
        assertEquals("1", app.getSharedPreferences("common", Context.MODE_PRIVATE).getString("privacy", "0"));
        UserInfo user = new CommonFunction("test", app).reloadUserInfo();
        assertTrue(user.isLegal());
        assertEquals("A123456789", user.getUserID());
        assertEquals("abc123", user.getPassword());
        Ui.follow(MainMenu.class);
    }

    @Test
    public void formRefusesABadIdNumberOrYearBeforeAnyRequest() throws Exception {
        MainActivity activity = launch();
        View base = activity.findViewById(R.id.base);
        Ui.tap(base, "1006");
        // The ID is checked as soon as it is entered. A123456788 differs from the valid A123456789
        // only in its last digit, and submitting repeats the refusal.
        Ui.enter(base, "1001", "A123456788");
        assertTrue(Ui.dialogText().contains("輸入的身分證字號不正確"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.tap(base, "1011");
        assertTrue(Ui.dialogText().contains("身分證不正確，請再確認一次"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        // a birth year that is no whole number is refused
        Ui.enterIdentity(base, "A123456789", 80, 3, 5);
        Ui.enter(base, "1002", "80.5");
        Ui.tap(base, "1011");
        assertTrue(Ui.dialogText().contains("請輸入國曆年份"));
        // No activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownPatientGetsTheServersMessage() throws Exception {
        MainActivity activity = launch();
        // Without a password, submitting asks for one. Declining still reaches the server's
        // no-such-patient answer, and the stored user is not legal.
        View base = fillForm(activity, "D123456782", 70, 1, 2, null);
        Ui.tap(base, "1011");
        assertTrue(Ui.dialogText().contains("設定密碼"));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        Host.until(() -> Ui.dialogText().contains("查無此病患資料"));
        assertFalse(new CommonFunction("test", RuntimeEnvironment.getApplication()).reloadUserInfo().isLegal());
    }

    @Test
    public void laterStartGoesStraightToTheMenu() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putString("privacy", "1").commit();
        MainActivity activity = launch();
        // The disclaimer layout never appears, and the activity is already finishing once the menu
        // is started.
        assertNull(activity.findViewById(R.id.privaceView));
        assertTrue(activity.isFinishing());
        Ui.follow(MainMenu.class);
    }
}
