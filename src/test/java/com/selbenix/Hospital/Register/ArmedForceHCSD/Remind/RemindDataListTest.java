/*
 * Drives the reminder list screen end to end. Reminders can be added through RemindHelper, through
 * the setup screen, or by importing two bookings; each must show as a list row and, where checked,
 * in the remind server's list for the test's push token. Cancelling a reminder clears it from both
 * places. The last test fires the scheduled alarm and checks the posted notification and the
 * activity it opens. Each test writes a fresh token to the RemindPlst preferences before anything
 * runs, and onServer queries the server with that token, so one test's server records don't match
 * another's.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingListTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingReaderDataInput;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainActivity;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

/** The reminder list and cancel, adding a reminder by hand, importing bookings, the reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindDataListTest {
    /**
     * Set in token() before each test; onServer and the RemindHelper calls must use this same
     * value.
     */
    private String pushToken;

    @Before
    public void token() {
        // the push token the app keeps (the host hands one to the push service); one per test
        pushToken = "token-" + System.nanoTime();
        // The preference file name must match the one the tests pass to RemindHelper.
        RuntimeEnvironment.getApplication().getSharedPreferences("RemindPlst", Context.MODE_PRIVATE)
                .edit().putString("token", pushToken).commit();
    }

    /** The reminders the remind server keeps for this test's push token. */
    String onServer() throws Exception {
        TaskParams params = new TaskParams();
        params.setUrlString("https://remind-server.example/hc/getUserRemindList");
        params.getParams().put("method", "getRemindList");
        params.getParams().put("token", pushToken);
        // The post runs on a separate thread and this call waits for it; an exception from the
        // call is rethrown here, and the polling lambdas below catch it and treat it as not yet.
        return Host.offMain(() -> NetworkHelper.post(params).getResponseMessage());
    }

    static RemindDataList openList() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1002");
        return Ui.follow(RemindDataList.class);
    }

    static List<String> row(ListView list, int position) {
        // Builds a fresh row view each time, with no recycled view, and collects its texts.
        return Screen.texts(list.getAdapter().getView(position, null, list));
    }

    /** Taps one of the action row's two buttons. */
    static void action(RemindDataList list, int buttonId) throws Exception {
        ListView rows = list.findViewById(R.id.base);
        // The action row holding both buttons is the adapter's last position, after the reminder
        // rows.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(buttonId).performClick();
        Host.settle();
    }

    @Test
    public void listShowsEachReminderAndCancelRemovesItEverywhere() throws Exception {
        MainMenuTest.openMenu();
        // The first bookable entry of the clinic table serves as the visit; register number 12 and
        // remind number 7 are checked later in the row text.
        BookingItem visit = OnLineBookingTest.clinicTable().getBookingItemListForOnlineBooking().get(0);
        visit.setRegisterNo(12);
        visit.setRemindNo(7);
        new RemindHelper(pushToken, RuntimeEnvironment.getApplication(), "RemindPlst").remindListAdd(visit);
        // The upload may finish after remindListAdd returns, so the server list is polled until it
        // names the doctor.
        Host.until(() -> {
            try {
                return onServer().contains(visit.getDocName());
            } catch (Exception e) {
                return false;
            }
        });

        RemindDataList list = openList();
        ListView rows = list.findViewById(R.id.base);
        // Two rows: the one reminder plus the action row.
        assertEquals(2, rows.getAdapter().getCount());
        String shown = String.join(" ", row(rows, 0));
        // The texts are joined with spaces so each check can match across the row's separate
        // views.
        assertTrue(shown, shown.contains("提醒 1") && shown.contains(visit.getMonth() + "月" + visit.getDay() + "日")
                && shown.contains(visit.getDeptName()) && shown.contains(visit.getDocName() + " 醫師")
                && shown.contains("看診號碼: 12") && shown.contains("提醒號碼: 7"));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Host.settle();
        assertTrue(Ui.dialogText().contains("取消提醒"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        // After the cancel is confirmed only the action row remains, and the server's list for the
        // token becomes the empty object {}.
        assertEquals(1, rows.getAdapter().getCount());
        Host.until(() -> {
            try {
                return onServer().equals("{}");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void addAReminderByHand() throws Exception {
        RemindDataList list = openList();
        action(list, R.id.addNewRemind);
        RemindDataSetup setup = Ui.follow(RemindDataSetup.class);
        // Waits until no dialog is showing before stepping through the setup screen.
        Host.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        View screen = setup.getWindow().getDecorView();
        Ui.tap(screen, "0");
        LocalDate day = LocalDate.now().plusDays(6);
        Ui.pickDate(day);
        Ui.tap(screen, "1");
        String clinic = Ui.pick("醫師");
        Ui.tap(screen, "2");
        // From a starting value of 1, fourteen taps give the register number 15 asserted below,
        // and nine taps give the remind number 10 checked in the list row.
        for (int i = 0; i < 14; i++)
            Ui.dialog().findViewById(R.id.registNoUP).performClick();
        for (int i = 0; i < 9; i++)
            Ui.dialog().findViewById(R.id.remindNoUP).performClick();
        Ui.dialog().findViewById(R.id.selectdoctorOK).performClick();
        Host.settle();
        assertEquals("15", ((TextView) setup.findViewById(R.id.step3regist)).getText().toString());
        Ui.tap(screen, "4");
        RemindDataList again = Ui.follow(RemindDataList.class);
        ListView rows = again.findViewById(R.id.base);
        // The new reminder sits second to last, just above the action row.
        String shown = String.join(" ", row(rows, rows.getAdapter().getCount() - 2));
        assertTrue(shown, shown.contains(day.getMonthValue() + "月" + day.getDayOfMonth() + "日")
                && shown.contains(clinic.split(" ")[0]) && shown.contains("看診號碼: 15") && shown.contains("提醒號碼: 10"));
        Host.until(() -> {
            try {
                // The server's record holds the register and remind numbers as adjacent
                // comma-separated fields.
                return onServer().contains(",15,10");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void importBookingsAddsEachOnce() throws Exception {
        MainMenuTest.openMenu();
        LocalDate day = LocalDate.now().plusDays(7);
        // Two bookings on consecutive days, seven and eight days ahead, for the same person.
        OnLineBookingListTest.bookDirectly("F123456784", "1985-06-15", day);
        OnLineBookingListTest.bookDirectly("F123456784", "1985-06-15", day.plusDays(1));
        // Importing twice must still yield exactly two matching rows, so a repeated import adds no
        // duplicates.
        for (int round = 0; round < 2; round++) {
            RemindDataList list = openList();
            action(list, R.id.addNewRemindFromBooking);
            OnLineBookingReaderDataInput input = Ui.follow(OnLineBookingReaderDataInput.class);
            View base = input.findViewById(R.id.base);
            Ui.enterIdentity(base, "F123456784", 74, 6, 15);
            Ui.tap(base, "1");
            // Waits for the input screen to finish before following the list it returns to.
            Host.until(input::isFinishing);
            RemindDataList imported = Ui.follow(RemindDataList.class);
            ListView rows = imported.findViewById(R.id.base);
            int found = 0;
            // Stops one short of the count to skip the action row.
            for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
                String shown = String.join(" ", row(rows, i));
                if (shown.contains(day.getMonthValue() + "月" + day.getDayOfMonth() + "日")
                        || shown.contains(day.plusDays(1).getMonthValue() + "月" + day.plusDays(1).getDayOfMonth() + "日"))
                    found++;
            }
            assertEquals(2, found);
        }
    }

    @Test
    public void theDueReminderPostsANotificationThatOpensTheApp() throws Exception {
        MainMenuTest.openMenu();
        BookingItem visit = OnLineBookingTest.clinicTable().getBookingItemListForOnlineBooking().get(0);
        visit.setRegisterNo(23);
        // Adding the reminder is expected to set the alarm fired next; fireNextAlarm fails with an
        // AssertionError if none is set.
        new RemindHelper(pushToken, RuntimeEnvironment.getApplication(), "RemindPlst").remindListAdd(visit);

        Host.fireNextAlarm();
        Ui.follow(RemindNotification.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // on a channel, without which Android 8 and later drop it
        assertNotNull(manager.getNotificationChannel(posted.get(0).getChannelId()));
        String text = posted.get(0).tickerText.toString();
        // The ticker must show the date as (month/day), the department and the doctor, and end
        // with the register number 23 set above.
        assertTrue(text, text.contains("(" + visit.getMonth() + "/" + visit.getDay() + ")") && text.contains(visit.getDeptName())
                && text.contains(visit.getDocName()) && text.endsWith("23"));

        // Sending the content intent and settling lets the app start its activity, which must be
        // MainActivity.
        posted.get(0).contentIntent.send();
        Host.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
