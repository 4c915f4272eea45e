package com.ralnevo.thmeythmey;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.orm.SugarRecord;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Server_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.NewsServer;

/**
 * Runs the app in Robolectric against the news server stand-in on loopback.
 */
public class AppRun {
    private static NewsServer server;

    /**
     * Starts the server stand-in once and points the app's server setting at it. The device gets an id,
     * and its media player streams any audio (a minute long).
     */
    public static NewsServer server() throws IOException {
        // Port 0 lets the server take any free port. The server lives for the whole test JVM, but
        // the settings below are applied on every call, since each test gets a fresh application.
        if (server == null) {
            server = NewsServer.start(0, "stubs/server/news-data.txt");
        }
        System.setProperty("thmeythmey.server", server.root());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric");
        // Every source reports 60000 ms of audio and finishes preparing after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        return server;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds, as the app's background work comes back. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Waits up to 20 s of wall time, in 50 ms steps, for roughly 400 passes. Each pass
        // advances the main looper by 50 ms so that posted main-thread tasks run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Fetches banners, categories and radio the way the splash screen does. */
    public static void syncBanners() {
        HttpInterceptor.context = RuntimeEnvironment.getApplication();
        SugarRecord.executeQuerys(new Server_(HttpInterceptor.context).getBanner().getResult().getQueries());
    }

    /** Fetches banners, categories, radio and the article update, as the splash and main screens do. */
    public static void sync() {
        syncBanners();
        SugarRecord.executeQuerys(new Server_(HttpInterceptor.context).getArticle("0").getResult().getQueries());
    }

    /** The next activity that the given one starts, once it has. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda hand back the intent. Each check consumes one started
        // intent.
        waitFor("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Launches the activity that the given one started last, as the system would. */
    public static <T extends Activity> T launchStarted(Activity from, Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // Started intents for other classes are consumed and dropped while waiting.
        waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
