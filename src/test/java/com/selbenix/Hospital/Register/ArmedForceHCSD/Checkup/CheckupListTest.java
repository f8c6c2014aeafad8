/*
 * Walks through the check-up report: the list page asks for an SMS code for an ID, takes the code
 * and a query password, then starts CheckupDateList, whose rows open CheckupReport with its group
 * tabs. A user who has verified before is offered the ID and password in place of the SMS step.
 * Host supplies the last SMS sent to each phone number. The refusals covered are an unknown or
 * badly formed ID, a wrong or lapsed code, a wrong password and a patient with no reports, plus
 * the local search of inspection items.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Checkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The SMS-verified check-up report, and the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CheckupListTest {
    static CheckupList open() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1013");
        return Ui.follow(CheckupList.class);
    }

    /** Asks for the SMS for the ID number and confirms the phone number; returns the dialog then showing. */
    static String requestSms(CheckupList list, String id) throws Exception {
        View base = list.findViewById(R.id.viewBase);
        Ui.enter(base, "2001", id);
        Ui.tap(base, "1004");
        Host.until(Ui::answered);
        if (Ui.dialogText().contains("我們即將傳送")) {
            Ui.press(DialogInterface.BUTTON_NEUTRAL);
            // The wait needs both an answer and the reply text, so it does not end while the
            // confirmation is still the dialog read.
            Host.until(() -> Ui.answered() && Ui.dialogText().contains("驗證回覆"));
        }
        return Ui.dialogText();
    }

    /** Verifies with the SMS code and sets the query password. */
    static void verify(CheckupList list, String code, String password) throws Exception {
        View base = list.findViewById(R.id.viewBase);
        // Tag 2004 takes the code, and tags 2005 and 2006 take the password and its repeat, which
        // are always given the same value here.
        Ui.enter(base, "2004", code);
        Ui.enter(base, "2005", password);
        Ui.enter(base, "2006", password);
        Ui.tap(base, "1008");
    }

    static CheckupDateList dates(CheckupList list) throws Exception {
        // Either finishing or starting an activity for a result counts, because the date list may
        // be started while the list page stays open.
        Host.until(() -> list.isFinishing() || org.robolectric.Shadows.shadowOf(list).peekNextStartedActivityForResult() != null);
        return Ui.follow(CheckupDateList.class);
    }

    @Test
    public void verifyBySmsThenReadAReportByGroup() throws Exception {
        CheckupList list = open();
        // A first-time user sees the area for users without a saved identity, and after the SMS is
        // sent the password area shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.inspectionReportNoneCef).getVisibility());
        assertTrue(requestSms(list, "A123456789").contains("0912345678"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, list.findViewById(R.id.inspectionReportPasswordArea).getVisibility());
        // the code takes digits only, and its dialog can be left
        Ui.tap(list.findViewById(R.id.viewBase), "2004");
        // Typing a, period and 1 leaves only 1 in the box, so the code dialog accepts digits
        // alone.
        assertEquals("1", Ui.keys(Ui.dialog().findViewById(R.id.editTextDialogUserInput), KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_1));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        verify(list, Host.lastSms("0912345678"), "1234");
        CheckupDateList dates = dates(list);
        ListView rows = dates.findViewById(R.id.base);
        // Two report dates are listed; the first row shows its date and visit category.
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(List.of("2025/11/20", "門急診"), Screen.texts(first));
        // The click goes to the row's date text rather than the row, and the report is started for
        // a result.
        first.findViewById(R.id.dateString).performClick();
        Host.settle();
        Host.until(() -> org.robolectric.Shadows.shadowOf(dates).peekNextStartedActivityForResult() != null);
        CheckupReport report = Ui.follow(CheckupReport.class);
        View tabs = report.findViewById(R.id.functionLayout);
        // Tab 1002 is selected on opening and tab 1006 is hidden.
        assertTrue(tabs.findViewWithTag("1002").isSelected());
        assertEquals(View.GONE, tabs.findViewWithTag("1006").getVisibility());
        ListView items = report.findViewById(R.id.base);
        String shown = Screen.texts(items.getAdapter().getView(0, null, items)).toString();
        assertTrue(shown, shown.contains("肌酸酐"));
        // Switching to tab 1003 lists only that group's items, so blood counts and the verdict row
        // drop out.
        report.changeData(tabs.findViewWithTag("1003"));
        String group = "";
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            group += Screen.texts(items.getAdapter().getView(i, null, items));
        assertTrue(group, group.contains("總膽固醇") && group.contains("三酸甘油脂") && !group.contains("白血球") && !group.contains("判定"));

        // another report than the one kept is not shown from the kept one
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("checkupReportData", 0).getString("ldb_emdno", "");
        // The kept report number is passed with a different report date, and the report refuses it
        // with the mismatch message.
        Robolectric.buildActivity(CheckupReport.class, new Intent().putExtra("ldb emdno", kept).putExtra("ldb repdate", "2020/01/01")).setup();
        assertTrue(Ui.dialogText().contains("所讀取到的資訊與所選擇的檢驗代號不符"));
    }

    @Test
    public void theRememberedUserGoesStraightToTheDates() throws Exception {
        CheckupList list = open();
        requestSms(list, "B223456782");
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        verify(list, Host.lastSms("0987654321"), "5678");
        dates(list);

        CheckupList again = open();
        View base = again.findViewById(R.id.viewBase);
        // A returning user is shown the area for an already saved identity, where the ID and
        // password replace the SMS.
        assertEquals(View.VISIBLE, again.findViewById(R.id.inspectionReportAndreadyCef).getVisibility());
        Ui.enter(base, "2002", "B223456782");
        // A wrong password is refused before any dates load; the right one leads to this ID's
        // single report date.
        Ui.enter(base, "2003", "0000");
        Ui.tap(base, "1003");
        assertTrue(Ui.dialogText().contains("查詢密碼錯誤"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        Ui.enter(base, "2002", "B223456782");
        Ui.enter(base, "2003", "5678");
        Ui.tap(base, "1003");
        ListView rows = dates(again).findViewById(R.id.base);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void unknownIdWrongOrExpiredCodeAndNoReportAreRefused() throws Exception {
        CheckupList list = open();
        // An unknown ID and a badly formed ID are each refused with their own message, before any
        // SMS is sent.
        assertTrue(requestSms(list, "R123456783").contains("查無此身分證字號的病歷資料"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(requestSms(list, "C123456781").contains("格式不正確"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);

        requestSms(list, "F123456784");
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        String code = Host.lastSms("0911111111");
        // Chooses a code sure to differ from the one sent: 999999, or 100000 when 999999 was the
        // code.
        verify(list, code.equals("999999") ? "100000" : "999999", "1111");
        assertTrue(Ui.dialogText().contains("驗證碼不正確"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        // the five minutes the code lives have passed
        java.lang.reflect.Field deadline = CheckupList.class.getDeclaredField("timeLimited");
        deadline.setAccessible(true);
        // timeLimited holds the deadline in seconds since the epoch; setting it one second in the
        // past makes the correct code count as expired.
        deadline.setInt(list, (int) (System.currentTimeMillis() / 1000) - 1);
        verify(list, code, "1111");
        assertTrue(Ui.dialogText().contains("已經過期"));
        Ui.press(DialogInterface.BUTTON_NEUTRAL);

        // A new request sets a fresh deadline, so the new code verifies; this patient has no
        // reports, and the wait looks for that message.
        requestSms(list, "F123456784");
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        verify(list, Host.lastSms("0911111111"), "1111");
        Host.until(() -> Ui.answered() && Ui.dialogText().contains("查無身分證字號為F123456784的有效檢驗資料"));
    }

    @Test
    public void inspectionItemsSearchListsMatches() throws Exception {
        CheckupList list = open();
        // This button switches the page to the inspection information search.
        list.findViewById(R.id.ib_checkupItems).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.inspectionInformation).getVisibility());
        ((EditText) list.findViewById(R.id.drugsName)).setText("膽固醇");
        // After settling, the search has run on the new text: a partial Chinese name finds one
        // item, whose first text joins the Chinese name, English name and group with slashes.
        Host.settle();
        ListView items = list.findViewById(R.id.base);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("總膽固醇/Total Cholesterol/血液生化", Screen.texts(items.getAdapter().getView(0, null, items)).get(0));
        ((EditText) list.findViewById(R.id.drugsName)).setText("total cholesterol");
        Host.settle();
        // The lower-case English name finds the same item, so matching ignores case.
        assertEquals(1, items.getAdapter().getCount());
    }
}
