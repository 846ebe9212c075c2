/*
 * Robolectric tests for the einstellungen preference screen, opened from the main screen with
 * App.settings and driven by preference key with App.pref. They check the about and release notes
 * dialogs, store links that fail without a store app, the volumescroll preference reaching the
 * main screen through the activity result, and the entries that open the favourites and
 * own-airport managers.
 */
package com.valnevan.flughafenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aboutAndReleaseNotesShowTheirDialogs() {
        einstellungen settings = App.settings(App.start());
        App.pref(settings, "about");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flughafen Info", shadowOf(about).getTitle().toString());
        App.click(about, AlertDialog.BUTTON_POSITIVE);
        // The positive button starts a chooser whose wrapped mail intent carries the feedback
        // subject.
        assertEquals("Flughafen Info Feedback", shadowOf(settings).getNextStartedActivity()
                .<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT)
                .getStringExtra(android.content.Intent.EXTRA_SUBJECT));
        // Without an app store client the rate and pro buttons tell so instead of crashing.
        shadowOf(settings.getApplication()).checkActivities(true);
        // The toast is reset before each button so an earlier toast cannot satisfy the check.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            ShadowToast.reset();
            App.click(about, button);
            assertEquals("Kein App Store gefunden", ShadowToast.getTextOfLatestToast());
        }

        App.pref(settings, "releasenotes");
        assertEquals("Releasenotes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void volumeScrollSettingReachesTheMainScreen() {
        FlughafenappActivity main = App.start();
        einstellungen settings = App.settings(main);
        // Tapping the preference switches it from off to on.
        App.pref(settings, "volumescroll");
        assertTrue(App.prefs().getBoolean("volumescroll", false));
        settings.finish();
        // The settings screen's own result code goes back to the main screen, as when the user
        // leaves settings.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(settings).getResultCode(), null);
        App.tap(main, "Hamburg");
        // The main screen now consumes the volume key on a page without being restarted.
        assertTrue(App.key(main, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Test
    public void entriesOpenTheFavouritesAndOwnAirportsManagers() {
        einstellungen settings = App.settings(App.start());
        App.pref(settings, "favorite");
        // The favorites entry starts VerwaltungFavoriten.
        assertEquals(VerwaltungFavoriten.class, App.next(settings, VerwaltungFavoriten.class).getClass());
        App.pref(settings, "configure");
        Activity eigene = App.next(settings, VerwaltungEigene.class);
        // The configure entry starts VerwaltungEigene with the title Eigene Flughäfen.
        assertEquals("Eigene Flughäfen", eigene.getTitle().toString());
    }
}
