package com.pelverel.schoolmark;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/*
 * Calendario personalizzato: mostra i giorni del mese scelto e lascia vuote le caselle fuori dal mese.
 */
public class Calendario extends Fragment {
	MyDatabase db;
	Cursor cursore;
	int Nome_Giorni_Colonna;
	int Nome_Appunti_Colonna;
	String Mese,Giorno,Anno;
	
	TextView [] TextViewGiorni;
	TextView TextViewMeseAnno,d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11,d12,d13,d14,d15,d16,d17,d18,d19,d20,d21,d22,d23,d24,d25,d26,d27,d28,d29,d30,d31,d32,d33,d34,d35,d36,d37,d38,d39,d40,d41,d42;
	
	
	/**
	 * Month is kept as 1-12 here, unlike Time.month and Calendar, which count from 0.
	 */
	public int mese_attuale_nel_calendario;
    public int anno_attuale_nel_calendario;
	                	
	 Context context;
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = getActivity();	
			View rootView = inflater.inflate(R.layout.calendario, container, false); 
	  
			db = new MyDatabase(context,"Diario"); // Inizializzazione Database
			
			TextViewMeseAnno = (TextView) rootView.findViewById(R.id.textView_mese_anno);
		  	
		  	d1  = (TextView) rootView.findViewById(R.id.d1);
	    	d2  = (TextView) rootView.findViewById(R.id.d2);
	    	d3  = (TextView) rootView.findViewById(R.id.d3);
	    	d4  = (TextView) rootView.findViewById(R.id.d4);
	    	d5  = (TextView) rootView.findViewById(R.id.d5);
	    	d6  = (TextView) rootView.findViewById(R.id.d6);
	    	d7  = (TextView) rootView.findViewById(R.id.d7);
	    	d8  = (TextView) rootView.findViewById(R.id.d8);
	    	d9  = (TextView) rootView.findViewById(R.id.d9);
	    	d10 = (TextView) rootView.findViewById(R.id.d10);
	    	d11 = (TextView) rootView.findViewById(R.id.d11);
	    	d12 = (TextView) rootView.findViewById(R.id.d12);
	    	d13 = (TextView) rootView.findViewById(R.id.d13);
	    	d14 = (TextView) rootView.findViewById(R.id.d14);
	    	d15 = (TextView) rootView.findViewById(R.id.d15);
	    	d16 = (TextView) rootView.findViewById(R.id.d16);
	    	d17 = (TextView) rootView.findViewById(R.id.d17);
	    	d18 = (TextView) rootView.findViewById(R.id.d18);
	    	d19 = (TextView) rootView.findViewById(R.id.d19);
	    	d20 = (TextView) rootView.findViewById(R.id.d20);
	    	d21 = (TextView) rootView.findViewById(R.id.d21);
	    	d22 = (TextView) rootView.findViewById(R.id.d22);
	    	d23 = (TextView) rootView.findViewById(R.id.d23);
	    	d24 = (TextView) rootView.findViewById(R.id.d24);
	    	d25 = (TextView) rootView.findViewById(R.id.d25);
	    	d26 = (TextView) rootView.findViewById(R.id.d26);
	    	d27 = (TextView) rootView.findViewById(R.id.d27);
	    	d28 = (TextView) rootView.findViewById(R.id.d28);
	    	d29 = (TextView) rootView.findViewById(R.id.d29);
	    	d30 = (TextView) rootView.findViewById(R.id.d30);
	    	d31 = (TextView) rootView.findViewById(R.id.d31); 
	    	d32 = (TextView) rootView.findViewById(R.id.d32); 
	    	d33 = (TextView) rootView.findViewById(R.id.d33); 
	    	d34 = (TextView) rootView.findViewById(R.id.d34); 
	    	d35 = (TextView) rootView.findViewById(R.id.d35); 
	    	d36 = (TextView) rootView.findViewById(R.id.d36); 
	    	d37 = (TextView) rootView.findViewById(R.id.d37);
	    	d38 = (TextView) rootView.findViewById(R.id.d38); 
	    	d39 = (TextView) rootView.findViewById(R.id.d39); 
	    	d40 = (TextView) rootView.findViewById(R.id.d40); 
	    	d41 = (TextView) rootView.findViewById(R.id.d41); 
	    	d42 = (TextView) rootView.findViewById(R.id.d42); 
	    	
	    	
	    	// The array order is the grid order: index 0 is the top-left cell, with six rows of
	    	// seven days starting from Monday.
	    	TextViewGiorni = new TextView[]{d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11,d12,d13,d14,d15,d16,d17,d18,d19,d20,d21,d22,d23,d24,d25,d26,d27,d28,d29,d30,d31,d32,d33,d34,d35,d36,d37,d38,d39,d40,d41,d42};
	    
