package com.valnevan.flughafenapp;

/**
 * Ergebnis von LinkUpdater.updateData, wird im UI Thread aufgerufen
 */
public interface OnDataUpdatedListener {
    void dataUpdated();

    void dataUpdateFailed();
}
