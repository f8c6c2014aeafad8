/*
 * Reads what a view tree shows, for tests: texts walks the visible views depth-first and collects
 * each non-empty TextView text, or the bracketed content description of a view that is not a
 * group; png lays the activity's window out at a fixed 480 by 800 pixels and writes it as a PNG.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows: its visible texts (and the words of buttons that have only a description) and a picture. */
public final class Screen {
    private Screen() {
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // A Button with empty text and the description "Back" falls to the else branch and gives
        // "[Back]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        else if (!(view instanceof ViewGroup) && view.getContentDescription() != null && view.getContentDescription().length() > 0)
            texts.add("[" + view.getContentDescription() + "]");
        // Children follow their parent in index order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 480 by 800 layout whatever the screen size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file's path must have a parent folder; mkdirs creates it if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
