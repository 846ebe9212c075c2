package com.valnevan.flughafenapp;

/**
 * Wird aufgerufen, wenn eine Kachel im Grid angeklickt wird
 */
public interface OnGriditemClickListener {
    void itemClicked(Flughafen in);
}
