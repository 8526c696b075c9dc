package br.com.altavio.jockeyfm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.service.RadioService;

import com.pepperonas.materialdialog.MaterialDialog;

import api.ApiServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own API stand-in, serving the data the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ApiServer api;

    private final List<ServiceController<RadioService>> services = new ArrayList<>();

    @Before
    public void startApi() throws Exception {
        // Robolectric gives each test a new application, but this singleton would keep the
        // receivers of earlier tests' services and cards.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static set to null, the next getInstance builds a fresh manager for this test's
        // application.
        instance.set(null, null);
        api = new ApiServer(folder.getRoot(), 0);
        // Cleared again in stopApi, so no later test sees this test's address.
        System.setProperty("jockeyfm.domain", api.address() + "/");
    }

    /** Starts the service that the app asked for last, as Android would. */
    protected RadioService startRadioService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());
        // Created and started the way the system would, and kept so stopApi can destroy it.
        services.add(Robolectric.buildService(RadioService.class, started).create().startCommand(0, 1));
        return services.get(services.size() - 1).get();
    }

    @After
    public void stopApi() {
        for (ServiceController<RadioService> service : services) {
            // Every service this test started is destroyed before the server stops.
            service.destroy();
        }
        api.stop();
        System.clearProperty("jockeyfm.domain");
    }

    /** Serves json as the endpoint's answer. */
    protected void data(String endpoint, String json) throws Exception {
        // An endpoint with slashes maps to subfolders: "home/1" becomes home/1.json, with mkdirs
        // creating home.
        File file = new File(folder.getRoot(), endpoint + ".json");
        file.getParentFile().mkdirs();
        // Every single quote becomes a double quote, so tests can write "{'id':1}" for {"id":1},
        // but an apostrophe cannot appear in the served text.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a picture under img/. */
    protected void image(String name) throws Exception {
        File file = new File(folder.getRoot(), "img/" + name);
        file.getParentFile().mkdirs();
        // Every served picture holds the placeholder's bytes; waitForPicture tells them apart by
        // resource id, not content. Files.copy fails if the file exists, so each name can be
        // served only once per test.
        Files.copy(new File("src/main/res/drawable/placeholder.png").toPath(), file.toPath());
    }

    /** What the stand-in kept under that name. */
    protected String kept(String name) throws Exception {
        File file = new File(folder.getRoot(), name + ".log");
        // A missing log reads as "", the same as an empty one.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Runs the main looper until the condition holds, for 15 seconds at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time: up to 15 seconds, sleeping 20 ms between rounds while
        // background tasks run.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling runs posted main-thread work, so background results reach onPostExecute
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Waits until the view shows a downloaded picture; the frame that starts its load needs the clock to move. */
    public static void waitForPicture(ImageView view) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A picture that failed to download also shows the placeholder, so this keeps waiting
            // until the timeout.
            return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.placeholder;
        });
    }

    /** Holds back the app's background tasks, which run one after another, until the latch is counted down. */
    public static CountDownLatch holdTasks() {
        CountDownLatch release = new CountDownLatch(1);
        // The serial executor runs one task at a time, so while this one waits, every AsyncTask
        // queued after it waits too.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // Capped at 15 seconds, so a latch never counted down stalls the tasks only that
                // long; an interrupt releases them early.
                release.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return release;
    }

    /** Types the text into the activity's field. */
    public static EditText type(Activity activity, int field, String text) {
        EditText edit = (EditText) activity.findViewById(field);
        // setText runs the field's TextWatchers, such as Mask's, so the returned field holds the
        // text they produced.
        edit.setText(text);
        return edit;
    }

    /** Waits for the activity's MaterialDialog; its message. */
    public static String dialogMessage() throws Exception {
        // Waits until the latest dialog is a MaterialDialog; an earlier dialog of another kind
        // does not count.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MaterialDialog);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The texts of the views shown under root, once laid out on a phone-sized screen. */
    public static List<String> texts(View root) {
        // Exactly 1080 pixels wide and at most 4000 tall, so the views wrap as on a phone before
        // their texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped and the others are trimmed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
