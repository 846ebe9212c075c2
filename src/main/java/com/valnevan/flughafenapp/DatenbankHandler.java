/*
 * Stores and edits an airport list and a country list in an on-device SQLite database through
 * Android's SQLiteOpenHelper. On first creation it fills both tables from string-array resources,
 * and onUpgrade migrates older schemas step by step. Each public method reopens the shared myDB
 * handle and then works on it: reading airports by country code or favourite flag, inserting
 * user-added airports, toggling favourites, and merging downloaded airport and country lists.
 * User-added airports are marked with the code "y" in both the land and laendercode columns.
 * getLaender offers this code as a pseudo-country, and renewTables and the migrations rely on it
 * too.
 */
package com.valnevan.flughafenapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * SQLite Datenbankhandler für die Flughafentabelle
 */
public class DatenbankHandler extends SQLiteOpenHelper {

    /**
     * The database file and the airport table share one name. The deleteDatabase call in
     * checkLaenderCode removes this file, which drops both tables at once.
     */
    static final String MY_DATABASE_NAME = "flughafen";     //DB Name
    static final String MY_DATABASE_TABLE = "flughafen";    //Tabelle mit der Flughafenliste
    static final String MY_DATABASE_TABLE_LAENDER = "laender";  //Tabelle mit der Länderliste
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the next
     * time the database is opened. Each new version therefore needs a matching case in onUpgrade's
     * fall-through chain, placed before default.
     */
    private static final int DB_VERSION = 7;    //Datenbankversion
    private final Context myContext;            //Context
    /**
     * Shared handle that every public method overwrites with getWritableDatabase(). renewTables
     * closes it, and addAirport reopens it afterwards, so no method may hold on to an older
     * reference across those calls.
     */
    SQLiteDatabase myDB = null;                 //Datenbankhandler
    private String TAG = "com.valnevan.flughafenapp"; //Log Tag

    /**
     * Konstruktor
     *
     * @param context Context
     */
    public DatenbankHandler(Context context) {
        // No tables exist yet at this point. onCreate or onUpgrade runs on the first
        // getWritableDatabase() call, so myContext must be assigned before any database access
        // that needs the resource arrays.
        super(context, MY_DATABASE_NAME, null, DB_VERSION);
        this.myContext = context;
    }

    /**
     * Flughafen der Datenbank hinzufügen
     * @param in der einzusetzende Flughafen
     */
    public void addAirport(Flughafen in) {
        Log.d(TAG, "Funktion addAirport");
        // This is the same call every other public method uses; it opens or reuses the database
        // and triggers creation or migration on first use.
        myDB = this.getWritableDatabase();
        if (myDB == null) {
            Log.e(TAG, "Datenbank ist scheinbar nicht da");
        } else {
            ContentValues values = new ContentValues();
            // Both land and laendercode get "y". This marks the row as user-added, so
            // getFlughaefen("y"), renewTables (which filters on land='y') and the migrations that
            // copy land "y" into laendercode all find it.
            values.put("land", "y");    //Land (alte Spalte)
            values.put("laendercode", "y"); //Ländercode
            values.put("name", in.name);    //Name
            // The boolean is stored as 0 or 1, because every reader treats only the integer 1 as a
            // favourite.
            values.put("favorit", in.favorit ? 1 : 0);           //Favorit status
            values.put("kuerzel", in.kuerzel);  //Kuerzel, also der 3 buchstaben code
            values.put("link", in.link);        //link zu mobil software
            values.put("link_abflug", in.link_abflug);  //link zu mobiler Abflug Seite
            values.put("link_ankunft", in.link_ankunft);    //Link zu mobiler Ankunft Seite
            // The return value is ignored, so a failed insert only shows up as the missing row;
            // the debug log below is written in either case.
            myDB.insert(MY_DATABASE_TABLE, null, values);
            Log.d(TAG, "Datenbankeintrag generiert: " + in.name);
        }
    }

