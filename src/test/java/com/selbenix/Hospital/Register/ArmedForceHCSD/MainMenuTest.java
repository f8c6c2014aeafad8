/*
 * Robolectric tests of the main menu. Confirming the reset from the menu clears the stored user,
 * so the next launch shows the first-start form again. The phone-permission explanation appears on
 * a first menu opening but not on a second one in the same run. openMenu is the shared entry point
 * for other screens' tests: it marks the user as past the privacy step and waits out the start-up
 * dialogs before returning the menu.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reset of the saved settings and the permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /** A verified user's start: MainActivity goes straight to the menu. */
    public static MainMenu openMenu() throws Exception {
        // commit writes synchronously, so the flag is already stored when MainActivity is launched
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putString("privacy", "1").commit();
        MainActivityTest.launch();
        MainMenu menu = Ui.follow(MainMenu.class);
        // Returns once no dialog is up or the one showing is the permission prompt, so callers
        // that expect the prompt and callers that don't both get the menu.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing() || Ui.dialogText().contains("授權"));
        return menu;
    }

    @Test
    public void resetShowsTheFormAgainOnTheNextStart() throws Exception {
        MainActivity first = MainActivityTest.launch();
        View form = MainActivityTest.fillForm(first, "A123456789", 80, 3, 5, "abc123");
        Ui.tap(form, "1011");
        Host.until(() -> Ui.dialogText().contains("歡迎使用本系統"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        MainMenu menu = Ui.follow(MainMenu.class);
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing() || Ui.dialogText().contains("授權"));

        Ui.tap(menu.findViewById(R.id.base), "1017");
        assertTrue(Ui.dialogText().contains("請問是否需要重設預設使用者資訊"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Context app = RuntimeEnvironment.getApplication();
        // The empty default makes a missing key fail this check, just as any value other than "0"
        // would.
        assertEquals("0", app.getSharedPreferences("common", Context.MODE_PRIVATE).getString("privacy", ""));
        assertFalse(new CommonFunction("test", app).reloadUserInfo().isLegal());

        MainActivity next = MainActivityTest.launch();
        assertEquals(View.VISIBLE, next.findViewById(R.id.privaceView).getVisibility());
        // Not finishing means the new launch stays on the form instead of moving on.
        assertFalse(next.isFinishing());
    }

    @Test
    public void permissionPromptShowsAtMostOnceADay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        MainMenu menu = openMenu();
        assertTrue(Ui.dialogText().contains("請授權App使用電話的權限"));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // assertArrayEquals is order-sensitive: the phone permission comes first, then
        // notifications, both in one request.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        MainMenu again = openMenu();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
