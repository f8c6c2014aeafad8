/*
 * Opens each content screen from the main menu by its tag and checks what it lists and what its
 * rows lead to. It covers the downloaded drug table with name filtering and a detail screen that
 * fetches the drug photo, article and news lists whose rows load a page into a WebView, a
 * department's medical team with photo downloads and two toggles per row, and the floor guide.
 * Downloads are observed as files appearing under the app's files directory and are polled with
 * Host.until.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenuTest;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Host;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Screen;
import com.selbenix.Hospital.Register.ArmedForceHCSD.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Drug information, health articles, hospital news, medical team, floor guide. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * Shared path for menu entries that open a screen directly: tap the tag, then take the started
     * activity of the requested type.
     */
    static <T extends Activity> T openFromMenu(String tag, Class<T> screen) throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), tag);
        return Ui.follow(screen);
    }

    @Test
    public void drugInformationSearchAndDetail() throws Exception {
        // The drug table is awaited as drugs/drugs.txt after the menu opens, so the list is opened
        // only once the file is on disk.
        MainMenuTest.openMenu();
        File table = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drugs/drugs.txt");
        Host.until(table::exists);
        DrugsList list = openFromMenu("1015", DrugsList.class);
        ListView rows = list.findViewById(R.id.base);
        // five drugs, the last with its side effects, cautions and form left empty
        assertEquals(5 + 2, rows.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.drugsName)).setText("脈優");
        Host.settle();
        assertTrue(Ui.rows(rows).get(0), Ui.rows(rows).get(0).contains("脈優錠"));
        assertEquals(1, rows.getAdapter().getCount());
        // Clicks the first filtered row, passing position 0 and id 0 with a freshly built view.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Host.settle();
        DrugsDetail detail = Ui.follow(DrugsDetail.class);
        ListView fields = detail.findViewById(R.id.base);
        String shown = String.join(" ", Ui.rows(fields));
        assertTrue(shown, shown.contains("脈優錠") && shown.contains("高血壓") && shown.contains("頭痛、腳踝水腫"));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drugs/drug002.jpg");
        // Building the first field row starts the photo download, and the file appearing shows it
        // was saved.
        fields.getAdapter().getView(0, null, fields);
        Host.until(photo::exists);
    }

    @Test
    public void healthArticlesListAndDetail() throws Exception {
        InfoList list = openFromMenu("1007", InfoList.class);
        ListView rows = list.findViewById(R.id.base);
        // The list fills once its request answers, so poll for both the adapter and the expected
        // count.
        Host.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("冬季保暖與心血管健康 2026-12-05", Ui.rows(rows).get(0));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Host.settle();
        InfoDetail detail = Ui.follow(InfoDetail.class);
        // The detail screen loads the article's address into its WebView, and the shadow reports
        // the last address loaded.
        assertEquals("https://health-news.example/article/1/", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void hospitalNewsListAndDetail() throws Exception {
        NewsList list = openFromMenu("1012", NewsList.class);
        ListView rows = list.findViewById(R.id.base);
        Host.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("流感疫苗接種開放預約 2026-12-01", Ui.rows(rows).get(1));
        // Row 1 opens the second news item.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Host.settle();
        NewsDetail detail = Ui.follow(NewsDetail.class);
        assertEquals("https://813.mnd.gov.tw/news/2/", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void medicalTeamOfADepartmentWithToggles() throws Exception {
        MainMenu menu = MainMenuTest.openMenu();
        Ui.tap(menu.findViewById(R.id.base), "1008");
        ListView submenu = menu.findViewById(R.id.secondListView);
        // Submenu rows read "[tag] label", and the last entry returns to the function page.
        assertEquals(List.of("[家醫科] 家醫科", "[心臟內科] 心臟內科", "[骨科] 骨科", "[小兒科] 小兒科", "[回功能頁] 回功能頁"), Ui.rows(submenu));
        Ui.submenu(submenu, "家醫科");
        Team team = Ui.follow(Team.class);
        ListView rows = team.findViewById(R.id.base);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // A row shows title, name and two toggles. Tag 331 shows experience and tag 332 shows
        // specialities.
        assertEquals(List.of("主治醫師", "張家豪", "[經歷]", "[專長]"), Screen.texts(row));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doctor/d001.jpg");
        Host.until(photo::exists);

        // a photo that arrives after its row was reused for another member leaves that member's photo
        TeamListAdapter adapter = (TeamListAdapter) rows.getAdapter();
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doctor/d004.jpg");
        // Downloads member 1's photo first so it is on disk. Member 0's photo is then deleted so
        // its download starts again. The reused view is rebound to member 1 while that download is
        // still pending, so the late photo must not replace member 1's.
        adapter.getView(1, null, rows);
        Host.until(other::exists);
        Host.settle();
        photo.delete();
        View reused = adapter.getView(0, null, rows);
        adapter.getView(1, reused, rows);
        Host.until(photo::exists);
        Host.settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.picture)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(other.getPath())));
        // a body that is no picture is not kept as one
        Host.offMain(() -> {
            // The call runs through Host.offMain, away from the main thread, and its result is
            // ignored.
            adapter.downloadFile("https://813.mnd.gov.tw/category/news01/", new ImageView(team), null, "d404.jpg");
            return null;
        });
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "doctor/d404.jpg").exists());
        // Rebinding the row with itself as convertView shows the toggle state the adapter kept.
        // 331 selected shows the experience text, and clicking 332 moves the selection and
        // switches the text.
        row.findViewWithTag("331").performClick();
        row = rows.getAdapter().getView(0, row, rows);
        assertTrue(row.findViewWithTag("331").isSelected());
        assertEquals("範例診療中心家醫科主治醫師\n範例大學醫學系", ((android.widget.TextView) row.findViewById(R.id.memo)).getText().toString());
        row.findViewWithTag("332").performClick();
        row = rows.getAdapter().getView(0, row, rows);
        assertFalse(row.findViewWithTag("331").isSelected());
        assertEquals("慢性病照護\n成人健檢", ((android.widget.TextView) row.findViewById(R.id.memo)).getText().toString());
    }

    @Test
    public void floorGuideListsTheFloors() throws Exception {
        FloorGuide guide = openFromMenu("1009", FloorGuide.class);
        ListView rows = guide.findViewById(R.id.base);
        // Seven floor rows, each with a drawable in its image view.
        assertEquals(7, rows.getAdapter().getCount());
        for (int i = 0; i < 7; i++)
            assertNotNull(((ImageView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.imageMemo)).getDrawable());
    }
}
