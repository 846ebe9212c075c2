/*
 * Feeds the main grid. Each Flughafen in the current list becomes a tile inflated from grid_item
 * that shows its name. Tapping a tile passes that Flughafen to the OnGriditemClickListener if one
 * is set. setAdapterData swaps in a new list and redraws every tile.
 */
package com.valnevan.flughafenapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter für das Grid: eine Kachel mit dem Namen je Flughafen
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private final Context myContext;
    /**
     * The list is held by reference and read on every bind and count, so any change to it needs a
     * notify call.
     */
    private ArrayList<Flughafen> flughaefen;
    private OnGriditemClickListener listener;

    public MyAdapter(Context context, ArrayList<Flughafen> flughaefen) {
        this.myContext = context;
        this.flughaefen = flughaefen;
    }

    public void setAdapterData(ArrayList<Flughafen> flughaefen) {
        this.flughaefen = flughaefen;
        // The whole grid is refreshed, because the new list may differ at any position.
        notifyDataSetChanged();
    }

    public void setOnGridItemClickListener(OnGriditemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(myContext).inflate(R.layout.grid_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The airport is captured as final so the click reports the airport bound here. A recycled
        // holder gets a new click listener on each bind.
        final Flughafen flughafen = flughaefen.get(position);
        holder.name.setText(flughafen.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnGridItemClickListener is called are ignored.
                if (listener != null) {
                    listener.itemClicked(flughafen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return flughaefen.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
        }
    }
}
