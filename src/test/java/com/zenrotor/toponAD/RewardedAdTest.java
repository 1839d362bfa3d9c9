/*
 * Sends the rewarded-ad calls through the host as the game would, then checks the result message
 * the game gets back. A preloaded ad must answer status true and leave an AdjustSDK log line
 * ending in the show-ad event token. A repeat show, or a show with nothing loaded, must answer
 * status false.
 */
package com.zenrotor.toponAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.AppHost;

/** Rewarded ads, as Unity asks for them through the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private static final String PLAYED = "YlKit.GetMsg OnYLAdPlayResult|{\"status\":\"true\"}";
    private static final String NOT_PLAYED = "YlKit.GetMsg OnYLAdPlayResult|{\"status\":\"false\"}";

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void preloadedAdPlaysAndTracksTheAdEvent() throws Exception {
        host.unity("ylInit");
        host.unity("ylPreloadAD", "{\"extra\":\"slot\"}");
        host.unity("ylShowAd", "{\"extra\":\"slot\"}");
        assertTrue(host.messages().contains(PLAYED));
        assertTrue(ShadowLog.getLogsForTag("AdjustSDK").stream()
                .anyMatch(l -> l.msg.endsWith("YOUR_SHOW_AD_EVENT_TOKEN")));
        // The ad was used up: showing again needs a new load.
        host.unity("ylShowAd", "{\"extra\":\"slot\"}");
        // The last message is read because the first show's true result is already earlier in the
        // list.
        assertEquals(NOT_PLAYED, host.messages().get(host.messages().size() - 1));
    }

    @Test
    public void showWithNoAdLoadedAnswersFalse() throws Exception {
        host.unity("ylShowAd", "{\"extra\":\"slot\"}");
        // No init or preload is sent here, so the false answer is expected as the very first
        // message.
        assertEquals(NOT_PLAYED, host.messages().get(0));
    }
}
