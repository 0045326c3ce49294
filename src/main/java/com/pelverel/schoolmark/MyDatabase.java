package com.pelverel.schoolmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the app's SQLite database. The quadrimestre string picks the table for the subject, delete
 * and fetch methods: "Primo" to "Quinto" for the period tables, or "Diario", "Impostazioni" or
 * "Orario_Def". Any other value makes those methods do nothing or return null.
 */
public class MyDatabase {
	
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
    	
    	Quadrimestre = quadrimestre;
    	mContext = c;
    	mDbHelper = new DbHelper(c, DB_NAME, null, DB_VERSION);
    }

    // Apre il database in lettura e scrittura
    public void open(){
        // Every insert, delete and query method uses mDb directly, so open() must come first.
        mDb = mDbHelper.getWritableDatabase();
    }

    // Chiude il database
    public void close(){
        mDb.close();
    }
    
    /**
     * Drops and recreates all eight tables, losing every row. It opens and closes the database
     * itself, so a connection this object already had open is closed as well.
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
    public void Aggiungi_Impostazione(String String, String Value )
    {
        // Crea un nuovo ContentValues
        ContentValues new_values = new ContentValues();

        // insert never replaces a row. Adding a key that already exists leaves two rows with that
        // key.
        new_values.put(ProductsMetaData.IMPOSTAZIONI_STRING, String);
        new_values.put(ProductsMetaData.IMPOSTAZIONI_VALUE, Value);

        mDb.insert(ProductsMetaData.NOME_TABELLA_IMPOSTAZIONI, null, new_values);
    }
    
  //elimina_Impostazioni
    public void Elimina_Impostazione(String Impostazione){
    	
    	 // Removes every row with this key, duplicates included. "" + null gives "null", so a null
    	 // key matches only that text.
    	 mDb.delete(ProductsMetaData.NOME_TABELLA_IMPOSTAZIONI, ProductsMetaData.IMPOSTAZIONI_STRING +"=?", new String[]{ "" + Impostazione });

    }
    
    /* DIARIO */
    
    //aggiugne appunto ad un giorno specifico
    public void Aggiungi_Appunto(String data, String appunto) {
    	
    	 // Inserts whatever Quadrimestre is. Only deleting a day checks for "Diario".
    	 ContentValues new_values = new ContentValues();

    	 new_values.put(ProductsMetaData.GIORNI, data);
    	 new_values.put(ProductsMetaData.APPUNTI, appunto);

    	 mDb.insert(ProductsMetaData.NOME_TABELLA_DIARIO, null, new_values);
    } 
    
  //elimina giorno del diario
    public void Elimina_Giorno(String Giorno){
    	
 	   // With any other Quadrimestre the call returns without deleting.
 	   if(Quadrimestre.equals("Diario"))
 	   {
 		  mDb.delete(ProductsMetaData.NOME_TABELLA_DIARIO, ProductsMetaData.GIORNI+"=?", new String[]{ "" + Giorno });
 	   }
   
    }
    
    /* ORARIO */
    
    //elimina un giorno specifico
    public void Elimina_Orario(String Giorno) {
    	
    	if(Quadrimestre.equals("Orario_Def"))
        {
           mDb.delete(ProductsMetaData.NOME_TABELLA_ORARIO_DEF, ProductsMetaData.ORARIO_GIORNO +"=?", new String[]{ "" + Giorno });
        }
    }
    
  //aggiunge un giorno specifico
    public void Aggiungi_Orario(String data, String appunti) {
    	
    	 // Each call adds a row, so replacing a day needs Elimina_Orario first. That method only
    	 // deletes when Quadrimestre is "Orario_Def".
    	 ContentValues new_values = new ContentValues();

         new_values.put(ProductsMetaData.ORARIO_GIORNO, data);
         new_values.put(ProductsMetaData.ORARIO_MATERIE, appunti);

         mDb.insert(ProductsMetaData.NOME_TABELLA_ORARIO_DEF, null, new_values);
    }
    
    //aggiugne una nuova riga al database
    public void Inserisci_Materia(String Materia, String Voti )
    {
        // Crea un nuovo ContentValues
        ContentValues new_values = new ContentValues();

        new_values.put(ProductsMetaData.NOME_MATERIA, Materia);
        new_values.put(ProductsMetaData.VOTI_MATERIA, Voti);

        // Any value other than the five periods inserts nothing and reports nothing.
        if(Quadrimestre.equals("Primo"))
        {
            mDb.insert(ProductsMetaData.NOME_TABELLA_PRIMO, null, new_values);
        }
        else if(Quadrimestre.equals("Secondo"))
        {
        	mDb.insert(ProductsMetaData.NOME_TABELLA_SECONDO, null, new_values);
        }
        else if(Quadrimestre.equals("Terzo"))
        { 
        	mDb.insert(ProductsMetaData.NOME_TABELLA_TERZO, null, new_values);
        }
        else if(Quadrimestre.equals("Quarto"))
        { 
        	mDb.insert(ProductsMetaData.NOME_TABELLA_QUARTO, null, new_values);
        }
        else if(Quadrimestre.equals("Quinto"))
        {
        	mDb.insert(ProductsMetaData.NOME_TABELLA_QUINTO, null, new_values);
        }
    }
    
    //elimina_Materia
    public void Elimina_Materia(String Materia){
    	
    	if(Quadrimestre.equals("Primo"))
        {
           mDb.delete(ProductsMetaData.NOME_TABELLA_PRIMO, ProductsMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Secondo"))
        {
           mDb.delete(ProductsMetaData.NOME_TABELLA_SECONDO, ProductsMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Terzo"))
        {
           mDb.delete(ProductsMetaData.NOME_TABELLA_TERZO, ProductsMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Quarto"))
        {
           mDb.delete(ProductsMetaData.NOME_TABELLA_QUARTO, ProductsMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
    	else if(Quadrimestre.equals("Quinto"))
        {
           mDb.delete(ProductsMetaData.NOME_TABELLA_QUINTO, ProductsMetaData.NOME_MATERIA +"=?", new String[]{ "" + Materia });
        }
 	 
    }
    
    /**
     * Returns a cursor over all rows and columns of the selected table. It returns null when
     * Quadrimestre names none of them, so callers must check for null.
     */
    public Cursor fetchProducts() {
    	if(Quadrimestre.equals("Primo"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_PRIMO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Secondo"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_SECONDO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Terzo"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_TERZO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Quarto"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_QUARTO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Quinto"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_QUINTO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Diario"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_DIARIO, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Impostazioni"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_IMPOSTAZIONI, null, null, null, null, null, null);
        }
    	else if(Quadrimestre.equals("Orario_Def"))
        {
     	   return mDb.query(ProductsMetaData.NOME_TABELLA_ORARIO_DEF, null, null, null, null, null, null);
        }
    	else
    		return null;
    }
    
    // Costanti per l'accesso alla tabella del database
    static class ProductsMetaData
    {
    	static final String NOME_TABELLA_PRIMO = "Materie_Primo";
    	static final String NOME_TABELLA_SECONDO = "Materie_Secondo";
    	static final String NOME_TABELLA_TERZO = "Materie_Terzo";
    	static final String NOME_TABELLA_QUARTO = "Materie_Quarto";
    	static final String NOME_TABELLA_QUINTO = "Materie_Quinto";
    	static final String NOME_TABELLA_IMPOSTAZIONI = "Impostazioni";
    	static final String NOME_TABELLA_DIARIO = "Diario";
    	static final String NOME_TABELLA_ORARIO_DEF = "Orario_Definitivo";
    	
    	/**
    	 * _id is the column name Android's CursorAdapter expects as the row id.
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
     * The five period tables share this schema and differ only in name. Voti is declared integer,
     * so SQLite stores integer-looking text as a number and other text unchanged.
     */
    private static final String CREA_TABELLA_PRIMO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_PRIMO+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.NOME_MATERIA+" text not null, "+
            ProductsMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_SECONDO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_SECONDO+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.NOME_MATERIA+" text not null, "+
            ProductsMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_TERZO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_TERZO+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.NOME_MATERIA+" text not null, "+
            ProductsMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_QUARTO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_QUARTO+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.NOME_MATERIA+" text not null, "+
            ProductsMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_QUINTO_QUADRIMESTRE= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_QUINTO+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.NOME_MATERIA+" text not null, "+
            ProductsMetaData.VOTI_MATERIA+" integer not null);";
    
    private static final String CREA_TABELLA_ORARIO_DEF= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_ORARIO_DEF+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.ORARIO_GIORNO+" text not null, "+
            ProductsMetaData.ORARIO_MATERIE+" integer not null);";
    
    private static final String CREA_TABELLA_IMPOSTAZIONI= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_IMPOSTAZIONI+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.IMPOSTAZIONI_STRING+" text not null, "+
            ProductsMetaData.IMPOSTAZIONI_VALUE+" integer not null);";
    
    private static final String CREA_TABELLA_DIARIO= "CREATE TABLE IF NOT EXISTS "+
            ProductsMetaData.NOME_TABELLA_DIARIO+" ("+
            ProductsMetaData.ID+" integer primary key autoincrement, "+
            ProductsMetaData.GIORNI+" text not null, "+
            ProductsMetaData.APPUNTI+" integer not null);";

//Crea l'helper per il datbase
    private class DbHelper extends SQLiteOpenHelper {
    	/**
    	 * SQLiteOpenHelper calls onCreate on the first open, and onUpgrade when DB_VERSION is
    	 * higher than the stored version.
    	 */
    	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    		super(context, name, factory, version);
    	}
    	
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
