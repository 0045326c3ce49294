/*
 * Shows and edits the note for one day, whose date strings arrive as intent extras, and stores it
 * as a single text row in the "Diario" table. The three checkbox states are not separate columns:
 * each checked box appends a fixed marker to the note text. Carica_Appunti strips those markers
 * back off when loading, and the Back key rebuilds them and compares the result with the stored
 * row to decide whether to ask about saving. The date title follows the "Data_Format" setting in
 * "Impostazioni". isFestivo hides every checkbox on weekdays flagged as days off in shared
 * preferences.
 */
package com.pelverel.schoolmark;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class Diario_Appunti extends AppCompatActivity {

	/**
	 * Shared by Carica_Appunti, Get_Stringa_Appunto and Carica_Impostazione; each call replaces it
	 * with a fresh query and closes it before returning.
	 */
	Cursor cursore;
	/**
	 * db holds the notes table and db2 the settings table; every method that reads them expects
	 * the caller to have opened the matching one first.
	 */
	MyDatabase db,db2;

    ActionBar actionBar;
    TextView titolo;

	EditText Diario;
    CheckBox CheckBoxCompito,CheckBoxAssente,CheckBoxFestivo;
	/**
	 * Giorno is the date string used as the row key in the notes table; Giorno_no_zero is the form
	 * passed to isFestivo to find the weekday.
	 */
	String Giorno;
    String Giorno_no_zero;
    /**
     * Marker text rebuilt on each Back press; it must follow the same order that Carica_Appunti
     * expects when it cuts markers off.
     */
    String check="";



    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diario_appunti);

		/* Imposta Colore Status Bar */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
		}

        // Imposta La Toolbar
        actionBar = getSupportActionBar();


        // The stock title and icon are hidden so the custom layout's TextView carries the date
        // title alone.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_only_title);

        titolo=(TextView)findViewById(R.id.cuslaytitolo);


        db=new MyDatabase(getApplicationContext(),"Diario");
        db2=new MyDatabase(getApplicationContext(),"Impostazioni");

		Diario=(EditText)findViewById(R.id.editTextDiary);
		CheckBoxCompito=(CheckBox)findViewById(R.id.checkBox_compito);
		CheckBoxAssente=(CheckBox)findViewById(R.id.checkBox_assente);
        CheckBoxFestivo=(CheckBox)findViewById(R.id.checkBox_no_lesson);


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            Giorno=bundle.getString("Giorno");
            Giorno_no_zero=bundle.getString("Giorno_No_Zero");
        }

        // getFormatDate reads "Data_Format" through Carica_Impostazione, which queries db2, so db2
        // must be open around the title call.
        db2.open();

        // Imposta Titolo Con Data
        titolo.setText(getString(R.string.appunti)+" "+ getFormatDate(Giorno));

        db2.close();

        db.open();
        // Runs before the weekday check, so a day that is off by settings ends with all boxes
        // hidden even if the stored note showed them.
        Carica_Appunti();
        if(isFestivo(Giorno_no_zero)){
            CheckBoxAssente.setVisibility(View.INVISIBLE);
            CheckBoxCompito.setVisibility(View.INVISIBLE);
            CheckBoxFestivo.setVisibility(View.INVISIBLE);
        }
        db.close();

        // Checking the no-lesson box hides the homework and absent boxes; they stay checked, so
        // their markers are still saved.
        CheckBoxFestivo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(CheckBoxFestivo.isChecked()){
                    CheckBoxAssente.setVisibility(View.INVISIBLE);
                    CheckBoxCompito.setVisibility(View.INVISIBLE);
                } else{
                    CheckBoxAssente.setVisibility(View.VISIBLE);
                    CheckBoxCompito.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                // Markers are appended in a fixed order (homework, absent, no lesson);
                // Carica_Appunti relies on this order.
                check="";
                if(CheckBoxCompito.isChecked())
                    check="CCCOOOMMMPPPIIITTTOOO";
                if(CheckBoxAssente.isChecked())
                    check+="AAASSSSSSEEENNNTTTEEE";
                if(CheckBoxFestivo.isChecked())
                    check+="FFFEEESSSTTTAAA";

                db.open();
                String salvato = Get_Stringa_Appunto();
                db.close();
                // The stored row is compared with the current text plus markers, so a change to
                // either the text or any box triggers the prompt; a day with no row compares
                // against "".
                if(!salvato.equals(Diario.getText().toString() +check)){
                    final AlertDialog alertDialog = new AlertDialog.Builder(Diario_Appunti.this).create();
                    alertDialog.setMessage(getString(R.string.dom_salvare_le_modifiche));
                    alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            db.open();
                            // Saving deletes the day's row and then adds a new one; when the text
                            // is empty and no box is checked, only the delete runs, so the day is
                            // left with no row.
                            db.Elimina_Giorno(Giorno);

                            if(!Diario.getText().toString().equals("") || CheckBoxCompito.isChecked() ||CheckBoxAssente.isChecked() || CheckBoxFestivo.isChecked())
                                db.Aggiungi_Appunto(Giorno, Diario.getText().toString() +check);

                            db.close();

                            finish();
                        }
                    });
                    alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                            alertDialog.dismiss();

                        }
                    });

                    alertDialog.show();
                }else {
                    finish();
                }
            }


            // Back is handled here alone: the default handling would close the screen under the
            // save prompt.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {

			// The Menu key opens the settings screen with request code 0.
			Intent intentsetting = new Intent(this , Impostazioni.class);
			startActivityForResult(intentsetting, 0);

			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Fills the text field and boxes from the row whose key equals Giorno. The note is cut at the
	 * first marker present: for a note "Read ch.2" followed by the homework and no-lesson markers,
	 * both boxes are checked, the cut is made at the homework marker, and the field shows "Read
	 * ch.2". If several rows match, the last one read wins; with none, the field is cleared.
	 */
	public void Carica_Appunti() {

		int contatore =0;

		cursore=db.fetchRows();
		startManagingCursor(cursore);

		int col1=cursore.getColumnIndex("Giorni");
		int col2=cursore.getColumnIndex("Appunti");

		if(cursore.moveToFirst()){

			do{
				if(cursore.getString(col1).equals(Giorno)){

                    String stringa = cursore.getString(col2);

                    // Because markers are saved in order, the earliest one present marks where the
                    // user text ends; the nested checks look for the later markers only once an
                    // earlier one is ruled out.
                    if(stringa.contains("CCCOOOMMMPPPIIITTTOOO")){
                        CheckBoxCompito.setChecked(true);

                        if(stringa.contains("AAASSSSSSEEENNNTTTEEE"))
                            CheckBoxAssente.setChecked(true);

                        if(stringa.contains("FFFEEESSSTTTAAA"))
                            CheckBoxFestivo.setChecked(true);

                        stringa=(String)stringa.subSequence(0, stringa.indexOf("CCCOOOMMMPPPIIITTTOOO"));
                    }else{
                        if(stringa.contains("AAASSSSSSEEENNNTTTEEE")){
                            CheckBoxAssente.setChecked(true);
                            if(stringa.contains("FFFEEESSSTTTAAA"))
                                CheckBoxFestivo.setChecked(true);

                            stringa=(String)stringa.subSequence(0, stringa.indexOf("AAASSSSSSEEENNNTTTEEE"));
                        }else {
                            if (stringa.contains("FFFEEESSSTTTAAA")) {
                                CheckBoxFestivo.setChecked(true);
                                stringa = (String) stringa.subSequence(0, stringa.indexOf("FFFEEESSSTTTAAA"));
                            }
                        }
                    }

                    // The box visibility shown here must agree with the listener set in onCreate.
                    if(CheckBoxFestivo.isChecked()){
                        CheckBoxAssente.setVisibility(View.INVISIBLE);
                        CheckBoxCompito.setVisibility(View.INVISIBLE);
                    }else{
                        CheckBoxAssente.setVisibility(View.VISIBLE);
                        CheckBoxCompito.setVisibility(View.VISIBLE);
                    }

					Diario.setText(stringa);
					contatore++;
				}

			}while(cursore.moveToNext());
		}

		if(contatore==0)
			Diario.setText("");

		stopManagingCursor(cursore);
		cursore.close();

    }



    /**
     * Returns the raw stored note for Giorno, markers included, or "" when no row matches; db must
     * be open.
     */
    public String Get_Stringa_Appunto(){
        cursore=db.fetchRows();
        int col1=cursore.getColumnIndex("Giorni");
        int col2=cursore.getColumnIndex("Appunti");

        if(cursore.moveToFirst()){

            do{
                if(cursore.getString(col1).equals(Giorno)){

                    String stringa = cursore.getString(col2);

                    cursore.close();
                    return stringa;
                }

            }while(cursore.moveToNext());
        }

        cursore.close();
        return "";
    }


	/**
	 * Scans the settings rows for the key Richiesta and returns its value. A missing key gives
	 * "0", so an unset "Data_Format" falls back to day/month/year.
	 */
	public String Carica_Impostazione(String Richiesta) {
		cursore=db2.fetchRows();

		int col1=cursore.getColumnIndex("Impostazioni_String");
		int col2=cursore.getColumnIndex("Impostazioni_Value");

		if(cursore.moveToFirst()){

			do{
				if(cursore.getString(col1).equals(Richiesta)){
					String valore = cursore.getString(col2);
					cursore.close();
					return valore;
				}

			}while(cursore.moveToNext());

		}



		cursore.close();
		return "0";

	}


	public void onStart() {	
		super.onStart();
	}

	
	public void onStop() {
		super.onStop();
		

	}

    /**
     * Splits data at its first and second slash into day, month and year, then rebuilds it in the
     * order set by "Data_Format" ("0" day first, "1" month first, "2" year first). Any other
     * setting value, or an empty date, gives "".
     */
    public String getFormatDate(String data){
        int prima_barra;
        int seconda_barra;
        String GG="";
        String MM="";
        String YY="";
        String formato="";

        // Controllo Formato
        if(Carica_Impostazione("Data_Format").equals("0")){
            formato="GG/MM/YY";
        }else if(Carica_Impostazione("Data_Format").equals("1")){
            formato="MM/GG/YY";
        }else if(Carica_Impostazione("Data_Format").equals("2")){
            formato="YY/MM/GG";
        }


        if(!data.equals("")){

            // Trovo i due /
            prima_barra=findNIndex(data, "/", 1);
            seconda_barra=findNIndex(data, "/", 2);


            GG=data.substring(0,prima_barra);
            MM=data.substring(prima_barra+1,seconda_barra);
            YY=data.substring(seconda_barra+1,data.length());

            if(formato.equals("MM/GG/YY")){
                return MM+"/"+GG+"/"+YY;
            }else if(formato.equals("GG/MM/YY")){
                return GG+"/"+MM+"/"+YY;
            }else if(formato.equals("YY/MM/GG")){
                return YY+"/"+MM+"/"+GG;
            }
        }

        return "";
    }


    /**
     * Parses data as day/month/year, builds a Calendar for it and returns true when that weekday
     * is marked as a day off in the default shared preferences. Sunday counts as off unless "Dom"
     * is set to false; the other days count only when their key is set to true.
     */
    public boolean isFestivo(String data){
        int prima_barra;
        int seconda_barra;
        String GG="";
        String MM="";
        String YY="";

        if(!data.equals("")){
            // Trovo i due /
            prima_barra=findNIndex(data, "/", 1);
            seconda_barra=findNIndex(data, "/", 2);


            GG=data.substring(0,prima_barra);
            MM=data.substring(prima_barra+1,seconda_barra);
            YY=data.substring(seconda_barra+1,data.length());

            Calendar current_date = Calendar.getInstance();
            // Calendar months start at zero, so month 3 in the string becomes index 2.
            current_date.set(Integer.parseInt(YY), Integer.parseInt(MM) - 1, Integer.parseInt(GG));

            if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.SUNDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Dom", true)){
                return  true;
            }else if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.MONDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Lun", false)){
                return  true;
            }else if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.TUESDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Mar", false)){
                return  true;
            }else if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.WEDNESDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Mer", false)){
                return  true;
            }else if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.THURSDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Gio", false)){
                return  true;
            }else if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.FRIDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Ven", false)){
                return  true;
            }else if(current_date.get(Calendar.DAY_OF_WEEK)  == Calendar.SATURDAY && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Sab", false)){
                return  true;
            }
        }

        return false;
    }

    /**
     * Returns the absolute index of the n-th occurrence of key by searching, each time, only the
     * remainder after the last match. For "1/22/333" and occurrence 2: the first pass finds index
     * 1 and keeps "22/333"; the second finds index 2 there, and 1 + 1 + 2 = 4, the index of the
     * second slash. With fewer occurrences than asked, the result is 0.
     */
    public int findNIndex(String str, String key, int ocurrence) {
        int ret = 0;
        int keyIndex = 0;
        String finded_str = str;
        for (int i = 1; i <= ocurrence; i++) {
            if (finded_str.contains(key)) {
                keyIndex = finded_str.indexOf(key);
                // The +1 counts the matched character removed by the previous substring cut.
                if (i != 1) {
                    ret +=1;
                }
                ret += keyIndex;
                int subs = finded_str.indexOf(key) + 1;
                finded_str = finded_str.substring(subs, finded_str.length());
            } else {
                ret = 0;
            }
        }

        return ret;
    }


	/**
	 * Returns true when a package with the given name is installed on the device, using the lookup
	 * exception to detect a missing one.
	 */
	public boolean Premium() {
    	PackageManager pm = getPackageManager();
    	boolean app_installed = false;
    	try {
    		pm.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
    		app_installed = true;
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		app_installed = false;
    	}
    	return app_installed ;
    }




}
