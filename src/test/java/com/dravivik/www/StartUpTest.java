/*
 * Runs StartUpActivity against BackendStub, from the GetInfo4App request through fetching the city
 * and chat lists to opening MainActivity. It also covers the not-found screen with its retry and
 * the two new-version flows. Tests compare the stored versions with the stub's, 3 for cities and 2
 * for chat messages, and read started activities through nextStarted. Tests that stop the stub
 * restart it in finally so later tests find it running.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(BackendTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh stub with READ_PHONE_STATE already granted before any
        // activity is built.
        BackendStub.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static Activity startUp() {
        // setup runs create, start and resume, which is enough for start-up to send its first
        // request.
        return Robolectric.buildActivity(StartUpActivity.class).setup().get();
    }

    static String nextStarted(Activity activity) throws InterruptedException {
        // The next activity starts only after the server's replies, so the test polls. The get
        // then consumes that intent, so a later call sees the one after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name; any other gives its data and type, e.g. the
        // store link with a null type, or an APK Uri with the package-archive type.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getData() + " " + next.getType();
    }

    @Test
    public void startUpStoresCitiesAndChatMessagesThenOpensMainActivity() throws Exception {
        Activity activity = startUp();

        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        // The app sends its version 1 as qsAppVersion. The stored versions and lists come from the
        // stub, and a city list is recognised by its StateID key.
        assertEquals("1", BackendStub.lastRequest("GetInfo4App").param("qsAppVersion"));
        assertEquals(3, preferences().getInt("CityVersion", 0));
        assertEquals(2, preferences().getInt("ChatMessageVersion", 0));
        assertTrue(preferences().getString("CityList", "").contains("\"StateID\""));
        assertTrue(preferences().getString("ChatMessageList", "").length() > 2);
    }

    @Test
    public void onlyTheListWhoseVersionDiffersIsFetched() throws Exception {
        // CityVersion already matches the stub's 3, so no GetCityList request is sent. Chat
        // messages at 1 differ, so they are fetched and stored as version 2.
        preferences().edit().putInt("CityVersion", 3).putInt("ChatMessageVersion", 1).commit();
        Activity activity = startUp();

        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertNull(BackendStub.lastRequest("GetCityList"));
        assertEquals(2, preferences().getInt("ChatMessageVersion", 0));
    }

    @Test
    public void backFromMainActivityClosesTheApp() throws Exception {
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(controller.get()));

        controller.pause().resume(); // MainActivity closed by back
        // Resumed after MainActivity, start-up finishes and starts nothing further.
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void anEmptyReplyShowsNotFound() throws Exception {
        // With the stub stopped every request fails, so the not-found view shows.
        BackendStub.stop();
        try {
            Activity activity = startUp();
            waitFor(() -> shown(activity, R.id.startup_fragment_not_found));
            StartupFragment f = (StartupFragment) activity.getFragmentManager().findFragmentById(R.id.startupContainer);
            for (com.loopj.android.http.AsyncHttpResponseHandler handler : new com.loopj.android.http.AsyncHttpResponseHandler[] {
                    new AppInfoResponseHandler(f, f.rootView), new CityListResponseHandler(f)}) {
                // hideNotFound clears the view before each handler is given an empty 200 body
                // directly, and the handler must show not-found again.
                f.hideNotFound();
                handler.onSuccess(200, null, new byte[0]);
                assertTrue(shown(activity, R.id.startup_fragment_not_found));
            }
        } finally {
            // Restarted even when an assertion fails, so later tests find the server up.
            BackendStub.start();
        }
    }

    @Test
    public void withoutServerShowsNotFoundAndRetryAsksAgain() throws Exception {
        BackendStub.stop();
        try {
            Activity activity = startUp();
            waitFor(() -> shown(activity, R.id.startup_fragment_not_found));

            // Retry hides the view while it asks again and shows it once more when that request
            // fails too. The two waits check both steps in order.
            activity.findViewById(R.id.btnRetry).performClick();
            waitFor(() -> !shown(activity, R.id.startup_fragment_not_found));
            waitFor(() -> shown(activity, R.id.startup_fragment_not_found));
        } finally {
            BackendStub.start();
        }
    }

    @Test
    public void aFailingReplyShowsNotFoundAndRetryGoesOn() throws Exception {
        // Only the first GetCityList fails, so nothing is stored and CityVersion stays 0. The
        // retry then succeeds, stores version 3 and opens MainActivity.
        BackendStub.failNext("GetCityList", 1);
        Activity activity = startUp();
        waitFor(() -> shown(activity, R.id.startup_fragment_not_found));
        assertEquals(0, preferences().getInt("CityVersion", 0));

        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertEquals(3, preferences().getInt("CityVersion", 0));
    }

    @Test
    public void newVersionOnBazaarShowsInstallAreaAndMessage() throws Exception {
        // Version 2 is above the app's 1, so start-up reports a new version. The stub's CafeBazaar
        // flag is left as it is, and the store link is used.
        BackendStub.store().setAppVersion(2, "2.0");
        Activity activity = startUp();
        waitFor(() -> shown(activity, R.id.installButtonArea));

        assertTrue(dialogMessage().startsWith("نسخه جدید برنامه منتشر شده است."));
        // installButtonArea and install_button_area are different views: the first shows here, and
        // the second stays hidden until a downloaded APK is ready.
        assertFalse(shown(activity, R.id.install_button_area));
        dialogView(latestDialog()).findViewById(R.id.btnExit).performClick();
        // The dialog's exit and btnInstall2 each open the same store link, and nothing else is
        // started.
        assertEquals("bazaar://details?id=com.dravivik.www null", nextStarted(activity));
        activity.findViewById(R.id.btnInstall2).performClick();
        assertEquals("bazaar://details?id=com.dravivik.www null", nextStarted(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newVersionOffBazaarDownloadsTheApkAndOffersToInstallIt() throws Exception {
        // With CafeBazaar false, the new version is fetched through DownloadManager instead.
        BackendStub.store().info.CafeBazaar = false;
        BackendStub.store().setAppVersion(2, "2.0");
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        Activity activity = controller.get();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Polls until exactly one download request is queued.
        waitFor(() -> downloads.getRequestCount() == 1);

        StartupFragment fragment = (StartupFragment) activity.getFragmentManager().findFragmentById(R.id.startupContainer);
        // downloadId is the ID the fragment kept for its request, used both to find the request
        // and to address the completion broadcast.
        long id = fragment.downloadId;
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("https://www.app-host.example/General/ReadAttachment.aspx?qsDoCount=1&qsUniqueString="
                + backend.Store.APK_NAME, shadowOf(request).getUri().toString());
        // The APK goes under the app's external Downloads dir and is named with the version name
        // 2.0 set above.
        assertEquals(android.net.Uri.fromFile(new java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS),
                "SampleMarket/SampleMarket-2.0.apk")), shadowOf(request).getDestination());
        assertFalse(shown(activity, R.id.install_button_area));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its ID
        // shows the install area and starts an install intent for the APK.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> shown(activity, R.id.install_button_area));
        assertTrue(nextStarted(activity).endsWith(" application/vnd.android.package-archive"));

        manager.remove(id); // a progress tick after the download is gone
        // Run once directly on a removed download, the task must not throw; nothing else is
        // asserted.
        new DownloadProgressTask(fragment).run();

        controller.pause().stop().start().resume(); // the installer was left without installing
        // After the activity comes back, btnInstall starts the same install intent again.
        activity.findViewById(R.id.btnInstall).performClick();
        assertTrue(nextStarted(activity).endsWith(" application/vnd.android.package-archive"));
    }
}
