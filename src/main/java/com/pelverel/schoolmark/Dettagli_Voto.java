/*
 * Screen for editing or deleting one grade of a subject. onCreate splits the stored grade string
 * from the String_Voto extra into date, grade, type and notes, fills the form, and wires up the
 * date picker and the two action bar buttons. Saving rebuilds the string in the same marker
 * format, swaps it into the full list from String_Tutti_Voti, and writes that list back for the
 * subject in the term database. Deleting writes back the EliminaVoto extra instead. Dates are kept
 * as day/month/year and shown through getFormatDate, which reads the format setting from db2, so
 * db2 must be opened around each call.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

import java.util.Arrays;
import java.util.Calendar;

public class Dettagli_Voto extends AppCompatActivity {
	/**
	 * Date being edited, always kept in day/month/year order as written into the stored string;
	 * only the button text uses the user's chosen format.
	 */
	String Data_italiana="";
	Menu menu;
	Calendar c;
	int Anno;
	int Mese;
	int Giorno;
	Button Imposta;
	Cursor cursore;
	EditText VotoEditText;
	EditText Appunti;
	String Materia;
	String Quadrimestre;
	String Voto_Attuale_Db;
	String Tutti_i_Voti_Materia;
	/**
	 * Settings database, read only by Carica_Impostazione; callers open and close it around
	 * getFormatDate.
	 */
	MyDatabase db2;
	/**
	 * Database named after the term (Quadrimestre) that holds each subject's joined grade list.
	 */
	MyDatabase db;
	Spinner Spinner_Scritto_Orale;
	Button Indietro;
	String Data_String_Originale;
	String Voto_String_Originale;
	String Tipo_String_Originale;
	String Appunti_String_Originale; 
	Activity activity;
	String voto_eliminato;
	ActionBar actionBar;
	ImageButton ok;
	ImageButton delete;

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so any showDialog call opens this picker, seeded with Anno, Mese and
		// Giorno.
		return new DatePickerDialog(this, mDateSetListener,Anno, Mese, Giorno);
	}

	protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int datePickerYear,
				int datePickerMonth, int datePickerDay) {
			Anno = datePickerYear;
			// The picker reports months from 0, so one is added for the stored date; for 5 March
			// 2015 it reports 2, and Data_italiana becomes 5/3/2015, with no zero padding.
			Mese = datePickerMonth+1;
			Giorno = datePickerDay;
			Data_italiana=Giorno+"/"+Mese+"/"+Anno;
			// Opened because getFormatDate reads the date format setting through db2.
			db2.open();
			Imposta.setText(getFormatDate(Data_italiana));
			db2.close();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aggiungi_voto);

		activity=this;
		// The picker starts on today's date, not the stored one; Calendar.MONTH is 0-based, as the
		// picker expects.
		c = Calendar.getInstance();
		Anno = c.get(Calendar.YEAR);
		Mese = c.get(Calendar.MONTH);
		Giorno = c.get(Calendar.DAY_OF_MONTH);

		Imposta = (Button)findViewById(R.id.Imposta2);
		VotoEditText = (EditText) findViewById(R.id.editText_Data1);
		Appunti = (EditText) findViewById(R.id.editText_Appunti);
		Spinner_Scritto_Orale = (Spinner) findViewById(R.id.spinner_scritto_orale);
		String[] voci = new String[] { getString(R.string.scritto), getString(R.string.orale), getString(R.string.pratico) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,voci);
		Spinner_Scritto_Orale.setAdapter(adapter);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Materia = extras.getString("Materia");
			Quadrimestre=extras.getString("Quadrimestre");
			Tutti_i_Voti_Materia=extras.getString("String_Tutti_Voti");
			voto_eliminato=extras.getString("EliminaVoto");
			Voto_Attuale_Db=extras.getString("String_Voto");
		}

		db = new MyDatabase(getApplicationContext(), Quadrimestre);
		db2 = new MyDatabase(getApplicationContext(),"Impostazioni");

		Imposta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(0);
			}
		});

		// The stored vote holds date, grade, type and notes separated by marker tokens
		Data_String_Originale="" + Voto_Attuale_Db.subSequence(0, Voto_Attuale_Db.indexOf(" VVVOOOTTTOOO "));
		// Adding 14, the length of the grade marker with its surrounding spaces, starts the grade
		// right after it; the type marker has the same length.
		Voto_String_Originale="" + Voto_Attuale_Db.subSequence(Voto_Attuale_Db.indexOf(" VVVOOOTTTOOO ")+14, Voto_Attuale_Db.indexOf(" TTTIIIPPPOOO "));
		// The type may be stored as a word or as a code from 0 to 2; getType turns either into the
		// localized label used to pick the spinner row.
		Tipo_String_Originale="" + getType("" + Voto_Attuale_Db.subSequence(Voto_Attuale_Db.indexOf(" TTTIIIPPPOOO ")+14, Voto_Attuale_Db.indexOf(" AAAPPPPPUUUNNNTTTIII ")));
		// 22 is the length of the notes marker with its spaces; the notes run to the end of the
		// string, trailing space included.
		Appunti_String_Originale="" + Voto_Attuale_Db.subSequence(Voto_Attuale_Db.indexOf(" AAAPPPPPUUUNNNTTTIII ")+22, Voto_Attuale_Db.length());
		Data_italiana=Data_String_Originale;
		db2.open();
		Imposta.setText(getFormatDate(Data_italiana));
		db2.close();
		Appunti.setText(Appunti_String_Originale);
		VotoEditText.setText(Voto_String_Originale);
		// Any label other than scritto or orale selects the third row, pratico.
		if(Tipo_String_Originale.equals(getString(R.string.scritto)))
			Spinner_Scritto_Orale.setSelection(0);
		else if(Tipo_String_Originale.equals(getString(R.string.orale)))
			Spinner_Scritto_Orale.setSelection(1);
		else
			Spinner_Scritto_Orale.setSelection(2);


		// On Lollipop and later the status bar is drawn by the app and colored to match the action
		// bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
		}

		actionBar=getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);                        
		actionBar.setCustomView(R.layout.actionbar_modifica_voto);

		ok=(ImageButton)findViewById(R.id.cuslayadd);
		delete=(ImageButton)findViewById(R.id.cuslaydelete);

		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String NuovaStringaVoto="";
				String Appunti_String="" + Appunti.getText();
				// Notes are forced to end in a space, and empty notes become a single space, so
				// the rebuilt string has the same shape as entries saved here before; notes typed
				// as compito are stored with one trailing space.
				if(Appunti_String.length ()==0)
					Appunti_String=" ";
				if(!(""+Appunti_String.charAt(Appunti_String.length()-1)).equals(" "))
					Appunti_String=Appunti_String+" ";
				// The type is written as the spinner position (0 for scritto, 1 for orale, 2 for
				// pratico), not as text.
				NuovaStringaVoto=Data_italiana+" VVVOOOTTTOOO "+VotoEditText.getText()+" TTTIIIPPPOOO "+Spinner_Scritto_Orale.getSelectedItemPosition()+" AAAPPPPPUUUNNNTTTIII "+Appunti_String;
				// An unchanged entry closes the screen without a prompt or any write.
				if(NuovaStringaVoto. equals(Voto_Attuale_Db)){
					finish();
				}
				else{
					// A grade that is empty or starts with a dot is not saved, and the screen
					// stays open with no message.
					if(!VotoEditText.getText().toString().equals("") && !VotoEditText.getText().toString().subSequence(0, 1).equals(".")){
						final String Nuova_Stringa_Del_Voto=NuovaStringaVoto;

						final AlertDialog alertDialog;

						alertDialog = new AlertDialog.Builder(Dettagli_Voto.this).create();
						alertDialog.setMessage(getString(R.string.dom_salvare_le_modifiche));

						alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {							
								// The subject row is deleted and reinserted with the whole grade
								// list, in which only the first entry equal to the old one changes.
								String[] Lista_Voti=Tutti_i_Voti_Materia.split("----------");
								// The old entry must appear verbatim among the entries of
								// String_Tutti_Voti for indexOf to find it.
								Lista_Voti[Arrays.asList(Lista_Voti).indexOf(Voto_Attuale_Db)]=Nuova_Stringa_Del_Voto;
								db.open();
								db.Elimina_Materia(Materia);
								// The list is joined with the same separator it was split on, so
								// the other grades keep their order.
								db.Inserisci_Materia(Materia, TextUtils.join("----------", Lista_Voti));
								db.close();
								finish();
							} }); 

						alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								// Declining discards the edits and leaves the screen.
								finish();
								alertDialog.dismiss(); 
							}});

						alertDialog.show();


					}
				}
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final AlertDialog alertDialog;

				alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setMessage(getString(R.string.dom_cancellare_il_voto));

				alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						db.open();
						db.Elimina_Materia(Materia);
						// The EliminaVoto extra, as passed in, becomes the subject's whole grade
						// list; this screen does not remove the entry from the list itself.
						db.Inserisci_Materia(Materia, voto_eliminato);
						db.close();
						finish();
					} }); 

				alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						// Unlike No on save, this keeps the screen open.
						alertDialog.dismiss(); 
					}});

				alertDialog.show();
			}
		});
	}

	public String getType(String String_Type){
		// Accepts either the words Scritto, Orale and Pratico or the codes 0, 1 and 2; both forms
		// map to the localized label, and any other value yields the pratico label.
		if(String_Type.equals("Scritto"))
			String_Type="0";
		if(String_Type.equals("Orale"))
			String_Type="1";
		if(String_Type.equals("Pratico"))
			String_Type="2";
		if(String_Type.equals("0"))
			return getString(R.string.scritto);
		else if(String_Type.equals("1"))
			return getString(R.string.orale);
		else
			return getString(R.string.pratico);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// The hardware menu key opens the settings screen; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			Intent myIntent = new Intent(this, Impostazioni.class);
			startActivityForResult(myIntent, 0);
			return true;
		}
		else{
			return super.onKeyUp(keyCode, event);
		}

	}

	public String Carica_Impostazione(String Nome_Impostazione) { 
		// Scans the settings rows and returns the value of the first one whose key matches; with
		// no match it returns 0. db2 must already be open.
		cursore = db2.fetchRows();
		// Before Honeycomb the cursor is also handed to the activity to manage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			startManagingCursor(cursore); 
		int Key_column_index = cursore.getColumnIndex  ("Impostazioni_String");
		int Value_column_index = cursore.getColumnIndex  ("Impostazioni_Value");
		if (cursore.moveToFirst()) {     
			do {
				if(cursore.getString(Key_column_index).equals(Nome_Impostazione)){
					String valore = cursore.getString(Value_column_index);
					cursore.close();
					return valore;
				}
			} while (cursore.moveToNext());   
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			stopManagingCursor(cursore); 
		cursore.close();
		return "0";
	}

	public String getFormatDate(String Date){   
		String Formato;
		String Prime_Cifre;
		String Seconde_Cifre;
		String Ultime_Cifre;
		String Data_Finale="";
		// The setting is read up to three times, with one scan each. 0, which is also what a
		// missing setting returns, gives day first, 1 gives month first, 2 gives year first, and
		// any other value gives an empty result.
		if(Carica_Impostazione("Data_Format").equals("0")){
			Formato="GG/MM/YY";
		}
		else if(Carica_Impostazione("Data_Format").equals("1")){
			Formato="MM/GG/YY";
		}
		else if(Carica_Impostazione("Data_Format").equals("2")){
			Formato="YY/MM/GG";
		}
		else{
			Formato="";
		}
		// An empty date gives an empty string.
		if(!Date.equals("")){


			// For 5/3/2015 the slashes sit at 1 and 3, giving parts 5, 3 and 2015; month-first
			// shows 3/5/2015 and year-first shows 2015/3/5.
			Prime_Cifre=Date.substring(0,findNIndex(Date,"/",1));
			Seconde_Cifre=Date.substring(findNIndex(Date,"/",1)+1,findNIndex(Date,"/",2));
			Ultime_Cifre=Date.substring(findNIndex(Date,"/",2)+1,Date.length());
			if(Formato.equals("MM/GG/YY")){

				Data_Finale=Seconde_Cifre+"/"+Prime_Cifre+"/"+Ultime_Cifre;
			}
			else if(Formato.equals("GG/MM/YY")){

				Data_Finale=Prime_Cifre+"/"+Seconde_Cifre+"/"+Ultime_Cifre;
			}
			else if(Formato.equals("YY/MM/GG")){

				Data_Finale=Ultime_Cifre+"/"+Seconde_Cifre+"/"+Prime_Cifre;
			}
		}
		return Data_Finale;
	}

	/**
	 * Returns the position in the original string of the index-th occurrence of Carattere, or 0
	 * when there are fewer. Each pass cuts the string after the match, so later passes add the
	 * match position plus one for the removed separator, which assumes a one-character separator.
	 * For 5/3/2015 and index 2, the first pass gives 1 and leaves 3/2015, and the second adds 1
	 * and 1, returning 3.
	 */
	public int findNIndex(String str, String Carattere, int index){
		int S=0;
		for(int Id=1;Id<=index;Id++){
			if(str.contains(Carattere)){
				if(Id!=1){
					S+=1;
					S+=str.indexOf(Carattere);
				}
				else{
					S+=str.indexOf(Carattere);
				}
				str=str.substring(str.indexOf(Carattere)+1,str.length());
			}
			else{
				S=0;
			}
		}
		return S;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reports whether a separate key package is installed by asking the package manager for it; a
	 * NameNotFoundException means it is absent and gives false.
	 */
	public boolean Premium() { 
		boolean app_installed = false;
		try {
			PackageManager pm = getPackageManager();
			pm.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch ( PackageManager.NameNotFoundException e ) { 
			app_installed = false; 
		} 

		return app_installed; 
	}


}
