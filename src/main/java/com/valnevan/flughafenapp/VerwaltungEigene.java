/*
 * The screen for the user's own airports. It lists what DatenbankHandler.getFlughaefen("y")
 * returns and lets the user add an airport (floating button), edit one (tap a row) or delete one
 * (the row's button). Adding and editing both open addAirport for a result, and any returning
 * result reloads the whole list from the database, whatever its codes. The inner adapter reuses
 * the favourites row layout and ViewHolder and reads this activity's flughaefen field directly, so
 * replacing that field and notifying is enough for it to show new data.
 */
package com.valnevan.flughafenapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Verwaltung der eigenen Flughäfen: Liste, hinzufügen und bearbeiten mit addAirport, löschen
 */
public class VerwaltungEigene extends AppCompatActivity {
    /**
     * loadData replaces this list rather than updating it. The adapter always reads whichever list
     * the field currently holds.
     */
    private ArrayList<Flughafen> flughaefen;
    private EigeneAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gleiche Ansicht wie die Favoritenverwaltung: Toolbar, Liste und Knopf
        setContentView(R.layout.activity_verwaltung_favoriten);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter has to exist before loadData runs, because loadData notifies it.
        mAdapter = new EigeneAdapter();
        loadData();
        mRecyclerView.setAdapter(mAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so the form gets neither "flughafen" nor "id".
                // Request code 1 is also used for editing, and onActivityResult does not tell the
                // two apart.
                startActivityForResult(new Intent(VerwaltungEigene.this, addAirport.class), 1);
            }
        });
    }

    /**
     * Eigene Flughäfen neu aus der Datenbank lesen
     */
    private void loadData() {
        // Each call returns a new list, and notifyDataSetChanged makes the adapter read it from
        // scratch.
        flughaefen = new DatenbankHandler(this).getFlughaefen("y");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for every request and result code, including a cancelled form.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Antippen bearbeitet den Flughafen, der Knopf löscht ihn
     */
    private class EigeneAdapter extends RecyclerView.Adapter<MyAdapterFavoriten.ViewHolder> {
        /**
         * Rows use row_flughafen and MyAdapterFavoriten.ViewHolder, which find the name text and
         * the remove button.
         */
        @Override
        public MyAdapterFavoriten.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyAdapterFavoriten.ViewHolder(LayoutInflater.from(VerwaltungEigene.this)
                    .inflate(R.layout.row_flughafen, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyAdapterFavoriten.ViewHolder holder, int position) {
            holder.name.setText(flughaefen.get(position).name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time so that it still matches the row after
                    // earlier deletions.
                    Flughafen in = flughaefen.get(holder.getAdapterPosition());
                    // The form gets the name at index 0 and the link at index 1 of "flughafen",
                    // plus the database _id in "id". EigeneTest expects saving to change that same
                    // row.
                    ArrayList<String> daten = new ArrayList<>();
                    daten.add(in.name);
                    daten.add(in.link);
                    Intent intent = new Intent(VerwaltungEigene.this, addAirport.class);
                    intent.putStringArrayListExtra("flughafen", daten);
                    intent.putExtra("id", in._id);
                    startActivityForResult(intent, 1);
                }
            });
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // The row is deleted from the database before it is removed from the in-memory
                    // list and the view.
                    new DatenbankHandler(VerwaltungEigene.this).delete_airport(flughaefen.get(pos));
                    flughaefen.remove(pos);
                    notifyItemRemoved(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return flughaefen.size();
        }
    }
}
