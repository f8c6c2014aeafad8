/*
 * Checks the booking lookup: a menu entry opens a reader input page, which finishes once an
 * identity is accepted and hands over to OnLineBookingList, whose ListView shows one row per
 * booking. Bookings are made either directly through BookingTool against the test host or through
 * the date-first screens of OnLineBookingTest. They are then looked up with the identity saved at
 * login or with one typed in. The cancel test takes a booking through the list, the confirmation
 * and the result dialog, and checks that its visit reminder leaves the stored reminder string.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainActivity;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainActivityTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Looking up my bookings and cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class OnLineBookingListTest {
    /** Books the patient into the first session on the given day, through the app's BookingTool; returns the number. */
    public static int bookDirectly(String id, String birth, LocalDate day) throws Exception {
        // Uses the same clinic table the app loads, so the session booked here is one the host
        // really offers.
        GetClinicHourTable table = OnLineBookingTest.clinicTable();
        BookingItem session = null;
        // Keeps the first session whose date string equals day.toString() (ISO yyyy-MM-dd); the
        // day must have a session, or session stays null and the booking call below fails.
        for (BookingItem item : table.getBookingItemListForOnlineBooking())
            if (session == null && item.getScheduleItem().getsDate().equals(day.toString()))
                session = item;
        RegPatientItem patient = new RegPatientItem();
        patient.setIDno(id);
        patient.setBirth(birth);
        // BookingTool answers asynchronously; the reference carries the item out of the callback,
        // and Host.until waits until it is set.
        AtomicReference<RegBookingItem> answer = new AtomicReference<>();
        BookingTool.booking(patient, session.getScheduleItem(), new BookingTool.BookingToolCallback() {
            @Override
            public void bookingResult(boolean isPass, RegBookingItem item) {
                answer.set(item);
            }
        });
        Host.until(() -> answer.get() != null);
        // Message id 0 means success, as the full-session test also treats it; any other id fails
        // here before the number is read.
        assertEquals("0", answer.get().getMsgId());
        return answer.get().getdNo();
    }

    static List<String> row(ListView list, int position) {
        // Builds a fresh row view from the adapter and returns its texts in the order Screen.texts
        // gives them: index 0 is the booking number and index 1 the ROC date.
        return Screen.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void lookUpWithTheSavedIdentityListsEachBooking() throws Exception {
        MainActivity first = MainActivityTest.launch();
        // ROC year 66 plus 1911 gives 1977, matching the 1977-02-14 birth that bookDirectly sends
        // for the same ID.
        View form = MainActivityTest.fillForm(first, "M123456789", 66, 2, 14, null);
        Ui.tap(form, "1011");
        // Answering no to the question after tag 1011 leads to the welcome dialog; pressing its
        // neutral button lets the menu start.
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        Host.until(() -> Ui.dialogText().contains("歡迎使用本系統"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        MainMenu menu = Ui.follow(MainMenu.class);
        LocalDate day = LocalDate.now().plusDays(4);
        // Books two consecutive days, so the list must show two rows; only the first day's number
        // is compared.
        int number = bookDirectly("M123456789", "1977-02-14", day);
        bookDirectly("M123456789", "1977-02-14", day.plusDays(1));

        Ui.tap(menu.findViewById(R.id.base), "1004");
        OnLineBookingReaderDataInput input = Ui.follow(OnLineBookingReaderDataInput.class);
        // With an identity saved at login, the input page offers to look up with it, and the
        // neutral answer accepts without any typing.
        assertTrue(Ui.dialogText().contains("請問是否以預設 許◎彬 身份查詢掛號"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.tap(input.findViewById(R.id.base), "1");
        // Waiting for the input page to finish keeps Ui.follow from looking for the list before it
        // has been started.
        Host.until(() -> input.isFinishing());
        OnLineBookingList list = Ui.follow(OnLineBookingList.class);
        ListView rows = list.findViewById(R.id.base);
        assertEquals(2, rows.getAdapter().getCount());
        List<String> row = row(rows, 0);
        assertEquals(String.valueOf(number), row.get(0));
        // Row dates are shown in ROC form: the year minus 1911, with month and day unpadded.
        assertEquals((day.getYear() - 1911) + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日", row.get(1));
        assertEquals(6, row.size());
        // The last of the six texts is only required to be longer than one character; the whole
        // row is the failure message.
        assertTrue(row.toString(), row.get(5).length() > 1);
    }

    @Test
    public void lookUpWithNoBookingShowsTheAppsMessage() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1004");
        OnLineBookingReaderDataInput input = Ui.follow(OnLineBookingReaderDataInput.class);
        View base = input.findViewById(R.id.base);
        // ROC year 60 gives 1971 as the birth year for an ID that has no bookings.
        Ui.enterIdentity(base, "R123456783", 60, 1, 1);
        Ui.tap(base, "1");
        Host.until(Ui::answered);
        assertTrue(Ui.dialogText().contains("查無掛號資訊"));
    }

    @Test
    public void cancelRemovesTheBookingAndItsReminder() throws Exception {
        LocalDate day = LocalDate.now().plusDays(5);
        assertTrue(OnLineBookingTest.bookDateFirst(day, "N223456782", 72, 10, 10).contains("預約成功"));
        // Reminders are kept in one string, where a day appears as year#month#day# with unpadded
        // numbers; contains looks for this booking's entry in it.
        String dayKey = day.getYear() + "#" + day.getMonthValue() + "#" + day.getDayOfMonth() + "#";
        assertTrue(OnLineBookingTest.reminders().contains(dayKey));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        MainMenu menu = Ui.follow(MainMenu.class);

        Ui.tap(menu.findViewById(R.id.base), "1004");
        OnLineBookingReaderDataInput input = Ui.follow(OnLineBookingReaderDataInput.class);
        View base = input.findViewById(R.id.base);
        Ui.enterIdentity(base, "N223456782", 72, 10, 10);
        Ui.tap(base, "1");
        Host.until(() -> input.isFinishing());
        OnLineBookingList list = Ui.follow(OnLineBookingList.class);
        ListView rows = list.findViewById(R.id.base);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the single row asks for confirmation of the cancellation, naming the booked
        // month and day.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Host.settle();
        assertTrue(Ui.dialogText().contains("確定要取消 " + day.getMonthValue() + "月" + day.getDayOfMonth() + "日"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Host.until(() -> Ui.dialogText().contains("成功"));
        // The reminder entry for that day is gone once the cancellation succeeds.
        assertFalse(OnLineBookingTest.reminders().contains(dayKey));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        // Closing the success dialog reloads the lookup, which now finds no booking and shows the
        // empty-result message before returning to the menu.
        Host.until(() -> Ui.dialogText().contains("查無掛號資訊"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.follow(MainMenu.class);
    }
}
