/*
 * Fragment that hosts a month calendar, binds the activity's next and back buttons to it, and
 * shows an absence count and school-year progress. On each resume, Conta_Assenze reads the start
 * and end dates from the settings table through Carica_Impostazione and counts marked rows in the
 * diary table. GiorniRimanenti then reads those same fields to count school days with
 * CalcolaGiorniTraDate, so it must run after Conta_Assenze. Stored months are 1-based and are
 * reduced by one wherever a Calendar is built.
 */
package com.pelverel.schoolmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarioPageViewer extends Fragment{
	
	Menu menu;
	TextView text_view_assenze;
	Calendario cal;
	public MyDatabase db;
	Cursor cursore;
	SharedPreferences prefs;
	SharedPreferences.Editor prefs_editor;
	TextView Giorni_TextView;
	ProgressBar Barra_Giorni;
	/**
	 * Start date G1/M1/Y1 and end date G2/M2/Y2 with 1-based months, filled by Conta_Assenze; the
	 * two holiday counts are reset there on every run, so repeated resumes don't add up.
	 */
	int G1, G2, M1, M2, Y1, Y2, Festivi_Totali = 0, Festivi_Rimanenti = 0, Giorno_Oggi, Mese_Oggi, Anno_Oggi;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		db = new MyDatabase(getActivity(), "Diario");

		
		View rootView = inflater.inflate(R.layout.calendario_page_viewer, container,false);

		
		prefs = this.getActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
		prefs_editor=prefs.edit();

		
		
		text_view_assenze = (TextView) rootView.findViewById(R.id.textView_assenze);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// A fresh Calendario replaces whatever sits in the container each time the view is
		// created; the field keeps it so the button listeners call the one on screen.
		cal = new Calendario();
		ft.replace(R.id.fragmentcontent, cal);
		ft.commit();

		Giorni_TextView = (TextView)  rootView.findViewById(R.id.textView_Giorni);
		Barra_Giorni = (ProgressBar) rootView.findViewById(R.id.progressBar1);
	   
	   
		db.open();
		// The host must be a MainActivity; its next and back views are shared, so each new view of
		// this fragment replaces their earlier listeners.
		MainActivity activity = (MainActivity) getActivity();
		activity.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cal.mese_successivo();

			}
		});
		
		activity.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cal.mese_precedente();

			}
		});

		
		return rootView;
	}
      
	
  public void Conta_Assenze()
  {
	  
	  
	  		G1 =Carica_Impostazione("G1");
			G2 =Carica_Impostazione("G2");
            M1 =Carica_Impostazione("M1");
            M2 =Carica_Impostazione("M2");
            Y1 =Carica_Impostazione("Y1");
			Y2 =Carica_Impostazione("Y2");
			// returnDate expects a 0-based month, hence the minus one; a date missing from the
			// settings reads as 0.
			Date DataInizio = returnDate(G1, M1-1, Y1);
			Date DataFine = returnDate(G2, M2-1, Y2);
			
			Calendar calendar = new GregorianCalendar();
			
			
		int Tot_Assenze = 0;	
		Festivi_Totali = 0;
		Festivi_Rimanenti = 0;
		
	    cursore = db.fetchRows();
		int idx = cursore.getColumnIndex("Appunti");
		int giorni = cursore.getColumnIndex("Giorni");
		  if (cursore.moveToFirst()) {
				do {


						   // Rows with the second marker string go only to the holiday counts,
						   // even when they also carry the first.
						   if (cursore.getString(idx).contains("AAASSSSSSEEENNNTTTEEE") && !cursore.getString(idx).contains("FFFEEESSSTTTAAA")){Tot_Assenze++;}
						   if (cursore.getString(idx).contains("FFFEEESSSTTTAAA")){
							   
							   // the day is stored as "d/m/yyyy"
							   String splitted_day = cursore.getString(giorni).substring(0, findNIndex(cursore.getString(giorni),"/",1));
								// Cuts the stored day at the first and second slash found by
								// findNIndex; each part is parsed as an int, so a value not in
								// that shape throws.
								String splitted_month = cursore.getString(giorni).substring(findNIndex(cursore.getString(giorni),"/",1)+1, findNIndex(cursore.getString(giorni),"/",2));
								String splitted_year = cursore.getString(giorni).substring(findNIndex(cursore.getString(giorni),"/",2)+1, cursore.getString(giorni).length());
								
								Date Festivo = returnDate(Integer.parseInt(splitted_day), Integer.parseInt(splitted_month)-1, Integer.parseInt(splitted_year));
								// Both bounds are inclusive. returnDate keeps the current time of
								// day, and Festivo is built after calendar, so a holiday dated
								// today still counts as remaining.
								if(Festivo.getTime() >= DataInizio.getTime() &&  Festivo.getTime() <= DataFine.getTime()){Festivi_Totali++;}

								if(Festivo.getTime() >= calendar.getTime().getTime()  &&  Festivo.getTime() <= DataFine.getTime()){Festivi_Rimanenti++;}
									
						   
						   }

				    
				} while (cursore.moveToNext());
			}
			cursore.close();
				
				
			text_view_assenze.setText(getString(R.string.assenze) + " " + Tot_Assenze); 
	  
  }

  // Index of the n-th occurrence of subs in str, 0 if it is missing
  public int findNIndex(String str, String subs, int n) {

	   // pos is the index in the original string. str_check is cut just past each match, so from
	   // the second match on, one is added back for the dropped character. With "ab/c/d" and n =
	   // 2: the first pass gives pos = 2 and str_check = "c/d"; the second gives pos = 2 + 1 + 1 =
	   // 4.
	   int pos = 0;
	   String str_check = str;
	   for(int i = 1; i <= n; i++)
	   {
		   	if(str_check.contains(subs))
		   	{
		   		if(i != 1){pos++;}
			    pos = pos + str_check.indexOf(subs);
			   
			   str_check = str_check.substring(str_check.indexOf(subs)+1, str_check.length());
		   	}
			else
			{
				pos = 0;
			}
	   		
	   }
	   return pos;
	   
	   
	   
	  }
  
  
  @Override
  public void onResume()
  {
    super.onResume(); 

    // Conta_Assenze needs the diary open and fills the date fields and holiday counts that
    // GiorniRimanenti reads, so this order matters.
    db.open();
    Conta_Assenze();
	db.close();
	GiorniRimanenti();
    
  }
	
  /**
   * Scans the settings table for the first row whose key equals Query_String and returns its value
   * as an int, or 0 if no row matches. Each call opens and closes its own connection and
   * overwrites the shared cursore field. A non-numeric value makes Integer.valueOf throw.
   */
  public int Carica_Impostazione(String Query_String)
  {

	  MyDatabase Impostazioni_db = new MyDatabase(this.getActivity(), "Impostazioni");
	  Impostazioni_db.open();
      cursore = Impostazioni_db.fetchRows();
      int impostazioni_string = cursore.getColumnIndex("Impostazioni_String");
      int impostazioni_value = cursore.getColumnIndex("Impostazioni_Value");
  	    if (cursore.moveToFirst()) {
  	        do {
  		    	
  		    	if(cursore.getString(impostazioni_string).equals(Query_String))
  		    	{
  		    		int valore = Integer.valueOf(cursore.getString(impostazioni_value));
  		    		cursore.close();
  		    		Impostazioni_db.close();
  		    		return valore;
  		    	}
  		  		
  		    	
  	        } while (cursore.moveToNext());
  	    }
  	    
  	  cursore.close();
  	  Impostazioni_db.close();
  	    return 0;

	  
	  
  }
	
	// School days between two dates, leaving out the weekdays marked as closed in the preferences
	public int CalcolaGiorniTraDate(int DataA_Giorni, int DataA_Mesi, int DataA_Anni, int DataB_Giorni, int DataB_Mesi, int DataB_Anni )
	{
		
		
		
		 // Counts school days from DataA to DataB inclusive. Each full week loses the number of
		 // closed weekdays, and the leftover days are checked one by one walking back from DataB.
		 // With only Sunday closed, Monday to the Wednesday nine days later gives 10 days and 3
		 // leftover. That is 7 − 1 = 6 from the full week plus Wednesday, Tuesday and Monday, so
		 // 9.
		 int Giorni_Tot = 0, Giorni_Chiusi_Settimana = 0, Giorni_Scuola = 0, Giorni_Scuola_Ultimi = 0;
		
		Calendar DataA = new GregorianCalendar();
		Calendar DataB = new GregorianCalendar();
		
		DataA.set(DataA_Anni, DataA_Mesi, DataA_Giorni);
		DataB.set(DataB_Anni, DataB_Mesi, DataB_Giorni);
	
		
		if( DataA.getTime().getTime() <= DataB.getTime().getTime())
		{  
			
			
			
			// The defaults here (Sunday closed, the rest open) must match those in the loop below,
			// or full weeks and leftover days disagree.
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Dom", true)){Giorni_Chiusi_Settimana++;} 		   
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Lun", false)){Giorni_Chiusi_Settimana++;} 		   
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Mar", false)){Giorni_Chiusi_Settimana++;}		   
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Mer", false)){Giorni_Chiusi_Settimana++;}		   
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Gio", false)){Giorni_Chiusi_Settimana++;}		  
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Ven", false)){Giorni_Chiusi_Settimana++;}	   
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Sab", false)){Giorni_Chiusi_Settimana++;}			

			// Whole days between the dates, made inclusive below; a same-day range stays 0 and
			// returns 0. Rounding keeps a day that a daylight-saving change makes an hour short.
			Giorni_Tot = (int) Math.round((DataB.getTime().getTime() - DataA.getTime().getTime()) / (double) DateUtils.DAY_IN_MILLIS) ;
	
			if(Giorni_Tot != 0 ){Giorni_Tot++;}

			int Giorni_Resto = Giorni_Tot % 7;	
			
			
			if(Giorni_Resto == 0)
			{Giorni_Scuola = Giorni_Tot - ( (Giorni_Tot/7) * Giorni_Chiusi_Settimana );}
			else
			{
				Giorni_Scuola = Giorni_Tot - Giorni_Resto - ((Giorni_Tot - Giorni_Resto) / 7) * Giorni_Chiusi_Settimana;
				
				// 0 = Sunday ... 6 = Saturday
				int Giorno_Settimana = DataB.get(Calendar.DAY_OF_WEEK) - 1;
				
				// walk back over the days left out of the full weeks
				while(Giorni_Resto != 0)
				{
					// A leftover day counts only when its weekday is not closed.
					if(Giorno_Settimana == 0 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Dom", true)){Giorni_Scuola_Ultimi++;} 
					if(Giorno_Settimana == 1 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Lun", false)){Giorni_Scuola_Ultimi++;}
					if(Giorno_Settimana == 2 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Mar", false)){Giorni_Scuola_Ultimi++;}
					if(Giorno_Settimana == 3 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Mer", false)){Giorni_Scuola_Ultimi++;}
					if(Giorno_Settimana == 4 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Gio", false)){Giorni_Scuola_Ultimi++;}
					if(Giorno_Settimana == 5 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Ven", false)){Giorni_Scuola_Ultimi++;}
					if(Giorno_Settimana == 6 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Sab", false)){Giorni_Scuola_Ultimi++;}
						 
					Giorni_Resto--;
						 	 
					Giorno_Settimana--;
					if (Giorno_Settimana < 0) {Giorno_Settimana = 6;}
				}
			}

			
		
			
			return Giorni_Scuola + Giorni_Scuola_Ultimi;}
		else
		{
			return 0;}
		
	}
	
	/**
	 * Month is 0-based; the time of day stays at the moment of the call, since set only changes
	 * year, month and day.
	 */
	public Date returnDate(int Day, int Month, int Year)
	{
				
		Calendar Data_A_Giorni = new GregorianCalendar();		
		Data_A_Giorni.set(Year, Month, Day);

		return Data_A_Giorni.getTime();
		
	}
	
	public void GiorniRimanenti()
	{
			
		
		 Calendar Giorni_Calendar = new GregorianCalendar();
		 Giorno_Oggi = Giorni_Calendar.get(Calendar.DAY_OF_MONTH);
		 Mese_Oggi = Giorni_Calendar.get(Calendar.MONTH);
		 Anno_Oggi = Giorni_Calendar.get(Calendar.YEAR);
		
		 
		 // School days in the whole period and from today to the end, each minus the holidays in
		 // that span; their difference is the days already passed.
		 float Giorni_Totali = CalcolaGiorniTraDate(G1, M1-1, Y1, G2, M2-1, Y2) - Festivi_Totali ;
		 float Giorni_Rimasti = CalcolaGiorniTraDate( Giorno_Oggi, Mese_Oggi, Anno_Oggi, G2, M2-1, Y2) - Festivi_Rimanenti;
		 float Giorni_Trascorsi = Giorni_Totali - Giorni_Rimasti ;
		 
		 
		 
		 
		 Calendar Data_Video = new GregorianCalendar();
		 Calendar Data_Video_Fine = new GregorianCalendar();
		 Data_Video.set(Y1, M1-1, G1);
		 Data_Video_Fine.set(Y2, M2-1, G2);

	     
		// A setting missing from the table reads as 0, so any missing date leaves the views
		// unchanged.
		if( Y1 != 0 && M1 != 0 && G1 != 0 && Y2 != 0 && M2 != 0 && G2 != 0)	{
			 
			 
			 // Today must fall within one day beyond either end of the period; outside it the
			 // holiday text is shown with a full bar.
			 if( ( Giorni_Calendar.getTime().getTime() > ( ( Data_Video.getTime().getTime()) - DateUtils.DAY_IN_MILLIS) ) && ( Giorni_Calendar.getTime().getTime() < ( (Data_Video_Fine.getTime().getTime() + DateUtils.DAY_IN_MILLIS ) ) )   ) {
				 if( Giorni_Totali != 0)
				 {			
				 // The percentage is rounded to one decimal: 45 of 200 days gives round(225) / 10
				 // = 22.5%, and the bar gets 22. With no school days in the period nothing is
				 // shown, which avoids dividing by zero.
				 Giorni_TextView.setText( Math.round(Giorni_Trascorsi * 100 / Giorni_Totali * 10) / (float) 10 + "%  " + (int) Giorni_Rimasti + "  " +  getString(R.string.giorni_rimanenti));
				 Barra_Giorni.setProgress((int) (Math.round(Giorni_Trascorsi * 100 / Giorni_Totali * 10) / (float) 10));
				 }
	
			}
			else
			{
				
				Giorni_TextView.setText(getString(R.string.festa));
				Barra_Giorni.setProgress(100);
			}

			 
		 }
		
	}

	/**
	 * Returns true when the package with the fixed name below is installed, judged by whether the
	 * package manager throws NameNotFoundException for it.
	 */
	public boolean Premium(){
    	boolean app_installed = false;
    	PackageManager pm = this.getActivity().getPackageManager();
    	try 
    	{
    		pm.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
    		app_installed = true;
    	}
    	catch (PackageManager.NameNotFoundException e){
    		app_installed = false;
    	}
    	return app_installed;
	}
}
