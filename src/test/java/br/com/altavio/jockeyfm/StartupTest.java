/*
 * Checks startup. The application subscribes to the station's push topic, and TimeService counts
 * seconds down, storing what remains under "time" in the app's private preferences. The countdown
 * stops itself at 1, or at the first tick after it is destroyed. start() builds the service with
 * the "tempo" extra and sends the start command only after checking that nothing is stored yet.
 */
package br.com.altavio.jockeyfm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.altavio.jockeyfm.service.TimeService;
import br.com.altavio.jockeyfm.utils.MyApplication;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void applicationSubscribesToTheStationTopic() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The push stand-in keeps its topics to itself.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        assertTrue(((Collection<?>) topics.get(FirebaseMessaging.getInstance())).contains("br.com.altavio.jockeyfm"));
    }

    private static ServiceController<TimeService> start(int seconds) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeService.class).putExtra("tempo", seconds);
        ServiceController<TimeService> controller = Robolectric.buildService(TimeService.class, intent).create();
        // Android hands the start command on afterwards; until it does, no time is stored.
        Thread.sleep(200);
        // -1 is the default returned when "time" was never written.
        assertEquals(-1, time());
        return controller.startCommand(0, 1);
    }

    private static int time() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("br.com.altavio.jockeyfm", Context.MODE_PRIVATE);
        return preferences.getInt("time", -1);
    }

    @Test
    public void countdownKeepsTheTimeAndStopsAtOne() throws Exception {
        // Starting from 3, the stored value is expected to end at 1 when the service stops itself.
        TimeService service = start(3).get();

        AppTest.waitUntil(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(1, time());
    }

    @Test
    public void stoppingEndsTheCountdownAtItsNextTick() throws Exception {
        ServiceController<TimeService> controller = start(100);
        // 99 is the first tick down from 100.
        AppTest.waitUntil(() -> time() == 99);

        controller.destroy();
        AppTest.waitUntil(() -> shadowOf(controller.get()).isStoppedBySelf());

        // Values of 97 or more allow for the ticks that can pass between seeing 99, destroying the
        // service and its stopping.
        assertTrue(time() >= 97);
    }
}
