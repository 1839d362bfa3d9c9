/*
 * Robolectric tests of the analytics wrappers. One test checks that AdjustTracker refuses events
 * before init. Another checks that payment events with bad revenue or currency are rejected with a
 * log message and never reach the Adjust SDK. A third checks that FacebookSdkManager.purchaseEvent
 * creates a purchase app event and no add-to-cart event. tearDown puts back the Facebook SDK's
 * static debug, logging and flush settings, because they would otherwise carry into later tests in
 * the same process.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.AdjustEventConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Adjust events through AdjustTracker and Facebook events through FacebookSdkManager. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh activity taken
     * through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.AUTO);
    }

    /**
     * Gives the messages ShadowLog kept for that tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Whether an event reached Adjust (which, without the INTERNET permission here, does not start). */
    private static boolean adjustGotAnEvent() {
        // The Adjust SDK prints this message only when an event is handed to it. Its presence
        // therefore shows that an event passed validation.
        return logs("Adjust").contains("Adjust not initialized, can't perform trackEvent");
    }

    @Test
    public void eventBeforeInitThrows() {
        // A tracker that never ran init throws IllegalArgumentException instead of silently
        // dropping the event.
        assertThrows(IllegalArgumentException.class, () -> new AdjustTracker().trackEvent(AdjustTracker.EventType.AD, ""));
    }

    @Test
    public void negativeRevenueOrEmptyCurrencyIsLoggedAndNotSent() {
        AdjustTracker tracker = new AdjustTracker();
        tracker.init(activity, "abc123abc123", "sandbox", "", new AdjustEventConfig("reg", "pay", "ad", "act"));
        tracker.trackEvent(AdjustTracker.EventType.PAYMENT, "O1", -1.0, "USD");
        tracker.trackEvent(AdjustTracker.EventType.PAYMENT, "O2", 4.99, "");
        // Each rejected event leaves one message under "AdjustEvent". -1.0 fails the revenue check
        // and "" fails the currency check, and neither reaches Adjust. Only O3, with 4.99 and USD,
        // gets through.
        assertEquals(2, logs("AdjustEvent").size());
        assertTrue(logs("AdjustEvent").get(0).endsWith("Revenue cannot be negative: -1.0"));
        assertTrue(logs("AdjustEvent").get(1).endsWith("Currency cannot be null or empty"));
        assertFalse(adjustGotAnEvent());
        tracker.trackEvent(AdjustTracker.EventType.PAYMENT, "O3", 4.99, "USD");
        assertTrue(adjustGotAnEvent());
    }

    @Test
    public void purchaseLogsOnlyAFacebookPurchaseEventOnceInitRan() {
        // Debug mode plus APP_EVENTS logging make the Facebook SDK log each event it creates, and
        // that log is what the assertion reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // No flush: the events stay on the device.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        FacebookSdkManager.getInstance().init(activity);
        FacebookSdkManager.getInstance().purchaseEvent("4.99", "USD");
        // The string amount "4.99" must come out as the numeric value to sum, 4.99, next to the
        // purchase event name and the USD currency.
        assertTrue(logs("FacebookSDK.AppEvents").stream().anyMatch(m -> m.startsWith("Created app event")
                && m.contains("\"_eventName\":\"fb_mobile_purchase\"") && m.contains("\"fb_currency\":\"USD\"")
                && m.contains("\"_valueToSum\":4.99")));
        assertFalse(logs("FacebookSDK.AppEvents").stream().anyMatch(m -> m.contains("fb_mobile_add_to_cart")));
    }
}
