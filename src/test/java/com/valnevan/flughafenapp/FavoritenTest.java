/*
 * Robolectric tests of the favourites manager, opened through the Einstellungen entry "favorite".
 * Favourites are set either directly in the database with mark, or through the manager's
 * floating-button dialog with add. add picks a country in spinner1, runs the looper so spinner2
 * refills, picks an airport by name and presses OK. The tests then compare the list on screen,
 * DatenbankHandler.getFavoriten and the latest toast text.
 */
package com.valnevan.flughafenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritenTest {
    private FlughafenappActivity main;

    private VerwaltungFavoriten open() {
        main = App.start();
        return App.manager(main, "favorite", VerwaltungFavoriten.class);
    }

    /**
     * A new handler is made on each call, always for the application context.
     */
    private static DatenbankHandler db() {
        return new DatenbankHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Passes true to updateFavorite for every airport of that country code whose name matches.
     */
    private static void mark(String land, String name) {
        for (Flughafen f : db().getFlughaefen(land)) {
            if (f.name.equals(name)) {
                db().updateFavorite(f, true);
            }
        }
    }

    /** Adds a favourite through the button's dialog: country, then airport, then OK. */
    private static void add(VerwaltungFavoriten activity, int country, String airport) {
        activity.findViewById(R.id.fab).performClick();
        // The looper runs so the dialog is shown before it is looked up.
        App.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Favorit hinzufügen", shadowOf(dialog).getTitle().toString());
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(country);
        // The looper runs so the airport spinner refills for the chosen country before an airport
        // is picked.
        App.idle();
        Spinner airports = dialog.findViewById(R.id.spinner2);
        // The airport is chosen by name, because its position depends on the country's list.
        airports.setSelection(App.entries(airports).indexOf(airport));
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static List<String> names(List<Flughafen> flughaefen) {
        // Only the names are kept, in the order the database returns them.
        return Arrays.asList(flughaefen.stream().map(f -> f.name).toArray(String[]::new));
    }

    @Test
    public void managerListsExactlyTheFavourites() {
        App.start();
        mark("de", "Hamburg");
        mark("ch", "Bern");
        // The expected order is Bern before Hamburg, not the order in which they were marked.
        assertEquals(Arrays.asList("Bern", "Hamburg"), App.grid(open(), R.id.my_list));
    }

    @Test
    public void dialogFillsAirportsOfTheChosenCountryAndAddsThem() {
        VerwaltungFavoriten activity = open();
        // The test relies on dialog country positions 1 and 2 offering Salzburg and Genf.
        add(activity, 1, "Salzburg");
        assertEquals("Favorit hinzugefügt", ShadowToast.getTextOfLatestToast());
        add(activity, 2, "Genf");
        // The screen keeps the order of adding, while the database returns Genf first.
        assertEquals(Arrays.asList("Salzburg", "Genf"), App.grid(activity, R.id.my_list));
        assertEquals(Arrays.asList("Genf", "Salzburg"), names(db().getFavoriten()));
    }

    @Test
    public void existingFavouriteIsNotAddedTwice() {
        VerwaltungFavoriten activity = open();
        // Adding the same airport a second time must only show a toast and leave one row.
        add(activity, 0, "München");
        add(activity, 0, "München");
        assertEquals("Favorit bereits vorhanden", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("München"), App.grid(activity, R.id.my_list));
    }

    @Test
    public void okForACountryWithoutAirportsSetsNoFavourite() {
        App.start();
        Land land = new Land();
        land.laendercode = "it";
        land.land = "Italien";
        // A country with no airports is written straight into the countries table.
        db().updateTableLaender(new ArrayList<>(Arrays.asList(land)));
        VerwaltungFavoriten activity = open();
        activity.findViewById(R.id.fab).performClick();
        App.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner countries = dialog.findViewById(R.id.spinner1);
        // The country is chosen by name, since its position in the list is not fixed.
        countries.setSelection(App.entries(countries).indexOf("Italien"));
        App.idle();
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Pressing OK with an empty airport spinner sets nothing and shows the error toast.
        assertEquals("Fehler beim setzen des Favoriten", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), App.grid(activity, R.id.my_list));
    }

    @Test
    public void removeTakesFavouriteOffListAndDatabaseAndMainGridFollows() {
        App.start();
        mark("de", "Hamburg");
        mark("at", "Graz");
        VerwaltungFavoriten activity = open();
        // The favourite is removed through the button in the row that shows Graz.
        App.row(activity, R.id.my_list, "Graz").findViewById(R.id.remove).performClick();
        App.idle();
        assertEquals(Arrays.asList("Hamburg"), App.grid(activity, R.id.my_list));
        assertEquals(Arrays.asList("Hamburg"), names(db().getFavoriten()));

        ((Spinner) main.findViewById(R.id.spinner_toolbar)).setSelection(0);
        // Back on the main screen with entry 0 selected, the grid must show only the remaining
        // favourite.
        App.idle();
        assertEquals(Arrays.asList("Hamburg"), App.grid(main));
    }
}
