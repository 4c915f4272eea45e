/*
 * Robolectric tests of audio playback for article 12. play() starts the service the way the
 * article page does, then waits for both the play callback and the notification-bar player. One
 * test stops playback through the service and another through a ringing-phone broadcast; both
 * expect the notification gone and the ArticlePlaying table empty. The third opens the
 * playing-article screen and checks its title, body, star, screen log and share link. setUp calls
 * AppRun.server and AppRun.sync before each test, and play() relies on article 12 being in the
 * database after that.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.ralnevo.thmeythmey.AppRun;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticleFavorite;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.news.detailPlaying.DetailPlayingNewsActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private Application app;
    private NotificationManager notifications;
    /**
     * The callback fills this list in call order; play() only checks that "play" has arrived.
     */
    private final List<String> events = new ArrayList<>();
    private final AudioPlayerCallback callback = new AudioPlayerCallback() {
        public void onPrepareStarted() { events.add("prepare"); }
        public void onPlayStarted() { events.add("play"); }
        public void onPlayError() { events.add("error"); }
        public void onPlayStop(Context context) { events.add("stop"); }
        // Progress and buffering updates are ignored, so only lifecycle events reach events.
        public void onProgressUpdate(int max, int progress) { }
        public void onBufferingUpdate() { }
    };

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.sync();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Plays article 12's audio as its article page does, and waits for the notification-bar player. */
    private void play() throws InterruptedException {
        Gson gson = new Gson();
        // get(0) throws if no row has id 12, so the synced data must include that article.
        Article article = SugarRecord.find(Article.class, "id = 12").get(0);
        // The round trip through JSON copies each field whose name both classes share into a new
        // ArticlePlaying.
        ArticlePlaying playing = gson.fromJson(gson.toJson(article), ArticlePlaying.class);
        playing.setAudioPlaying(article.getAudio());
        // The stop tests later expect this saved row to be removed.
        SugarRecord.save(playing);
        AudioPlayerService.play(app, article.getAudio(), article.getTitle(), article.getThumbnail(), callback);
        AppRun.waitFor("the player", () -> events.contains("play") && shadowOf(notifications).getNotification(AudioPlayerNotificationHalper.NOTIFICATION_ID) != null);
    }

    @Test
    public void playShowsThePlayerAndPauseStopsIt() throws Exception {
        play();
        assertEquals(R.layout.layout_audio_player_on_notificationbar,
                shadowOf(notifications).getNotification(AudioPlayerNotificationHalper.NOTIFICATION_ID).contentView.getLayoutId());

        AudioPlayerService.stop(app);
        AppRun.waitFor("the player to close", () -> shadowOf(notifications).getNotification(AudioPlayerNotificationHalper.NOTIFICATION_ID) == null);
        assertTrue(SugarRecord.listAll(ArticlePlaying.class).isEmpty());
    }

    @Test
    public void ringingPhoneStopsPlayback() throws Exception {
        play();
        // The broadcast is handed to the receiver directly, with EXTRA_STATE set to ringing,
        // rather than sent through the system.
        new CallReciver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        AppRun.waitFor("the player to close", () -> shadowOf(notifications).getNotification(AudioPlayerNotificationHalper.NOTIFICATION_ID) == null);
        assertTrue(SugarRecord.listAll(ArticlePlaying.class).isEmpty());
    }

    @Test
    public void playingArticleShowsWithStarAndShare() throws Exception {
        play();
        // The activity is built without extras, so what it shows must come from the playback that
        // play() started and saved.
        DetailPlayingNewsActivity_ detail = Robolectric.buildActivity(DetailPlayingNewsActivity_.class).setup().get();
        assertEquals("Radio", ((TextView) detail.findViewById(R.id.tvTitle)).getText());
        android.webkit.WebView webview = detail.findViewById(R.id.webview);
        AppRun.waitFor("the article", () -> shadowOf(webview).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains("Farmers talk about the rain"));

        AppRun.waitFor("the star", () -> shadowOf(((ImageView) detail.findViewById(R.id.btnStar)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_un_select);
        // Exactly one screen log is expected for the article, so opening the screen records it
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("MyApp").stream().filter(log -> log.msg.equals("screen: Farmers talk about the rain")).count());
        detail.findViewById(R.id.btnStar).performClick();
        // Starring stores an ArticleFavorite that carries the article's id, 12.
        assertEquals(12L, SugarRecord.listAll(ArticleFavorite.class).get(0).getId());

        detail.findViewById(R.id.btnShare).performClick();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://thmeythmey.com/detail?id=12",
                shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
