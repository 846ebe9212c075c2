/*
 * Downloads a JSON document from the address in R.string.update_url on a new background thread. It
 * turns the document's "laender" and "flughaefen" arrays into Land and Flughafen objects and
 * writes both lists to the database through DatenbankHandler. The outcome is posted to the main
 * looper and reported to the listener as dataUpdated or dataUpdateFailed. The listener has to be
 * set before updateData is called, because the posted callback calls it directly.
 */
package com.valnevan.flughafenapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Holt die aktuellen Länder und Flughafenlinks vom Updateserver (Adresse: R.string.update_url)
 * und schreibt sie in die Datenbank. Das Ergebnis kommt im UI Thread beim Listener an.
 */
public class LinkUpdater {
    private final Context myContext;
    private OnDataUpdatedListener listener;
    private String TAG = "com.valnevan.flughafenapp";

    public LinkUpdater(Context context) {
        this.myContext = context;
    }

    public void setOnDataUpdatedListener(OnDataUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Daten im Hintergrund laden und speichern
     */
    public void updateData() {
        // The address is read on the calling thread, before the worker thread starts.
        final String adresse = myContext.getString(R.string.update_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                // Every failure in this block, whether from the network, a missing JSON key or a
                // database write, ends in the single catch and is reported as failed.
                try {
                    JSONObject daten = new JSONObject(laden(adresse));
                    ArrayList<Land> laender = new ArrayList<>();
                    JSONArray l = daten.getJSONArray("laender");
                    for (int i = 0; i < l.length(); i++) {
                        Land tmp = new Land();
                        // Only code and name are read from each country, so _id and sort stay 0.
                        tmp.laendercode = l.getJSONObject(i).getString("code");
                        tmp.land = l.getJSONObject(i).getString("name");
                        laender.add(tmp);
                    }
                    ArrayList<Flughafen> flughaefen = new ArrayList<>();
                    JSONArray f = daten.getJSONArray("flughaefen");
                    for (int i = 0; i < f.length(); i++) {
                        JSONObject o = f.getJSONObject(i);
                        // Parsed airports keep _id 0 and favorit false.
                        Flughafen tmp = new Flughafen();
                        tmp.kuerzel = o.getString("kuerzel");
                        tmp.name = o.getString("name");
                        tmp.link = o.getString("link");
                        tmp.link_abflug = o.getString("link_abflug");
                        tmp.link_ankunft = o.getString("link_ankunft");
                        tmp.land = o.getString("land");
                        flughaefen.add(tmp);
                    }
                    // Both lists are fully parsed before any write, so a JSON error leaves the
                    // database untouched. Countries are written before airports.
                    DatenbankHandler dbHandler = new DatenbankHandler(myContext);
                    dbHandler.updateTableLaender(laender);
                    dbHandler.updateTableFlughafen(flughaefen);
                    ok = true;
                } catch (Exception e) {
                    Log.e(TAG, "Update der Links fehlgeschlagen: " + e);
                    ok = false;
                }
                // ok is copied into a final local so the anonymous Runnable can capture it.
                final boolean erfolg = ok;
                // Posting to the main looper makes the listener run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (erfolg) {
                            listener.dataUpdated();
                        } else {
                            listener.dataUpdateFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private static String laden(String adresse) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(adresse).openConnection();
        // Connecting and reading each give up after 10 seconds by throwing, which ends as a
        // failure report. An HTTP error status also makes getInputStream throw.
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any value that is
            // not above 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8 only after it has been read completely.
            return out.toString("UTF-8");
        } finally {
            // This disconnect runs whether the read succeeds or throws.
            con.disconnect();
        }
    }
}
