/*
 * Reaches a department's clinic timetable through menu 1005, closing the announcement dialog with
 * its negative button, and then books from a doctor row. The booking reuses OnLineBookingTest's
 * confirm and identity steps. The expected number is one more than the count the confirm step
 * reports.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.Booking.OnLineBookingTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The clinic timetable of a department, and booking from it. */
@RunWith(RobolectricTestRunner.class)
public class OnLineClinicHourListTest {
    /** Opens the timetable submenu (menu 1005) past its Creg notice, then the department's timetable. */
    static OnLineClinicHourList openTimetable(String dept) throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1005");
        // The announcement comes first. Its negative button closes it and reveals the department
        // submenu.
        Host.until(() -> Ui.dialogText().contains("網路掛號公告"));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        ListView submenu = menu.findViewById(R.id.secondListView);
        assertEquals(View.VISIBLE, submenu.getVisibility());
        Ui.submenu(submenu, dept);
        return Ui.follow(OnLineClinicHourList.class);
    }

    @Test
    public void timetableShowsSessionsAndBooksFromARow() throws Exception {
        OnLineClinicHourList timetable = openTimetable("家醫科");
        ListView list = timetable.findViewById(R.id.base);
        // the second date: the first may be today, which takes no booking
        timetable.findViewById(R.id.functionLayout).findViewWithTag(1001).performClick();
        Host.settle();
        String rows = String.join("\n", Ui.rows(list));
        // Either header text is accepted, since the timetable may show its code note or the plain
        // hours row.
        assertTrue(rows, rows.contains("醫師欄內設定數字為該診次代號") || rows.contains("門診時間"));
        int doctorRow = -1;
        // Stops before the last row and at the first row with more than one text, which is a
        // doctor row rather than a header.
        for (int i = 0; i < list.getAdapter().getCount() - 1 && doctorRow < 0; i++)
            if (Screen.texts(list.getAdapter().getView(i, null, list)).size() > 1)
                doctorRow = i;
        List<String> doctor = Screen.texts(list.getAdapter().getView(doctorRow, null, list));
        assertTrue(doctor.toString(), doctor.get(0).equals("張家豪") || doctor.get(0).equals("吳雅婷"));
        assertTrue(doctor.get(1).startsWith("家醫科\n10"));

        // the first row is its time slot's header, which books nothing
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.settle();
        // No dialog opened, so the header row booked nothing.
        assertFalse(Ui.answered());
        list.performItemClick(list.getAdapter().getView(doctorRow, null, list), doctorRow, doctorRow);
        Host.settle();
        // The expected booking number is this reported count plus one.
        int current = OnLineBookingTest.confirmAsked();
        String result = OnLineBookingTest.book("Q223456784", 70, 7, 7);
        // A first-visit patient gets an extra question. Neutral continues, a name goes into the
        // dialog's input, positive sends it, and the result dialog is awaited.
        if (result.contains("是否為初診掛號")) {
            Ui.press(DialogInterface.BUTTON_NEUTRAL);
            ((android.widget.EditText) Ui.dialog().findViewById(R.id.editTextDialogUserInput)).setText("高明");
            Ui.press(DialogInterface.BUTTON_POSITIVE);
            Host.until(Ui::answered);
            result = Ui.dialogText();
        }
        assertTrue(result, result.contains("預約成功，您所預約的號碼為 " + (current + 1)));
    }
}
