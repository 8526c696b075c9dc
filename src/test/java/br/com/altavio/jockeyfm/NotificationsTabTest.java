/*
 * Tests the notification timeline on the home screen. The first test builds five notifications,
 * one for each class value the screen knows plus one it does not, then checks each row's
 * reformatted date, its texts and icon, and the screen a tap opens. Another test destroys the
 * activity while its fetch is held back, then lets the fetch finish and passes if delivering the
 * result throws nothing. The last checks the empty and failure messages.
 */
package br.com.altavio.jockeyfm;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.screens.Blog;
import br.com.altavio.jockeyfm.screens.Gallery;
import br.com.altavio.jockeyfm.screens.Home;
import br.com.altavio.jockeyfm.screens.Promotions;
import br.com.altavio.jockeyfm.screens.Request;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTabTest extends AppTest {

    private Home openHome() throws Exception {
        final Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.progress_notification).getVisibility() == View.GONE);
        return home;
    }

    @Test
    public void showsTheTimelineAndOpensEachClassScreen() throws Exception {
        String[] classes = {"blog", "promotions", "request", "gallery", "outra"};
        // Entry i gets id i, title "Título i" and class classes[i], and its created_at day gains i
        // as the last digit; the row shows it reordered as day/month/year with the time kept.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < classes.length; i++) {
            json.append(i > 0 ? "," : "").append("{'id': ").append(i).append(", 'title': 'Título ").append(i)
                    .append("', 'description': 'Texto', 'class': '").append(classes[i]).append("', 'created_at': '2026-12-1").append(i).append(" 09:30'}");
        }
        data("notificacoes", json + "]");
        Home home = openHome();
        ListView list = (ListView) home.findViewById(R.id.timeline_notification);

        // Icons line up with classes by index; the unknown class gets the generic notification
        // icon.
        int[] icons = {R.drawable.news_color_96, R.drawable.membership_card_color_96, R.drawable.musical_notes_96,
                R.drawable.compact_camera_96, R.drawable.ic_notification_100};
        // Only four screens: the fifth class, outra, has no target, so its click must start
        // nothing.
        Class<?>[] screens = {Blog.class, Promotions.class, Request.class, Gallery.class};
        for (int i = 0; i < classes.length; i++) {
            // getView is called directly with no view to recycle, so each row is inflated fresh
            // whether or not the ListView has laid it out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(Arrays.asList("1" + i + "/12/2026 09:30", "Título " + i, "Texto"), AppTest.texts(row));
            // The icon is the first child of the row's first child, so this depends on how the row
            // layout is nested.
            ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
            // The icon is set as a BitmapDrawable, and the bitmap's shadow records the resource it
            // was decoded from.
            assertEquals(icons[i], shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());

            // Clicking a row with index i fires the list's item click for position i.
            list.performItemClick(row, i, i);
            if (i < screens.length) {
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertNull(shadowOf(home).getNextStartedActivity());
            }
        }
    }

    @Test
    public void leavingBeforeTheTimelineArrivesIsQuiet() throws Exception {
        data("notificacoes", "[{'id': 1, 'title': 'Título', 'class': 'blog', 'created_at': '2026-12-10 09:30'}]");
        // holdTasks keeps background tasks from running until the latch is released, so the
        // activity is gone before its fetch can finish.
        CountDownLatch held = holdTasks();
        Robolectric.buildActivity(Home.class).setup().pause().stop().destroy();
        held.countDown();

        // The tasks run one after another, so this one ends after the timeline's fetch.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        // Fifteen seconds bounds the wait, so a stuck executor fails the test instead of hanging
        // it.
        assertTrue(fetched.await(15, TimeUnit.SECONDS));
        // Draining the main looper delivers the fetch's result to the destroyed activity; the test
        // passes only if that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saysSoWhenEmptyOrFailing() throws Exception {
        data("notificacoes", "[]");
        assertEquals("Ops, não há notificações no momento!",
                ((TextView) openHome().findViewById(R.id.tx_message_notifications)).getText().toString());

        // Removing the fixture file makes the next fetch fail, so a new home screen shows the
        // failure text.
        new File(folder.getRoot(), "notificacoes.json").delete();
        assertEquals("Ops, Falha ao carregar notificações!",
                ((TextView) openHome().findViewById(R.id.tx_message_notifications)).getText().toString());
    }
}
