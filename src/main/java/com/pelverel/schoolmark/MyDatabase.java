/*
 * Wraps one SQLite database of eight tables: five subject tables of names and grades, plus diary,
 * settings and timetable tables that each pair a key column with a value column. The Quadrimestre
 * string given to the constructor picks the table for the subject, diary-delete and
 * timetable-delete calls and for fetchRows; an unknown value makes those calls do nothing or
 * return null. Call open() before any insert, delete or query, because mDb is null until then, and
 * call close() afterwards; cancellaDati opens and closes by itself. DbHelper builds the tables on
 * first use and adds tables on upgrade.
 */
package com.pelverel.schoolmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabase {
	
	/**
	 * Table selector compared with exact, case-sensitive equals; if it is null, every method that
	 * checks it throws NullPointerException.
	 */
	String Quadrimestre;
    // Usato nel DbHelper, e' il nome del database
    private static final String DB_NAME = "Voti_Scolastici";

    // Usato nel DbHelper, e' la versione del database
    private static final int DB_VERSION = 4;

    SQLiteDatabase mDb;
    DbHelper mDbHelper;
    Context mContext;
    
    // Costruttore 
    public MyDatabase(Context c, String quadrimestre) {
    	
    	// The constructor only builds the helper; no database file is opened until open().
    	Quadrimestre = quadrimestre;
    	mContext = c;
    	mDbHelper = new DbHelper(c, DB_NAME, null, DB_VERSION);
    }

    // Apre il database in lettura e scrittura
    public void open(){
        // getWritableDatabase runs DbHelper.onCreate or onUpgrade if needed before it returns the
        // handle.
        mDb = mDbHelper.getWritableDatabase();
    }

    // Chiude il database
    public void close(){
        // Calling this before open() throws NullPointerException, because mDb is still null.
        mDb.close();
    }
    
    /**
     * Wipes all data by dropping every table and recreating it empty. Because it calls open() and
     * close() itself, any handle the caller opened earlier is replaced and is closed when this
     * returns. Each DROP expects its table to exist; if one is missing, execSQL throws
     * SQLException before any CREATE runs.
     */
    public void cancellaDati() {
    	open();
    	
    	mDb.execSQL ("DROP TABLE Materie_Primo;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Materie_Secondo;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Materie_Terzo;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Materie_Quarto;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Materie_Quinto;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Diario;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Orario_Definitivo;");//Cancella vecchia tabella
    	mDb.execSQL ("DROP TABLE Impostazioni;");//Cancella vecchia tabella
    	// These are the same IF NOT EXISTS statements that DbHelper.onCreate uses, so the rebuilt
    	// schema matches a new install.
    	mDb.execSQL(CREA_TABELLA_PRIMO_QUADRIMESTRE);
    	mDb.execSQL(CREA_TABELLA_SECONDO_QUADRIMESTRE);
    	mDb.execSQL(CREA_TABELLA_TERZO_QUADRIMESTRE);
    	mDb.execSQL(CREA_TABELLA_QUARTO_QUADRIMESTRE);
    	mDb.execSQL(CREA_TABELLA_QUINTO_QUADRIMESTRE);
    	mDb.execSQL(CREA_TABELLA_DIARIO);
    	mDb.execSQL(CREA_TABELLA_IMPOSTAZIONI); 
    	mDb.execSQL(CREA_TABELLA_ORARIO_DEF); 
    	
    	close();
    }
    
    /* IMPOSTAZIONI */
    //aggiunge una nuova riga
    public void Aggiungi_Impostazione(String Nome, String Value )
    {
        // Crea un nuovo ContentValues
        ContentValues new_values = new ContentValues();

        // Adds a settings row whatever Quadrimestre holds, and does not replace an earlier row
        // with the same name; call Elimina_Impostazione first to overwrite one.
        new_values.put(TabelleMetaData.IMPOSTAZIONI_STRING, Nome);
        new_values.put(TabelleMetaData.IMPOSTAZIONI_VALUE, Value);

        mDb.insert(TabelleMetaData.NOME_TABELLA_IMPOSTAZIONI, null, new_values);
    }
    
  //elimina_Impostazioni
    public void Elimina_Impostazione(String Impostazione){
    	
    	 // Deletes every row whose name matches, so duplicates are removed together. The "" +
    	 // concatenation turns a null argument into the text "null" rather than passing null.
    	 mDb.delete(TabelleMetaData.NOME_TABELLA_IMPOSTAZIONI, TabelleMetaData.IMPOSTAZIONI_STRING +"=?", new String[]{ "" + Impostazione });

    }
    
    /* DIARIO */
    
    //aggiugne appunto ad un giorno specifico
    public void Aggiungi_Appunto(String data, String appunto) {
    	
    	 // Like the settings insert, this writes to the diary table whatever Quadrimestre holds.
    	 ContentValues new_values = new ContentValues();

    	 new_values.put(TabelleMetaData.GIORNI, data);
    	 new_values.put(TabelleMetaData.APPUNTI, appunto);

    	 mDb.insert(TabelleMetaData.NOME_TABELLA_DIARIO, null, new_values);
    } 
    
  //elimina giorno del diario
    public void Elimina_Giorno(String Giorno){
    	
 	   // Acts only when this object was built for "Diario"; for any other value the call does
 	   // nothing.
 	   if(Quadrimestre.equals("Diario"))
 	   {
 		  mDb.delete(TabelleMetaData.NOME_TABELLA_DIARIO, TabelleMetaData.GIORNI+"=?", new String[]{ "" + Giorno });
 	   }
   
    }
    
    /* ORARIO */
    
    //elimina un giorno specifico
    public void Elimina_Orario(String Giorno) {
    	
    	// Acts only for "Orario_Def". OrarioAdapter calls this and then Aggiungi_Orario to replace
    	// a day's whole timetable string.
    	if(Quadrimestre.equals("Orario_Def"))
        {
           mDb.delete(TabelleMetaData.NOME_TABELLA_ORARIO_DEF, TabelleMetaData.ORARIO_GIORNO +"=?", new String[]{ "" + Giorno });
        }
    }
    
  //aggiunge un giorno specifico
    public void Aggiungi_Orario(String data, String appunti) {
    	
    	 // Adds a timetable row without checking Quadrimestre; the day column is not unique, so
    	 // callers delete first to keep one row per day.
    	 ContentValues new_values = new ContentValues();

         new_values.put(TabelleMetaData.ORARIO_GIORNO, data);
         new_values.put(TabelleMetaData.ORARIO_MATERIE, appunti);

         mDb.insert(TabelleMetaData.NOME_TABELLA_ORARIO_DEF, null, new_values);
    }
    
    //aggiugne una nuova riga al database
    public void Inserisci_Materia(String Materia, String Voti )
    {
        // Crea un nuovo ContentValues
        ContentValues new_values = new ContentValues();

        // One of the five subject tables is chosen from Quadrimestre; for any other value the row
        // is built but never inserted. The Voti column is declared integer, so under SQLite type
        // affinity numeric-looking text is stored as a number and other text stays text.
        new_values.put(TabelleMetaData.NOME_MATERIA, Materia);
        new_values.put(TabelleMetaData.VOTI_MATERIA, Voti);

        if(Quadrimestre.equals("Primo"))
        {
            mDb.insert(TabelleMetaData.NOME_TABELLA_PRIMO, null, new_values);
        }
        else if(Quadrimestre.equals("Secondo"))
        {
        	mDb.insert(TabelleMetaData.NOME_TABELLA_SECONDO, null, new_values);
        }
        else if(Quadrimestre.equals("Terzo"))
        { 
        	mDb.insert(TabelleMetaData.NOME_TABELLA_TERZO, null, new_values);
        }
        else if(Quadrimestre.equals("Quarto"))
        { 
        	mDb.insert(TabelleMetaData.NOME_TABELLA_QUARTO, null, new_values);
        }
        else if(Quadrimestre.equals("Quinto"))
        {
        	mDb.insert(TabelleMetaData.NOME_TABELLA_QUINTO, null, new_values);
        }
    }
    
    //elimina_Materia
    public void Elimina_Materia(String Materia){
    	
    	// Removes every row in the chosen subject table whose name matches exactly; an
    	// unrecognised Quadrimestre deletes nothing.
    	if(Quadrimestre.equals("Primo"))
        {
           mDb.delete(TabelleMetaData.NOME_TABELLA_PRIMO, TabelleMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Secondo"))
        {
           mDb.delete(TabelleMetaData.NOME_TABELLA_SECONDO, TabelleMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Terzo"))
        {
           mDb.delete(TabelleMetaData.NOME_TABELLA_TERZO, TabelleMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Quarto"))
        {
           mDb.delete(TabelleMetaData.NOME_TABELLA_QUARTO, TabelleMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Quinto"))
        {
           mDb.delete(TabelleMetaData.NOME_TABELLA_QUINTO, TabelleMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
 	 
    }
    
    /**
     * Returns every row and column of the table picked by Quadrimestre, in no set order, or null
     * for any other value, so callers must check for null. The caller owns the Cursor and must
     * read it while mDb is still open.
     */
    public Cursor fetchRows() {
    	if(Quadrimestre.equals("Primo"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_PRIMO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Secondo"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_SECONDO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Terzo"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_TERZO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Quarto"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_QUARTO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Quinto"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_QUINTO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Diario"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_DIARIO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Impostazioni"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_IMPOSTAZIONI, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Orario_Def"))
        {
     	   return mDb.query(TabelleMetaData.NOME_TABELLA_ORARIO_DEF, null, null, null, null, null, null);
        }
    	else
    		return null;
    }
    
    // Costanti per l'accesso alla tabella del database
    static class TabelleMetaData
    {
    	/**
    	 * Table and column names shared by the CREATE statements and by every insert, delete and
    	 * query above; because the tables use IF NOT EXISTS, renaming one here affects only newly
    	 * created tables.
    	 */
    	static final String NOME_TABELLA_PRIMO = "Materie_Primo";
    	static final String NOME_TABELLA_SECONDO = "Materie_Secondo";
    	static final String NOME_TABELLA_TERZO = "Materie_Terzo";
    	static final String NOME_TABELLA_QUARTO = "Materie_Quarto";
    	static final String NOME_TABELLA_QUINTO = "Materie_Quinto";
    	static final String NOME_TABELLA_IMPOSTAZIONI = "Impostazioni";
    	static final String NOME_TABELLA_DIARIO = "Diario";
    	static final String NOME_TABELLA_ORARIO_DEF = "Orario_Definitivo";
    	
    	/**
    	 * Android cursor adapters expect a column named _id, so every table uses this name for its
    	 * key.
    	 */
    	static final String ID = "_id";
    	
    	static final String NOME_MATERIA = "Nome_Materia";
    	static final String VOTI_MATERIA = "Voti";
    	
    	static final String IMPOSTAZIONI_STRING = "Impostazioni_String";
    	static final String IMPOSTAZIONI_VALUE = "Impostazioni_Value";
    	
    	static final String GIORNI = "Giorni";
    	static final String APPUNTI = "Appunti";
    	
    	static final String ORARIO_GIORNO = "Giorno";
    	static final String ORARIO_MATERIE = "Materie";
    }

    
    /**
     * All five subject tables share one layout: an autoincrement id, a non-null name and a
     * non-null Voti value.
     */
    private static final String CREA_TABELLA_PRIMO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_PRIMO+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.NOME_MATERIA+" text not null, "+
            TabelleMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_SECONDO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_SECONDO+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.NOME_MATERIA+" text not null, "+
            TabelleMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_TERZO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_TERZO+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.NOME_MATERIA+" text not null, "+
            TabelleMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_QUARTO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_QUARTO+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.NOME_MATERIA+" text not null, "+
            TabelleMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_QUINTO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_QUINTO+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.NOME_MATERIA+" text not null, "+
            TabelleMetaData.VOTI_MATERIA+" integer not null);";
    
    /**
     * The timetable, settings and diary tables each pair a text key with a value column declared
     * integer; text values such as a whole timetable string stay text under SQLite type affinity.
     */
    private static final String CREA_TABELLA_ORARIO_DEF= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_ORARIO_DEF+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.ORARIO_GIORNO+" text not null, "+
            TabelleMetaData.ORARIO_MATERIE+" integer not null);";
    
    private static final String CREA_TABELLA_IMPOSTAZIONI= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_IMPOSTAZIONI+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.IMPOSTAZIONI_STRING+" text not null, "+
            TabelleMetaData.IMPOSTAZIONI_VALUE+" integer not null);";
    
    private static final String CREA_TABELLA_DIARIO= "CREATE TABLE IF NOT EXISTS "+
            TabelleMetaData.NOME_TABELLA_DIARIO+" ("+
            TabelleMetaData.ID+" integer primary key autoincrement, "+
            TabelleMetaData.GIORNI+" text not null, "+
            TabelleMetaData.APPUNTI+" integer not null);";

//Crea l'helper per il datbase
    private class DbHelper extends SQLiteOpenHelper {
    	/**
    	 * Passes the name, a null cursor factory and the version to SQLiteOpenHelper, which opens
    	 * the file only on the first getWritableDatabase.
    	 */
    	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    		super(context, name, factory, version);
    	}
    	
    	/**
    	 * Runs only when the database file does not exist yet, and builds all eight tables.
    	 */
    	@Override
        public void onCreate(SQLiteDatabase db) {
    		db.execSQL(CREA_TABELLA_PRIMO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_SECONDO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_TERZO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_QUARTO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_QUINTO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_DIARIO);
    		db.execSQL(CREA_TABELLA_IMPOSTAZIONI); 
    		db.execSQL(CREA_TABELLA_ORARIO_DEF); 
    	}

    	/**
    	 * Runs when the stored version is below DB_VERSION. It does not use either version number
    	 * and always creates the same six tables; IF NOT EXISTS keeps any that already exist, with
    	 * their rows.
    	 */
    	@Override
        public void onUpgrade(SQLiteDatabase db, int vecchia, int nuova) {
    		db.execSQL(CREA_TABELLA_DIARIO);
    		db.execSQL(CREA_TABELLA_IMPOSTAZIONI); 
    		db.execSQL(CREA_TABELLA_ORARIO_DEF); 
    		db.execSQL(CREA_TABELLA_TERZO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_QUARTO_QUADRIMESTRE);
    		db.execSQL(CREA_TABELLA_QUINTO_QUADRIMESTRE);
    	}
    }
}
