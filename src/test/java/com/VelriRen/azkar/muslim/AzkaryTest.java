/*
 * Exercises the Azkary screen as a user would, opening it from MainPage and clicking through its
 * two tabs. The tabs are reached through static fields of tab_azkar_app, tab_azkary and Azkary, my
 * azkar are seeded and checked through DbConnection, and favourites through the "Azkar"
 * preferences. row() lays a list out on a tall fixed size so the asked-for row is bound. Popup
 * menus and started activities are read back from Robolectric shadows.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.VelriRen.azkar.muslim.Activities.*;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A fixed screen size keeps row layouts the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AzkaryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs work posted to the main thread, such as list refreshes after clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainPage -> Azkary, as the user goes. */
    private ActivityController<Azkary> openAzkary() {
        // Setting up MainPage also stores the app azkar as favourites on the first start.
        Activity main = Robolectric.buildActivity(MainPage.class).setup().get();
        main.findViewById(R.id.azkary_btn).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Azkary.class.getName(), i.getComponent().getClassName());
        ActivityController<Azkary> c = Robolectric.buildActivity(Azkary.class, i).setup();
        idle();
        return c;
    }

    /**
     * An exact 720 by 20000 px size makes the RecyclerView bind rows far down the list; a row
     * outside the laid-out area has no view holder.
     */
    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The edit button opens a popup; its delete item removes the row.
     */
    private static void deleteFirst(RecyclerView rv) {
        row(rv, 0).findViewById(R.id.editbtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean fav(Context ctx, String zekr) {
        return UTils.isShPreferencesContain(ctx, zekr);
    }

    /** Two linked tabs; app azkar with counters and favourites; my azkar with counters and popup; night, size, back. */
    @Test
    public void azkaryTabsWork() {
        // The first row counts down from 2, the second from 5.
        new DbConnection(ctx).InsertRow("ذكري", "ملاحظة", "2");
        new DbConnection(ctx).InsertRow("ذكر ثان", "", "5");
        ActivityController<Azkary> c = openAzkary();
        Azkary a = c.get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        ViewPager pager = a.findViewById(R.id.container);
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        // tab 0: app azkar, kept as favourites on the first start
        String[] app = ctx.getResources().getStringArray(R.array.zekrApp);
        RecyclerView appList = tab_azkar_app.myRecyclerView;
        // Row 5 starts at its target count of 10 from zekrAppCounter.
        View r = row(appList, 5);
        assertEquals(app[5], text(r, R.id.textZekr2));
        assertEquals("10", text(r, R.id.tekrarnum2));
        CheckBox check = r.findViewById(R.id.checkmark);
        assertTrue(check.isChecked() && fav(ctx, app[5]));
        // Unchecking drops the favourite. After one tap (10 to 9), checking again stores the
        // current count "9", not 10, and AddedAzkar becomes 1.
        check.performClick();
        assertFalse(fav(ctx, app[5]));
        r.findViewById(R.id.tekrarbtn2).performClick();
        assertEquals("9", text(r, R.id.tekrarnum2));
        check.performClick();
        assertEquals("9", a.getSharedPreferences("Azkar", 0).getString(app[5], null));
        assertEquals(1, UTils.getIntFromSharedPreferences(ctx, UTils.AddedAzkar, 0));

        // tab 1: my azkar from the DB, counter, popup delete -> empty view
        RecyclerView mine = tab_azkary.myRecyclerView;
        assertEquals(View.VISIBLE, mine.getVisibility());
        r = row(mine, 0);
        assertEquals("ذكري", text(r, R.id.textZekr));
        // One tap counts this row down from 2 to 1.
        r.findViewById(R.id.tekrarbtn).performClick();
        assertEquals("1", text(r, R.id.tekrarnum));

        // night and size restyle both tabs
        Azkary.nightMode.performClick();
        idle();
        assertEquals(1, UTils.getIntFromSharedPreferences(ctx, UTils.NightMode, 0));
        assertEquals(Color.WHITE, tab_azkary.txt2.getCurrentTextColor());
        // scaledDensity converts the expected 18 sp into pixels for comparison with getTextSize.
        float sp = ctx.getResources().getDisplayMetrics().scaledDensity;
        Azkary.txtSize.performClick();
        idle();
        TextView appZekr = row(appList, 0).findViewById(R.id.textZekr2);
        assertEquals(18 * sp, appZekr.getTextSize(), 0.1);
        assertEquals(Color.WHITE, appZekr.getCurrentTextColor());
        assertEquals(18 * sp, ((TextView) row(mine, 0).findViewById(R.id.textZekr)).getTextSize(), 0.1);

        // deleting the tapped row leaves the next one its own counter
        deleteFirst(mine);
        r = row(mine, 0);
        r.findViewById(R.id.tekrarbtn).performClick();
        assertEquals("4", text(r, R.id.tekrarnum));
        deleteFirst(mine);
        assertTrue(new DbConnection(ctx).getAllR().isEmpty());
        assertEquals(View.VISIBLE, tab_azkary.emptyImage.getVisibility());

        // Back from Azkary opens Calculator.
        a.onBackPressed();
        assertEquals(Calculator.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // finishing every app zekr opens Calculator
        a = openAzkary().get();
        // A finished zekr leaves the list, so tapping row 0 until the count is 0 finishes each one
        // in turn.
        while (tab_azkar_app.listadapter.getItemCount() > 0) {
            row(tab_azkar_app.myRecyclerView, 0).findViewById(R.id.tekrarbtn2).performClick();
            idle();
        }
        assertEquals(Calculator.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds AddZekr from the given intent, fills text, a fixed note and count, and presses save;
     * a finishing activity means the input was accepted.
     */
    private AddZekr save(Intent i, String zekr, String count) {
        AddZekr z = Robolectric.buildActivity(AddZekr.class, i).setup().get();
        ((EditText) z.findViewById(R.id.txtaddzekr)).setText(zekr);
        ((EditText) z.findViewById(R.id.notice)).setText("ملاحظة");
        ((EditText) z.findViewById(R.id.count)).setText(count);
        z.findViewById(R.id.savebtn).performClick();
        return z;
    }

    private List<?> rows() {
        return new DbConnection(ctx).getAllR();
    }

    /** AddZekr saves, refuses bad input, edits by the old text; tab 1 shows the result. */
    @Test
    public void addAndEditMyZekr() {
        ActivityController<Azkary> c = openAzkary();
        assertEquals(View.VISIBLE, tab_azkary.emptyImage.getVisibility());
        c.get().findViewById(R.id.idaddZekr).performClick();
        Intent add = shadowOf(c.get()).getNextStartedActivity();

        // An empty zekr is refused with a toast and the screen stays open.
        assertFalse(save(add, "", "5").isFinishing());
        assertEquals("يجب كتابة الذكر", ShadowToast.getTextOfLatestToast());
        // 0 and 101 fall outside 1 to 100; 12345678901 is above the int maximum 2147483647 and
        // gets the same message.
        for (String bad : new String[]{"0", "101", "12345678901"}) {
            assertFalse(save(add, "ذكر", bad).isFinishing());
            assertEquals("يجب أن يكون التكرار من 1 إلى 100", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(rows().isEmpty());

        // A valid save finishes; pausing and resuming Azkary reloads tab 1.
        assertTrue(save(add, "ذكر", "7").isFinishing());
        c.pause().resume();
        idle();
        View r = row(tab_azkary.myRecyclerView, 0);
        assertEquals(View.VISIBLE, tab_azkary.myRecyclerView.getVisibility());
        assertEquals("ذكر", text(r, R.id.textZekr));
        assertEquals("7", text(r, R.id.tekrarnum));

        // Edit passes the old text as "zekedit", and saving updates that row.
        r.findViewById(R.id.editbtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("ذكر", edit.getStringExtra("zekedit"));
        // An empty count is saved as 1, and the edit replaces the row instead of adding a second.
        assertTrue(save(edit, "ذكر جديد", "").isFinishing());
        c.pause().resume();
        idle();
        r = row(tab_azkary.myRecyclerView, 0);
        assertEquals("ذكر جديد", text(r, R.id.textZekr));
        assertEquals("1", text(r, R.id.tekrarnum));
        assertEquals(1, rows().size());
    }

    /** The app azkar become favourites on the first start only; a later start keeps the user's choice. */
    @Test
    public void autoFavouritesOnFirstStartOnly() {
        String[] app = ctx.getResources().getStringArray(R.array.zekrApp);
        // The first start stores every app zekr; removing one and starting again must not bring it
        // back.
        Robolectric.buildActivity(MainPage.class).setup();
        assertEquals(app.length, ctx.getSharedPreferences("Azkar", 0).getAll().size());
        UTils.editAutoAzkar(ctx, "remove", app[0]);
        Robolectric.buildActivity(MainPage.class).setup();
        assertFalse(fav(ctx, app[0]));
        assertTrue(fav(ctx, app[1]));
    }
}
