package com.dravivik.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.BackendStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(BackendTestRunner.class)
public class StartUpTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Before
    public void setUp() {
        BackendStub.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startUpStoresCitiesAndChatMessagesThenOpensMainActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, activity.getSharedPreferences("Preferences", 0).getInt("CityVersion", 0));
        assertEquals(2, activity.getSharedPreferences("Preferences", 0).getInt("ChatMessageVersion", 0));
        assertTrue(activity.getSharedPreferences("Preferences", 0).getString("CityList", "").length() > 0);
    }

    @Test
    public void withoutServerShowsNotFoundAndRetryAsksAgain() throws Exception {
        BackendStub.stop();
        try {
            Activity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            waitFor(() -> shown(activity, R.id.startup_fragment_not_found));

            activity.findViewById(R.id.btnRetry).performClick();
            waitFor(() -> !shown(activity, R.id.startup_fragment_not_found));
            waitFor(() -> shown(activity, R.id.startup_fragment_not_found));
        } finally {
            BackendStub.start();
        }
    }
}
