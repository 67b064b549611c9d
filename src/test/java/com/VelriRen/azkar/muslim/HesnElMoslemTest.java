/*
 * Walks the Hesn el Moslem path from MainPage into the chapter list and then one chapter's pages.
 * It checks data read from the asset database, the page dots, the repeat counter, sharing,
 * bookmarking and text size. This test sets no AsyncTask executor, and chapters() polls with real
 * sleeps until the list fills. The same MainPage is reused at the end for a second start, after
 * the copy flag has been saved.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.VelriRen.azkar.muslim.Activities.*;
import com.VelriRen.azkar.muslim.DB.DbConnection;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HesnElMoslemTest {
    /**
     * Expected titles of the first two chapters, in list order.
     */
    private static final String[] TITLES = {"أذكار الاستيقاظ من النوم", "دعاء لبس الثوب"};

    private static void idle() {
        // Advances the main looper by 50 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Opens HesnElMoslem the way MainPage does and waits for its chapter list. */
    private static RecyclerView chapters(Activity main) throws Exception {
        main.findViewById(R.id.hesn_elmoslem_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity hesn = Robolectric.buildActivity(HesnElMoslem.class, next).setup().get();
        RecyclerView rv = hesn.findViewById(R.id.hesnRec);
        // Makes up to 200 rounds of a 10 ms real sleep plus a looper idle, about 2 s in all. The
        // sleep lets work off the main thread progress, and the idle delivers what it posts. If
        // the list is still empty it is returned anyway, and the caller's count check fails.
        for (int i = 0; i < 200 && rv.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return rv;
    }

    private static String dots(LinearLayout dots) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Robolectric records which drawable resource each dot was created from. active_dot
            // gives '*' and anything else gives '.', so a two-page chapter on page 0 reads "*.".
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.active_dot ? '*' : '.');
        }
        return s.toString();
    }

    /** MainPage -> chapters from the asset DB -> one chapter's duas, dots, counter, share, bookmark, size; back; second start. */
    @Test
    public void chaptersAndDuasFromTheAssetDatabase() throws Exception {
        Activity main = Robolectric.buildActivity(MainPage.class).setup().get();
        RecyclerView rv = chapters(main);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(TITLES[0], ((TextView) rv.getChildAt(0).findViewById(R.id.hesnbtn)).getText().toString());
        // The list's context is the HesnElMoslem activity, needed later to read what it starts and
        // to press back on it.
        Activity hesn = (Activity) rv.getContext();

        rv.getChildAt(1).findViewById(R.id.hesnbtn).performClick();
        Intent open = shadowOf(hesn).getNextStartedActivity();
        // Tapping row index 1 sends position 2, one above the row index.
        assertEquals(2, open.getIntExtra("position", 0));
        Activity dua = Robolectric.buildActivity(SigleHesnZekr.class, open).setup().get();
        idle();
        assertEquals(TITLES[1], ((TextView) dua.findViewById(R.id.hesntitle)).getText().toString());
        ViewPager pager = dua.findViewById(R.id.viewPager);
        LinearLayout dotRow = dua.findViewById(R.id.slideDots);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("*.", dots(dotRow));
        String first = pageText(pager, 0);
        // The message argument prints the page text if the check fails. The text must be longer
        // than 10 characters and contain no '<'.
        assertTrue(first, first.length() > 10 && !first.contains("<"));

        TextView num = dua.findViewById(R.id.tekrarnum);
        assertEquals("1", num.getText().toString());
        dua.findViewById(R.id.tekrarbtn).performClick();
        dua.findViewById(R.id.tekrarbtn).performClick();
        // Two taps take the counter from 1 to 0, and both taps still count toward AddedAzkar,
        // giving 2.
        assertEquals("0", num.getText().toString());
        assertEquals(2, UTils.getIntFromSharedPreferences(dua, UTils.AddedAzkar, 0));

        pager.setCurrentItem(1);
        idle();
        assertEquals(".*", dots(dotRow));
        String second = pageText(pager, 1);
        assertNotEquals(first, second);
        dua.findViewById(R.id.idsharebtn).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT carries the text of the page now
        // shown.
        Intent share = shadowOf(dua).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second, share.getStringExtra(Intent.EXTRA_TEXT));

        dua.findViewById(R.id.add_btn).performClick();
        assertEquals("تمت إضافتها لأذكارك", ShadowToast.getTextOfLatestToast());
        // The bookmarked dua is read back as the first row of getAllR() from a new DbConnection.
        assertEquals(second, new DbConnection(dua).getAllR().get(0).zekr);

        // Each tap on fontSize moves to the next size: 18, then 25, then 14 sp. Each is compared
        // in pixels for the test display's density.
        float[] sizes = {18, 25, 14};
        for (float sp : sizes) {
            dua.findViewById(R.id.fontSize).performClick();
            idle();
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dua.getResources().getDisplayMetrics());
            // Only the page view tagged "tag" is read, so the size is checked on that page's text.
            assertEquals(px, ((TextView) pager.findViewWithTag("tag").findViewById(R.id.txtdoaa)).getTextSize(), 0.01);
        }

        hesn.onBackPressed();
        // Leaving the chapter list starts Calculator.
        assertEquals(Calculator.class.getName(), shadowOf(hesn).getNextStartedActivity().getComponent().getClassName());

        // Second start: the database is already copied and the flag saved.
        assertTrue(UTils.getBooleanFromSharedPreferences(main, UTils.DatabaseIsCreated, false));
        // chapters(main) clicks the same MainPage button again and must load the same 6 chapters.
        assertEquals(6, chapters(main).getAdapter().getItemCount());
    }

    /** Pages are added in item order (item 0 and its neighbour 1). */
    private static String pageText(ViewPager pager, int item) {
        return ((TextView) pager.getChildAt(item).findViewById(R.id.txtdoaa)).getText().toString();
    }
}
