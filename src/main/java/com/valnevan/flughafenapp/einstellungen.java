/*
 * Settings screen built from the preferences XML, where several entries act as buttons rather than
 * stored values. onCreate registers a listener that sets result 1 when the "menu" preference
 * changes. It also wires click handlers for an about dialog, the favourites and own-airport
 * managers, a link refresh and a release-notes dialog. The about dialog's three buttons share
 * dialogClickListener_about, which sends feedback mail or opens a store page. Result code 1 is how
 * this screen tells its caller that menu settings or airport data changed.
 */
package com.valnevan.flughafenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class einstellungen extends PreferenceActivity {
    private String TAG = "com.example.flughafenapp";
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a local
     * variable could be garbage collected and stop receiving changes.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Outer activity reference for use inside the anonymous listeners, where this would mean the
     * listener.
     */
    final Activity MyActivity = this;

    //Listener für Kontakt Dialog
    DialogInterface.OnClickListener dialogClickListener_about = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // One handler serves all three buttons of the about dialog, told apart by which.
            // Positive opens a mail chooser for feedback, negative the app's store page and
            // neutral the store page of the pro version.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    Log.d(TAG, "E-Mail");
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // Only recipient and subject are set; the chooser lets the user pick the mail
                    // app.
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@apps.example" });
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Flughafen Info Feedback");
                    MyActivity.startActivity(Intent.createChooser(emailIntent, "Mail senden..."));
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Opens the store listing through an ACTION_VIEW intent with a market URI,
                    // leaving the choice of handler to the system; without one a toast says so.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=com.example.flughafenapp"));
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Kein App Store gefunden", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "Bewerten");
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    Intent goToMarket2 = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=com.example.flughafenapp_pro"));
                    try {
                        startActivity(goToMarket2);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Kein App Store gefunden", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "Pro");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);


        getPrefs();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                Log.d(TAG, "Einstellung ".concat(key).concat(" geändert"));
                // Only a change to "menu" sets result 1; other keys are only logged. The result is
                // kept until the activity finishes, so the caller sees it on return.
                if (key.equals("menu"))
                {
                    MyActivity.setResult(1);
                }
            }
        };

        prefs.registerOnSharedPreferenceChangeListener(listener);


        /**
         * Über Dialog
         */
        Preference about = findPreference("about");

        // Listener registrieren
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d(TAG, "About");
                AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity);
                builder.setTitle("Flughafen Info");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Die App bietet einen schnelle Zugriff auf die mobilen Webseiten der deutschen Flughäfen.\n\n" +
                        "Leider bieten nicht alle Flughäfen eine mobile Webseitenvariante. Diese sind mit einem * gekennzeichnet. " +
                        "Tipps für bessere Links nehme ich gerne an.");
                // show builds and displays the dialog, with all three buttons routed to
                // dialogClickListener_about.
                builder.setPositiveButton("Mail senden", dialogClickListener_about).setNeutralButton("Pro Version", dialogClickListener_about)
                        .setNegativeButton("App bewerten", dialogClickListener_about).show();
                builder.create();
                return true;
            }
        });


        /**
         * Favoritenverwaltung
         */
        Preference favorite = findPreference("favorite");

        // Listener registrieren
        favorite.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d(TAG, "favorite");
                Intent intent = new Intent(getBaseContext(),
                        VerwaltungFavoriten.class);
                // Opens the favourites manager; returning true marks the click as handled so no
                // default preference action runs.
                startActivityForResult(intent, 1);
                return true;
            }
        });

        /**
         * Flughafenverwaltung
         */
        Preference configure = findPreference("configure");

        // Listener registrieren
        configure.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d(TAG, "Configure");
                Intent intent = new Intent(getBaseContext(), VerwaltungEigene.class);
                // Opens the manager for own airports with the same request code 1 as the
                // favourites manager.
                startActivityForResult(intent, 1);
                return true;
            }
        });

        /**
         * Aktualisieren
         */
        Preference refresh = findPreference("refresh");

        // Listener registrieren
        refresh.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d(TAG, "Refresh");
                // Starts the refresh; the progress display and the outcome handling live in
                // updateLinks.
                updateLinks();
                return true;
            }
        });

        /**
         * Releasenotes
         */
        Preference releasenotes = findPreference("releasenotes");

        releasenotes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d(TAG, "Releasenotes");
                // Einbinden des Layouts
                LayoutInflater alertInflater = LayoutInflater.from(MyActivity);
                // The parent is null because the dialog attaches the view through setView.
                View releaseview = alertInflater.inflate(R.layout.layout_releasenotes, null);

                String title = "Releasenotes";
                AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);

                // Dialog vorbereiten
                alertbox.setTitle(title);
                alertbox.setView(releaseview);
                alertbox.setIcon(R.drawable.ic_launcher);


                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK only closes the dialog; the notes come entirely from the inflated
                        // layout.
                        dialog.cancel();
                    }
                });
                alertbox.show();

                return true;
            }
        });

    }

    private void getPrefs() {
        // Get the xml/preferences.xml preferences
        PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }


    /**
     * Shows a blocking progress dialog while LinkUpdater refreshes the data; the listener closes
     * it on either outcome.
     */
    private void updateLinks()
    {
        final ProgressDialog alertDialog = new ProgressDialog(this);
        alertDialog.setMessage("Daten werden geladen");
        // Not cancelable, so only dataUpdated or dataUpdateFailed can dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.show();

        LinkUpdater mUpdater = new LinkUpdater(this);
        mUpdater.updateData();
        // Both callbacks dismiss the same dialog through the final local alertDialog.
        mUpdater.setOnDataUpdatedListener(new OnDataUpdatedListener() {
            @Override
            public void dataUpdated() {
                alertDialog.dismiss();
                Toast toast3 = Toast.makeText(getApplicationContext(), "Daten aktualisiert", Toast.LENGTH_LONG);
                toast3.show();
                // Result 1 tells the caller that airport data changed; a failed update leaves the
                // result untouched.
                MyActivity.setResult(1);
            }

            @Override
            public void dataUpdateFailed() {
                alertDialog.dismiss();
                Toast toast3 = Toast.makeText(getApplicationContext(), "Fehler beim laden der Daten", Toast.LENGTH_LONG);
                toast3.show();
            }
        });
    }
}
