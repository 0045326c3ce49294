/*
 * Holds a shared static MyDatabase and Cursor; init swaps in a database for the given name.
 */
package com.pelverel.schoolmark;

import android.content.Context;
import android.database.Cursor;

public class Database {

	public static MyDatabase db;
	public static Cursor cursore;
    
	public static void init(Context Context, String db_name){

		db = new MyDatabase(Context, db_name);		
	}

}