	    	// Ottengo il mese in corso dal cellulare
	    	Time semplice = new Time(Time.getCurrentTimezone());
	    	semplice.setToNow();
	    	 
			if(semplice.monthDay>=10) Giorno = semplice.monthDay+"";
			else Giorno = "0"+semplice.monthDay;
			
			// Time.month counts from 0, so March is stored as 3.
			Mese = (semplice.month+1)+"";
			mese_attuale_nel_calendario = Integer. parseInt(Mese);

			Anno = semplice.year+"";
       		anno_attuale_nel_calendario = semplice.year; 	    	
	    	
			// TextViewMeseAnno and the day cells must be bound before this call, since it writes
			// into them.
			Aggiorna(); // Carico il calendario per questo mese e anno 

			
	    	// Ogni casella riceve un listener; position conserva l'indice del ciclo
	    	// perchè OnClickListener() non accetta riferimenti alla variabile del ciclo for
			for (int i = 0; i < 42; i++) {
		        final int position = i;

		        TextViewGiorni[i].setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// The cell is read at click time, so the date follows whichever month is
		            	// shown then.
		            	OpenDiaryPage(TextViewGiorni[position]);
		            	}
		            });
		        }
			return rootView;
		}
		
	   
	
	// Ricavo la data del giorno con lo zero davanti ai giorni sotto il 10
	public String getData(int giorno_in_corso)
  	{
  		String data;
  		int mese_app = mese_attuale_nel_calendario;
  		int anno_app = anno_attuale_nel_calendario;
  		
  		if(giorno_in_corso>=10) data = giorno_in_corso+"/";
  		else data = "0"+giorno_in_corso+"/";
  		
  		// Only the day is padded, so 5 March 2024 gives "05/3/2024". Lookups compare this string
  		// exactly with the Giorni column, so changing the format hides existing notes.
  		data=data+mese_app+"/"+anno_app;
  		
  		return data;	
  	}
	
	// Ricavo la data del giorno senza zero davanti
	public String getData_no_zero(int giorno_in_corso)
  	{	
  		int mese_app = mese_attuale_nel_calendario;
  		int anno_app = anno_attuale_nel_calendario;
  		
  		// 5 March 2024 gives "5/3/2024".
  		String data = giorno_in_corso+"/";

  		
  		data=data+mese_app+"/"+anno_app;
  		
  		return data;	
  	}
	
	 public int getGiorniMese(int mese, int anno) { // ottengo i giorni del mese
		 
		 switch (mese) {
		case 1: return 31;
		case 2:
			if (anno % 4 == 0 && (anno % 100 != 0 || anno % 400 == 0)) return 29;
            else return 28;
		case 3:	return 31;
		case 4: return 30;
		case 5: return 31;
		case 6: return 30;
		case 7: return 31;
		case 8: return 31;
		case 9: return 30;
		case 10: return 31;
		case 11: return 30;
		case 12: return 31;
		}
		 // A month outside 1-12 gives 0, so OttieniGiorni then draws no days.
		 return 0;
		 
		 }


  	public String getNomeMese(int mese) {
  	    DateFormatSymbols dfs = new DateFormatSymbols();
  	    String[] mese_stringa = dfs.getMonths();
		// mese must be 1-12. Names come from the default locale.
		return mese_stringa[mese - 1];
  	}

  
	public void OttieniGiorni(int mese_int, int anno) {
    	
    	// Ottengo data come a inizio metodo OnCreate
    	Time semplice = new Time(Time.getCurrentTimezone());
    	semplice.setToNow();
    	int giorno_corrente = semplice.monthDay;
    	int mese_corrente = semplice.month;
    	int anno_corrente = semplice.year;

		Calendar a = Calendar.getInstance();
		// Calendar counts months from 0, hence mese_int-1.
		a.set(anno, mese_int-1, 1); // primo giorno del mese
		
		// DAY_OF_WEEK ritorna domenica = 1: la sposto a 7 così la settimana parte dal lunedì
		int partenza = a.get(Calendar.DAY_OF_WEEK)-1;
		// partenza ends up 1 for Monday through 7 for Sunday, the column of the first day.
		if (partenza==0) partenza = 7;
		
		    // Carico gli appunti dal database
        	cursore = db.fetchRows(); // Fetch database
        	// Festivo, Ci_sono_appunti, Ci_sono_compiti and Assente read these indices and this
        	// cursor. They only work after this fetch and before the cursor is closed.
        	Nome_Giorni_Colonna = cursore.getColumnIndex("Giorni");
        	Nome_Appunti_Colonna = cursore.getColumnIndex("Appunti");
        	
        	// Qui il calendario viene calcolato in funzione della variabile partenza per capire i vari giorni fuori dal mese
        	// Ogni quadrato corrisponde a un giorno, per ogni settimana si hanno quindi 7 quadrati, il ciclo si basa su questo
        	// per riempire giorno per giorno le caselle fino a tutto il mese.

	        	    // Caselle vuote prima del primo giorno del mese
	        	   for (int count=0;count<(partenza-1);count++) {
		        		// With partenza 1 the month starts in the first cell and nothing is
		        		// cleared here.
		        		TextViewGiorni[count].setText("");
		        		TextViewGiorni[count].setBackgroundColor(Color.TRANSPARENT);
		        	   }

		int giorni_mese_scelto = getGiorniMese(mese_int, anno);
		        	   
        	for(int i = 1; i <= giorni_mese_scelto; i++) { // ciclo disegna tutti i giorni del mese
		        	// Day i goes to cell i+partenza-2. If the 1st is a Wednesday (partenza 3), it
		        	// lands in cell 2, the third column.
		        	TextViewGiorni[i + partenza - 2].setText(i+"");
		        	TextViewGiorni[i + partenza - 2].setTextColor(Color.BLACK);
		        	TextViewGiorni[i + partenza - 2].setBackgroundColor(Color.TRANSPARENT);
		        	a.set(anno, mese_int-1, i); 
		        	
		        	// Giorni della settimana impostati come liberi nelle preferenze in rosso
		        		if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Dom",true)))    TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
			        	// Only Sunday defaults to a free day. Other weekdays turn red only if
			        	// enabled in preferences.
			        	if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Lun",false))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
			        	if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Mar",false))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
			        	if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Mer",false))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
			        	if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Gio",false))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
			        	if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Ven",false))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
			        	if ((a.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY)&&(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Sab",false))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
		        	
		        	if (Festivo(getData(i))) TextViewGiorni[i+partenza - 2].setTextColor(Color.RED);
		        	
		        	
					// mese_corrente comes from Time and counts from 0, hence the +1. This grey
					// replaces any red set above.
					if ((i==giorno_corrente)&&(mese_int==mese_corrente+1)&&(anno==anno_corrente)) 
					    TextViewGiorni[i+partenza - 2].setTextColor(Color.parseColor("#686868")); // Evidenzio il giorno di oggi
		        	
						
		        	if (Ci_sono_appunti(getData(i))) {
						// The underline wraps the number already set. The text keeps the same
						// digits, which OpenDiaryPage parses.
						TextViewGiorni[i+partenza - 2].setText(Html.fromHtml("<u>"+TextViewGiorni[i+partenza - 2].getText()+"</u>"));
		        		
		        	}

						// Homework and absence colours are skipped on Sundays and holidays,
						// whatever the free-day preferences say. Absence blue comes after
						// homework, so it replaces the black text on an orange cell.
						if ( !(  (a.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY   )   ||   (Festivo(getData(i))) ) )            // Solo giorni non domenicali e non festivi
						{
							
							if ( (Ci_sono_compiti(getData(i))) ) { 
			        			TextViewGiorni[i+partenza - 2].setBackgroundResource(R.color.arancione);
			        			TextViewGiorni[i+partenza - 2].setTextColor(Color.BLACK);
			        			
							}

			        		if ((Assente(getData(i)))  )  {
			        			TextViewGiorni[i+partenza - 2].setTextColor(Color.parseColor("#0078C1"));
			        		}
			        	}

						
	        		
	        		}
        		
        	// Clearing starts right after the last day. 31 days with partenza 7 end at cell 36, so
        	// cells 37-41 are cleared. At most 31+7-1=37 cells are used, so the grid never
        	// overflows.
        	for (int count=giorni_mese_scelto+partenza - 1;count<42;count++) { // Svuoto le caselle dopo l'ultimo giorno del mese
        		
        		TextViewGiorni[count].setText("");
        		TextViewGiorni[count].setBackgroundColor(Color.TRANSPARENT);

        		
                }
  	}
	
	
	 //Intent per aprire la pagina del diario del giorno scelto
	public	void OpenDiaryPage(TextView mia) {
		
		// Empty cells fall outside the shown month and open nothing.
		if (!mia.getText().equals("")) {
			Intent i = new Intent(context, Diario_Appunti.class);
	
			// The ""+ turns the cell text, possibly underlined, into a plain String for parseInt.
			i.putExtra("Giorno",  getData(Integer.parseInt(""+mia.getText())));
			i.putExtra("Giorno_No_Zero",  getData_no_zero(Integer.parseInt(""+mia.getText())));
	
			// onResume redraws the grid when the diary page returns.
			startActivityForResult(i, 0);	
	        }
	}
	
	//Metodo per vedere i giorni festivi
		public boolean Festivo(String data) {
			
			// Each call scans the whole cursor from the first row. A date matches if any of its
			// rows holds the marker in Appunti.
			if (cursore.moveToFirst()) {
				// Loop finchè i dati non sono finiti
				do {
					if ( (cursore.getString(Nome_Giorni_Colonna)).equals(data) && ( ((cursore.getString(Nome_Appunti_Colonna)).contains("FFFEEESSSTTTAAA")) )  )
						return true;
					} while (cursore.moveToNext());	
			}
			return false;
		}
	
	// controllo se c'è un appunto o no in una data.
	public boolean Ci_sono_appunti(String data) {

		// Any row for the date counts, whatever its Appunti text.
		if (cursore.moveToFirst()) {

			do {
				if ( (cursore.getString(Nome_Giorni_Colonna)).equals(data)  )
					return true;
			} while (cursore.moveToNext());
		}
		return false;
	}
	
	//Controllo se ci sono compiti in una data.
		public boolean Ci_sono_compiti(String data) {
			
			if (cursore.moveToFirst()) {
				// Loop finchè i dati non sono finiti
				do {
					if ( (cursore.getString(Nome_Giorni_Colonna)).equals(data) && ( ((cursore.getString(Nome_Appunti_Colonna)).contains("CCCOOOMMMPPPIIITTTOOO")) )  )
						return true;
				} while (cursore.moveToNext());
			}
			return false;
		}
		
		//Controllo se in una data risulta un'assenza.
		public boolean Assente(String data) {
			
			if (cursore.moveToFirst()) {
				// Loop finchè i dati non sono finiti
				do {
					if ( (cursore.getString(Nome_Giorni_Colonna)).equals(data) && ( ((cursore.getString(Nome_Appunti_Colonna)).contains("AAASSSSSSEEENNNTTTEEE")) )  )
						
						return true;
				} while (cursore.moveToNext());
			}
			return false;
		}
	
		
		public	void mese_precedente() {
	    	// Decremento mese e aggiorno.
	    	
	    	mese_attuale_nel_calendario--;

	    	// Going back from January gives December of the previous year.
	    	if (mese_attuale_nel_calendario<1) {
	    		mese_attuale_nel_calendario=12;
	    		anno_attuale_nel_calendario--;
	    	}
	    	
	    	Aggiorna();
	    }

		public	void mese_successivo() {
	    	// Incremento mese e aggiorno.

	    	mese_attuale_nel_calendario++;
	    	// Going forward from December gives January of the next year.
	    	if (mese_attuale_nel_calendario>12) {
	    	mese_attuale_nel_calendario=1;
	    	anno_attuale_nel_calendario++;
	    		}
	    	Aggiorna();
	    }
		
		
		 public void Aggiorna() {

	    	// setto label con mese e anno.
		    	TextViewMeseAnno.setText(getNomeMese(mese_attuale_nel_calendario)+" "+anno_attuale_nel_calendario);

		
		    	// The database must be open before OttieniGiorni fetches. The cursor is closed
		    	// only after the whole grid is drawn, since the per-day checks read it.
		    	db.open();
		        OttieniGiorni(mese_attuale_nel_calendario, anno_attuale_nel_calendario);  // Fetch database 
			
			    cursore.close();
		    	db.close();
	
		}
		 @Override
		public void onResume() {
			super.onResume();

			 // Ricarico db quando si torna indietro..
				db.open();
				// This also runs right after onCreateView, so the first display is drawn twice.
				OttieniGiorni(mese_attuale_nel_calendario, anno_attuale_nel_calendario);  // Fetch database
				cursore.close();
				db.close();
			
		}
		 
		 }
