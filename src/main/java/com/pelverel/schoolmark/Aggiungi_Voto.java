/*
 * Screen for adding one grade to a subject. It reads the subject and the term from the intent
 * extras and loads that subject's stored grade string from the term database. On confirm it
 * deletes the subject row and inserts it again with the new entry appended. The date button opens
 * a picker; the chosen date is kept as day/month/year in Data_italiana and shown in the order set
 * by the Data_Format setting. getFormatDate reads that setting through Carica_Impostazione, which
 * queries db2 without opening it, so callers open db2 around it.
 */
package com.pelverel.schoolmark;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.Calendar;

public class Aggiungi_Voto extends AppCompatActivity {

	Cursor cursore;
	ImageButton ok;
	MyDatabase db;
	MyDatabase db2;

	EditText Appunti;
	Spinner Spinner_Scritto_Orale;
	String Voti;
	String Quadrimestre;
	String Materia;
	Calendar c;
	String Data_italiana = "";
	Button Imposta;
	Button Indietro;
	int Anno;
	int Mese;
	int Giorno;
	EditText VotoEditText;
	Menu menu;
	ActionBar actionBar;
	protected static final int DATE_DIALOG_ID = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog builds the dialog here only the first time for an id and reuses it
		// afterwards, so the picker starts on the values in Anno, Mese and Giorno at that first
		// call.
		return new DatePickerDialog(this, mDateSetListener, Anno, Mese, Giorno);
	}

	protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Anno = year;
			// Picker months are zero-based, so March arrives as 2 and is stored as 3.
			// Data_italiana stays in day/month/year order whatever the display format.
			Mese = monthOfYear + 1;
			Giorno = dayOfMonth;
			Data_italiana = Giorno + "/" + Mese + "/" + Anno;
			db2.open();
			Imposta.setText(getFormatDate(Data_italiana));
			db2.close();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aggiungi_voto);

		c = Calendar.getInstance();
		Anno = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the form the DatePickerDialog constructor expects.
		Mese = c.get(Calendar.MONTH);
		Giorno = c.get(Calendar.DAY_OF_MONTH);

		Imposta = (Button) findViewById(R.id.Imposta2);
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		VotoEditText = (EditText) findViewById(R.id.editText_Data1);

		Appunti = (EditText) findViewById(R.id.editText_Appunti);

		Spinner_Scritto_Orale = (Spinner) findViewById(R.id.spinner_scritto_orale);

		// The position in this array (scritto 0, orale 1, pratico 2) is the type code saved with
		// each grade.
		String[] Tipi = {getString(R.string.scritto),getString(R.string.orale),getString(R.string.pratico)};
		ArrayAdapter dataAdapterSpinner2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Tipi);
		Spinner_Scritto_Orale.setAdapter(dataAdapterSpinner2);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			Materia = extras.getString("Materia");
			Quadrimestre = extras.getString("Quadrimestre");

		}

		db = new MyDatabase(getApplicationContext(), Quadrimestre);
		db2 = new MyDatabase(getApplicationContext(), "Impostazioni");
		db.open();
		cursore = db.fetchRows();
		startManagingCursor(cursore);

		int MATERIA = cursore.getColumnIndex("Nome_Materia");
		int VOTI = cursore.getColumnIndex("Voti");

		// Scans every row; if several rows carry the same subject name, the last one wins.
		if (cursore.moveToFirst()) {
			do {

				if (cursore.getString(MATERIA).equals(Materia))
					Voti = cursore.getString(VOTI);

			} while (cursore.moveToNext());

		}
		stopManagingCursor(cursore);
		cursore.close();
		db.close();

		Imposta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});

		db2.open();
		// Time.month is zero-based too, so the month is raised by one, giving the same
		// day/month/year form that onDateSet produces.
		Data_italiana = today.monthDay + "/" + (today.month + 1) + "/" + today.year;
		Imposta.setText(getFormatDate(Data_italiana));
		db2.close();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_aggiungi_voto);
		ok = (ImageButton) findViewById(R.id.cuslayadd);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A grade is saved only when the field is not empty and does not start with a dot;
				// otherwise the click does nothing and the screen stays open.
				if (!VotoEditText.getText().toString().equals("") && !VotoEditText.getText().toString().subSequence(0, 1).equals(".")) {

					db.open();

					String appunti = "" + Appunti.getText();

					// Empty notes become a single space and other notes get a trailing space, so
					// every entry ends with a space.
					if (appunti.length() == 0)
						appunti = " ";

					if (!("" + appunti.charAt(appunti.length() - 1)).equals(" "))
						appunti = appunti + " ";

					// The row is replaced as a whole: deleted, then inserted again with the full
					// grade string.
					db.Elimina_Materia(Materia);

					// Entries are joined by ten dashes, and the first has no separator. Example:
					// date 5/3/2024, grade 7, spinner position 1 and no notes give "5/3/2024
					// VVVOOOTTTOOO 7 TTTIIIPPPOOO 1 AAAPPPPPUUUNNNTTTIII ".
					if (Voti.equals(""))
						db.Inserisci_Materia(Materia, Voti + Data_italiana + " VVVOOOTTTOOO " + VotoEditText.getText() + " TTTIIIPPPOOO " + Spinner_Scritto_Orale.getSelectedItemPosition() + " AAAPPPPPUUUNNNTTTIII " + appunti);
					else
						db.Inserisci_Materia(Materia, Voti + "----------" + Data_italiana + " VVVOOOTTTOOO " + VotoEditText.getText() + " TTTIIIPPPOOO " + Spinner_Scritto_Orale.getSelectedItemPosition() + " AAAPPPPPUUUNNNTTTIII " + appunti);

					db.close();

					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The hardware menu key opens Impostazioni with request code 0; other keys get the
			// default handling.
			Intent ancestor = new Intent(this, Impostazioni.class);
			startActivityForResult(ancestor, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns the Impostazioni_Value of the first row whose Impostazioni_String matches, or "0"
	 * when none does, closing the cursor on both paths. db2 must already be open.
	 */
	public String Carica_Impostazione(String nome_impostazione_impostata) {
		cursore = db2.fetchRows();
		startManagingCursor(cursore);

		int NOME_IMPOSTAZIONI_STRING = cursore.getColumnIndex("Impostazioni_String");
		int NOME_IMPOSTAZIONI_VALUE = cursore.getColumnIndex("Impostazioni_Value");

		String Nome_Impostazioni_String;
		String Nome_Impostazioni_Value;

		if (cursore.moveToFirst()) {
			do {

				Nome_Impostazioni_String = cursore.getString(NOME_IMPOSTAZIONI_STRING);

				if (Nome_Impostazioni_String.equals(nome_impostazione_impostata)) {

					Nome_Impostazioni_Value = cursore.getString(NOME_IMPOSTAZIONI_VALUE);

					stopManagingCursor(cursore);
					cursore.close();

					return Nome_Impostazioni_Value;
				}
			} while (cursore.moveToNext());

		}

		stopManagingCursor(cursore);
		cursore.close();

		return "0";
	}

	public String getFormatDate (String Data){
		String final_format = "";
		
		// A missing setting reads as "0", which gives day-first order. A value other than 0, 1 or
		// 2 leaves the format empty, and the method then returns an empty string.
		if (Carica_Impostazione("Data_Format").equals("0"))
			final_format = "GG/MM/YY";
		else
		if (Carica_Impostazione("Data_Format").equals("1"))
			final_format = "MM/GG/YY";
		else
		if (Carica_Impostazione("Data_Format").equals("2"))
			final_format = "YY/MM/GG";
		
		if (!Data.equals("")){
			
			// The date is cut at the first and second slash. Example: "5/3/2024" gives day 5,
			// month 3 and year 2024, and setting 1 returns "3/5/2024".
			String daysubstring = Data.substring(0, findNIndex(Data,"/",1));
			String monthsubstring = Data.substring(findNIndex(Data,"/",1)+1, findNIndex(Data,"/",2));
			String yearsubstring = Data.substring(findNIndex(Data,"/",2)+1, Data.length());
			
			
			if (final_format.equals("MM/GG/YY"))		
			return monthsubstring + "/" + daysubstring + "/" + yearsubstring;
			else 
			if (final_format.equals("GG/MM/YY"))
			return daysubstring + "/" + monthsubstring + "/" + yearsubstring;
			else 
			if (final_format.equals("YY/MM/GG"))
			return yearsubstring + "/" + monthsubstring + "/" + daysubstring;
			
		}
			
		return "";
	}

	/**
	 * Returns the index in str of the n-th occurrence of findstr, or 0 if there are fewer than n.
	 * It cuts the string one character past each hit and adds back the skipped character. Example:
	 * for "5/3/2024" with n 2, the first hit is at 1 and "3/2024" hits at 1, so 1 + 1 + 1 = 3.
	 */
	public int findNIndex(String str, String findstr, int n) {

		String stringa = str;

		int indexesfound = 0;

		for (int k = 1; k <= n; k++) {

			if (stringa.contains(findstr))

			{
				if (k != 1)
					indexesfound++;

				indexesfound = indexesfound + stringa.indexOf(findstr);

				stringa = stringa.substring(stringa.indexOf(findstr) + 1, stringa.length());

			} else
				indexesfound = 0;
		}

		return indexesfound;
	} // END findNINDEX

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public boolean Premium() {
		// Returns true when the named package is installed; getPackageInfo throws
		// NameNotFoundException otherwise.
		boolean installed = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
