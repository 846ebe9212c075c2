/*
 * Robolectric tests of the own-airports screen. Each test starts the app fresh, opens
 * VerwaltungEigene through the Einstellungen entry "configure" and drives addAirport as a user
 * would. save fills the form, saves it through the menu, then calls receiveResult on the manager,
 * which runs its onActivityResult and so its reload. links reads the own airports straight from
 * the database as "id name link;" entries, so tests can compare stored rows, ids included, before
 * and after a change.
 */
package com.valnevan.flughafenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EigeneTest {
    /**
     * This is set by open and by the sharing test, which needs the main screen's menu.
     */
    private FlughafenappActivity main;

    private VerwaltungEigene open() {
        main = App.start();
        return App.manager(main, "configure", VerwaltungEigene.class);
    }

    /** Types into the form, saves it and hands the result back to the manager. */
    private static void save(VerwaltungEigene eigene, addAirport form, String name, String link) {
        ((EditText) form.findViewById(R.id.editText)).setText(name);
        ((EditText) form.findViewById(R.id.editText2)).setText(link);
        // Saving is expected to finish the form; the assertion below checks that the input was
        // accepted.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(form.isFinishing());
        // The result is RESULT_CANCELED with no data. That is enough, because VerwaltungEigene
        // reloads on any result.
        shadowOf(eigene).receiveResult(shadowOf(eigene).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
    }

    /**
     * Two airports are added through the floating button, in the order Heimatplatz then
     * Segelflugplatz, which the tests below rely on.
     */
    private VerwaltungEigene addTwo() {
        VerwaltungEigene eigene = open();
        eigene.findViewById(R.id.fab).performClick();
        save(eigene, App.next(eigene, addAirport.class), "Heimatplatz", "http://heimat.example");
        eigene.findViewById(R.id.fab).performClick();
        save(eigene, App.next(eigene, addAirport.class), "Segelflugplatz", "http://segel.example");
        return eigene;
    }

    private static String links() {
        StringBuilder result = new StringBuilder();
        // This uses "y", like VerwaltungEigene.loadData, so it sees the same rows that screen
        // lists.
        for (Flughafen f : new DatenbankHandler(RuntimeEnvironment.getApplication()).getFlughaefen("y")) {
            result.append(f._id).append(' ').append(f.name).append(' ').append(f.link).append(';');
        }
        return result.toString();
    }

    @Test
    public void addedAirportsAreListedAndShownOnTheMainScreen() {
        VerwaltungEigene eigene = addTwo();
        assertEquals(Arrays.asList("Heimatplatz", "Segelflugplatz"), App.grid(eigene, R.id.my_list));

        // A second start of the main screen reads the database again, so it includes the new
        // airports.
        FlughafenappActivity activity = App.start();
        ((Spinner) activity.findViewById(R.id.spinner_toolbar)).setSelection(1);
        // The test relies on spinner entry 1 showing the own airports. A tap must then open the
        // saved link in the WebView.
        App.idle();
        assertEquals(Arrays.asList("Heimatplatz", "Segelflugplatz"), App.grid(activity));
        App.tap(activity, "Segelflugplatz");
        assertEquals("http://segel.example", App.web(activity).getUrl());
    }

    @Test
    public void editingSavesNameAndAddressInTheSameRow() {
        VerwaltungEigene eigene = addTwo();
        App.row(eigene, R.id.my_list, "Heimatplatz").performClick();
        addAirport form = App.next(eigene, addAirport.class);
        EditText name = (EditText) form.findViewById(R.id.editText);
        assertEquals("Heimatplatz", name.getText().toString());
        assertEquals("http://heimat.example", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
        // This snapshot is taken before saving, so the comparison below proves that the row kept
        // its id and position and only its name and link changed.
        String before = links();
        save(eigene, form, "Hausplatz", "http://haus.example");
        assertEquals(Arrays.asList("Hausplatz", "Segelflugplatz"), App.grid(eigene, R.id.my_list));
        // replace swaps only the edited entry, so Segelflugplatz's entry must be unchanged.
        assertEquals(before.replace("Heimatplatz http://heimat.example", "Hausplatz http://haus.example"), links());
    }

    @Test
    public void deletingRemovesOneFromListAndDatabase() {
        VerwaltungEigene eigene = addTwo();
        // The remove button is found through the row that shows the name, not through a position.
        App.row(eigene, R.id.my_list, "Heimatplatz").findViewById(R.id.remove).performClick();
        App.idle();
        assertEquals(Arrays.asList("Segelflugplatz"), App.grid(eigene, R.id.my_list));
        // The deletion is checked in the database as well as on screen.
        assertFalse(links().contains("Heimatplatz"));
        assertTrue(links().contains("Segelflugplatz"));
    }

    @Test
    public void sharedLinkFromTheMainScreenOpensFilledFormThatSaves() {
        main = App.start();
        // Düsseldorf must be in the default main grid. Tapping it loads its page, which is then
        // shared.
        App.tap(main, "Düsseldorf");
        shadowOf(main).clickMenuItem(R.id.action_send);
        // The share menu starts a chooser, and the wrapped send intent is taken out of
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Resolving the send intent picks the app's own receiving activity, which the test then
        // starts as addAirport.
        send.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.getComponentName());
        addAirport form = org.robolectric.Robolectric.buildActivity(addAirport.class, send).setup().get();
        String subject = send.getStringExtra(Intent.EXTRA_SUBJECT);
        // The form's name field must equal the shared subject, and its address field the tapped
        // airport's page.
        assertEquals(subject, ((EditText) form.findViewById(R.id.editText)).getText().toString());
        assertEquals("http://dus.com/de-de/", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.action_save);
        // The new row is expected last, with the subject as its name and the page as its link.
        assertTrue(links().endsWith(" " + subject + " http://dus.com/de-de/;"));
    }

    @Test
    public void leavingChangedFormAsksBeforeDiscarding() {
        VerwaltungEigene eigene = open();
        eigene.findViewById(R.id.fab).performClick();
        addAirport form = App.next(eigene, addAirport.class);
        // An untouched form closes at once on Up.
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertTrue(form.isFinishing());

        eigene.findViewById(R.id.fab).performClick();
        form = App.next(eigene, addAirport.class);
        ((EditText) form.findViewById(R.id.editText)).setText("Entwurf");
        shadowOf(form).clickMenuItem(android.R.id.home);
        // Once text has been typed, Up does not close the form; it shows a confirmation dialog
        // instead.
        assertFalse(form.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Änderungen verwerfen?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button discards the draft. The form finishes and nothing is stored, so
        // links is empty.
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals("", links());
    }
}
