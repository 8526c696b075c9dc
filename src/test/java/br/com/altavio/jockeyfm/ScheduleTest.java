/*
 * Checks the Home screen's schedule tab against served programme data. Each test serves a list
 * under "programacao" with AppTest's helpers, then opens Home and reads the day label, the list
 * rows and the message view. openHome waits until the loading spinner is gone, so the assertions
 * never race the load. The served days use Calendar weekdays shifted so that Sunday is 0, which
 * makes the expected rows depend on the day the test runs.
 */
package br.com.altavio.jockeyfm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.screens.Home;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume. The spinner turns GONE once the
     * load has ended, whether it succeeded or failed.
     */
    private Home openHome() throws Exception {
        final Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.progress_programation).getVisibility() == View.GONE);
        return home;
    }

    @Test
    public void showsTodaysProgrammesByStartTime() throws Exception {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0..6, the
        // index into the DOM..SAB labels. For example, Wednesday is 4, which gives 3, "QUA".
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // The modulo wraps Saturday (6) round to Sunday (0).
        int tomorrow = (today + 1) % 7;
        image("caio.png");
        // "Manhã" is served last but listed for today, and "Outro dia" is only tomorrow's. The
        // expected rows therefore show the list filtered to today and sorted by start time.
        data("programacao", "[{'program': 'Noite', 'days': '" + today + "', 'start': '20:00', 'end': '22:00',"
                + " 'users': [{'name': 'Caio', 'img': '${HOST}/img/caio.png'}]},"
                + "{'program': 'Outro dia', 'days': '" + tomorrow + "', 'start': '07:00', 'end': '08:00', 'users': []},"
                + "{'program': 'Manhã', 'days': '" + tomorrow + ", " + today + "', 'start': '08:00', 'end': '10:00',"
                + " 'users': [{'name': 'Ana', 'img': ''}, {'name': 'Bia', 'img': ''}]}]");

        Home home = openHome();

        assertEquals(new String[] {"DOM", "SEG", "TER", "QUA", "QUI", "SEX", "SAB"}[today],
                ((TextView) home.findViewById(R.id.tx_day_programation)).getText().toString());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_programation);
        assertEquals(Arrays.asList("Manhã", "Ana, Bia", "08:00 ás 10:00", "Noite", "Caio", "20:00 ás 22:00"), AppTest.texts(list));

        // Caio's row, recycled for the programme with two presenters, shows the default picture.
        ImageView picture = (ImageView) list.getChildAt(1).findViewById(R.id.tumb_programation);
        // Waiting for Caio's picture to arrive first means the placeholder check sees the result
        // of the rebind, not an image still loading.
        waitForPicture(picture);
        // Position 0 is "Manhã", whose presenters have empty picture addresses.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
        assertEquals(R.drawable.placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saysSoWhenNothingIsOnToday() throws Exception {
        // DAY_OF_WEEK % 7 is today's 0-based index plus one, with Saturday (7) wrapping to 0. It
        // is the same value as tomorrow in the first test.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        data("programacao", "[{'program': 'Outro dia', 'days': '" + tomorrow + "', 'start': '07:00', 'end': '08:00', 'users': []}]");

        Home home = openHome();

        assertEquals("Ops, não há programações cadastradas no momento!",
                ((TextView) home.findViewById(R.id.tx_message_programation)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rv_programation).getVisibility());
    }

    @Test
    public void saysSoWhenTheLoadFails() throws Exception {
        // No programme data is served here.
        Home home = openHome();

        assertEquals("Ops, Falha ao carregar programação!",
                ((TextView) home.findViewById(R.id.tx_message_programation)).getText().toString());
    }
}
