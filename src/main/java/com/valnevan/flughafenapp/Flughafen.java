package com.valnevan.flughafenapp;

/**
 * Ein Flughafen, wie er in der Tabelle flughafen steht
 */
public class Flughafen {
    int _id;
    String name;
    String kuerzel;
    String link;
    String link_abflug;
    String link_ankunft;
    String land;    //Ländercode
    boolean favorit;

    /**
     * Spinner mit ArrayAdapter zeigen den Namen
     */
    @Override
    public String toString() {
        return name;
    }
}
