/*
 * Backs the favourites list: each row, built from row_flughafen, shows an airport's name and a
 * remove button. Pressing the button calls DatenbankHandler.updateFavorite for that airport, then
 * drops it from the list held here and animates only that row's removal. setAdapterData replaces
 * the whole list, and add inserts one airport at a given position.
 */
package com.valnevan.flughafenapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter für die Favoritenliste: je Zeile der Name und ein Knopf, der den Favoriten entfernt
 */
public class MyAdapterFavoriten extends RecyclerView.Adapter<MyAdapterFavoriten.ViewHolder> {
    private final Context myContext;
    private ArrayList<Flughafen> flughaefen;

    public MyAdapterFavoriten(Context context, ArrayList<Flughafen> flughaefen) {
        this.myContext = context;
        this.flughaefen = flughaefen;
    }

    public void setAdapterData(ArrayList<Flughafen> flughaefen) {
        this.flughaefen = flughaefen;
        notifyDataSetChanged();
    }

    public void add(int position, Flughafen in) {
        // The position must lie between 0 and the list size. The list is changed before notifying
        // so that the new row binds to real data.
        flughaefen.add(position, in);
        notifyItemInserted(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(myContext).inflate(R.layout.row_flughafen, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(flughaefen.get(position).name);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, because earlier removals
                // shift rows without rebinding this one.
                int pos = holder.getAdapterPosition();
                // Favoritenflag umkehren, der Flughafen ist ein Favorit und wird damit entfernt
                new DatenbankHandler(myContext).updateFavorite(flughaefen.get(pos));
                // The database change comes first, then the list removal, then the notify.
                // notifyItemRemoved has to follow the removal so that the item count matches.
                flughaefen.remove(pos);
                notifyItemRemoved(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return flughaefen.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button remove;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            remove = (Button) v.findViewById(R.id.remove);
        }
    }
}
