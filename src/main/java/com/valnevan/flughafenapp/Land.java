package com.valnevan.flughafenapp;

/**
 * Ein Land, wie es in der Tabelle laender steht
 */
public class Land {
    int _id;
    String land;    //Name des Landes
    String laendercode;
    int sort;

    /**
     * Spinner mit ArrayAdapter zeigen den Namen
     */
    @Override
    public String toString() {
        return land;
    }
}
