/*
 * Drives MainActivity and ConditionsActivity under Robolectric against the server that StandIn
 * starts before each test. Each test checks which activity the screen asks to start by reading the
 * shadow's queue of started intents. Requests run off the main thread, so each test waits with
 * StandIn.waitFor or FeedJobsTest.drainRequests before it reads that queue. One test blocks
 * AsyncTask's serial executor with a latch to hold back the session check across a pause and
 * resume. Another clears the active network to reach the offline overlay.
 */
package com.calmelix.restcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.calmelix.restcall.helper.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** App start, session check, terms, then the feed. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() throws Exception {
        // The server is started once per sandbox, but the settings file that points the app at it
        // is written again for every test.
        StandIn.start();
    }

    @Test
    public void startChecksTheSessionThenTermsThenFeed() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadow = shadowOf(main.get());
        // MainActivity finishes once the session check has answered, so after this wait its next
        // intent is already queued.
        StandIn.waitFor(() -> main.get().isFinishing());
        Intent conditions = shadow.getNextStartedActivity();
        assertEquals(ConditionsActivity.class.getName(), conditions.getComponent().getClassName());

        // First launch: the terms show; accepting them is stored and opens the feed.
        ConditionsActivity terms = Robolectric.buildActivity(ConditionsActivity.class, conditions).setup().get();
        assertTrue(((android.widget.TextView) terms.findViewById(R.id.condition_text_term)).getText().length() > 0);
        // Accepting stores the choice in preferences, and the second launch below depends on that
        // stored flag.
        terms.findViewById(R.id.condition_text_accept).performClick();
        assertTrue(SharedPreferencesHelper.getTermsConditions());
        assertEquals(FeedActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        // Next launch: the accepted terms go straight on to the feed.
        ConditionsActivity again = Robolectric.buildActivity(ConditionsActivity.class, conditions).setup().get();
        // With the terms stored, the activity finishes during setup and forwards to the feed
        // without showing the terms.
        assertTrue(again.isFinishing());
        assertEquals(FeedActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPauseWhileTheSessionIsCheckedStillOpensTheTermsOnce() throws Exception {
        // The requests run one after the other: one still running holds the session check back.
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        // The serial executor runs one task at a time, so this blocked task keeps every later
        // AsyncTask, the session check included, waiting until the latch opens.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The pause and resume happen while the check is still queued. The test expects neither a
        // second check nor a lost result from them.
        main.pause().resume();
        slow.countDown();
        // The queued requests are let finish before the started intents are read.
        FeedJobsTest.drainRequests();
        ShadowActivity shadow = shadowOf(main.get());
        assertEquals(ConditionsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The first getNextStartedActivity call took the terms intent off the queue, so a null
        // here proves the terms were opened only once.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheOverlayAndRetryTriesAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept before it is cleared, so it can be put back for the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app treats as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.getNoInternetView().getVisibility());
        assertEquals(View.VISIBLE, main.getBlackVeil().getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry checks the connection again: the overlay is hidden at once, and start-up then runs
        // until MainActivity finishes.
        main.getRetryButton().performClick();
        assertEquals(View.GONE, main.getNoInternetView().getVisibility());
        StandIn.waitFor(main::isFinishing);
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }
}
