package com.selbenix.Hospital.Register.ArmedForceHCSD.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What a person does on the screen: taps, typing into the app's input dialogs, answering dialogs. */
public final class Ui {
    private Ui() {
    }

    /** Taps the view with this tag, as the layout's android:onClick does. */
    public static void tap(View root, String tag) throws Exception {
        View view = root.findViewWithTag(tag);
        if (view == null)
            throw new AssertionError("no view tagged " + tag);
        view.performClick();
        Host.settle();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            throw new AssertionError("no dialog is showing");
        return dialog;
    }

    /** Whether a dialog other than a progress cover is showing: the app has answered. */
    public static boolean answered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog);
    }

    public static String dialogText() {
        return String.join("\n", Screen.texts(dialog().getWindow().getDecorView()));
    }

    /** Presses a dialog button (DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL). */
    public static void press(int which) throws Exception {
        Dialog dialog = dialog();
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        Host.settle();
    }

    /** Taps an input button, types the text into the dialog it opens and confirms it. */
    public static void enter(View root, String tag, String text) throws Exception {
        tap(root, tag);
        ((EditText) dialog().findViewById(com.selbenix.Hospital.Register.ArmedForceHCSD.R.id.editTextDialogUserInput)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses the keys on the field, as a hardware keyboard does, and returns the field's text then. */
    public static String keys(EditText field, int... keyCodes) {
        for (int keyCode : keyCodes) {
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        }
        return field.getText().toString();
    }

    /** Enters an ID number and an ROC birth date into the input buttons tagged 1001 to 1004. */
    public static void enterIdentity(View root, String id, int rocYear, int month, int day) throws Exception {
        enter(root, "1001", id);
        enter(root, "1002", String.valueOf(rocYear));
        enter(root, "1003", String.valueOf(month));
        enter(root, "1004", String.valueOf(day));
    }

    /** Sets the date picker that is showing and confirms it. */
    public static void pickDate(java.time.LocalDate date) throws Exception {
        ((android.app.DatePickerDialog) dialog()).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the first entry of the list dialog that contains the text, and returns the entry. */
    public static String pick(String text) throws Exception {
        Dialog dialog = dialog();
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String item = list.getAdapter().getItem(i).toString();
            if (item.contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.settle();
                return item;
            }
        }
        throw new AssertionError("no entry with " + text);
    }

    /** Taps the button of the menu's submenu row that shows the text. */
    public static void submenu(android.widget.ListView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screen.texts(row).contains(text)) {
                row.findViewById(com.selbenix.Hospital.Register.ArmedForceHCSD.R.id.btm).performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no submenu row " + text);
    }

    /** The texts of every row of a list. */
    public static List<String> rows(android.widget.ListView list) {
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.join(" ", Screen.texts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    /** Starts the activity that the app asked for last, as Android would. */
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Host.settle();
        return controller.get();
    }

    public static List<String> texts(Activity activity) {
        return Screen.texts(activity.getWindow().getDecorView());
    }
}
