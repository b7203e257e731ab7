/*
 * Starts a local BackendServer, opens the app's launcher activity under Robolectric and then
 * follows every activity the app starts. It stops after 8 seconds with no new screen, or after 60
 * seconds in total. It then prints the last screen and the ordered list of backend operations
 * called; the server is stopped even when a step throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import backend.BackendServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): runs the app in Robolectric from its launcher against the backend replacement and
 * follows it to the main screen, printing each screen it opens. Not a behaviour test; run it with
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer().start(0);
        try {
            System.out.println("start: backend replacement on 127.0.0.1:" + server.port()
                    + ", application " + RuntimeEnvironment.getApplication().getClass().getName());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher activity is resolved from the manifest, and the first match is used; if
            // there is no match, get(0) throws.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            Activity screen = open(launcher);
            long end = System.currentTimeMillis() + 60_000;
            long quietSince = System.currentTimeMillis();
            // quietSince is reset on each new screen, so the loop runs until 8 quiet seconds pass
            // or the 60-second deadline is reached.
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 8_000) {
                // Each round advances the main looper by 100 ms and then sleeps briefly, giving
                // server and worker threads time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                // Robolectric only records started activities, so each one is taken from the
                // application's shadow and built by open().
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    screen = open(next);
                    quietSince = System.currentTimeMillis();
                }
            }
            System.out.println("start: main screen " + screen.getClass().getSimpleName()
                    + (screen.isFinishing() ? " (finishing)" : "") + "; calls: " + server.calls);
        } finally {
            server.stop();
        }
    }

    /**
     * Loads the intent's component class and builds it through create, start and resume; a class
     * that is not an Activity fails in asSubclass.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: screen " + cls.getSimpleName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
