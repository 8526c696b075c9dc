/*
 * Tests the home screen's player controls against Robolectric's shadow media player and audio
 * manager. Each test first registers a quality's stream with stream, then open builds the home
 * screen and starts the radio service. Controls are clicked and the track title, elapsed time and
 * play button image are polled until the service's updates arrive. Cases cover play and stop with
 * the elapsed clock, a pause for a transient audio-focus loss that resumes, the volume bar,
 * picking a quality, and a stream error.
 */
package br.com.altavio.jockeyfm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.preferences.Preferences;
import br.com.altavio.jockeyfm.preferences.StreamQuality;
import br.com.altavio.jockeyfm.screens.Home;
import br.com.altavio.jockeyfm.service.RadioService;

import java.time.Duration;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {

    private Home home;

    /**
     * Robolectric's media player plays the quality's address as a stream of an hour, and answers
     * a call in the wrong state with an error, as a device does.
     */
    static ShadowMediaPlayer.MediaInfo stream(StreamQuality quality) {
        // The listener applies to players created after this call, so stream must run before the
        // service makes its player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // 3600000 ms is the hour-long duration; 0 is the preparation delay, so preparing completes
        // at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 0);
        // Media info is keyed by the quality's stream address, so only that address is known to
        // the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(quality.getStreamUrl()), info);
        return info;
    }

    private RadioService open() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        return startRadioService();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The play/stop button's look is its background resource: pause_home while playing and
     * play_home when stopped.
     */
    private int art() {
        return shadowOf(home.findViewById(R.id.buttonPlayStop).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsCountsAndStops() throws Exception {
        stream(StreamQuality.HIGH);
        RadioService service = open();
        // The service is in the foreground with a notification before anything plays.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        home.findViewById(R.id.buttonPlayStop).performClick();
        // Right after the tap the screen shows the loading text and the chosen quality's bitrate,
        // 128kbps for high.
        assertEquals("Carregando…", text(R.id.trackTitle));
        assertEquals("128kbps", text(R.id.streamQuality));

        // Moving the main looper's clock two seconds forward advances playback, so the elapsed
        // time reads 00:00:02.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> text(R.id.elapsedTime).equals("00:00:02") && text(R.id.trackTitle).equals("Tocando..."));
        assertEquals(R.drawable.pause_home, art());

        home.findViewById(R.id.buttonPlayStop).performClick();
        assertEquals("Rádio parada", text(R.id.trackTitle));
        // Stopping resets the elapsed clock, which can update a little after the title, so it is
        // polled.
        waitUntil(() -> text(R.id.elapsedTime).equals("00:00:00"));
        assertEquals(R.drawable.play_home, art());
        assertEquals("Rádio parada", text(R.id.trackTitle));
    }

    @Test
    public void playbackPausedForACallResumesAfterIt() throws Exception {
        stream(StreamQuality.HIGH);
        RadioService service = open();
        home.findViewById(R.id.buttonPlayStop).performClick();
        waitUntil(() -> text(R.id.trackTitle).equals("Tocando..."));
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The listener the service passed when it asked for audio focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss, as for a call, pauses playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The service looks at its player once a second.
        Thread.sleep(1500);
        // Runs the work that was posted to the main thread during the sleep.
        shadowOf(getMainLooper()).idle();
        // Regaining focus must restart playback without a tap.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        waitUntil(() -> text(R.id.trackTitle).equals("Tocando...") && art() == R.drawable.pause_home);
    }

    @Test
    public void volumeBarFollowsAndSetsTheMusicStream() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set before open, so the bar must start from this level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        open();
        DiscreteSeekBar volume = (DiscreteSeekBar) home.findViewById(R.id.volume);
        // The bar's range equals the music stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(5, volume.getProgress());

        // Moving the bar sets the music stream's volume directly.
        volume.setProgress(9);

        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pickedQualityIsKeptAndPlayed() throws Exception {
        stream(StreamQuality.LOW);
        open();

        home.findViewById(R.id.streamQuality).performClick();
        ListView levels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 reads 96kbps; item 2, which the click picks, is the low quality shown as 64kbps.
        assertEquals("96kbps", levels.getAdapter().getItem(1).toString());
        // Picking a quality both saves it and plays it, with no separate play tap.
        levels.performItemClick(null, 2, 2);

        assertEquals(StreamQuality.LOW, Preferences.getStreamQuality(home));
        assertEquals("64kbps", text(R.id.streamQuality));
        waitUntil(() -> text(R.id.trackTitle).equals("Tocando..."));
        assertEquals(R.drawable.pause_home, art());
    }

    @Test
    public void streamErrorShowsStopped() throws Exception {
        // The error fires one second into playback, inside the two seconds idled below.
        stream(StreamQuality.HIGH).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        open();
        home.findViewById(R.id.buttonPlayStop).performClick();
        // Lets preparation and start run before the clock is moved on.
        shadowOf(getMainLooper()).idle();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // An error shows "Parado", not the "Rádio parada" that a user's stop shows, and the clock
        // returns to zero.
        waitUntil(() -> text(R.id.trackTitle).equals("Parado") && art() == R.drawable.play_home);
        assertEquals("00:00:00", text(R.id.elapsedTime));
    }
}
