/*
 * Opens the department progress screen from the main menu and checks its rows. It checks that a
 * hand-built update lacking the chosen department leaves those rows untouched. It also checks that
 * the screen asks the web service again once thirty seconds of main-thread time pass. Requests are
 * counted in the replacement servers' log rather than observed in the app.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Live visit progress by department. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentRegisterReaderTest {
    static long progressRequests() throws Exception {
        // stubs/../target resolves to the same log that Host.startServers writes; the count is
        // cumulative, so callers compare it against an earlier reading.
        File log = new File(System.getProperty("stubs.dir", "stubs"), "../target/replacement-servers.log");
        return Files.readAllLines(log.toPath()).stream().filter(line -> line.contains("www.813.com.tw/WebService")).count();
    }

    @Test
    public void departmentListShowsEachRoomAndRefreshesEveryThirtySeconds() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1001");
        ListView submenu = menu.findViewById(R.id.secondListView);
        // The menu entry either shows a submenu or starts the reader outright; waiting for either
        // keeps the test valid in both cases.
        Host.until(() -> submenu.getVisibility() == View.VISIBLE || org.robolectric.Shadows.shadowOf(menu).peekNextStartedActivity() != null);
        if (submenu.getVisibility() == View.VISIBLE) {
            assertTrue(Ui.rows(submenu).get(0).contains("所有科別"));
            Ui.submenu(submenu, "所有科別");
        }
        DepartmentRegisterReader reader = Ui.follow(DepartmentRegisterReader.class);
        ListView rows = reader.findViewById(R.id.base);
        Host.until(() -> rows.getAdapter() != null);
        List<String> shown = Ui.rows(rows);
        assertTrue(shown.toString(), shown.size() >= 2);
        // The first row must hold one of three time-of-day words, one of two titles, a number
        // before 診, a token without spaces and a trailing number.
        assertTrue(shown.get(0), shown.get(0).matches(".*(上午|下午|晚上) (主治醫師|主任) \\d+診 \\S+ \\d+$"));
        assertTrue(shown.get(shown.size() - 1).startsWith("提醒"));

        // an update whose department list no longer holds the chosen department keeps the rows shown
        android.os.Bundle update = new android.os.Bundle();
        update.putSerializable(CommandPool.newRegisterList, new java.util.HashMap<String, java.util.ArrayList<RegisterItem>>());
        update.putStringArrayList(CommandPool.newRegisterDeptList, new java.util.ArrayList<>(List.of("所有科別", "回功能頁")));
        reader.callBackFunction(update);
        assertEquals(shown, Ui.rows(rows));

        long before = progressRequests();
        Host.pass(Duration.ofSeconds(30));
        // The request runs off the main thread and reaches the log later, so the count is polled;
        // a failed read of the log counts as not yet.
        Host.until(() -> {
            try {
                return progressRequests() > before;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