    /**
     * Flughafendaten in DB aktualisieren
     * @param in neue Daten
     * @return false wenn kein Eintrag aktualisiert wurde, true sonst
     */
    public boolean updateAirport(Flughafen in)
    {
        int result;
        // Only name and the three links are rewritten, matched by primary key; favourite flag,
        // kuerzel and country code stay as they are.
        myDB = this.getWritableDatabase();
        if (myDB == null)
        {
            Log.e(TAG,"Datenbank ist scheinbar nicht da");
        }
        else
        {
            ContentValues args = new ContentValues();
            args.put("name", in.name);
            args.put("link", in.link);
            args.put("link_abflug", in.link_abflug);
            args.put("link_ankunft", in.link_ankunft);
            // update returns the number of changed rows. An _id that no longer exists gives 0, so
            // the method returns false.
            result = myDB.update(MY_DATABASE_TABLE, args, "_id="+in._id, null);
            if (result >0)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * Benutzerdefinierter Flughafen aus Datenbank und aus Liste löschen
     * @param in Flughafen welcher gelöscht werden soll
     */
    public void delete_airport(Flughafen in)
    {
        int result = 0;
        myDB = this.getWritableDatabase();
        if (myDB != null)
        {
            // Deletes by primary key, so exactly one row or none is removed; the count decides
            // which log line is written below.
            result = myDB.delete(MY_DATABASE_TABLE,"_id='"+in._id+"'",null);
        }
        if (result == 0)
            Log.d(TAG,"Fehler beim löschen von "+in.name);
        else
            Log.d(TAG,"Flughafen gelöscht "+in.name);

    }

    /**
     * Benutzerdefinierter Flughafen aus Datenbank und aus Liste löschen
     * @param kuerzel Kürzel des Flughafens welcher gelöscht werden soll
     */
    public void delete_airport(String kuerzel)
    {
        int result = 0;
        myDB = this.getWritableDatabase();
        if (myDB != null)
        {
            // Deletes every row whose kuerzel matches, ignoring case. For example "fra" also
            // removes a seeded "FRA" row, not only a user-added one.
            result = myDB.delete(MY_DATABASE_TABLE,"kuerzel=? COLLATE NOCASE",new String[]{String.valueOf(kuerzel)});
        }
        if (result == 0)
            Log.d(TAG,"Fehler beim löschen von "+kuerzel);
        else
            Log.d(TAG,"Flughafen gelöscht "+kuerzel);

    }

    /**
     * Flughäfen eines Landes holen
     * @param land das Land zu welchem die Flughäfen gesucht werden
     * @return ArrayList mit den gefundenen Flughäfen
     */
    public ArrayList<Flughafen> getFlughaefen(String land){
        ArrayList<Flughafen> result = new ArrayList<>();
        Log.d(TAG,"getFlughäfen für "+land);
        // The handle is writable even though this is a read, so the shared myDB stays a writable
        // instance for the other methods.
        myDB = this.getWritableDatabase();
        if (myDB == null)
        {
            Log.e(TAG,"FEHLER beim öffnen der Datenbank");
            result = null;
        }
        else {
            // Selects the rows whose laendercode equals the argument, sorted by name. Passing "y"
            // returns the user-added airports, because addAirport writes that code.
            Cursor c = myDB.query(MY_DATABASE_TABLE, null, "laendercode=?", new String[]{String.valueOf(land)}, null, null, "name ASC");
            if (c == null) {
                Log.e(TAG,"FEHLER beim lesen der Datenbank");
                result = null;
            }
            else {
                // The loop runs getCount() times and advances with moveToNext, so an empty result
                // simply produces an empty list. Callers must still handle the null returned when
                // the database or cursor is missing.
                c.moveToFirst();
                Log.d(TAG,"DatenbankabfrageFlughäfen  "+land+", Anzahl: "+c.getCount());
                int id_column = c.getColumnIndex("_id");
                int name_column = c.getColumnIndex("name");
                int link_column = c.getColumnIndex("link");
                int link_abflug_column = c.getColumnIndex("link_abflug");
                int link_ankunft_column = c.getColumnIndex("link_ankunft");
                int kuerzel_column = c.getColumnIndex("kuerzel");
                int favorit_column = c.getColumnIndex("favorit");
                int land_column = c.getColumnIndex("laendercode");
                // Column indices are looked up once before the loop and reused for every row; this
                // relies on all eight columns existing in the table.
                for (int i = 0; i<c.getCount(); i++) {
                    Flughafen tmp = new Flughafen();
                    tmp._id = c.getInt(id_column);
                    tmp.name = c.getString(name_column);
                    tmp.kuerzel = c.getString(kuerzel_column);
                    tmp.link = c.getString(link_column);
                    tmp.link_abflug = c.getString(link_abflug_column);
                    tmp.link_ankunft = c.getString(link_ankunft_column);
                    tmp.land = c.getString(land_column);
                    tmp.favorit = (c.getInt(favorit_column)==1);
                    result.add(tmp);
                    c.moveToNext();
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * Alle im System hinterlegten Länder holen
     * @return ArrayList mit den gefundenen Ländern
     */
    public ArrayList<Land> getLaender(){
        ArrayList<Land> result = new ArrayList<>();
        // Two pseudo-countries always lead the list with sort 0 and 1. "Favoriten" carries code
        // "x"; its airports come from getFavoriten via the favorit column, not from a laendercode
        // value.
        Land fav = new Land();
        fav.land = "Favoriten";
        fav.laendercode = "x";
        fav.sort = 0;
        result.add(fav);
        Land eig = new Land();
        eig.land = "Eigene Flughäfen";
        // Code "y" matches the laendercode that addAirport writes for user-added airports, so
        // selecting this entry and passing its code to getFlughaefen lists them.
        eig.laendercode = "y";
        eig.sort = 1;
        result.add(eig);
        myDB = this.getWritableDatabase();
        if (myDB == null)
        {
            Log.e(TAG,"FEHLER beim öffnen der Datenbank");
            result = null;
        }
        else {
            Cursor c = null;
            // The query throws if the country table does not exist yet, for example in a database
            // older than version 6. The catch then returns only the two fixed entries instead of
            // null.
            try {
                c = myDB.query(MY_DATABASE_TABLE_LAENDER, null, null, null, null, null, "sort ASC");
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            if (c == null) {
                Log.e(TAG,"FEHLER beim lesen der Datenbank");
                result = null;
            }
            else {
                c.moveToFirst();
                Log.d(TAG,"DatenbankabfrageLänder Anzahl: "+c.getCount());
                int id_column = c.getColumnIndex("_id");
                // The country table stores the display name in column name and the code in column
                // land. This is the reverse of the naming in the Land object: for a row land="de",
                // name="Deutschland", the result has laendercode "de" and land "Deutschland".
                int land_column = c.getColumnIndex("name");
                int laendercode_column = c.getColumnIndex("land");
                int sort_column = c.getColumnIndex("sort");
                for (int i = 0; i<c.getCount(); i++) {
                    Land tmp = new Land();
                    tmp._id = c.getInt(id_column);
                    tmp.land = c.getString(land_column);
                    tmp.laendercode = c.getString(laendercode_column);
                    tmp.sort = c.getInt(sort_column);
                    result.add(tmp);
                    c.moveToNext();
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * Alle Flughäfen aus der Datenbank holen, welche als Favorit gespeichert sind
     * @return ArrayList mit den Flughäfen
     */
    public ArrayList<Flughafen> getFavoriten(){
        ArrayList<Flughafen> result = new ArrayList<>();
        myDB = this.getWritableDatabase();
        if (myDB == null)
        {
            Log.e(TAG,"FEHLER beim öffnen der Datenbank");
            result = null;
        }
        else {
            // Filters on favorit='1'. Unlike the other readers, a null cursor here leaves an empty
            // list rather than returning null.
            Cursor c = myDB.query(MY_DATABASE_TABLE, null, "favorit='1'", null, null, null, "name ASC");
            if (c == null) {
                Log.e(TAG,"FEHLER beim lesen der Datenbank");
            }
            else {
                c.moveToFirst();
                Log.d(TAG,"DatenbankabfrageFlughäfen Favoriten, Anzahl: "+c.getCount());
                int id_column = c.getColumnIndex("_id");
                int name_column = c.getColumnIndex("name");
                int link_column = c.getColumnIndex("link");
                int link_abflug_column = c.getColumnIndex("link_abflug");
                int link_ankunft_column = c.getColumnIndex("link_ankunft");
                int kuerzel_column = c.getColumnIndex("kuerzel");
                int favorit_column = c.getColumnIndex("favorit");
                int laendercode_column = c.getColumnIndex("laendercode");
                for (int i = 0; i<c.getCount(); i++) {
                    Flughafen tmp = new Flughafen();
                    tmp._id = c.getInt(id_column);
                    tmp.name = c.getString(name_column);
                    tmp.kuerzel = c.getString(kuerzel_column);
                    tmp.link = c.getString(link_column);
                    tmp.link_abflug = c.getString(link_abflug_column);
                    tmp.link_ankunft = c.getString(link_ankunft_column);
                    // Older schemas may lack the laendercode column, so getColumnIndex returns -1.
                    // Every favourite then gets the fallback code "de" instead of causing a failed
                    // column read.
                    if (laendercode_column > -1) {
                        tmp.land = c.getString(laendercode_column);
                    }
                    else {
                        tmp.land = "de";
                    }
                    tmp.favorit = (c.getInt(favorit_column)==1);
                    result.add(tmp);
                    c.moveToNext();
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * Datenbank erstellen
     *
     * @param db Datenbankhandler
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG,"DatabaseHelper oncreate");
        // The airport table is built first and then the country table. Each method reads its own
        // resource arrays, so the order matters only for the log output.
        createFlughafenTable(db);
        createLaenderTable(db);
    }

    /**
     * Flughafentabelle in DB anlegen
     * @param db SQLiteDatabase
     */
    private void createFlughafenTable(SQLiteDatabase db){
        // The schema includes laendercode, so a freshly created database already matches version
        // 7. The older columns land, ident and sort are kept for the migrations and renewTables.
        // IF NOT EXISTS skips only the CREATE: the inserts below still run, which is why
        // renewTables drops the table first.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+MY_DATABASE_TABLE+" (_id integer primary key autoincrement, land char,ident integer, name varchar(100),kuerzel varchar(10),favorit integer,sort integer, link varchar(100),link_abflug varchar(100),link_ankunft varchar(100),laendercode varchar(10));");
        //Flughäfen aus ressources/array holen
        String[] namen_d = myContext.getResources().getStringArray(R.array.namen);
        String[] kuerzel_d = myContext.getResources().getStringArray(R.array.kuerzel);
        String[] links_d = myContext.getResources().getStringArray(R.array.links);
        String[] links_abflug_d = myContext.getResources().getStringArray(R.array.links_abflug);
        String[] links_ankunft_d = myContext.getResources().getStringArray(R.array.links_ankunft);
        String[] ident_d = myContext.getResources().getStringArray(R.array.ident);
        String[] laendercode_d = myContext.getResources().getStringArray(R.array.laendercodes_d);
        // The seven arrays of each group are parallel by index, and the loop length comes from the
        // names array. Every other array must be at least that long, or the index access throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i< namen_d.length; i++)
        {
            ContentValues values = new ContentValues();
            // The legacy land column gets a fixed letter per resource group ("d", "a", "c"). Only
            // laendercode, taken from the resource array, is used by getFlughaefen to group
            // airports.
            values.put("land", "d");
            values.put("name", namen_d[i]);
            values.put("ident", ident_d[i]);
            values.put("favorit", 0);
            values.put("kuerzel", kuerzel_d[i]);
            values.put("link", links_d[i]);
            values.put("link_abflug", links_abflug_d[i]);
            values.put("link_ankunft", links_ankunft_d[i]);
            values.put("laendercode", laendercode_d[i]);
            db.insert(MY_DATABASE_TABLE, null, values);
            Log.d(TAG, "Datenbankeintrag generiert: " + namen_d[i]);
            Log.d(TAG, "Datenbankeintrag generiert: " + values.get("laendercode"));
        }
        // The second group repeats the same pattern with its own set of parallel arrays; only the
        // land letter and the array names differ.
        String[] namen_a = myContext.getResources().getStringArray(R.array.namen_at);
        String[] kuerzel_a = myContext.getResources().getStringArray(R.array.kuerzel_at);
        String[] links_a = myContext.getResources().getStringArray(R.array.links_at);
        String[] links_abflug_a = myContext.getResources().getStringArray(R.array.links_at_abflug);
        String[] links_ankunft_a = myContext.getResources().getStringArray(R.array.links_at_ankunft);
        String[] ident_a = myContext.getResources().getStringArray(R.array.ident_at);
        String[] laendercode_at = myContext.getResources().getStringArray(R.array.laendercodes_at);
        for (int i = 0; i< namen_a.length; i++)
        {
            ContentValues values = new ContentValues();
            values.put("land", "a");
            values.put("name", namen_a[i]);
            values.put("ident", ident_a[i]);
            values.put("favorit", 0);
            values.put("kuerzel", kuerzel_a[i]);
            values.put("link", links_a[i]);
            values.put("link_abflug", links_abflug_a[i]);
            values.put("link_ankunft", links_ankunft_a[i]);
            values.put("laendercode", laendercode_at[i]);
            db.insert(MY_DATABASE_TABLE, null, values);
            Log.d(TAG, "Datenbankeintrag generiert: " + namen_a[i]);
        }
        // The third group follows the same scheme again, with land letter "c" and its own arrays
        // for names, codes, links and country codes.
        String[] namen_c = myContext.getResources().getStringArray(R.array.namen_ch);
        String[] kuerzel_c = myContext.getResources().getStringArray(R.array.kuerzel_ch);
        String[] links_c = myContext.getResources().getStringArray(R.array.links_ch);
        String[] links_abflug_c = myContext.getResources().getStringArray(R.array.links_ch_abflug);
        String[] links_ankunft_c = myContext.getResources().getStringArray(R.array.links_ch_ankunft);
        String[] ident_c = myContext.getResources().getStringArray(R.array.ident_ch);
        String[] laendercode_ch = myContext.getResources().getStringArray(R.array.laendercodes_ch);
        for (int i = 0; i< namen_c.length; i++)
        {
            ContentValues values = new ContentValues();
            values.put("land", "c");
            values.put("name", namen_c[i]);
            values.put("ident", ident_c[i]);
            values.put("favorit", 0);
            values.put("kuerzel", kuerzel_c[i]);
            values.put("link", links_c[i]);
            values.put("link_abflug", links_abflug_c[i]);
            values.put("link_ankunft", links_ankunft_c[i]);
            values.put("laendercode", laendercode_ch[i]);
            db.insert(MY_DATABASE_TABLE, null, values);
            Log.d(TAG, "Datenbankeintrag generiert: " + namen_c[i]);
        }
    }

    /**
     * Tabelle mit den Ländern erstellen
     * @param db SQLiteDatabase
     */
    private void createLaenderTable(SQLiteDatabase db){
        Log.d(TAG,"Laendertabelle anlegen");
        // The CREATE is skipped when the table exists, but the loop still inserts the seed rows.
        // Calling this on a filled table, as update6to7 does when fewer than 3 rows are found,
        // adds them on top of the existing rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+MY_DATABASE_TABLE_LAENDER+" (_id integer primary key autoincrement, land varchar(10), name varchar(100), sort integer);");
        String[] laender = myContext.getResources().getStringArray(R.array.laender);
        String[] laendercodes = myContext.getResources().getStringArray(R.array.laendercodes);
        String[] laendersort = myContext.getResources().getStringArray(R.array.laendersort);
        for (int i = 0; i<laender.length; i++)
        {
            ContentValues values = new ContentValues();
            values.put("land", laendercodes[i]);
            values.put("name", laender[i]);
            // The sort values are resource strings written into an integer column; SQLite's
            // integer column affinity stores numeric text as integers, so "sort ASC" orders them
            // numerically.
            values.put("sort", laendersort[i]);
            db.insert(MY_DATABASE_TABLE_LAENDER, null, values);
        }
    }

    /**
     * DB upgrade durchführen
     *
     * @param db         Datenbankhandler
     * @param oldVersion alte Versionsnummer
     * @param newVersion neue Versionsnummer
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch has no break until case 6, so each migration falls through to the next. For
        // example, oldVersion 4 runs update4to5, update5to6 and update6to7 in that order, while
        // oldVersion 7 or unknown values hit default and change nothing.
        Log.d(TAG, "DatabaseHelper onugrade - old version: " + oldVersion + " new Version: " + newVersion);
        //Updates laufen von der alten Version an nacheinander durch
        switch (oldVersion) {
            case 1:
                Log.d(TAG,"Datenbankupdate von 1 auf 2");
                update1to2(db);

            case 2:
                Log.d(TAG,"Datenbankupdate von 2 auf 3");
                update2to3(db);

            case 3:
                Log.d(TAG,"Datenbankupdate von 3 auf 4");
                update3to4(db);

            case 4:
                Log.d(TAG,"Datenbankupdate von 4 auf 5");
                update4to5(db);

            case 5:
                Log.d(TAG,"Datenbankupdate von 5 auf 6");
                update5to6(db);

            case 6:
                Log.d(TAG,"Datenbankupdate von 5 auf 6");
                update6to7(db);

                // This break ends the chain after the last migration. A new updateXtoY step must
                // be inserted before it so that every older version still reaches it.
                break;
            default:
                break;
        }
        Log.d(TAG,"Datenbankupdate default");
    }

    /**
     * Datenbankupdate von 1 auf 2
     * @param db SQLiteDatabase
     */
    private void update1to2(SQLiteDatabase db)
    {
        //update für Frankfurt
        ContentValues args = new ContentValues();
        args.put("link", "http://webapp.frankfurt-airport.com/frawebapp/webappde.html");
        args.put("link_abflug", "http://webapp.frankfurt-airport.com/frawebapp/webappde.html");
        args.put("link_ankunft","http://webapp.frankfurt-airport.com/frawebapp/webappde.html");
        // SQLite reads the double-quoted FRA as a string literal because no column of that name
        // exists, so this matches rows whose kuerzel is FRA. The same applies to the other
        // single-airport migrations.
        db.update(MY_DATABASE_TABLE, args, "kuerzel=\"FRA\"", null);
    }

    /**
     * Datenbankupdate von 2 auf 3
     * @param db SQLiteDatabase
     */
    private void update2to3(SQLiteDatabase db)
    {
        //update für Berlin
        ContentValues args = new ContentValues();
        // The three link columns all get the same address, so departures and arrivals open the
        // same page for this airport; only rows with kuerzel TXL are changed.
        args.put("link", "http://m.berlin-airport.de");
        args.put("link_abflug", "http://m.berlin-airport.de");
        args.put("link_ankunft","http://m.berlin-airport.de");
        db.update(MY_DATABASE_TABLE, args, "kuerzel=\"TXL\"", null);
    }

    /**
     * Datenbankupdate von 3 auf 4
     * @param db SQLiteDatabase
     */
    private void update3to4(SQLiteDatabase db)
    {
        //update für Düsseldorf
        ContentValues args = new ContentValues();
        // Same pattern as the previous steps: the three link columns are replaced for rows whose
        // kuerzel is DUS.
        args.put("link", "http://dus.com/de-de/");
        args.put("link_abflug", "http://dus.com/de-de/");
        args.put("link_ankunft","http://dus.com/de-de/");
        db.update(MY_DATABASE_TABLE, args, "kuerzel=\"DUS\"", null);
    }

    /**
     * Datenbankupdate von 4 auf 5
     * @param db SQLiteDatabase
     */
    private void update4to5(SQLiteDatabase db)
    {
        //update für BRN
        ContentValues args = new ContentValues();
        // Four airports are updated one after another, each with its own ContentValues. FRA is
        // overwritten again here, replacing the address set in update1to2 for databases that ran
        // both steps.
        args.put("link", "http://www.flughafenbern.ch");
        args.put("link_abflug", "http://www.flughafenbern.ch");
        args.put("link_ankunft","http://www.flughafenbern.ch");
        db.update(MY_DATABASE_TABLE, args, "kuerzel=\"BRN\"", null);
        //update für SZG
        ContentValues args1 = new ContentValues();
        args1.put("link", "http://mobile.salzburg-airport.com");
        args1.put("link_abflug", "http://mobile.salzburg-airport.com");
        args1.put("link_ankunft","http://mobile.salzburg-airport.com");
        db.update(MY_DATABASE_TABLE, args1, "kuerzel=\"SZG\"", null);
        //update für FRA (nun mobile Seite ohne .html)
        ContentValues args2 = new ContentValues();
        args2.put("link", "http://www.frankfurt-airport.mobi");
        args2.put("link_abflug", "http://www.frankfurt-airport.mobi");
        args2.put("link_ankunft","http://www.frankfurt-airport.mobi");
        db.update(MY_DATABASE_TABLE, args2, "kuerzel=\"FRA\"", null);
        //update für Stuttart
        ContentValues args3 = new ContentValues();
        args3.put("link", "http://www.flughafen-stuttgart.de");
        args3.put("link_abflug", "http://www.flughafen-stuttgart.de");
        args3.put("link_ankunft","http://www.flughafen-stuttgart.de");
        db.update(MY_DATABASE_TABLE, args3, "kuerzel=\"STR\"", null);
    }

    /**
     * Datenbankupdate von Version 5 auf 6
     * @param db SQLiteDatabase
     */
    private void update5to6(SQLiteDatabase db)
    {
        //neue Spalte hinzufügen
        db.execSQL("ALTER TABLE "+MY_DATABASE_TABLE+" ADD COLUMN laendercode varchar(10)");
        //Länderkürzel für eigene Flughäfen gesetzt
        ContentValues args = new ContentValues();
        args.put("laendercode", "y");
        // Copies the user-added marker from the legacy land column into the new laendercode
        // column, so getFlughaefen("y") finds airports added before this version.
        db.update(MY_DATABASE_TABLE, args, "land=\"y\" COLLATE NOCASE", null);
        //Tabelle mit den Ländercodes anlegen
        createLaenderTable(db);

    }

    /**
     * Datenbankupdate von Version 6 auf 7
     * hier wurde versucht, fehlerhafte Updates (Spalte nicht gefunnden etc.) mit abzufangen
     * @param db SQLiteDatabase
     */
    private void update6to7(SQLiteDatabase db)
    {
        //neue Spalte erstellen, sollte Fehler auftreten, so wird sie bereits bestehen und kann ignoriert werden
        try {
            // After update5to6 has run in the same upgrade, this ALTER throws because the column
            // already exists. The catch then also skips the "y" update below, which update5to6 has
            // already done.
            db.execSQL("ALTER TABLE " + MY_DATABASE_TABLE + " ADD COLUMN laendercode varchar(10)");
            //Länderkürzel für eigene Flughäfen setzen
            ContentValues args = new ContentValues();
            args.put("laendercode", "y");
            db.update(MY_DATABASE_TABLE, args, "land=\"y\" COLLATE NOCASE", null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        Cursor c = null;
        //Prüfe ob Tabelle mit den Ländercodes angelegt wurde
        try {
            // The query throws if the country table is missing; the catch then creates it. In that
            // case c stays null, and the row-count check below is skipped.
            c = db.query(MY_DATABASE_TABLE_LAENDER, null, null, null, null, null, "sort ASC");
        } catch (Exception e) {
            e.printStackTrace();
            //falls nicht, erstelle nun
            createLaenderTable(db);
        }
        // The threshold of 3 rows decides whether the existing country table is treated as filled.
        // With 0 to 2 rows the seed rows are inserted again.
        if (c != null) {
            //prüfe ob Einträge dagewesen sind
            if (c.getCount()<3)
            {
                //Tabelle noch mal anlegen, keine Einträge da
                Log.d(TAG, "Tabelle Laender noch mal anlegen");
                // The cursor is closed only after createLaenderTable. Both branches close it, so
                // no cursor stays open whichever way the count check goes.
                createLaenderTable(db);
                c.close();
            }
            else {
                Log.d(TAG, "Tabelle Laender ist da");
                c.close();
            }
        }

    }

    /**
     * Tabelle mit den Flughäfen aktualisieren
     * @param in ArrayList mit den neuen Flughäfen
     */
    public void updateTableFlughafen(ArrayList<Flughafen> in)
    {
        myDB = this.getWritableDatabase();
        // Airports are merged only when checkLaenderCode confirms or creates the laendercode
        // column. If it returns false, for example after the database file was deleted, the
        // incoming list is dropped and only logged.
        if (checkLaenderCode(myDB)){
            Log.d(TAG, "Aktualisiere deutsche Flughäfen");
            int result;
            for (int i =0; i<in.size(); i++)
            {
                ContentValues args = new ContentValues();
                args.put("kuerzel", in.get(i).kuerzel);
                args.put("link", in.get(i).link);
                args.put("name", in.get(i).name);
                args.put("link_abflug", in.get(i).link_abflug);
                args.put("link_ankunft", in.get(i).link_ankunft);
                args.put("laendercode", in.get(i).land);
                // Upsert keyed on kuerzel, ignoring case. favorit is not in args, so updating an
                // existing airport keeps the user's favourite flag.
                result = myDB.update(MY_DATABASE_TABLE, args, "kuerzel=? COLLATE NOCASE", new String[]{String.valueOf(in.get(i).kuerzel)});
                if (result == 0) {
                    Log.d(TAG, "Flughafen nicht vorhanden - einfügen " + in.get(i).kuerzel);
                    // When no row matched, the same args are inserted. The new row therefore has
                    // no favorit value and no land column value, so renewTables, which filters on
                    // land='y', does not keep it.
                    myDB.insert(MY_DATABASE_TABLE, null, args);
                } else {
                    Log.d(TAG, result + " Einträge aktualisiert für " + in.get(i).kuerzel);
                }
            }
        }
        else {
            Log.d(TAG,"Kein Update möglich");
        }

    }

    /**
     * Tabelle mit den Ländern aktualisieren
     * @param in ArrayList mit den neuen Ländern
     */
    public void updateTableLaender(ArrayList<Land> in) {
        myDB = this.getWritableDatabase();
        int result;
        Log.d(TAG, "Aktualisiere Länder");
        for (int i = 0; i < in.size(); i++) {
            ContentValues args = new ContentValues();
            args.put("land", in.get(i).laendercode);
            args.put("name", in.get(i).land);
            // -1 marks "update threw". It keeps the entry from being inserted below, because only
            // a result of exactly 0 leads to an insert.
            result = -1;
            try {
                // Matches on the country code, ignoring case, and rewrites code and display name;
                // the sort column is not touched, so newly inserted countries have no sort value.
                result = myDB.update(MY_DATABASE_TABLE_LAENDER, args, "land=? COLLATE NOCASE", new String[]{String.valueOf(in.get(i).laendercode)});
            } catch (Exception e) {
                // A missing country table is created and seeded here. For example, if the first
                // entry throws, the table is created, that entry is only logged with -1, and later
                // entries update or insert against the freshly seeded rows.
                createLaenderTable(myDB);
                e.printStackTrace();
            }
            if (result == 0) {
                Log.d(TAG, "Land nicht vorhanden - einfügen " + in.get(i).laendercode);
                myDB.insert(MY_DATABASE_TABLE_LAENDER, null, args);
            } else {
                Log.d(TAG, result + " Einträge aktualisiert für " + in.get(i).laendercode);
            }

        }
    }

    /**
     * Favoritenflag auf den gewünschten Status setzen
     * @param in der Flughafen der geändert werden soll
     * @param status gewünschter Favoritenstatus
     * @return 1, falls geändert, -1 bei Fehler, 2 wenn nichts getan werden musste
     */
    public int updateFavorite(Flughafen in, boolean status)
    {
        myDB = this.getWritableDatabase();
        if (myDB == null) {
            return -1;
        }
        else
        {
            // Precondition: in._id must exist. If the cursor is empty, moveToFirst fails and the
            // getInt call below throws instead of returning -1.
            Cursor c = myDB.query(MY_DATABASE_TABLE, null, "_id='"+in._id+"'", null, null, null, "_id ASC");
            if (c == null)
                return -1;
            else
            {
                int result;
                Log.d(TAG,"Größe c: "+c.getCount());
                c.moveToFirst();
                int favoritColumn = c.getColumnIndex("favorit");
                // The current stored flag is compared with the requested status, and the update
                // runs only if they differ. For example, stored 1 with status true returns 2
                // without writing, while stored 1 with status false writes "0" and returns 1.
                if (c.getInt(favoritColumn) == 1) {
                    //Favoritenstatus ist bereits gesetzt
                    if (status)
                    {
                        //und soll auch gesetzt bleiben -> nichts tun
                        c.close();
                        return 2;
                    }
                    else {
                        //und soll nun gelöscht werden
                        ContentValues args = new ContentValues();
                        // The flag is written as the text "0" or "1"; the integer column affinity
                        // stores it as a number, so getInt and the favorit='1' filter in
                        // getFavoriten both still match.
                        args.put("favorit", "0");
                        result = myDB.update(MY_DATABASE_TABLE, args, "_id='" + in._id + "'", null);
                        Log.d(TAG, "Ergebnisse " + result + " Favorit auf 0 setzen für "+in._id);
                        c.close();
                        return 1;
                    }
                } else {
                    //Favoritenstatus ist bereits gelöscht
                    if (status)
                    {
                        //Soll gesetzt werden
                        ContentValues args = new ContentValues();
                        args.put("favorit", "1");
                        result = myDB.update(MY_DATABASE_TABLE, args, "_id='" + in._id + "'", null);
                        Log.d(TAG, "Ergebnisse " + result + " Favorit auf 1 setzen für "+in._id);
                        c.close();
                        return 1;
                    }
                    else {
                        c.close();
                        return 2;
                    }
                }
            }
        }
    }

    /**
     * Favoritenflag umkehren
     * @param in der Flughafen der geändert werden soll
     * @return 1 wenn Favorit gesetzt, 0 wenn Favorit entfernt, -1 bei Fehler
     */
    public int updateFavorite(Flughafen in)
    {
        myDB = this.getWritableDatabase();
        if (myDB == null) {
            return -1;
        }
        else
        {
            // As in the other overload, the row must exist; an empty cursor makes the getInt call
            // below throw.
            Cursor c = myDB.query(MY_DATABASE_TABLE, null, "_id='"+in._id+"'", null, null, null, "_id ASC");
            if (c == null)
                return -1;
            else
            {
                int result;
                Log.d(TAG,"Größe c: "+c.getCount());
                c.moveToFirst();
                int favoritColumn = c.getColumnIndex("favorit");
                // Toggles the stored flag and returns the new state: stored 1 becomes 0 and
                // returns 0, anything else becomes 1 and returns 1. The row count from update is
                // only logged.
                if (c.getInt(favoritColumn) == 1) {
                    ContentValues args = new ContentValues();
                    args.put("favorit","0");
                    result = myDB.update(MY_DATABASE_TABLE, args, "_id='" + in._id + "'", null);
                    Log.d(TAG,"Ergebnisse "+result+" Favorit auf 0 setzen für "+in.name);
                    c.close();
                    return 0;
                }
                else
                {
                    ContentValues args = new ContentValues();
                    args.put("favorit","1");
                    result = myDB.update(MY_DATABASE_TABLE, args, "_id='" + in._id + "'", null);
                    Log.d(TAG,"Ergebnisse "+result+" Favorit auf 1 setzen für "+in.name);
                    c.close();
                    return 1;
                }
            }
        }
    }

    /**
     * Prüft, ob die Spalte laendercode in der Flughafentabelle vorhanden ist und legt sie sonst an
     * @param db SQLiteDatabase
     * @return true wenn alles gut, dann kann das Update laufen, false sonst
     */
    private boolean checkLaenderCode(SQLiteDatabase db){
        // columnExistsInTable runs its query against the airport table, so this checks for
        // laendercode in the airport table.
        boolean result = columnExistsInTable(db, MY_DATABASE_TABLE_LAENDER, "laendercode");
        if (result)
        {
            Log.d(TAG,"Alles gut Laendercode ist da");
        }
        else
        {
            Log.d(TAG,"Laendercode ist nicht da, versuche anzulegen");
            // Adds the column and marks the user-added rows with "y", the same steps as
            // update5to6. An SQLException, for example when the column already exists, ends the
            // check with false.
            try {
                //Spalte nachträglich anlegen
                db.execSQL("ALTER TABLE " + MY_DATABASE_TABLE + " ADD COLUMN laendercode varchar(10)");
                //Länderkürzel für eigene Flughäfen setzen
                ContentValues args = new ContentValues();
                args.put("laendercode", "y");
                db.update(MY_DATABASE_TABLE, args, "land=\"y\" COLLATE NOCASE", null);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return false;
            }
            // Checks again after the ALTER; only if the column is still missing does the method
            // take the heavier path of rebuilding the table.
            if (columnExistsInTable(db, MY_DATABASE_TABLE_LAENDER, "laendercode"))
                Log.d(TAG,"Nachträgliches anlegen hat funktioniert");
            else {
                Log.d(TAG,"Immer noch nicht da, Tabelle neu anlegen");
                // renewTables drops and recreates the airport table and closes db. The handle is
                // reopened on the next line before it is checked again.
                renewTables(db);
                //renewTables schließt db, addAirport öffnet myDB neu
                db = myDB = this.getWritableDatabase();
                // As a last resort the whole database file is deleted and false is returned. The
                // next getWritableDatabase call then runs onCreate, reseeding both tables from
                // resources; user-added airports and favourites are lost.
                if (!columnExistsInTable(db, MY_DATABASE_TABLE_LAENDER, "laendercode"))
                {
                    Log.d(TAG,"Datennbank löschen");
                    //close database
                    db.close();
                    // Deleting needs the handle closed first. A failure during deletion is only
                    // printed, and the method still returns false.
                    try
                    {
                        //delete database
                        myContext.deleteDatabase(MY_DATABASE_NAME);
                    }
                    catch( Exception e)
                    {
                        e.printStackTrace();
                    }
                    return false;
                }
                else
                    return true;
            }
        }
        return true;
    }

    /**
     * Prüft, ob eine Spalte in der Flughafentabelle vorhanden ist
     * @param db Datenbankhandler
     * @param table Tabellenname
     * @param columnToCheck Spaltennamen
     * @return true, falls Spalte vorhanden, false sonst
     */
    private boolean columnExistsInTable(SQLiteDatabase db, String table, String columnToCheck) {
        Cursor cursor = null;
        try {
            // The query only provides the cursor's column names; no rows are read, and the cursor
            // is closed in finally.
            cursor = db.query(MY_DATABASE_TABLE, null, null, null, null, null,"name ASC" );
            int result = cursor.getColumnIndex(columnToCheck);
            if(result == -1) {
                Log.d(TAG,"Spalte nicht gefunden");
                return false;
            }
            else {
                Log.d(TAG,"Spalte gefunden");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            // A missing table or other SQLite error counts as "column absent". This makes the
            // caller try to create the column instead of failing.
            return false;
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Flughafen Tabelle wird hier neu angelegt
     * @param db SQLiteDatabase
     */
    private void renewTables(SQLiteDatabase db)
    {
        ArrayList<Flughafen> result = new ArrayList<>();    //als Zwischenspeicher wird hier eine Liste der Flughäfen erstellt
        // Only user-added rows (land='y') are saved. Seeded airports are rebuilt from resources,
        // so their favourite flags and any downloaded changes are not carried over.
        Cursor c = db.query(MY_DATABASE_TABLE, null, "land='y'", null, null, null, "name ASC");
        if (c != null) {
            c.moveToFirst();
            int id_column = c.getColumnIndex("_id");
            int name_column = c.getColumnIndex("name");
            int link_column = c.getColumnIndex("link");
            int link_abflug_column = c.getColumnIndex("link_abflug");
            int link_ankunft_column = c.getColumnIndex("link_ankunft");
            int kuerzel_column = c.getColumnIndex("kuerzel");
            int favorit_column = c.getColumnIndex("favorit");
            //alle alten Flughäfen in die Zwischenspeicher liste kopieren
            for (int i = 0; i<c.getCount(); i++) {
                Flughafen tmp = new Flughafen();
                tmp._id = c.getInt(id_column);
                tmp.name = c.getString(name_column);
                tmp.kuerzel = c.getString(kuerzel_column);
                tmp.link = c.getString(link_column);
                tmp.link_abflug = c.getString(link_abflug_column);
                tmp.link_ankunft = c.getString(link_ankunft_column);
                // Setting land to "y" means addAirport stores them as user-added again. They get
                // new autoincrement ids, so previously held _id values become stale.
                tmp.land = "y";
                tmp.favorit = (c.getInt(favorit_column)==1);
                result.add(tmp);
                c.moveToNext();
            }
            c.close();
            try {
                // A failed DROP is only printed, and createFlughafenTable still runs. Because its
                // CREATE uses IF NOT EXISTS, seed rows would then be added to the old table.
                db.execSQL("DROP TABLE IF EXISTS " + MY_DATABASE_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            //Flughäfentabelle neu Anlegen
            createFlughafenTable(db);
            // db is closed before the re-adds. Each addAirport call opens the database again
            // through getWritableDatabase and stores the saved favourite flag with it.
            db.close();
            for (int i = 0; i<result.size(); i++)
                addAirport(result.get(i));
        }



    }
}
