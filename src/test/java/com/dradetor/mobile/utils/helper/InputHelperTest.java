/*
 * Drives the input dialogs of InputHelper inside a bare Robolectric activity, and uses Ui to type
 * into or pick from the dialog that is showing. Each test opens a dialog for a fresh Button. It
 * then checks either the text the dialog leaves on that button or what its callback handed back
 * into answers. The date checks trace ROC years as the Gregorian year minus 1911.
 */
package com.dradetor.mobile.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The utility library's input dialogs. */
@RunWith(RobolectricTestRunner.class)
public class InputHelperTest {
    private Activity activity;
    /**
     * The view each dialog is opened for; the number and date assertions read their result back
     * from its text.
     */
    private Button field;
    /**
     * Collects callback results in call order; JUnit builds a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void screen() {
        // setup() takes a plain AppCompatActivity through create, start and resume, which is
        // enough to show dialogs from it.
        activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        field = new Button(activity);
    }

    /**
     * Fills the input box of the dialog that Ui.dialog() returns, then presses its positive
     * button, so a text-style dialog must already be open.
     */
    static void type(String text) throws Exception {
        ((EditText) Ui.dialog().findViewById(com.dradetor.mobile.utils.R.id.editTextDialogUserInput)).setText(text);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void numberAndTextDialogsFillTheFieldOrAnswerTheCallback() throws Exception {
        // The maximum length is 3, so typing 12345 leaves 123 on the button: extra digits are cut,
        // not refused.
        InputHelper.getInstance().inputNumber(activity, field, "請輸入數字", 3, null);
        type("12345");
        assertEquals("123", field.getText().toString());
        InputHelper.getInstance().inputText(activity, field, "請輸入姓名", 10, (view, text) -> answers.add(text));
        // Leading and trailing spaces are stripped before the callback receives the name.
        type("  王小明 ");
        assertEquals(List.of("王小明"), answers);
    }

    @Test
    public void checkCodeDialogShowsTheCodeImage() throws Exception {
        // A blank 60x20 bitmap is enough to prove the image view gets a drawable.
        Bitmap code = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        // The length of 2 given here still lets the four-digit answer arrive whole, as the
        // assertion on 8421 shows.
        InputHelper.getInstance().inputCheckCodeDialog(activity, field, "請輸入驗證碼", 2, code, (view, text) -> answers.add(text));
        assertNotNull(((ImageView) Ui.dialog().findViewById(com.dradetor.mobile.utils.R.id.checkCodeImg)).getDrawable());
        type("8421");
        assertEquals(List.of("8421"), answers);
    }

    @Test
    public void birthdayBookingDateAndRocBirthdayPickers() throws Exception {
        // The TW display turns Gregorian 1991 into ROC year 80 (1991 - 1911), and leaves month and
        // day unpadded.
        InputHelper.getInstance().getBirthday(activity, field, InputHelper.InputHelperDateDisplayType.TW, null);
        Ui.pickDate(LocalDate.of(1991, 3, 5));
        assertEquals("民國80年3月5日", field.getText().toString());

        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_MONTH, 30);
        // The allowed window runs from now to 30 days ahead, so a day three days out lies inside
        // it; the callback joins the plain date with the ROC date.
        InputHelper.getBookingDate(activity, "", InputHelper.InputHelperDateDisplayType.Normal, min.getTime(), max.getTime(),
                (view, date, shown, roc, rocShown) -> answers.add(date + " " + roc));
        LocalDate day = LocalDate.now().plusDays(3);
        Ui.pickDate(day);
        // The plain date is eight digits; the ROC date pads the year to three digits with %03d and
        // month and day to two, so ROC year 99 would read 099.
        assertEquals(String.format("%04d%02d%02d %03d%02d%02d", day.getYear(), day.getMonthValue(), day.getDayOfMonth(),
                day.getYear() - 1911, day.getMonthValue(), day.getDayOfMonth()), answers.get(0));

        // text in another form, such as a caller's Gregorian date, opens the picker on its default date
        Button roc = new Button(activity);
        roc.setText("1991年3月5日");
        InputHelper.getBirthdayTW(activity, roc, null);
        Ui.pickDate(LocalDate.of(1985, 6, 15));
        assertEquals("民國74年6月15日", roc.getText().toString());
        // Text already in ROC form is also replaced by a later pick: 1985 becomes year 74 (1985 -
        // 1911).
        roc.setText("民國80年3月5日");
        InputHelper.getBirthdayTW(activity, roc, null);
        Ui.pickDate(LocalDate.of(1985, 6, 15));
        assertEquals("民國74年6月15日", roc.getText().toString());
    }
}
