/*
 * Drives the chronic-prescription refill flow under Robolectric. The screen tests reach the
 * prescription list through the main menu and the identity form, book a pickup date from the first
 * row, read the pickup number out of the success dialog, and cancel the booking again. Reminders
 * are counted through the shadowed AlarmManager and posted reminders through the shadowed
 * NotificationManager, so the exact counts rely on each test starting with a fresh Robolectric
 * application. Two tests skip the screens and call DrugBookingHelper directly. They check the
 * pickup-date window, the afternoon cut-off, holiday removal and the server's refusal once a day
 * is full.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.DrugsBooking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.data.drugs.DrugsDateItem;
import com.dradetor.mobile.register.common.libary.data.drugs.ResMedData;
import com.dradetor.mobile.register.common.libary.data.drugs.SlowSign;
import com.dradetor.mobile.register.common.libary.subfunction.DrugBookingHelper;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Remind.RemindNotification;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Chronic-prescription refill booking, its cancel, the medicine-pickup reminder, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class DrugsBookingListTest {
    /**
     * Formats as eight digits, yyyyMMdd, with no separators, which is the form the helper's date
     * values are compared against.
     */
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

    /** Opens refill booking from the menu, enters the identity and opens the prescription list. */
    static DrugsBookingList openList(String id, int rocYear, int month, int day) throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        // Tag 1006 is the refill-booking entry of the menu. Ui.follow hands back the started input
        // screen so the test can drive it.
        Ui.tap(menu.findViewById(R.id.base), "1006");
        DrugsBookingReaderDataInput input = Ui.follow(DrugsBookingReaderDataInput.class);
        // The memo text can fill in after the screen opens, so poll until it holds the notice
        // heading before checking the order of its phrases.
        Host.until(() -> Screen.texts(input.findViewById(R.id.memo)).toString().contains("注意事項"));
        // Within the memo's first text, the holiday phrase must come before the
        // health-insurance-card phrase.
        assertTrue(Screen.texts(input.findViewById(R.id.memo)).get(0).indexOf("例假日") < Screen.texts(input.findViewById(R.id.memo)).get(0).indexOf("健保卡"));
        View base = input.findViewById(R.id.base);
        // rocYear counts Minguo calendar years, so 80 is 1991.
        Ui.enterIdentity(base, id, rocYear, month, day);
        // Tag 1 submits the form. The list is started for a result, so wait until the shadow has
        // recorded that start before following it.
        Ui.tap(base, "1");
        Host.until(() -> shadowOf(input).peekNextStartedActivityForResult() != null);
        return Ui.follow(DrugsBookingList.class);
    }

    /**
     * Builds a fresh row from the adapter instead of reading an on-screen child, so every call
     * reflects the adapter's current data.
     */
    static View row(DrugsBookingList list, int position) {
        ListView rows = list.findViewById(R.id.base);
        return rows.getAdapter().getView(position, null, rows);
    }

    /**
     * Every notification posted so far through the application's NotificationManager, as recorded
     * by its shadow.
     */
    static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Alarms currently scheduled. A booking with its reminder sets two and a cancel removes both,
     * so the tests compare exact counts.
     */
    static int alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms().size();
    }

    @Test
    public void bookAPickupDateThenCancelIt() throws Exception {
        DrugsBookingList list = openList("A123456789", 80, 3, 5);
        assertTrue(Screen.texts(list.findViewById(R.id.patientMemo)).get(0).contains("王小明"));
        // This patient has two prescriptions, and the first row names its prescribing doctor.
        assertEquals(2, ((ListView) list.findViewById(R.id.base)).getAdapter().getCount());
        View first = row(list, 0);
        assertTrue(Screen.texts(first).contains("開立醫師：張家豪"));
        first.findViewById(R.id.drugs_booking).performClick();
        Host.settle();
        // Ui.pick chooses a date entry containing 日 and returns its text, which is needed later to
        // match the booked row.
        String date = Ui.pick("日");
        Host.until(() -> Ui.dialogText().contains("預約成功"));
        // Keeps only the digits after "領藥號為 " in the success message. The (?s) flag lets .* cross
        // line breaks, so the number is found whatever text surrounds it.
        String medNum = Ui.dialogText().replaceAll("(?s).*領藥號為 (\\d+).*", "$1");
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Host.until(() -> Screen.texts(row(list, 0)).contains("已預約完成"));
        List<String> booked = Screen.texts(row(list, 0));
        assertTrue(booked.toString(), booked.contains("領藥號：" + medNum));
        // Cuts the picked text after its first 日 and removes spaces, so "12月 5日 週四" becomes
        // "12月5日". That can then match the end of the row's booked-time line once its spaces are
        // removed too.
        String shownDate = date.substring(0, date.indexOf("日") + 1).replace(" ", "");
        assertTrue(booked.toString(), booked.stream().anyMatch(t -> t.startsWith("預約時間：") && t.replace(" ", "").endsWith(shownDate)));
        // A booking turns the reminder on and schedules two alarms.
        assertTrue(row(list, 0).findViewById(R.id.drugs_remind).isSelected());
        assertEquals(2, alarms());

        // Cancelling asks for confirmation first. The positive button confirms and the neutral
        // button closes the result message.
        row(list, 0).findViewById(R.id.drugs_cancel).performClick();
        Host.settle();
        assertTrue(Ui.dialogText().contains("您是否要取消"));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Host.until(() -> Ui.dialogText().contains("已取消您的領藥預約"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        // A rebuilt row offering the booking button again shows the row went back to its unbooked
        // layout. Both alarms must be gone as well.
        Host.until(() -> row(list, 0).findViewById(R.id.drugs_booking) != null);
        assertEquals(0, alarms());
    }

    @Test
    public void pickupReminderFiresAndCancelRemovesBothAlarms() throws Exception {
        DrugsBookingList list = openList("B223456782", 69, 12, 24);
        row(list, 0).findViewById(R.id.drugs_booking).performClick();
        Host.settle();
        Ui.pick("日");
        Host.until(() -> Ui.dialogText().contains("預約成功"));
        String medNum = Ui.dialogText().replaceAll("(?s).*領藥號為 (\\d+).*", "$1");
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Host.until(() -> Screen.texts(row(list, 0)).contains("已預約完成"));
        assertEquals(2, alarms());

        // Fires one scheduled alarm, which starts RemindNotification. The notification it posts
        // carries the pickup number in its ticker text.
        Host.fireNextAlarm();
        Ui.follow(RemindNotification.class);
        assertEquals(1, notifications().size());
        assertTrue(notifications().get(0).tickerText.toString().contains("領藥號為" + medNum));

        View remind = row(list, 0).findViewById(R.id.drugs_remind);
        assertTrue(remind.isSelected());
        // Turning the reminder off asks for confirmation and clears both alarms. Turning it back
        // on takes no dialog here, and the test only requires at least one alarm afterwards.
        remind.performClick();
        Host.settle();
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(remind.isSelected());
        assertEquals(0, alarms());
        remind.performClick();
        Host.settle();
        assertTrue(remind.isSelected());
        assertTrue(alarms() >= 1);
    }

    @Test
    public void aYearThatIsNoWholeNumberIsRefused() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1006");
        View base = Ui.follow(DrugsBookingReaderDataInput.class).findViewById(R.id.base);
        Ui.enterIdentity(base, "A123456789", 80, 3, 5);
        Ui.enter(base, "1002", "7.5");
        Ui.tap(base, "1");
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("您所輸入的年為7.5"));
    }

    @Test
    public void pickupDatesKeepTheWindowTheCutOffAndHolidays() throws Exception {
        ApplicationShare app = (ApplicationShare) RuntimeEnvironment.getApplication();
        // a kept reminder whose pickup day has passed sets no alarm again
        String yesterday = LocalDate.now(ZoneId.of("Asia/Taipei")).minusDays(1).format(YMD);
        // A stored reminder entry has fields joined by # and ends with a newline. Here its date is
        // yesterday, so creating the helper must leave the alarm count at zero.
        app.getSharedPreferences("DrugsRemind", 0).edit().putString("remindList", "7#" + yesterday + "#今日領藥#後天領藥\n").commit();
        DrugBookingHelper helper = new DrugBookingHelper(app);
        assertEquals(0, alarms());
        helper.getMemoList();
        // Poll until getMemoList has filled natHolidayList before asking the helper for dates.
        Host.until(() -> helper.natHolidayList != null);
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Taipei"));
        // After 13:00 Taipei time the first pickup date moves one day later: today+2 normally,
        // today+3 past the cut-off. For example, at 14:00 the first date is today+3.
        boolean afterCutOff = LocalTime.now(ZoneId.of("Asia/Taipei")).isAfter(LocalTime.of(13, 0));
        String holiday = today.plusDays(5).format(YMD);
        // For the range today to today+10 with today+5 given as a holiday, the list ends on
        // today+10 itself, so the end is inclusive, and today+5 must be absent.
        ArrayList<DrugsDateItem> dates = helper.getAllDateBetween2Date(today.format(YMD), today.plusDays(10).format(YMD), new String[]{holiday});
        assertEquals(today.plusDays(afterCutOff ? 3 : 2).format(YMD), dates.get(0).getDateValue());
        assertEquals(today.plusDays(10).format(YMD), dates.get(dates.size() - 1).getDateValue());
        for (DrugsDateItem date : dates)
            assertFalse(date.getDateValue().equals(holiday));
        // A range that starts well ahead is not trimmed: today+7 to today+9 with no holidays
        // yields three dates, both ends included.
        ArrayList<DrugsDateItem> later = helper.getAllDateBetween2Date(today.plusDays(7).format(YMD), today.plusDays(9).format(YMD), new String[0]);
        assertEquals(today.plusDays(7).format(YMD), later.get(0).getDateValue());
        assertEquals(3, later.size());
    }

    /** Books one prescription of a patient through the app's helper; returns the server's answer. */
    static String book(DrugBookingHelper helper, String id, String rocBirth, String date) throws Exception {
        helper.patient.setsIdno(id);
        helper.patient.setsBirth(rocBirth);
        // Clears the previous patient's prescriptions so that the wait below only ends once this
        // patient's list has arrived. The last prescription in the list is the one booked.
        helper.slowSignList.clear();
        helper.getSlowSignList();
        Host.until(() -> !helper.slowSignList.isEmpty());
        ResMedData data = new ResMedData("Y", helper.slowSignList.get(helper.slowSignList.size() - 1));
        data.setResdate(date);
        // Reset to null so the wait only ends on this request's answer.
        helper.resMedDataBack = null;
        helper.startResMed(data);
        Host.until(() -> helper.resMedDataBack != null);
        // Joins status and message with a space, for example "y ..." on success or "n
        // 所選日期的領藥名額已滿。" when the day is full.
        return helper.resMedDataBack.getSts() + " " + helper.resMedDataBack.getMsg();
    }

    @Test
    public void aFullDayIsListedAndItsBookingRefused() throws Exception {
        ApplicationShare app = (ApplicationShare) RuntimeEnvironment.getApplication();
        DrugBookingHelper helper = new DrugBookingHelper(app);
        // Twelve days ahead lies beyond the earliest-pickup limit whatever the time of day.
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Taipei")).plusDays(12);
        // a day that is no national holiday of the server's data
        while (List.of("0101", "0228", "0404", "0405", "0501", "1010", "1225").contains(day.format(DateTimeFormatter.ofPattern("MMdd"))))
            day = day.plusDays(1);
        String date = day.format(YMD);
        // Two bookings fill the day on this server, so the third patient is refused. The second
        // prescription's fulldate then lists exactly that date.
        assertTrue(book(helper, "C123456781", "0640701", date).startsWith("y "));
        assertTrue(book(helper, "K123456788", "0480404", date).startsWith("y "));
        String refused = book(helper, "A123456789", "0800305", date);
        assertEquals("n 所選日期的領藥名額已滿。", refused);
        SlowSign sign = helper.slowSignList.get(1);
        assertArrayEquals(new String[]{date}, sign.getFulldate().split(","));
    }
}
