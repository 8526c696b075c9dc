/*
 * Points the app at the served data through the jockeyfm.domain property before any activity is
 * built. It finds the launcher through the package manager instead of naming Home. Robolectric
 * only records the service that Home starts, so the test builds and starts it by hand. The finally
 * block stops the server even if a wait, a cast or a lookup fails.
 */
package br.com.altavio.jockeyfm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import br.com.altavio.jockeyfm.screens.Home;
import br.com.altavio.jockeyfm.service.RadioService;

import api.ApiServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=StartApp): serves the sample data in stubs/data with the
 * API stand-in, launches the manifest's launcher activity under Robolectric with the service it
 * starts, lets the first loads finish and prints what each tab and the notification show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer(new File("stubs/data"), 0);
        System.setProperty("jockeyfm.domain", api.address() + "/");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The cast to Home fails with a ClassCastException if the manifest's launcher is some
            // other activity.
            final Home home = (Home) Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            // Arguments are flags 0 and start id 1, as for a first start.
            Robolectric.buildService(RadioService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits for three things: the schedule tab loaded, the notifications tab loaded, and
            // the player notification's texts containing "No ár".
            AppTest.waitUntil(() -> home.findViewById(R.id.progress_programation).getVisibility() == View.GONE
                    && home.findViewById(R.id.progress_notification).getVisibility() == View.GONE
                    && AppTest.texts(notification(context, notifications)).toString().contains("No ár"));

            ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
            // Lists one view known to sit in each tab, in pager order.
            int[] inTab = {R.id.trackTitle, R.id.rv_programation, R.id.timeline_notification};
            for (int tab = 0; tab < inTab.length; tab++) {
                // ViewPager keeps only the pages near the current one. Selecting each tab first
                // makes sure its page exists before findViewById.
                pager.setCurrentItem(tab);
                View page = home.findViewById(inTab[tab]);
                // Climbs from the known view to the pager's direct child, which is the whole page,
                // so all its texts are printed.
                while (page.getParent() != pager) {
                    page = (View) page.getParent();
                }
                System.out.println("== " + pager.getAdapter().getPageTitle(tab) + ": " + AppTest.texts(page));
            }
            System.out.println("== Notificação: " + AppTest.texts(notification(context, notifications)));
        } finally {
            api.stop();
        }
    }

    private static View notification(Context context, NotificationManager notifications) {
        // The notification is looked up under id 56. Applying its RemoteViews inflates a real
        // view, so its texts can be read.
        Notification notification = shadowOf(notifications).getNotification(56);
        return notification.contentView.apply(context, new FrameLayout(context));
    }
}
