/*
 * Robolectric tests that drive FlughafenappActivity through the App helpers, mostly with the
 * built-in airport data. ViewFlipper child 0 is the airport grid and child 1 the web view, and the
 * back key, home icon and menu items move between them. Within a test, state carries over between
 * App.start calls through shared preferences and the database, which is how the chosen country,
 * the release notes shown once and the column counts are checked as remembered. Other tests cover
 * the web menu, the about dialog and store links, volume-key paging, the ad views and upgrading an
 * older database.
 */
package com.valnevan.flughafenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsCountriesAndGermanAirportsAndReleaseNotesOnce() {
        FlughafenappActivity activity = App.start();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_toolbar);
        // The two fixed lists come first, then the countries in this order.
        assertEquals(Arrays.asList("Favoriten", "Eigene Flughäfen", "Deutschland", "Österreich", "Schweiz"),
                App.entries(spinner));
        // Position 2, Deutschland, is selected when nothing is stored.
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(Arrays.asList("Berlin Tegel", "Düsseldorf", "Frankfurt", "Hamburg", "München", "Stuttgart"),
                App.grid(activity));

        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Releasenotes", shadowOf(notes).getTitle().toString());
        App.click(notes, AlertDialog.BUTTON_POSITIVE);
        App.start();
        // A second start shows no new dialog, so the latest dialog is still the confirmed one.
        assertSame(notes, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickedCountryReloadsGridAndIsRemembered() {
        FlughafenappActivity activity = App.start();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_toolbar);
        // Position 4 is Schweiz in the list checked above.
        spinner.setSelection(4);
        App.idle();
        assertEquals(Arrays.asList("Basel-Mulhouse", "Bern", "Genf", "Zürich"), App.grid(activity));
        // A fresh start selects 4 again, so the choice is stored.
        spinner = (Spinner) App.start().findViewById(R.id.spinner_toolbar);
        assertEquals(4, spinner.getSelectedItemPosition());
    }

    @Test
    public void tileOpensPageAndBackGoesThroughHistoryToGridThenAsksToQuit() {
        FlughafenappActivity activity = App.start();
        App.tap(activity, "Frankfurt");
        WebView web = App.web(activity);
        ViewFlipper flip = (ViewFlipper) activity.findViewById(R.id.flip);
        // Without downloaded links the tile opens the built-in mobile site, and the page shows in
        // child 1 with the airport as subtitle.
        assertEquals("http://www.frankfurt-airport.mobi", web.getUrl());
        assertEquals("Frankfurt", activity.getSupportActionBar().getSubtitle());
        assertEquals(1, flip.getDisplayedChild());

        // The page loads and the user follows a link in it.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // An ordinary link that the page follows loads in the same web view, so its URL changes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.frankfurt-airport.mobi/abflug");
        assertEquals("http://www.frankfurt-airport.mobi/abflug", web.getUrl());
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // The first back goes back in the web history and stays on the page; the second, with no
        // history left, returns to the grid; the third, on the grid, asks to quit.
        App.key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("http://www.frankfurt-airport.mobi", web.getOriginalUrl());
        assertEquals(1, flip.getDisplayedChild());
        App.key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(0, flip.getDisplayedChild());

        App.key(activity, KeyEvent.KEYCODE_BACK);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Möchten Sie die App beenden?", shadowOf(quit).getMessage().toString());
        App.click(quit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesNoEarlierPageBehindAnAirportAndIgnoresTheHiddenWebView() {
        FlughafenappActivity activity = App.start();
        ViewFlipper flip = (ViewFlipper) activity.findViewById(R.id.flip);
        App.tap(activity, "Hamburg");
        WebView web = App.web(activity);
        // The web view records the blank page and the airport's page, then reports the load.
        shadowOf(web).pushEntryToHistory("about:blank");
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        // After the load report, back goes straight to the grid instead of to about:blank.
        App.key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(0, flip.getDisplayedChild());

        // The user follows links, then returns to the grid with the home icon.
        App.tap(activity, "Hamburg");
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory("https://www.hamburg-airport.de/abflug");
        // The home icon shows the grid while the web view still holds history; back must then ask
        // to quit instead of going back in the hidden web view.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        App.key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(0, flip.getDisplayedChild());
        assertEquals("Möchten Sie die App beenden?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void webMenuReloadsSendsLinkAndHandsDocumentsToViewers() {
        FlughafenappActivity activity = App.start();
        App.tap(activity, "Hamburg");
        WebView web = App.web(activity);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The refresh item reloads the web view exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Send wraps an ACTION_SEND with the airport link as plain text in a chooser.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://www.hamburg-airport.de", send.getStringExtra(Intent.EXTRA_TEXT));

        // PDF and MP4 links are handled by the app: it starts ACTION_VIEW for them and the web
        // view stays on the airport page.
        for (String url : new String[]{"https://x.example/plan.pdf", "https://x.example/film.mp4"}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        assertEquals("https://www.hamburg-airport.de", web.getUrl());
    }

    @Test
    public void columnDialogChangesGridSavesPerOrientationAndCancelRestores() {
        FlughafenappActivity activity = App.start();
        AutofitRecyclerView grid = (AutofitRecyclerView) activity.findViewById(R.id.my_recycler_view);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        int width = grid.getMeasuredWidth();
        // With nothing saved the grid has width / 120 columns, e.g. 5 for a width of 600.
        assertEquals(width / 120, layout.getSpanCount());

        shadowOf(activity).clickMenuItem(R.id.action_menu_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar seek = dialog.findViewById(R.id.seekBar1);
        // The asserts fit a span count of width / progress, e.g. width 480 and progress 120 give 4
        // columns.
        seek.setProgress(width / 4);
        assertEquals(4, layout.getSpanCount());
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        // OK saves the progress under num_columns2_port in portrait.
        assertEquals(width / 4, App.prefs().getInt("num_columns2_port", 0));

        shadowOf(activity).clickMenuItem(R.id.action_menu_settings);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(0);
        // Progress 0 returns to the starting count while the dialog is open.
        assertEquals(width / 120, layout.getSpanCount());
        App.click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Cancel restores the saved 4 columns.
        assertEquals(4, layout.getSpanCount());

        // Landscape uses its own setting, which is still unset, so the portrait value does not
        // apply there.
        RuntimeEnvironment.setQualifiers("+land");
        activity = App.start();
        grid = (AutofitRecyclerView) activity.findViewById(R.id.my_recycler_view);
        assertEquals(grid.getMeasuredWidth() / 120, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void homeShowsAboutAndMenuOpensSettingsProAndQuits() {
        FlughafenappActivity activity = App.start();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flughafen Info", shadowOf(about).getTitle().toString());
        App.click(about, AlertDialog.BUTTON_POSITIVE);
        // The positive button sends feedback mail through a chooser; the negative one opens the
        // store page of this app.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Flughafen Info Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        App.click(about, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.valnevan.flughafenapp",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(einstellungen.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_pro);
        assertEquals("market://details?id=com.valnevan.flughafenapp_pro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Without an app store client the store links tell so instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_pro);
        assertEquals("Kein App Store gefunden", ShadowToast.getTextOfLatestToast());
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            // Resetting before each click keeps a toast from an earlier click from passing the
            // check.
            ShadowToast.reset();
            App.click(about, button);
            assertEquals("Kein App Store gefunden", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(activity).clickMenuItem(R.id.action_beenden);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysPageTheWebViewOnlyWhenSettingIsOn() {
        FlughafenappActivity activity = App.start();
        App.tap(activity, "München");
        // With volumescroll off the key is not consumed, even on a page.
        assertFalse(App.key(activity, KeyEvent.KEYCODE_VOLUME_DOWN));

        App.prefs().edit().putBoolean("volumescroll", true).apply();
        activity = App.start();
        // With the setting on, the keys are only consumed once a page is shown.
        assertFalse(App.key(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        App.tap(activity, "München");
        assertTrue(App.key(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(App.key(activity, KeyEvent.KEYCODE_VOLUME_UP));
    }

    @Test
    public void bannerFallsBackToSecondAdViewAndInterstitialsDoNotBreakNavigation() {
        FlughafenappActivity activity = App.start();
        // The first banner is hidden and the second ad view is shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobFoxView).getVisibility());
        ViewFlipper flip = (ViewFlipper) activity.findViewById(R.id.flip);
        // Repeats opening a page and going home 20 times, running posted tasks each time, and the
        // grid must show after every round.
        for (int i = 0; i < 20; i++) {
            App.tap(activity, "Stuttgart");
            shadowOf(activity).clickMenuItem(android.R.id.home);
            App.idle();
            assertEquals(0, flip.getDisplayedChild());
        }
    }

    @Test
    public void versionSixDatabaseIsUpgradedWithCountries() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds a version 6 database by hand with the flughafen table and one own airport;
        // opening it makes the app upgrade it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("flughafen"), null);
        db.execSQL("CREATE TABLE flughafen (_id integer primary key autoincrement, land char, ident integer, name varchar(100), kuerzel varchar(10), favorit integer, sort integer, link varchar(100), link_abflug varchar(100), link_ankunft varchar(100))");
        db.execSQL("INSERT INTO flughafen (land, name, kuerzel, favorit, link) VALUES ('y', 'Heimatplatz', 'y', 0, 'http://heimat.example')");
        db.setVersion(6);
        db.close();

        FlughafenappActivity activity = App.start();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_toolbar);
        assertEquals(Arrays.asList("Favoriten", "Eigene Flughäfen", "Deutschland", "Österreich", "Schweiz"),
                App.entries(spinner));
        spinner.setSelection(1);
        App.idle();
        // After the upgrade all countries are listed and the own airport survives under Eigene
        // Flughäfen.
        assertEquals(Arrays.asList("Heimatplatz"), App.grid(activity));
    }
}
