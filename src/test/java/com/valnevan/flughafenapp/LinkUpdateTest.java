/*
 * Robolectric tests for downloading the airport links from the update address in
 * R.string.update_url. Tests that need the server call serve, which starts a local HttpServer on
 * that URL's host, port and path, answers every request with fixed bytes and counts requests in
 * the shared requests counter. stop shuts the server down after each test. The tests cover the
 * automatic update when the app starts, a manual refresh from the einstellungen screen that
 * reloads the main grid through an activity result, and failed refreshes that must leave the grid
 * unchanged.
 */
package com.valnevan.flughafenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LinkUpdateTest {
    /**
     * Stays null in tests that never call serve, so stop only shuts down a server that was
     * started.
     */
    private HttpServer server;
    /**
     * Counts requests across the whole test; the handler runs on the server's own thread, so the
     * counter is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves the given data at the configured update address, as the update server does. */
    private void serve(byte[] data) throws Exception {
        Uri address = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.update_url));
        // Binding to the host and port of update_url lets the app's own request reach this server
        // without changing the app; a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            requests.incrementAndGet();
            // The length sent is exactly data.length, so the whole body is written once and close
            // ends the response.
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
    }

    private void serveStubData() throws Exception {
        serve(Files.readAllBytes(Paths.get("stubs/updateserver/links.json")));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startUpdatesLinksWhenLastUpdateIsAWeekOld() throws Exception {
        // No last_update is stored yet, so it reads as 0 and the first start must fetch the links.
        serveStubData();
        FlughafenappActivity activity = App.start();
        App.waitFor(() -> App.grid(activity).contains("Köln/Bonn"));
        // The start must also store the update time, here within the last 60 s.
        assertTrue(System.currentTimeMillis() - App.prefs().getLong("last_update", 0) < 60000);
        App.tap(activity, "Frankfurt");
        // After the update, Frankfurt opens the https link from links.json instead of the built-in
        // mobile link.
        assertEquals("https://www.frankfurt-airport.com", App.web(activity).getUrl());

        // Six days ago is less than a week, so the second start must not fetch: the sleep gives a
        // fetch time to happen and the count must stay at 1.
        App.prefs().edit().putLong("last_update", System.currentTimeMillis() - 6 * 86400000L).apply();
        App.start();
        Thread.sleep(300);
        App.idle();
        assertEquals(1, requests.get());
    }

    @Test
    public void refreshInSettingsShowsProgressThenSuccessAndTheGridReloads() throws Exception {
        // Marks the data as just updated so starting the main screen does not fetch; the server
        // only starts afterwards.
        App.prefs().edit().putLong("last_update", System.currentTimeMillis()).apply();
        FlughafenappActivity main = App.start();
        einstellungen settings = App.settings(main);
        serveStubData();
        App.pref(settings, "refresh");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        App.waitFor(() -> !progress.isShowing());
        assertEquals("Daten aktualisiert", ShadowToast.getTextOfLatestToast());
        // Result code 1 is what the main screen is fed back below to reload its grid.
        assertEquals(1, shadowOf(settings).getResultCode());

        settings.finish();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1, null);
        assertTrue(App.grid(main).contains("Köln/Bonn"));
    }

    @Test
    public void failedRefreshReportsErrorAndKeepsData() throws Exception {
        App.prefs().edit().putLong("last_update", System.currentTimeMillis()).apply();
        FlughafenappActivity main = App.start();
        einstellungen settings = App.settings(main);
        // First round with no server, so the connection fails; second with valid JSON whose
        // laender list is empty; both must report the same error.
        for (byte[] data : new byte[][]{null, "{\"laender\": []}".getBytes()}) {
            if (data != null) {
                serve(data);
            }
            App.pref(settings, "refresh");
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            App.waitFor(() -> !progress.isShowing());
            assertEquals("Fehler beim laden der Daten", ShadowToast.getTextOfLatestToast());
        }
        // A cancelled result tells the main screen there is nothing to reload, and the grid keeps
        // its old data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertFalse(App.grid(main).contains("Köln/Bonn"));
    }
}
