/*
 * Drives the library helpers under Robolectric. Dialogs are opened on a set-up info activity,
 * network calls go through SSLNetworkHelper with and without a certificate asset, and Parcelable
 * items are packed into an Intent. Asynchronous loads are checked through their callbacks or
 * getters. Host.offMain wraps each network call and returns its value, and Host.until is given the
 * condition an asynchronous test waits on. The memo and boards tests depend on state the
 * application builds, such as its GetMemoList and files directory.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.data.DrugsItem;
import com.dradetor.mobile.register.common.libary.data.NewsDetailItem;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.common.libary.his.data.BoardItem;
import com.dradetor.mobile.register.common.libary.his.request.GetBoards;
import com.dradetor.mobile.register.common.libary.subfunction.network.SSLNetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.selbenix.Hospital.Register.ArmedForceHCSD.Function.info;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The register library's helpers that no screen calls: its input dialogs, the pinned HTTPS calls and the boards. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {
    @Test
    public void dataAndCheckCodeDialogsFillTheTaggedView() throws Exception {
        // setup() takes the info activity through create, start and resume so that dialogs can
        // attach to it.
        info screen = Robolectric.buildActivity(info.class).setup().get();
        Button field = new Button(screen);
        field.setTag("1001");
        // each dialog takes digits only from the keys, and can be left with the field as it was
        new InputHelper(screen).inputDataDialog(field, "請輸入身分證號");
        assertEquals("5", Ui.keys(Ui.dialog().findViewById(R.id.editTextDialogUserInput), KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_5));
        assertTrue(Ui.dialogText().contains("取消"));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        new InputHelper(screen).inputCheckCodeDialog(field, "請輸入驗證碼", 2, Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888));
        assertEquals("5", Ui.keys(Ui.dialog().findViewById(R.id.editTextDialogUserInput), KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_5));
        assertTrue(Ui.dialogText().contains("取消"));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        // After both dialogs are cancelled, the field still shows no text.
        assertEquals("", field.getText().toString());

        new InputHelper(screen).inputDataDialog(field, "請輸入身分證號");
        ((EditText) Ui.dialog().findViewById(R.id.editTextDialogUserInput)).setText("A123456789");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("A123456789", field.getText().toString());

        new InputHelper(screen).inputCheckCodeDialog(field, "請輸入驗證碼", 2, Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888));
        // The check-code dialog must show an image in checkCodeImg once it is opened with a
        // bitmap.
        assertNotNull(((ImageView) Ui.dialog().findViewById(R.id.checkCodeImg)).getDrawable());
        ((EditText) Ui.dialog().findViewById(R.id.editTextDialogUserInput)).setText("5566");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("5566", field.getText().toString());
    }

    @Test
    public void pinnedHttpsPostAndGet() throws Exception {
        TaskParams list = new TaskParams();
        list.setUrlString("https://813.mnd.gov.tw/category/news01/");
        // A POST validated against the asset 814.cer must answer 200 with the news list markup.
        TaskReturn posted = Host.offMain(() -> SSLNetworkHelper.post(list, RuntimeEnvironment.getApplication(), "814.cer"));
        assertEquals(200, posted.getResponseCode());
        assertTrue(posted.getResponseMessage().contains("at-depart-news-list"));

        TaskParams memo = new TaskParams();
        memo.setUrlString("https://memo-storage.example/team/AFHC/memo.txt");
        TaskReturn got = Host.offMain(() -> SSLNetworkHelper.get(memo, RuntimeEnvironment.getApplication()));
        assertEquals(200, got.getResponseCode());
        // The memo body is passed through CommonFunction.decompress before the teamlist check.
        assertTrue(com.dradetor.mobile.register.common.libary.CommonFunction.decompress(got.getResponseMessage()).contains("teamlist"));

        // the GET calls carry their parameters: the news list's second page holds none of the first
        TaskParams secondPage = new TaskParams();
        secondPage.setUrlString("https://813.mnd.gov.tw/index.php");
        secondPage.getParams().put("page", "2");
        // List.of makes all three calls before the loop asserts on any of them.
        for (TaskReturn page : List.of(Host.offMain(() -> SSLNetworkHelper.get(secondPage, RuntimeEnvironment.getApplication())),
                Host.offMain(() -> SSLNetworkHelper.gets(secondPage, RuntimeEnvironment.getApplication())),
                Host.offMain(() -> SSLNetworkHelper.get302(secondPage, RuntimeEnvironment.getApplication())))) {
            assertEquals(200, page.getResponseCode());
            assertFalse(page.getResponseMessage().contains("/news/1/"));
        }

        TaskParams missing = new TaskParams();
        missing.setUrlString("https://813.mnd.gov.tw/category/news01/");
        // An unknown certificate asset must make post return null rather than throw.
        assertNull(Host.offMain(() -> SSLNetworkHelper.post(missing, RuntimeEnvironment.getApplication(), "no-such.cer")));
    }

    @Test
    public void itemsCarriedInIntentsClaimNoFileDescriptorsAndDrugTextReadsBack() throws Exception {
        ArrayList<DrugsItem> drugs = new ArrayList<>();
        ArrayList<NewsDetailItem> news = new ArrayList<>();
        ArrayList<RegisterItem> rooms = new ArrayList<>();
        // Items are built with their no-arg constructors, so their fields hold defaults when
        // parcelled.
        for (int i = 0; i < 32; i++) {
            drugs.add(new DrugsItem());
            news.add(new NewsDetailItem());
            rooms.add(new RegisterItem());
        }
        Intent intent = new Intent().putParcelableArrayListExtra("drugs", drugs)
                .putParcelableArrayListExtra("news", news).putParcelableArrayListExtra("rooms", rooms);
        // Intent.hasFileDescriptors checks each Parcelable extra's describeContents, so this fails
        // if any of the three item types reports a file descriptor.
        assertFalse(intent.hasFileDescriptors());

        DrugsItem drug = drugs.get(0);
        // Reflection gives each String field of the first drug its own field name, so every field
        // holds a distinct, recognisable value.
        for (java.lang.reflect.Field field : DrugsItem.class.getDeclaredFields())
            if (field.getType() == String.class) {
                field.setAccessible(true);
                field.set(drug, field.getName());
            }
        // pares must read toString's text back into an item whose toString is identical, so no
        // String field is lost or swapped.
        assertEquals(drug.toString(), drug.pares(drug.toString()).toString());
    }

    @Test
    public void anEmptyMemoFileKeepsTheStartGoingUntilTheFreshMemoArrives() throws Exception {
        ApplicationShare app = (ApplicationShare) RuntimeEnvironment.getApplication();
        // the start's own download is done first, so nothing rewrites the file below
        java.lang.reflect.Field downloads = GetMemoList.class.getDeclaredField("singleThreadExecutor");
        downloads.setAccessible(true);
        ((java.util.concurrent.ExecutorService) downloads.get(app.getMemoList)).submit(() -> { }).get();
        // Leaves doctor/memo.txt under the files directory with zero bytes, the case under test.
        java.nio.file.Files.write(new File(app.getFilesDir(), "doctor/memo.txt").toPath(), new byte[0]);
        GetMemoList memo = new GetMemoList(app);
        memo.startToGetData(app);
        // Passes once a memo item exists and the department list contains 家醫科, so the empty file
        // did not stop the load.
        Host.until(() -> memo.getMemoItem() != null && memo.getDeptList().contains("家醫科"));
    }

    @Test
    public void boardsListTodaysSessions() throws Exception {
        AtomicReference<List<BoardItem>> boards = new AtomicReference<>();
        // The callback stores the list only on success, so a failed call leaves null and the wait
        // goes on.
        GetBoards.getData((ok, items) -> boards.set(ok ? items : null));
        Host.until(() -> boards.get() != null);
        assertTrue(boards.get().size() >= 1);
        // The first board's bDate must equal today's date from LocalDate.now(), in ISO yyyy-MM-dd
        // form, on the test machine.
        assertEquals(java.time.LocalDate.now().toString(), boards.get().get(0).getbDate());
    }
}
