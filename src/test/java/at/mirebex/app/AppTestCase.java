/*
 * Gives every Robolectric test of the app a fresh deals server, cleared static state and a polling
 * helper for asynchronous work. Before each test, startServer starts DealsServer from the deals
 * XML and publishes its root URL in the mirebex.rootUrl system property. It also resets the shared
 * ORMLite helper, the RecentQueryHelper_ singleton and the analytics opt-out, and stopServer stops
 * the server after the test. Subclasses then call startMain and use waitFor to wait for loads,
 * database writes or server replies.
 */
package at.mirebex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import at.mirebex.app.activity.MainActivity_;
import at.mirebex.app.data.RecentQueryHelper_;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import deals.DealsServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the deals stand-in on a free port, points the app at it, and clears what a previous test
 * left in static singletons (database helper, recent query helper, analytics opt-out).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected DealsServer mServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so getRootUrl is the only way to learn where
        // this server listens.
        mServer = DealsServer.start(0, Paths.get("stubs/server/deals/deals.xml"), DealsServer.DEFAULT_TOKEN);
        // The property is set here, before any test calls startMain, so it always holds the URL of
        // this test's server.
        System.setProperty("mirebex.rootUrl", mServer.getRootUrl());
        OpenHelperManager.setHelper(null);
        // instance_ is a private static field of the generated class, so it is cleared by
        // reflection; without this, a helper made in an earlier test would be handed out again.
        Field instance = RecentQueryHelper_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        // The opt-out is global and outlives a test, so a test that opts out would otherwise
        // silence analytics for every test after it.
        GoogleAnalytics.getInstance(null).setAppOptOut(false);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Runs the main looper, its clock going on with real time, and lets background tasks go on
     * until the condition holds (10 s at most).
     */
    public static void waitFor(Condition condition) throws Exception {
        // 400 rounds of 25 ms make the 10 s limit. Each round moves the paused main-looper clock
        // 25 ms and sleeps the same real time, so background threads can finish and post their
        // results.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // A last idle runs whatever was posted during the final sleep, so the assertion sees the
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.holds());
    }

    /**
     * The check may throw, so lambdas can call DAO methods or read streams without wrapping them.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its views
     * exist when it is returned.
     */
    protected static MainActivity_ startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }
}
