/*
 * Robolectric tests that reach the category screen the way a user does, through MainPage and the
 * category list, and then check its rows, counters, saved preferences, sharing, text size, night
 * mode, audio with its service and notification, and the ad slot under each network state. The
 * tests read ZekrDetails' static views and adapter and the static player fields in UTils directly,
 * and each call to open() replaces those statics with the newest screen's views. reset() puts that
 * shared state and the ad counter back before every test. row() forces a layout pass so that
 * adapter positions have bound view holders.
 */
package com.VelriRen.azkar.muslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VelriRen.azkar.muslim.Activities.*;
import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.Services.MediaPlayerService;
import com.facebook.ads.NativeAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The qualifiers fix the screen size, the shadows entry installs AdCount, and instrumentedPackages
 * lets Robolectric instrument the ad package so that the shadow can apply to its classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ZekrDetailsTest.AdCount.class, instrumentedPackages = "com.facebook.ads")
public class ZekrDetailsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Counts native ad requests, then lets the stand-in answer. */
    @Implements(NativeAd.class)
    public static class AdCount {
        /**
         * The count is static, so it sums requests from every NativeAd instance. reset() sets it
         * back to zero.
         */
        static int loads;
        /**
         * Robolectric injects the NativeAd instance that this shadow stands behind.
         */
        @RealObject NativeAd real;

        @Implementation
        protected void loadAd() {
            loads++;
            // The @Direct reflector runs the class's own loadAd, so the listener still gets its
            // callback. Calling real.loadAd() here would go back through this shadow and recurse.
            reflector(Direct_.class, real).loadAd();
        }

        @ForType(NativeAd.class)
        interface Direct_ {
            @Direct void loadAd();
        }
    }

    @Before
    public void reset() {
        // These statics can keep a player, a track name or the active flag from an earlier test,
        // so they are cleared first.
        UTils.mediaPlayer = null;
        UTils.CurrentMediaPlayer = "";
        ZekrDetails.active = false;
        AdCount.loads = 0;
        // Every data source reports a 1000 ms duration and a preparation delay of 0. Without a
        // registered MediaInfo, the shadow player rejects data sources it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle() {
        // This runs only the main-looper tasks that are due now. Delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent intent) {
        // idle() runs the work posted during setup, such as adapter updates, before the test looks
        // at the views.
        Activity a = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component that names no loadable class fails the test instead of forcing every
            // caller to declare a checked exception.
            throw new AssertionError(e);
        }
    }

    /** MainPage -> AzkarElMoslem -> the category image, as the user goes. */
    private ZekrDetails open(int imageId) {
        // MainPage is built fresh each time. getNextStartedActivity removes the intent it returns,
        // so each call reads the newest start.
        Activity main = Robolectric.buildActivity(MainPage.class).setup().get();
        main.findViewById(R.id.azkar_elmoslem_btn).performClick();
        Activity list = start(shadowOf(main).getNextStartedActivity());
        list.findViewById(imageId).performClick();
        return (ZekrDetails) start(shadowOf(list).getNextStartedActivity());
    }

    private static View row(int i) {
        // Robolectric does not lay out the RecyclerView by itself, so it is measured and laid out
        // here by hand. The 20000 px height keeps every row in this data bound.
        RecyclerView rv = ZekrDetails.myRecyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        // This returns null for a position with no bound view holder, so callers must ask only for
        // positions inside the adapter's count.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static Drawable.ConstantState bg(int res) {
        // Each getDrawable call returns a new Drawable, but Drawables made from the same resource
        // share a ConstantState, so comparing those states checks the resource.
        return RuntimeEnvironment.getApplication().getDrawable(res).getConstantState();
    }

    /** Every category shows its arrays; counters, add, share, size, night and back work. */
    @Test
    public void categoryListWorks() {
        // Each entry holds the image to tap in the list, the text array, the counter array and the
        // expected header photo.
        int[][] cats = {{R.id.imageSabah, R.array.zekrSaba7, R.array.zekrSaba7Counter, R.drawable.azkar_sabah2},
                {R.id.imageMasaa, R.array.zekrMasaa, R.array.zekrMasaaCounter, R.drawable.azkar_masaa2},
                {R.id.imageSalah, R.array.zekrSalah, R.array.zekrSalahCounter, R.drawable.azkar_salah2},
                {R.id.imageMokhtara, R.array.zekrMonawa3, R.array.zekrMonawa3Counter, R.drawable.azkar_mokhtara2},
                {R.id.imageNoom, R.array.zekrSleep, R.array.zekrSleepCounter, R.drawable.azkar_noom2}};
        ZekrDetails z = null;
        // After the loop, z and the statics belong to the last category, the sleep one, which the
        // steps below act on.
        for (int[] c : cats) {
            z = open(c[0]);
            String[] arr = ctx.getResources().getStringArray(c[1]);
            String[] count = ctx.getResources().getStringArray(c[2]);
            // At least three entries are needed, because row 2 is read below.
            assertTrue(arr.length > 2);
            assertFalse(ZekrDetails.title.getText().toString().isEmpty());
            assertEquals(bg(c[3]), ZekrDetails.zekrphoto.getDrawable().getConstantState());
            assertEquals(arr.length, ZekrDetails.listadapter.getItemCount());
            assertEquals(arr[0], ((TextView) row(0).findViewById(R.id.textZekrr)).getText().toString());
            assertEquals(count[2], ((TextView) row(2).findViewById(R.id.tekrarnum)).getText().toString());
        }
        // noom row 2 counts 3 -> 2
        row(2).findViewById(R.id.tekrarbtn).performClick();
        idle();
        assertEquals("2", ((TextView) row(2).findViewById(R.id.tekrarnum)).getText().toString());
        // The preference is read with a default of 0, so the check fails if the tap stored
        // nothing. The single tap brings it to 1.
        assertEquals(1, UTils.getIntFromSharedPreferences(ctx, UTils.AddedAzkar, 0));
        // row 0 counts 1 -> finished, leaves the list
        String second = ((TextView) row(1).findViewById(R.id.textZekrr)).getText().toString();
        row(0).findViewById(R.id.tekrarbtn).performClick();
        idle();
        // A count of 5 after one removal means that the sleep list held 6 rows.
        assertEquals(5, ZekrDetails.listadapter.getItemCount());
        assertEquals(second, ((TextView) row(0).findViewById(R.id.textZekrr)).getText().toString());

        row(0).findViewById(R.id.addbtn).performClick();
        // The add button stores the row through DbConnection, so exactly one saved row is
        // expected.
        assertEquals(1, new DbConnection(ctx).getAllR().size());
        assertEquals("تمت إضافتها لأذكارك", ShadowToast.getTextOfLatestToast());

        row(0).findViewById(R.id.sharebtn).performClick();
        Intent share = shadowOf(z).getNextStartedActivity();
        // The share tap starts a chooser, and the chooser carries the send intent in EXTRA_INTENT.
        // That intent's text is the row's text.
        assertEquals(second, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // getTextSize returns pixels, so each expected size in sp is multiplied by scaledDensity.
        float density = ctx.getResources().getDisplayMetrics().scaledDensity;
        // Each tap steps to the next size: 18, then 25, then 14 sp. The 0.1 tolerance absorbs
        // float rounding.
        for (int sp : new int[]{18, 25, 14}) {
            ZekrDetails.textSize.performClick();
            idle();
            assertEquals(sp * density, ((TextView) row(0).findViewById(R.id.textZekrr)).getTextSize(), 0.1);
        }

        ZekrDetails.nightMode.performClick();
        assertEquals(1, UTils.getIntFromSharedPreferences(ctx, UTils.NightMode, 0));
        // For this category, night mode uses the sabah night background.
        assertEquals(bg(R.drawable.background_sabah_night_mode), ZekrDetails.rel.getBackground().getConstantState());
        // This forces another measure and layout pass before the second toggle.
        row(0);
        ZekrDetails.nightMode.performClick();
        // Here the default is 1, so turning night mode off must actually store 0.
        assertEquals(0, UTils.getIntFromSharedPreferences(ctx, UTils.NightMode, 1));

        z.onBackPressed();
        // Going back from the category screen starts Calculator.
        assertEquals(Calculator.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());

        // sabah: finishing every row opens Calculator
        z = open(R.id.imageSabah);
        // Each tap lowers row 0's counter and removes the row once its count runs out. The loop
        // therefore ends after as many taps as all the counts add up to.
        while (ZekrDetails.listadapter.getItemCount() > 0) {
            row(0).findViewById(R.id.tekrarbtn).performClick();
            idle();
        }
        // Calculator opens once the last row leaves the list.
        assertEquals(Calculator.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent serviceIntent(String action) {
        // Each call removes the next recorded service start, so successive calls check the starts
        // in order.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), i.getComponent().getClassName());
        assertEquals(action, i.getAction());
        return i;
    }

    /** Photo taps play, pause and resume the category audio; the service notifies; another category stops it. */
    @Test
    public void audioPlaysPausesAndNotifies() {
        open(R.id.imageSabah);
        ZekrDetails.zekrphoto.performClick();
        MediaPlayer sabah = UTils.mediaPlayer;
        assertTrue(sabah.isPlaying());
        assertEquals("sabah", UTils.CurrentMediaPlayer);
        Intent play = serviceIntent("action_play");
        assertEquals("أذكار الصباح", play.getStringExtra(UTils.NotificationTitle));

        // This advances the looper clock by 200 ms while the player runs, before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ZekrDetails.zekrphoto.performClick();
        assertFalse(sabah.isPlaying());
        serviceIntent("action_pause");
        ZekrDetails.zekrphoto.performClick();
        assertTrue(sabah.isPlaying());
        serviceIntent("action_play");

        // the service's notification: titled, and its button pauses the player
        Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("أذكار الصباح", n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent of the first action's PendingIntent is sent back to the service under
        // start id 2. This pauses the shared player and sets the play icon on playbtn.
        Intent button = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(MediaPlayerService.class, button).create().startCommand(0, 2);
        assertFalse(sabah.isPlaying());
        assertEquals(R.drawable.play, shadowOf(ZekrDetails.playbtn.getDrawable()).getCreatedFromResId());

        open(R.id.imageMasaa);
        ZekrDetails.zekrphoto.performClick();
        // Starting another category's audio stops the old player and puts a new one in
        // UTils.mediaPlayer.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(sabah).getState());
        assertNotSame(sabah, UTils.mediaPlayer);
        assertTrue(UTils.mediaPlayer.isPlaying());
        assertEquals("masaa", UTils.CurrentMediaPlayer);
    }

    /** Online the native ad is requested and its error hides the slot; offline nothing is requested. */
    @Test
    public void adSlotRequestsOnlyOnline() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so no ad is requested and the container is
        // hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(R.id.imageSalah);
        assertEquals(0, AdCount.loads);
        assertEquals(View.GONE, ZekrDetails.azkarElMoslem2.findViewById(R.id.native_ad_container).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open(R.id.imageSalah);
        assertEquals(1, AdCount.loads);
        assertEquals(View.GONE, ZekrDetails.azkarElMoslem2.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(0, ZekrDetails.myRecyclerView.getPaddingBottom());
    }

    /** A saved night mode starts masaa in the night theme on its night background; the toggle returns it to the masaa day one. */
    @Test
    public void masaaNightModeUsesItsOwnBackgrounds() {
        // The flag is saved before the screen opens, so the night choice is already in place when
        // the activity is created.
        UTils.saveIntInSharedPreferences(ctx, UTils.NightMode, 1);
        ZekrDetails a = open(R.id.imageMasaa);
        TypedValue night = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.windowBackground, night, true);
        // This compares the decor view's background with the windowBackground color that the
        // activity's theme resolves.
        assertEquals(night.data, ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(bg(R.drawable.background_masaa_night_mode), ZekrDetails.rel.getBackground().getConstantState());
        row(0);
        ZekrDetails.nightMode.performClick();
        assertEquals(bg(R.drawable.background_masaa), ZekrDetails.rel.getBackground().getConstantState());
        // The toggle turns night mode off, and the stored 0 is read with a default of 1 so that a
        // missing key fails.
        assertEquals(0, UTils.getIntFromSharedPreferences(ctx, UTils.NightMode, 1));
    }
}
