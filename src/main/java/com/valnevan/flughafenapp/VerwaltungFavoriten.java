/*
 * Lists the airports marked as favourites and lets the user add one through a dialog. onCreate
 * loads the favourites from DatenbankHandler into flughaefen and hands that list to
 * MyAdapterFavoriten for the RecyclerView. The floating button opens a dialog with two spinners.
 * Picking a country in s1 makes MyOnLandSelectedListener reload flughafenliste and the entries of
 * s2. OK then marks the airport at s2's position as a favourite and appends it to the adapter.
 * laenderliste, flughafenliste, s1 and s2 are shared between the dialog code and the listeners,
 * and are replaced each time the dialog opens.
 */
package com.valnevan.flughafenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class VerwaltungFavoriten extends AppCompatActivity {
    /**
     * Keeps a reference to the activity so the anonymous listeners below can use it as a Context;
     * inside them, a plain this would be the listener itself.
     */
    final Activity MyActivity = this;
    private MyAdapterFavoriten mAdapter;
    /**
     * Favourites shown in the list; filled by loadData and handed to the adapter.
     */
    private ArrayList<Flughafen> flughaefen;
    /**
     * Airports of the country currently chosen in s1. MyOnLandSelectedListener rebuilds it and the
     * OK button reads it, so its indices must line up with s2's entries.
     */
    private ArrayList<Flughafen> flughafenliste;
    /**
     * Countries offered in s1, reloaded each time the dialog opens; spinner positions index into
     * this list.
     */
    private ArrayList<Land> laenderliste;
    private Spinner s1;
    private Spinner s2;
    private ArrayAdapter mSpinnerAdapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verwaltung_favoriten);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView mRecyclerView = (RecyclerView)findViewById(R.id.my_list);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Must run before the adapter is built: mAdapter is still null here, so loadData only
        // fills flughaefen, which the next step passes to the adapter.
        loadData();

        mAdapter = new MyAdapterFavoriten(this, flughaefen);
        mRecyclerView.setAdapter(mAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Einbinden des Layouts
                LayoutInflater alertInflater = LayoutInflater.from(MyActivity);
                // The parent is null because the dialog attaches the view through setView, not the
                // inflater.
                View selektionsview = alertInflater.inflate(R.layout.select_flughafen, null);

                // Vorbereitungen des Dialogs
                String title = "Favorit hinzufügen";
                AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);

                // Dialog vorbereiten
                alertbox.setTitle(title);
                alertbox.setView(selektionsview);
                alertbox.setIcon(R.drawable.ic_launcher);

                // The spinners are looked up in the freshly inflated view, so s1 and s2 point to
                // the new dialog's widgets on every click.
                s1 = (Spinner) selektionsview.findViewById(R.id.spinner1);
                s2 = (Spinner) selektionsview.findViewById(R.id.spinner2);

                DatenbankHandler dbHandler = new DatenbankHandler(MyActivity);
                laenderliste = dbHandler.getLaender();
                if (laenderliste != null) {
                    // Drops the first two entries of the list from getLaender before it is shown;
                    // after the first call the former third element sits at index 0. The list
                    // needs at least two entries here.
                    laenderliste.remove(0);
                    laenderliste.remove(0);
                    mSpinnerAdapter1 = new ArrayAdapter<> (MyActivity, android.R.layout.simple_spinner_dropdown_item, laenderliste);
                    s1.setAdapter(mSpinnerAdapter1);
                }

                // Setting the adapter selects position 0, so once the layout runs this listener
                // fires and fills s2 with the first country's airports.
                s1.setOnItemSelectedListener(new MyOnLandSelectedListener());
                s2.setOnItemSelectedListener(new MyOnFlughafenSelectedListener());

                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DatenbankHandler handler = new DatenbankHandler(MyActivity);
                        // Takes the airport at s2's position in flughafenliste, which relies on
                        // s2's adapter having been built from that same list; true asks for it to
                        // be set as a favourite. A country without airports leaves s2 empty, which
                        // counts as an error.
                        int result = s2.getSelectedItemPosition() < 0 ? -1
                                : handler.updateFavorite(flughafenliste.get(s2.getSelectedItemPosition()), true);
                        // Only the results 1, -1 and 2 are handled; any other value shows nothing
                        // and leaves the list unchanged.
                        switch (result)
                        {
                            case 1:
                                Toast toast2 = Toast.makeText(getApplicationContext(), "Favorit hinzugefügt", Toast.LENGTH_LONG);
                                toast2.show();
                                // Inserts at the current item count, i.e. at the end, so the
                                // visible list grows without a reload from the database.
                                mAdapter.add(mAdapter.getItemCount(), flughafenliste.get(s2.getSelectedItemPosition()));

                                break;

                            case -1:
                                Toast toast = Toast.makeText(getApplicationContext(), "Fehler beim setzen des Favoriten", Toast.LENGTH_LONG);
                                toast.show();
                                break;

                            case 2:
                                Toast toast3 = Toast.makeText(getApplicationContext(), "Favorit bereits vorhanden", Toast.LENGTH_LONG);
                                toast3.show();
                                break;
                        }
                        // The dialog is closed after every outcome, including the error case.
                        dialog.cancel();
                    }
                });
                alertbox.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alertbox.show();

                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Reads the favourites fresh from the database. When an adapter already exists it gets the new
     * list; otherwise the caller builds one from flughaefen.
     */
    private void loadData(){
        DatenbankHandler handler = new DatenbankHandler(this);
        flughaefen = handler.getFavoriten();
        if (mAdapter != null) {
            mAdapter.setAdapterData(flughaefen);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow closes the activity; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reacts to a country choice in s1 by loading that country's airports into s2.
     */
    public class MyOnLandSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            DatenbankHandler handler = new DatenbankHandler(MyActivity);
            // pos indexes laenderliste because s1's adapter wraps that list, so both stay aligned
            // after the two removals. If getFlughaefen returns null, flughafenliste becomes null
            // and s2 keeps its previous entries.
            flughafenliste = handler.getFlughaefen(laenderliste.get(pos).laendercode);
            if (flughafenliste != null) {
                // Spinner Adapter erzeugen
                ArrayAdapter mSpinnerAdapter2 = new ArrayAdapter<> (MyActivity, android.R.layout.simple_spinner_dropdown_item, flughafenliste);
                // Spinner Drop down elements
                s2.setAdapter(mSpinnerAdapter2);
            }

        }

        @Override
        public void onNothingSelected(AdapterView parent) {

            // Do nothing.
        }
    }

    /**
     * A choice in s2 needs no reaction here; the OK handler reads s2's position directly.
     */
    public class MyOnFlughafenSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView parent) {

            // Do nothing.
        }
    }

}
