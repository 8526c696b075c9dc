/*
 * Exercises the media notification the radio service posts under id 56, by inflating its
 * RemoteViews into real views and clicking its buttons. open builds the home screen and starts the
 * service, and tests read the notification again after every change, since each inflated copy
 * reflects only the notification as it was then. Cases cover play and stop, shutting down, the
 * on-air programme line, the advert rotation behind the notification's image, the advert details
 * screen and the music request button.
 */
package br.com.altavio.jockeyfm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.altavio.jockeyfm.preferences.StreamQuality;
import br.com.altavio.jockeyfm.screens.AdvertDetails;
import br.com.altavio.jockeyfm.screens.Home;
import br.com.altavio.jockeyfm.screens.Request;
import br.com.altavio.jockeyfm.service.RadioService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerNotificationTest extends AppTest {

    /**
     * Both are set by open, so a test must call open before using them.
     */
    private Home home;
    private RadioService service;

    private void open() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        service = startRadioService();
    }

    /** The notification's views as the system shows them; expanded for its big view. */
    private View notification(boolean expanded) {
        Context context = RuntimeEnvironment.getApplication();
        // getNotification returns the latest notification posted under id 56, the id the service
        // uses.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(56);
        // Every call inflates a fresh copy, so clicks reach the pending intents of the
        // notification as it is now.
        return (expanded ? notification.bigContentView : notification.contentView).apply(context, new FrameLayout(context));
    }

    @Test
    public void buttonsPlayStopAndShutDown() throws Exception {
        // Registers the high-quality stream so that pressing play can succeed.
        PlayerTest.stream(StreamQuality.HIGH);
        open();

        View stopped = notification(false);
        stopped.findViewById(R.id.notification_play).performClick();
        // A quick second tap, before the notification shows pause, plays once more.
        stopped.findViewById(R.id.notification_play).performClick();
        // The state is read from home's track title; the notification's own play or pause look is
        // not checked.
        waitUntil(() -> ((TextView) home.findViewById(R.id.trackTitle)).getText().toString().equals("Tocando..."));
        notification(false).findViewById(R.id.notification_play).performClick();
        waitUntil(() -> ((TextView) home.findViewById(R.id.trackTitle)).getText().toString().equals("Rádio parada"));

        // Collapse shuts the app down: the home activity finishes and the service stops itself.
        notification(false).findViewById(R.id.notification_collapse).performClick();
        waitUntil(() -> home.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void showsTheProgrammeOnAir() throws Exception {
        image("ana.png");
        // All seven days and a slot covering the whole day keep this programme on air whenever the
        // test runs.
        data("home/1", "{'ad': [], 'schedules': [{'program': 'Manhã Demo', 'days': '0, 1, 2, 3, 4, 5, 6',"
                + " 'start': '00:00', 'end': '23:59', 'users': [{'name': 'Ana', 'img': '${HOST}/img/ana.png'}]}]}");
        open();

        // The line changes only after the schedule loads, so this polls freshly inflated
        // notifications until it matches.
        waitUntil(() -> ((TextView) notification(false).findViewById(R.id.notification_line_two)).getText().toString()
                .equals("No \u00e1r: Manhã Demo"));
    }

    @Test
    public void rotatesToTheAdvertWhoseImageOpensItsDetails() throws Exception {
        image("ad.png");
        // Two adverts share one image: type 1 has no details, while type 2 has a description, a
        // link and phones. The first tap target is Home, and a later rotation brings the second
        // advert, whose tap opens its details.
        data("home/1", "{'schedules': [], 'ad': [{'id': '5', 'type': '1', 'title': 'Site', 'img': '${HOST}/img/ad.png', 'peckage': ''},"
                + " {'id': '9', 'type': '2', 'title': 'Pizzaria', 'description': 'Pizza boa', 'img': '${HOST}/img/ad.png',"
                + " 'peckage': '', 'link': 'http://pizzaria.example', 'phone1': '(11) 5555-0101', 'phone2': '123', 'phone3': ''}]}");
        open();
        waitUntil(() -> clickImage() != null);
        // The first advert shown leads back to the home screen.
        assertEquals(Home.class.getName(), clickImage().getComponent().getClassName());

        // Polls until the rotation has moved on to the advert that opens AdvertDetails.
        waitUntil(() -> AdvertDetails.class.getName().equals(clickImage().getComponent().getClassName()));
        AdvertDetails details = Robolectric.buildActivity(AdvertDetails.class, clickImage()).setup().get();

        // Only phone1 is among the texts: phone2 and the empty phone3 do not appear.
        assertEquals(Arrays.asList("Pizzaria", "Pizza boa", "http://pizzaria.example", "(11) 5555-0101"),
                AppTest.texts(details.findViewById(android.R.id.content)));
        // kept returns what the local server recorded for a path; opening the details records a
        // view of advert 9.
        waitUntil(() -> kept("anuncio").contains("view 9"));
        details.findViewById(R.id.adPhone1).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getScheme());
        // The number goes into the tel URI as typed, punctuation included.
        assertEquals("(11) 5555-0101", dial.getData().getSchemeSpecificPart());
        details.findViewById(R.id.adLinkWeb).performClick();
        // The link button passes the advert's address on as the url extra of the screen it starts.
        assertEquals("http://pizzaria.example", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void advertDetailsHidesShortLinkAndPhones() {
        // A short link and a seven-digit phone with the other two phones empty; the test expects
        // this to hide both the web and contact sections.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertDetails.class)
                .putExtra("id", "3").putExtra("title", "Loja").putExtra("description", "").putExtra("link", "http://x")
                .putExtra("phone1", "1234567").putExtra("phone2", "").putExtra("phone3", "");

        AdvertDetails details = Robolectric.buildActivity(AdvertDetails.class, intent).setup().get();

        assertEquals(View.GONE, details.findViewById(R.id.adLayWeb).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.adLayContatos).getVisibility());
    }

    @Test
    public void musicRequestButtonOpensRequest() {
        open();

        // The music request button is only in the big view, so the expanded layout is inflated.
        notification(true).findViewById(R.id.notification_music_request).performClick();

        // The start is recorded on the application, not on the home activity, because it comes
        // from the notification.
        assertEquals(Request.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the notification's image; the screen it opens. */
    private Intent clickImage() {
        // Reading the notification afresh on each call lets the polling above follow the advert
        // rotation.
        notification(false).findViewById(R.id.notification_image).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
