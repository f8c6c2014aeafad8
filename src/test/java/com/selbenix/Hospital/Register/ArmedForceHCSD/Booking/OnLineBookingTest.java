/*
 * Exercises online booking through the setup screen. Each UI path opens it from the menu, closes
 * the notice, and chooses a date or a doctor and then a session. It confirms, enters an identity
 * on the data input page and reads the result dialog. The helpers are shared with other test
 * classes and leave the app on that result dialog. Other checks go below the UI: BookingTool fills
 * a session directly, GetClinicHourTable is reloaded to see what is still offered, and
 * Host.offline cuts the network while the timetable loads.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Online booking (date-first and doctor-first), first-visit booking, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class OnLineBookingTest {
    /**
     * Taken once when the class is initialised rather than in each test, so all later day
     * arithmetic here starts from the same date.
     */
    static final LocalDate TODAY = LocalDate.now();

    /** Opens online booking from the menu and closes the booking notice (Creg). */
    public static OnLineBookingSetup openSetup() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1003");
        OnLineBookingSetup setup = Ui.follow(OnLineBookingSetup.class);
        // The notice appears only after loading; waiting for its text keeps the negative press
        // from landing on some other dialog.
        Host.until(() -> Ui.dialogText().contains("網路掛號公告"));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        return setup;
    }

    /** Confirms the chosen session, checks the current number shown and goes on to the data input page. */
    static int confirm(View screen) throws Exception {
        // Tag 4 is the confirm control on the setup screen; it opens the booking question that
        // confirmAsked answers.
        Ui.tap(screen, "4");
        return confirmAsked();
    }

    /** Accepts the booking question, checks the current number shown and goes on to the data input page. */
    public static int confirmAsked() throws Exception {
        assertTrue(Ui.dialogText().contains("請問是否要預約"));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Host.until(Ui::answered);
        // Reads the latest number already booked from the answer; for example, 7 there gives 7,
        // and a successful booking then expects 8.
        Matcher number = Pattern.compile("目前最新預約診號為 (\\d+) 號").matcher(Ui.dialogText());
        assertTrue(number.find());
        // The neutral press closes the number dialog, and the flow moves on to the data input page
        // that book follows.
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        return Integer.parseInt(number.group(1));
    }

    /** Books on the data input page and returns the result dialog's text. */
    public static String book(String id, int rocYear, int month, int day) throws Exception {
        OnLineBookingSetupDataInput input = Ui.follow(OnLineBookingSetupDataInput.class);
        View base = input.findViewById(R.id.base);
        // The birth date goes in as ROC year, month and day.
        Ui.enterIdentity(base, id, rocYear, month, day);
        Ui.tap(base, "1011");
        Host.until(Ui::answered);
        return Ui.dialogText();
    }

    /** The clinic table as the app loads it (GetSchedule). */
    public static GetClinicHourTable clinicTable() throws Exception {
        GetClinicHourTable table = new GetClinicHourTable();
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        // getData reports through a callback, and any answer, true or false, ends the wait, so
        // callers learn only that the load finished.
        table.getData(loaded::set);
        Host.until(() -> loaded.get() != null);
        return table;
    }

    /** Books the first session on the day through online booking's date-first steps; returns the result shown. */
    static String bookDateFirst(LocalDate day, String id, int rocYear, int month, int dayOfMonth) throws Exception {
        // The tagged controls sit under the window's decor view; tag 0 opens the date picker and
        // tag 1 the session list, whose rows Ui.pick chooses by text.
        View screen = openSetup().getWindow().getDecorView();
        Ui.tap(screen, "0");
        Ui.pickDate(day);
        Ui.tap(screen, "1");
        Ui.pick("醫師");
        confirm(screen);
        return book(id, rocYear, month, dayOfMonth);
    }

    public static String reminders() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RemindPlst", Context.MODE_PRIVATE)
                .getString("remindList", "");
    }

    @Test
    public void bookDateFirstAddsAVisitReminder() throws Exception {
        OnLineBookingSetup setup = openSetup();
        View screen = setup.getWindow().getDecorView();
        // Date-first is the tab selected when the screen opens.
        assertTrue(setup.findViewById(R.id.about01).isSelected());
        Ui.tap(screen, "0");
        LocalDate day = TODAY.plusDays(1);
        Ui.pickDate(day);
        Ui.tap(screen, "1");
        String session = Ui.pick("醫師");
        int current = confirm(screen);
        String result = book("F123456784", 74, 6, 15);
        // The number booked is one past the latest number shown before booking.
        assertTrue(result, result.contains("預約成功，您所預約的號碼為 " + (current + 1)));
        assertTrue(reminders().contains(day.getYear() + "#" + day.getMonthValue() + "#" + day.getDayOfMonth() + "#"));
        // The first space-separated word of the picked session text is stored in the reminder as
        // well.
        assertTrue(reminders().contains(session.split(" ")[0]));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.follow(MainMenu.class);
    }

    @Test
    public void bookDoctorFirst() throws Exception {
        OnLineBookingSetup setup = openSetup();
        View screen = setup.getWindow().getDecorView();
        // Tag 7 switches to doctor-first; tag 0 then lists departments and doctors instead of
        // dates, and tag 1 lists that doctor's sessions.
        Ui.tap(screen, "7");
        assertTrue(setup.findViewById(R.id.about02).isSelected());
        Ui.tap(screen, "0");
        Ui.pick("骨科 黃建國");
        Ui.tap(screen, "1");
        Ui.pick("/");
        int current = confirm(screen);
        String result = book("G223456787", 79, 1, 20);
        assertTrue(result, result.contains("預約成功，您所預約的號碼為 " + (current + 1)));
    }

    @Test
    public void firstVisitIsBookedWithAName() throws Exception {
        OnLineBookingSetup setup = openSetup();
        View screen = setup.getWindow().getDecorView();
        Ui.tap(screen, "0");
        Ui.pickDate(TODAY.plusDays(2));
        Ui.tap(screen, "1");
        Ui.pick("醫師");
        int current = confirm(screen);
        // An ID the host does not know gets the first-visit question instead of a result; a name
        // typed into the next dialog completes the booking with the same next number.
        assertTrue(book("P123456781", 88, 8, 8).contains("是否為初診掛號"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        ((android.widget.EditText) Ui.dialog().findViewById(R.id.editTextDialogUserInput)).setText("林新來");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Host.until(Ui::answered);
        assertTrue(Ui.dialogText().contains("預約成功，您所預約的號碼為 " + (current + 1)));
    }

    @Test
    public void pickerRefusesTodayAndMoreThanSixtyDaysAhead() throws Exception {
        OnLineBookingSetup setup = openSetup();
        View screen = setup.getWindow().getDecorView();
        Ui.tap(screen, "0");
        // Today is refused, and so is a day 61 days ahead; with no date accepted, asking for
        // sessions warns that a date must be chosen first.
        Ui.pickDate(TODAY);
        assertTrue(Ui.dialogText().contains("不接受當日門診掛號"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.tap(screen, "0");
        Ui.pickDate(TODAY.plusDays(61));
        assertTrue(Ui.dialogText().contains("選擇提示時間過久"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.tap(screen, "1");
        assertTrue(Ui.dialogText().contains("請先選擇看診日期"));
    }

    @Test
    public void aFullSessionIsNotOfferedAndItsBookingIsRefused() throws Exception {
        MainMenuTest.openMenu();
        GetClinicHourTable table = clinicTable();
        // the Friday afternoon session of room 102 takes two bookings
        LocalDate friday = TODAY.plusDays(1);
        // The search starts at tomorrow, so a Friday today is skipped, and it moves forward to the
        // next Friday.
        while (friday.getDayOfWeek() != DayOfWeek.FRIDAY)
            friday = friday.plusDays(1);
        BookingItem session = null;
        // This loop does not stop at a match, so the last matching session is kept.
        for (BookingItem item : table.getBookingItemListForOnlineBooking())
            if (item.getScheduleItem().getsDate().equals(friday.toString()) && item.getScheduleItem().getsRoomCode().equals("102"))
                session = item;
        String[][] patients = {{"H123456786", "1968-09-09"}, {"J223456789", "1995-11-30"}, {"K123456788", "1959-04-04"}};
        String[] answers = new String[3];
        // Each booking waits for its answer before the next one starts, so the order is fixed: the
        // first two get id 0 and the third gets id 4 with the full message.
        for (int i = 0; i < 3; i++) {
            RegPatientItem patient = new RegPatientItem();
            patient.setIDno(patients[i][0]);
            patient.setBirth(patients[i][1]);
            int index = i;
            BookingTool.booking(patient, session.getScheduleItem(), new BookingTool.BookingToolCallback() {
                @Override
                public void bookingResult(boolean isPass, RegBookingItem item) {
                    answers[index] = item.getMsgId() + " " + item.getCmsg();
                }
            });
            Host.until(() -> answers[index] != null);
        }
        assertTrue(answers[0].startsWith("0 "));
        assertTrue(answers[1].startsWith("0 "));
        assertEquals("4 本診次已額滿。", answers[2]);

        GetClinicHourTable reloaded = clinicTable();
        // After reloading, the full session is dropped from the online-booking list but kept in
        // the reminder list, marked full, with a memo ending in (額滿).
        for (BookingItem item : reloaded.getBookingItemListForOnlineBooking())
            assertFalse(item.getScheduleItem().getsDate().equals(friday.toString()) && item.getScheduleItem().getsRoomCode().equals("102"));
        boolean markedFull = false;
        for (BookingItem item : reloaded.getBookingItemListForRemind())
            if (item.getScheduleItem().getsDate().equals(friday.toString()) && item.getScheduleItem().getsRoomCode().equals("102"))
                markedFull = item.isFull() && item.getMemo().endsWith("(額滿)");
        assertTrue(markedFull);
    }

    @Test
    public void aTimetableThatCannotBeFetchedLiftsTheCover() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        // With the host offline the timetable fetch fails, and the wait passes only once the
        // latest dialog, the loading cover, stops showing.
        Host.offline(() -> {
            Ui.tap(menu.findViewById(R.id.base), "1003");
            Ui.follow(OnLineBookingSetup.class);
            Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        assertTrue(bookDateFirst(TODAY.plusDays(3), "L223456780", 90, 8, 8).contains("預約成功"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        // Booking the same session again with the same identity shows the server's own refusal
        // text.
        String result = bookDateFirst(TODAY.plusDays(3), "L223456780", 90, 8, 8);
        assertTrue(result, result.contains("您已預約此診次"));
    }
}
