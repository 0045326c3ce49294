/*
 * Shows one weekday's timetable as a list and lets the user switch days with seven buttons or the
 * next/previous methods. Each switch follows the same order: set Giorno, update the action bar
 * title, rewrite rows keyed by a day-name string to numeric keys, then reload. Carica_Orario reads
 * the day's stored string from the "Orario_Def" database, creating an empty one when none exists.
 * caricaMaterie then splits it into sixteen entries in the Orario list that the adapter displays.
 * A day whose button is hidden by preferences loads as an empty list.
 */
package com.pelverel.schoolmark;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class OrarioFragment extends Fragment {

	String orario;
	/**
	 * Filled in place by caricaMaterie and cleared by Carica_Orario; every OrarioAdapter built
	 * here is given this same list, so a reload only needs notifyDataSetChanged.
	 */
	ArrayList<orarioClass> Orario = new ArrayList<orarioClass>();
	OrarioAdapter adapter;
	ListView ListaOrario;
	MyDatabase db;
	/**
	 * Day in Calendar.DAY_OF_WEEK numbering, 1 for Sunday and 2 for Monday through 7 for Saturday;
	 * the same number, as text, is the key looked up in the Giorno column.
	 */
	int Giorno;
	Cursor cursore;
	Button Lun;
	Button Mar;
	Button Mer;
	Button Gio;
	Button Ven;
	Button Sab;
	Button Dom;
	ActionBar actionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MainActivity main = (MainActivity) getActivity();
		actionBar = main.actionBar;
		View rootView = inflater.inflate(R.layout.orario, container, false);
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		// The Time fields fill a Calendar date, and the month is zero-based in both, so no shift
		// is needed; the time of day keeps its current value, which does not change DAY_OF_WEEK.
		Calendar a = Calendar.getInstance();
		a.set(now.year, now.month, now.monthDay);
		Giorno = a.get(Calendar.DAY_OF_WEEK);
		
		SetActionBar(Giorno);

		// The migration runs on its own open/close pair before loading, so rows still keyed by day
		// name are renamed before Carica_Orario looks them up by number.
		db = new MyDatabase(getActivity(), "Orario_Def");
		db.open();
		Sostituisci_Orario_Vecchio();
		db.close();
		
		// This is the instance Carica_Orario opens and closes on each load; it stays in the field
		// for later reloads.
		db = new MyDatabase(getActivity().getApplicationContext(),
				"Orario_Def");

		ListaOrario = (ListView) rootView.findViewById(R.id.lista_orario);

		Lun = (Button) rootView.findViewById(R.id.button1);
		Mar = (Button) rootView.findViewById(R.id.button2);
		Mer = (Button) rootView.findViewById(R.id.button3);
		Gio = (Button) rootView.findViewById(R.id.button4);
		Ven = (Button) rootView.findViewById(R.id.button5);
		Sab = (Button) rootView.findViewById(R.id.button6);
		Dom = (Button) rootView.findViewById(R.id.button7);

		// Highlights today's button; the other buttons keep their layout color until settaGiorno
		// resets all seven.
		switch (Giorno) {
			case Calendar.SUNDAY:
				Dom.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			case Calendar.MONDAY:
				Lun.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			case Calendar.TUESDAY:
				Mar.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			case Calendar.WEDNESDAY:
				Mer.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			case Calendar.THURSDAY:
				Gio.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			case Calendar.FRIDAY:
				Ven.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			case Calendar.SATURDAY:
				Sab.setBackgroundColor(getResources().getColor(R.color.blu_orario));
				break;
			default:
				break;
			}



		Resources res = getResources();
		adapter = new OrarioAdapter(getActivity(), Orario, res, this);

		// Must run before Carica_Orario, which decides whether to load by checking the selected
		// day's button visibility.
		NascondiFestivi();
		Carica_Orario();

		ListaOrario.setAdapter(adapter);

		// Each button passes its Calendar day number, so Monday is 2 and Sunday, further down, is
		// 1.
		Lun.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Lun, 2);
			}
		});

		Mar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Mar, 3);

			}
		});

		Mer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Mer, 4);
			}
		});

		Gio.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Gio, 5);
			}
		});

		Ven.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Ven, 6);
			}
		});

		Sab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Sab, 7);
			}
		});

		Dom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settaGiorno(Dom, 1);
			}
		});

		return rootView;

	}

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preferences on return, so a day hidden or shown meanwhile takes effect and
        // the list is reloaded to match.
        NascondiFestivi();
        Carica_Orario();
    }

	/**
	 * Each button is hidden when the preference named after it holds true. All default to false
	 * except "Dom", which defaults to true, so Sunday is hidden unless that preference was stored
	 * as false.
	 */
	public void NascondiFestivi(){
		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Lun",false))
			Lun.setVisibility(View.GONE);
		else Lun.setVisibility(View.VISIBLE);

		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Mar",false))
			Mar.setVisibility(View.GONE);
		else Mar.setVisibility(View.VISIBLE);

		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Mer",false))
			Mer.setVisibility(View.GONE);
		else Mer.setVisibility(View.VISIBLE);

		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Gio",false))
			Gio.setVisibility(View.GONE);
		else Gio.setVisibility(View.VISIBLE);

		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Ven",false))
			Ven.setVisibility(View.GONE);
		else Ven.setVisibility(View.VISIBLE);

		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Sab",false))
			Sab.setVisibility(View.GONE);
		else Sab.setVisibility(View.VISIBLE);

		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("Dom",true))
			Dom.setVisibility(View.GONE);
		else Dom.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets all seven buttons to the plain color before highlighting the chosen one, so only one
	 * stays highlighted; then builds a new adapter over the same list and reloads for day a.
	 */
	public void settaGiorno(Button bottone, int a) {
		Lun.setBackgroundColor(getResources().getColor(R.color.blu));
		Mar.setBackgroundColor(getResources().getColor(R.color.blu));
		Mer.setBackgroundColor(getResources().getColor(R.color.blu));
		Gio.setBackgroundColor(getResources().getColor(R.color.blu));
		Ven.setBackgroundColor(getResources().getColor(R.color.blu));
		Sab.setBackgroundColor(getResources().getColor(R.color.blu));
		Dom.setBackgroundColor(getResources().getColor(R.color.blu));

		bottone.setBackgroundColor(getResources().getColor(R.color.blu_orario));

		Giorno = a;

		SetActionBar(Giorno);

		db = new MyDatabase(getActivity(), "Orario_Def");
		db.open();
		Sostituisci_Orario_Vecchio();
		db.close();
		
		db = new MyDatabase(getActivity().getApplicationContext(),
				"Orario_Def");

		Resources res = getResources();
		adapter = new OrarioAdapter(getActivity(), Orario, res, this);

		Carica_Orario();
		ListaOrario.setAdapter(adapter);
	}

	/**
	 * Wraps forward: from Saturday (7) the sum is 8, which becomes Sunday (1).
	 */
	public void giornoSuccessivo() {
		Giorno = Giorno + 1;
		if (Giorno == 8)
			Giorno = 1;

		SetActionBar(Giorno);
		db = new MyDatabase(getActivity(), "Orario_Def");
		db.open();
		Sostituisci_Orario_Vecchio();
		db.close();
		
		db = new MyDatabase(getActivity().getApplicationContext(),
				"Orario_Def");

		Resources res = getResources();
		adapter = new OrarioAdapter(getActivity(), Orario, res, this);

		Carica_Orario();
		ListaOrario.setAdapter(adapter);
	}

	/**
	 * Wraps backward: from Sunday (1) the difference is 0, which becomes Saturday (7).
	 */
	public void giornoPrecedente() {
		Giorno = Giorno - 1;
		if (Giorno == 0)
			Giorno = 7;

		SetActionBar(Giorno);
		db = new MyDatabase(getActivity(), "Orario_Def");
		db.open();
		Sostituisci_Orario_Vecchio();
		db.close();
		
		db = new MyDatabase(getActivity().getApplicationContext(),
				"Orario_Def");

		Resources res = getResources();
		adapter = new OrarioAdapter(getActivity(), Orario, res, this);

		Carica_Orario();
		ListaOrario.setAdapter(adapter);

	}

	/**
	 * Leaves Orario empty when the selected day's button is not visible, and still notifies the
	 * adapter so the list clears.
	 */
	public void Carica_Orario() {

		db.open();
		Orario.clear();

		if((Giorno == 1 && Dom.getVisibility() == View.VISIBLE) || (Giorno == 2 && Lun.getVisibility() == View.VISIBLE) || (Giorno == 3 && Mar.getVisibility() == View.VISIBLE) || (Giorno == 4 && Mer.getVisibility() == View.VISIBLE) || (Giorno == 5 && Gio.getVisibility() == View.VISIBLE) || (Giorno == 6 && Ven.getVisibility() == View.VISIBLE) || (Giorno == 7 && Sab.getVisibility() == View.VISIBLE)) {


            orario = Get_Stringa_Orario();
            // A day with no row gets a fresh row whose string holds the seventeen numbered markers
            // with nothing between them, which parses into sixteen empty entries; the string is
            // read again so parsing uses what was stored.
            if (orario.equals("")) {
                db.Aggiungi_Orario("" + Giorno,
                        "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17");
            }

            orario = Get_Stringa_Orario();
            // The connection closes before parsing, which works only on the string.
            db.close();
            caricaMaterie(orario);
        } else {
            db.close();
        }
		adapter.notifyDataSetChanged();
	}

	/**
	 * Expects markers numbered 1 to 17 in order; slot n is the text between marker n and marker
	 * n+1, so 16 entries are produced and marker 17 only ends the last slot. If a closing marker
	 * is missing, indexOf returns -1 and subSequence throws.
	 */
	public void caricaMaterie(String stringaMateria) {
		System.out.println(stringaMateria);
		String daElaborare = stringaMateria;
		for (int aa = 0; aa < 16; aa++) {
			orarioClass appoggio = new orarioClass();
			int qualeOra = aa + 1;
			String primoTAG = "OOORRRAAA" + qualeOra;
			qualeOra = aa + 2;
			String secondoTAG = "OOORRRAAA" + qualeOra;

			// For aa = 0, start lands just past the marker ending in 1 and end is where the marker
			// ending in 2 begins, so ora is slot 1's text.
			int start = daElaborare.indexOf(primoTAG) + primoTAG.length();
			int end = daElaborare.indexOf(secondoTAG);
			String ora = "";
			ora = ora + daElaborare.subSequence(start, end);
			// A slot holding this second marker splits into nome_mat before it and the rest after;
			// if the third marker also appears, the text between them is nome_prof and what
			// follows is colore. Without the second marker the whole slot, even if empty, is
			// nome_mat.
			if (ora.contains("PPPRRROOOFFFEEESSSSSSOOORRREEE")) {
				if (ora.contains("CCCOOOLLLOOORRREEE")) {
					appoggio.nome_mat = ora.substring(0, ora.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE"));
					appoggio.nome_prof = ora.substring(
							ora.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE")
									+ ("PPPRRROOOFFFEEESSSSSSOOORRREEE")
											.length(), ora.indexOf("CCCOOOLLLOOORRREEE"));
					appoggio.colore = ora.substring(
							ora.indexOf("CCCOOOLLLOOORRREEE")
									+ ("CCCOOOLLLOOORRREEE").length(), ora.length());
				} else {
					appoggio.nome_mat = ora.substring(0, ora.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE"));
					appoggio.nome_prof = ora.substring(
							ora.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE")
									+ ("PPPRRROOOFFFEEESSSSSSOOORRREEE")
											.length(), ora.length());
				}
			} else {
				appoggio.nome_mat = ora;
			}
			Orario.add(appoggio);
			// Drops everything before the next slot's marker, so the following round searches text
			// that starts at that marker.
			daElaborare = (String) daElaborare.subSequence(
					daElaborare.indexOf(secondoTAG), daElaborare.length());
		}

	}

	/**
	 * Scans the rows and returns the Materie of the first row whose Giorno text equals the current
	 * number, e.g. "3" for Tuesday; returns "" when no row matches. The cursor is closed on both
	 * paths.
	 */
	public String Get_Stringa_Orario() {
		cursore = db.fetchRows();
		int indice_materia = cursore.getColumnIndex("Materie");
		int indice_giorno = cursore.getColumnIndex("Giorno");

		if (cursore.moveToFirst()) {
			do {
				String id = cursore.getString(indice_giorno);
				if (id.equals("" + Giorno)) {
					String materie = cursore.getString(indice_materia);
					cursore.close();
					return materie;
				}

			} while (cursore.moveToNext());
		}

		cursore.close();
		return "";
	}

	/**
	 * Rows whose Giorno column holds a day-name string resource are deleted and re-added under
	 * that day's numeric key with the same Materie text; Sunday maps to "1" and Saturday to "7",
	 * matching Giorno. Rows already keyed by number match none of the checks and stay as they are.
	 */
	public void Sostituisci_Orario_Vecchio() {
		cursore = db.fetchRows();
		int indice_materia = cursore.getColumnIndex("Materie");
		int indice_giorno = cursore.getColumnIndex("Giorno");
		String date_cambiata;

		if (cursore.moveToFirst()) {
			do {
				String id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.lunedi))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.lunedi));
					db.Aggiungi_Orario("2",date_cambiata);
				}

				id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.martedi))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.martedi));
					db.Aggiungi_Orario("3",date_cambiata);
				}

				id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.mercoledi))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.mercoledi));
					db.Aggiungi_Orario("4",date_cambiata);
				}

				id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.giovedi))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.giovedi));
					db.Aggiungi_Orario("5",date_cambiata);
				}

				id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.venerdi))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.venerdi));
					db.Aggiungi_Orario("6",date_cambiata);
				}

				id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.sabato))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.sabato));
					db.Aggiungi_Orario("7",date_cambiata);
				}

				id = cursore.getString(indice_giorno);
				if (id.equals(getString(R.string.domenica))) {
					date_cambiata = cursore.getString(indice_materia);
					db.Elimina_Orario(getString(R.string.domenica));
					db.Aggiungi_Orario("1",date_cambiata);
				}

			} while (cursore.moveToNext());
		}
		cursore.close();
	}

	public void SetActionBar(int a) {
		actionBar.setTitle(get_day(a));
	}

	/**
	 * Maps 1 to Sunday through 6 to Friday; 7 and any other value fall to Saturday.
	 */
	public String get_day(int Giorno) {

		if (Giorno == 1)
			return getString(R.string.domenica);
		else if (Giorno == 2)
			return getString(R.string.lunedi);
		else if (Giorno == 3)
			return getString(R.string.martedi);
		else if (Giorno == 4)
			return getString(R.string.mercoledi);
		else if (Giorno == 5)
			return getString(R.string.giovedi);
		else if (Giorno == 6)
			return getString(R.string.venerdi);
		else
			return getString(R.string.sabato);

	}

}
