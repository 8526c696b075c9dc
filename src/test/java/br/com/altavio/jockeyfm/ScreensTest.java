/*
 * Drives Home's buttons and menu into the Video, About and Contact screens under Robolectric, and
 * checks what each one does: the player and its dialogs, the pages opened in the web view, and the
 * dial and mail intents. Robolectric records started activities instead of launching them, so each
 * step reads getNextStartedActivity. It then builds the next screen from that same intent, so its
 * extras arrive as they would on a device. openFromHome rebuilds Home on each call and keeps it in
 * the home field.
 */
package br.com.altavio.jockeyfm;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.altavio.jockeyfm.screens.About;
import br.com.altavio.jockeyfm.screens.Contact;
import br.com.altavio.jockeyfm.screens.Home;
import br.com.altavio.jockeyfm.screens.Video;

import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    /**
     * Holds the latest Home built; each test or openFromHome call replaces it.
     */
    private Home home;

    /** Opens Home, taps the view and builds the screen it starts. */
    private <T extends android.app.Activity> T openFromHome(int view, Class<T> screen) {
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(view).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Fails at once if the tap started some other screen. getComponent assumes Home sent an
        // explicit intent.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void videoPlaysOnceReadyAndStopsOnUp() throws Exception {
        Video video = openFromHome(R.id.btAssistir, Video.class);
        // Right after setup, the dialog shown while the stream loads is the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        VideoView view = (VideoView) video.findViewById(R.id.video_view);
        String live = shadowOf(view).getVideoURIString();
        // ShadowMediaPlayer needs media info registered for a data source before prepare() accepts
        // it. Here that is a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(live);
        player.prepare();

        // Calling the prepared listener by hand stands for the stream becoming ready. The screen
        // is expected to close its dialog then.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        // Robolectric's VideoView keeps a state of its own; on a device it is this player's.
        view.start();

        assertFalse(progress.isShowing());
        assertTrue(player.isPlaying());
        // The up button has to stop playback and finish the screen.
        shadowOf(video).clickMenuItem(android.R.id.home);
        assertFalse(player.isPlaying());
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoThatNeverPlaysSaysSoAndCloses() throws Exception {
        // One that the user left with the up button says nothing when the wait ends.
        shadowOf(openFromHome(R.id.btAssistir, Video.class)).clickMenuItem(android.R.id.home);
        // A second Video is opened while the first one's wait may still be running.
        final Video video = openFromHome(R.id.btAssistir, Video.class);

        // An unknown playback error should produce the toast at once.
        shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Oops Falha ao carregar...!!!", ShadowToast.getTextOfLatestToast());

        // The 15 s sleep lets the wait for playback run out before the alert is looked for.
        // waitUntil then covers any remaining lag.
        Thread.sleep(15000);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one AlertDialog among all the dialogs shown means the screen closed earlier with
        // the up button raised none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog).count());
        assertEquals("Falha ao carregar!", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Finishing may come after the click is handled, so the test polls for it.
        waitUntil(video::isFinishing);
    }

    @Test
    public void aboutOpensItsPagesInTheWebView() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Item 0 of Home's options menu opens About.
        shadowOf(home).clickMenuItem(0);
        About about = Robolectric.buildActivity(About.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Sobre", about.getSupportActionBar().getTitle().toString());

        about.findViewById(R.id.aboutPolitica).performClick();
        FinestWebViewActivity page = Robolectric.buildActivity(FinestWebViewActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // The content root holds the SwipeRefreshLayout. SwipeRefreshLayout adds its own progress
        // view first, so the WebView is its last child.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) swipe.getChildAt(swipe.getChildCount() - 1);
        assertEquals("https://app.broadcaster.example/app/politica-de-privacidade", shadowOf(web).getLastLoadedUrl());

        about.findViewById(R.id.aboutWebSite).performClick();
        // The site link passes its address in the "url" extra, the key FinestWebViewActivity
        // reads.
        assertEquals("https://www.broadcaster.example", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contactDialsAndMails() {
        Contact contact = openFromHome(R.id.buttonContact, Contact.class);
        assertEquals("Contato", contact.getSupportActionBar().getTitle().toString());

        contact.findViewById(R.id.contactPhone).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // For a tel: URI, the scheme-specific part is the bare number.
        assertEquals(contact.getString(R.string.contact_phone), dial.getData().getSchemeSpecificPart());

        contact.findViewById(R.id.contactEmail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals(contact.getString(R.string.contact_email), mail.getData().getSchemeSpecificPart());
    }
}
