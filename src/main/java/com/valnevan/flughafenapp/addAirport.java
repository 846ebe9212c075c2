/*
 * Form for entering an airport's name and web address, used both to create a new entry and to edit
 * an existing one. onCreate picks the mode from the intent extras. A "flughafen" string list plus
 * "id" means editing; otherwise shared text and subject prefill a new entry. Text watchers set
 * somethingChanged, which the home action checks before leaving. The save action writes through
 * DatenbankHandler with updateAirport or addAirport, depending on isUpdate, and then closes the
 * form.
 */
package com.valnevan.flughafenapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.ArrayList;

public class addAirport extends AppCompatActivity {
    EditText name_field;
    EditText url_field;
    /**
     * Database id of the airport being edited; only read when isUpdate is true.
     */
    private int update_id;
    private boolean isUpdate = false;
    private String TAG = "com.example.flughafenapp";
    /**
     * Set by either text watcher on any edit; decides whether leaving via home first asks to
     * discard.
     */
    private boolean somethingChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "addAirport gestartet");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_airport);

        Intent intent = getIntent();
        Bundle daten = intent.getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        name_field = (EditText) findViewById(R.id.editText);
        url_field = (EditText) findViewById(R.id.editText2);

        TextInputLayout nameWrapper = (TextInputLayout) findViewById(R.id.nameWrapper);
        TextInputLayout linkWrapper = (TextInputLayout) findViewById(R.id.linkWrapper);

        nameWrapper.setHint("Bezeichnung");
        linkWrapper.setHint("Webadresse (beginnend mit http://)");



        // The watchers are registered before the fields are prefilled below. The setText calls
        // there therefore also mark the form as changed, so leaving after a prefill asks for
        // confirmation.
        name_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                somethingChanged = true;
            }
        });

        url_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                somethingChanged = true;
            }
        });

        if (daten != null) {
            Log.d(TAG, "Es wurden Daten übergeben");
            // Edit mode: the list holds the name at index 0 and the link at index 1, and "id"
            // names the row to update; getInt yields 0 if "id" is absent.
            if (daten.getStringArrayList("flughafen") != null) {
                Log.d(TAG, "Bearbeiten ausgewählt");
                isUpdate = true;
                ArrayList<String> tmp_flughafen = daten.getStringArrayList("flughafen");
                update_id = daten.getInt("id");
                if (tmp_flughafen != null) {
                    name_field.setText(tmp_flughafen.get(0));
                    url_field.setText(tmp_flughafen.get(1));
                }
            } else {
                // Without an airport list the extras are read as shared content: the text becomes
                // the address and the subject the name. A missing key gives null, which leaves
                // that field empty.
                url_field.setText(daten.getString(Intent.EXTRA_TEXT));
                name_field.setText(daten.getString(Intent.EXTRA_SUBJECT));
            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed to the back handling and reported as handled.
        onBackPressed();
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_adder, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Only asks when a watcher has fired. "Nein" has no listener, so it just closes
                // the dialog and the user stays on the form.
                if (somethingChanged) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Zurück");
                    builder.setMessage("Änderungen verwerfen?");
                    builder.setPositiveButton("Ja",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                }
                            });
                    builder.setNegativeButton("Nein", null);
                    builder.show();
                } else {
                    finish();
                }
                break;
            }

            case  R.id.action_save:
            {
                // Both branches save the fields exactly as typed; empty text is stored as an empty
                // string, and the address format is not checked.
                if (isUpdate)
                {
                    Log.d(TAG, "Geänderten Flughafen speichern");
                    DatenbankHandler myDbHelper = new DatenbankHandler(this);
                    final Flughafen tmp = new Flughafen();
                    tmp.name = name_field.getEditableText().toString();
                    tmp.link = url_field.getEditableText().toString();
                    // Editing reuses the id from the intent so updateAirport targets the existing
                    // row; land, kuerzel and favorit are not set on tmp here.
                    tmp._id = update_id;
                    myDbHelper.updateAirport(tmp);
                    finish();
                }
                else
                {
                    Log.d(TAG, "Neuen Flughafen speichern");
                    final Flughafen tmp = new Flughafen();
                    tmp.name = name_field.getEditableText().toString();
                    tmp.link = url_field.getEditableText().toString();
                    // New entries get the fixed value "y" for land and kuerzel and start out not
                    // marked as a favourite.
                    tmp.land = "y";
                    tmp.kuerzel = "y";
                    tmp.favorit = false;
                    DatenbankHandler myDbHelper = new DatenbankHandler(this);
                    myDbHelper.addAirport(tmp);
                    finish();
                }
                break;
            }
        }
        // Returns true for every item, so items not matched above are also consumed without
        // reaching the superclass.
        return true;
    }
}
