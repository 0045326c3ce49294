/*
 * Shows a weekly timetable as seven day columns of 16 slot TextViews each, fills them with text
 * and colors from the "Orario_Def" database, and lets the user edit any slot through a dialog.
 * Each day is one row whose Materie text chains 16 slots between the markers OOORRRAAA1 and
 * OOORRRAAA17. A slot holds a name, optionally followed by the PPPRRROOOFFFEEESSSSSSOOORRREEE
 * separator and a CCCOOOLLLOOORRREEE tag with a decimal color int. On creation, rows keyed by
 * localized day names are rewritten to numeric codes 1 (dom) through 7 (sab); then NascondiFestivi
 * hides columns according to preferences and Carica_Orario fills the visible ones, and onResume
 * repeats these two steps. A slot click runs AggiornaOrario, which reloads that day's row,
 * rebuilds its string around the edited slot and stores it back, with each database step wrapped
 * in db.open() and db.close().
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one string per day plus that day's 16 views; the marker format of those strings is the
 * contract shared by caricaMaterie, Get_Stringa_Orario and AggiornaOrario, so changing it means
 * changing all three together.
 */
public class OrarioFragmentSecondView extends Fragment {

	/**
	 * Database helper for the "Orario_Def" rows; the reference is replaced in onCreateView, and
	 * each method that reads or writes opens and closes it around its own work instead of keeping
	 * it open.
	 */
	MyDatabase db;
	/**
	 * Cursor shared by Sostituisci_Orario_Vecchio and Get_Stringa_Orario; each assigns it from
	 * fetchRows and closes it before returning.
	 */
	Cursor cursore;
	/**
	 * Host activity, set in onCreateView; NascondiFestivi reads preferences through it and
	 * AggiornaOrario builds its dialog views with it, so both rely on onCreateView having run
	 * first.
	 */
	Activity context;
	/**
	 * Whole-day columns that NascondiFestivi shows or hides.
	 */
	LinearLayout lun, mar, mer, gio, ven, sab, dom;
	/**
	 * Set by NascondiFestivi, true when the matching column is visible; Carica_Orario fills only
	 * days whose flag is true, so a hidden day's views keep their previous texts.
	 */
	boolean lunbool, marbool, merbool, giobool, venbool, sabbool, dombool;
	ActionBar actionBar;
	int contatoreFor;

	/**
	 * Starting value for each day string: the 17 markers with nothing between them, which
	 * caricaMaterie reads as 16 empty slots, e.g. slot 1 is the empty text between "OOORRRAAA1"
	 * and "OOORRRAAA2". It stays in use for any day that has no row with its numeric code.
	 */
	String lunStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";
	String marStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";
	String merStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";
	String gioStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";
	String venStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";
	String sabStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";
	String domStr = "OOORRRAAA1OOORRRAAA2OOORRRAAA3OOORRRAAA4OOORRRAAA5OOORRRAAA6OOORRRAAA7OOORRRAAA8OOORRRAAA9OOORRRAAA10OOORRRAAA11OOORRRAAA12OOORRRAAA13OOORRRAAA14OOORRRAAA15OOORRRAAA16OOORRRAAA17";

	/**
	 * Slot views per day, 16 each; index i shows slot i + 1 of the day string, and the click
	 * listeners pass i to AggiornaOrario, which adds 1.
	 */
	TextView[] arrLun = new TextView[16];
	TextView[] arrMar = new TextView[16];
	TextView[] arrMer = new TextView[16];
	TextView[] arrGio = new TextView[16];
	TextView[] arrVen = new TextView[16];
	TextView[] arrSab = new TextView[16];
	TextView[] arrDom = new TextView[16];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity; AggiornaOrario casts context the same
		// way, so any other host fails with ClassCastException.
		this.actionBar = ((MainActivity) getActivity()).actionBar;
		// Inflated with attachToRoot false because the fragment machinery attaches the returned
		// view itself.
		View rootView = inflater.inflate(R.layout.orario_second_glance, container, false);
		context = getActivity();

		// These columns must be assigned before NascondiFestivi runs at the end of this method,
		// since it sets their visibility.
		lun = (LinearLayout) rootView.findViewById(R.id.lunList);
		mar = (LinearLayout) rootView.findViewById(R.id.marList);
		mer = (LinearLayout) rootView.findViewById(R.id.merList);
		gio = (LinearLayout) rootView.findViewById(R.id.gioList);
		ven = (LinearLayout) rootView.findViewById(R.id.venList);
		sab = (LinearLayout) rootView.findViewById(R.id.sabList);
		dom = (LinearLayout) rootView.findViewById(R.id.domList);

		// Each view's array index must equal its id number minus one, because caricaMaterie writes
		// slot mexp + 1 into arr[mexp].
		arrLun[0] = (TextView) rootView.findViewById(R.id.lunora1);
		arrLun[1] = (TextView) rootView.findViewById(R.id.lunora2);
		arrLun[2] = (TextView) rootView.findViewById(R.id.lunora3);
		arrLun[3] = (TextView) rootView.findViewById(R.id.lunora4);
		arrLun[4] = (TextView) rootView.findViewById(R.id.lunora5);
		arrLun[5] = (TextView) rootView.findViewById(R.id.lunora6);
		arrLun[6] = (TextView) rootView.findViewById(R.id.lunora7);
		arrLun[7] = (TextView) rootView.findViewById(R.id.lunora8);
		arrLun[8] = (TextView) rootView.findViewById(R.id.lunora9);
		arrLun[9] = (TextView) rootView.findViewById(R.id.lunora10);
		arrLun[10] = (TextView) rootView.findViewById(R.id.lunora11);
		arrLun[11] = (TextView) rootView.findViewById(R.id.lunora12);
		arrLun[12] = (TextView) rootView.findViewById(R.id.lunora13);
		arrLun[13] = (TextView) rootView.findViewById(R.id.lunora14);
		arrLun[14] = (TextView) rootView.findViewById(R.id.lunora15);
		arrLun[15] = (TextView) rootView.findViewById(R.id.lunora16);

		arrMar[0] = (TextView) rootView.findViewById(R.id.marora1);
		arrMar[1] = (TextView) rootView.findViewById(R.id.marora2);
		arrMar[2] = (TextView) rootView.findViewById(R.id.marora3);
		arrMar[3] = (TextView) rootView.findViewById(R.id.marora4);
		arrMar[4] = (TextView) rootView.findViewById(R.id.marora5);
		arrMar[5] = (TextView) rootView.findViewById(R.id.marora6);
		arrMar[6] = (TextView) rootView.findViewById(R.id.marora7);
		arrMar[7] = (TextView) rootView.findViewById(R.id.marora8);
		arrMar[8] = (TextView) rootView.findViewById(R.id.marora9);
		arrMar[9] = (TextView) rootView.findViewById(R.id.marora10);
		arrMar[10] = (TextView) rootView.findViewById(R.id.marora11);
		arrMar[11] = (TextView) rootView.findViewById(R.id.marora12);
		arrMar[12] = (TextView) rootView.findViewById(R.id.marora13);
		arrMar[13] = (TextView) rootView.findViewById(R.id.marora14);
		arrMar[14] = (TextView) rootView.findViewById(R.id.marora15);
		arrMar[15] = (TextView) rootView.findViewById(R.id.marora16);

		arrMer[0] = (TextView) rootView.findViewById(R.id.merora1);
		arrMer[1] = (TextView) rootView.findViewById(R.id.merora2);
		arrMer[2] = (TextView) rootView.findViewById(R.id.merora3);
		arrMer[3] = (TextView) rootView.findViewById(R.id.merora4);
		arrMer[4] = (TextView) rootView.findViewById(R.id.merora5);
		arrMer[5] = (TextView) rootView.findViewById(R.id.merora6);
		arrMer[6] = (TextView) rootView.findViewById(R.id.merora7);
		arrMer[7] = (TextView) rootView.findViewById(R.id.merora8);
		arrMer[8] = (TextView) rootView.findViewById(R.id.merora9);
		arrMer[9] = (TextView) rootView.findViewById(R.id.merora10);
		arrMer[10] = (TextView) rootView.findViewById(R.id.merora11);
		arrMer[11] = (TextView) rootView.findViewById(R.id.merora12);
		arrMer[12] = (TextView) rootView.findViewById(R.id.merora13);
		arrMer[13] = (TextView) rootView.findViewById(R.id.merora14);
		arrMer[14] = (TextView) rootView.findViewById(R.id.merora15);
		arrMer[15] = (TextView) rootView.findViewById(R.id.merora16);

		arrGio[0] = (TextView) rootView.findViewById(R.id.gioora1);
		arrGio[1] = (TextView) rootView.findViewById(R.id.gioora2);
		arrGio[2] = (TextView) rootView.findViewById(R.id.gioora3);
		arrGio[3] = (TextView) rootView.findViewById(R.id.gioora4);
		arrGio[4] = (TextView) rootView.findViewById(R.id.gioora5);
		arrGio[5] = (TextView) rootView.findViewById(R.id.gioora6);
		arrGio[6] = (TextView) rootView.findViewById(R.id.gioora7);
		arrGio[7] = (TextView) rootView.findViewById(R.id.gioora8);
		arrGio[8] = (TextView) rootView.findViewById(R.id.gioora9);
		arrGio[9] = (TextView) rootView.findViewById(R.id.gioora10);
		arrGio[10] = (TextView) rootView.findViewById(R.id.gioora11);
		arrGio[11] = (TextView) rootView.findViewById(R.id.gioora12);
		arrGio[12] = (TextView) rootView.findViewById(R.id.gioora13);
		arrGio[13] = (TextView) rootView.findViewById(R.id.gioora14);
		arrGio[14] = (TextView) rootView.findViewById(R.id.gioora15);
		arrGio[15] = (TextView) rootView.findViewById(R.id.gioora16);

		arrVen[0] = (TextView) rootView.findViewById(R.id.venora1);
		arrVen[1] = (TextView) rootView.findViewById(R.id.venora2);
		arrVen[2] = (TextView) rootView.findViewById(R.id.venora3);
		arrVen[3] = (TextView) rootView.findViewById(R.id.venora4);
		arrVen[4] = (TextView) rootView.findViewById(R.id.venora5);
		arrVen[5] = (TextView) rootView.findViewById(R.id.venora6);
		arrVen[6] = (TextView) rootView.findViewById(R.id.venora7);
		arrVen[7] = (TextView) rootView.findViewById(R.id.venora8);
		arrVen[8] = (TextView) rootView.findViewById(R.id.venora9);
		arrVen[9] = (TextView) rootView.findViewById(R.id.venora10);
		arrVen[10] = (TextView) rootView.findViewById(R.id.venora11);
		arrVen[11] = (TextView) rootView.findViewById(R.id.venora12);
		arrVen[12] = (TextView) rootView.findViewById(R.id.venora13);
		arrVen[13] = (TextView) rootView.findViewById(R.id.venora14);
		arrVen[14] = (TextView) rootView.findViewById(R.id.venora15);
		arrVen[15] = (TextView) rootView.findViewById(R.id.venora16);

		arrSab[0] = (TextView) rootView.findViewById(R.id.sabora1);
		arrSab[1] = (TextView) rootView.findViewById(R.id.sabora2);
		arrSab[2] = (TextView) rootView.findViewById(R.id.sabora3);
		arrSab[3] = (TextView) rootView.findViewById(R.id.sabora4);
		arrSab[4] = (TextView) rootView.findViewById(R.id.sabora5);
		arrSab[5] = (TextView) rootView.findViewById(R.id.sabora6);
		arrSab[6] = (TextView) rootView.findViewById(R.id.sabora7);
		arrSab[7] = (TextView) rootView.findViewById(R.id.sabora8);
		arrSab[8] = (TextView) rootView.findViewById(R.id.sabora9);
		arrSab[9] = (TextView) rootView.findViewById(R.id.sabora10);
		arrSab[10] = (TextView) rootView.findViewById(R.id.sabora11);
		arrSab[11] = (TextView) rootView.findViewById(R.id.sabora12);
		arrSab[12] = (TextView) rootView.findViewById(R.id.sabora13);
		arrSab[13] = (TextView) rootView.findViewById(R.id.sabora14);
		arrSab[14] = (TextView) rootView.findViewById(R.id.sabora15);
		arrSab[15] = (TextView) rootView.findViewById(R.id.sabora16);

		arrDom[0] = (TextView) rootView.findViewById(R.id.domora1);
		arrDom[1] = (TextView) rootView.findViewById(R.id.domora2);
		arrDom[2] = (TextView) rootView.findViewById(R.id.domora3);
		arrDom[3] = (TextView) rootView.findViewById(R.id.domora4);
		arrDom[4] = (TextView) rootView.findViewById(R.id.domora5);
		arrDom[5] = (TextView) rootView.findViewById(R.id.domora6);
		arrDom[6] = (TextView) rootView.findViewById(R.id.domora7);
		arrDom[7] = (TextView) rootView.findViewById(R.id.domora8);
		arrDom[8] = (TextView) rootView.findViewById(R.id.domora9);
		arrDom[9] = (TextView) rootView.findViewById(R.id.domora10);
		arrDom[10] = (TextView) rootView.findViewById(R.id.domora11);
		arrDom[11] = (TextView) rootView.findViewById(R.id.domora12);
		arrDom[12] = (TextView) rootView.findViewById(R.id.domora13);
		arrDom[13] = (TextView) rootView.findViewById(R.id.domora14);
		arrDom[14] = (TextView) rootView.findViewById(R.id.domora15);
		arrDom[15] = (TextView) rootView.findViewById(R.id.domora16);

		// Each listener passes a day code, the zero-based slot index and the clicked view; the lun
		// column uses code 2, the codes rise to 7 through sab, and dom uses 1, matching the Giorno
		// values Get_Stringa_Orario recognizes.
		arrLun[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 0, arrLun[0]);
			}
		});
		arrLun[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 1, arrLun[1]);
			}
		});
		arrLun[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 2, arrLun[2]);
			}
		});
		arrLun[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 3, arrLun[3]);
			}
		});
		arrLun[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 4, arrLun[4]);
			}
		});
		arrLun[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 5, arrLun[5]);
			}
		});
		arrLun[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 6, arrLun[6]);
			}
		});
		arrLun[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 7, arrLun[7]);
			}
		});
		arrLun[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 8, arrLun[8]);
			}
		});
		arrLun[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 9, arrLun[9]);
			}
		});
		arrLun[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 10, arrLun[10]);
			}
		});
		arrLun[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 11, arrLun[11]);
			}
		});
		arrLun[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 12, arrLun[12]);
			}
		});
		arrLun[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 13, arrLun[13]);
			}
		});
		arrLun[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 14, arrLun[14]);
			}
		});
		arrLun[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(2, 15, arrLun[15]);
			}
		});

		// mar slots, day code 3.
		arrMar[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 0, arrMar[0]);
			}
		});
		arrMar[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 1, arrMar[1]);
			}
		});
		arrMar[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 2, arrMar[2]);
			}
		});
		arrMar[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 3, arrMar[3]);
			}
		});
		arrMar[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 4, arrMar[4]);
			}
		});
		arrMar[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 5, arrMar[5]);
			}
		});
		arrMar[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 6, arrMar[6]);
			}
		});
		arrMar[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 7, arrMar[7]);
			}
		});
		arrMar[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 8, arrMar[8]);
			}
		});
		arrMar[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 9, arrMar[9]);
			}
		});
		arrMar[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 10, arrMar[10]);
			}
		});
		arrMar[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 11, arrMar[11]);
			}
		});
		arrMar[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 12, arrMar[12]);
			}
		});
		arrMar[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 13, arrMar[13]);
			}
		});
		arrMar[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 14, arrMar[14]);
			}
		});
		arrMar[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(3, 15, arrMar[15]);
			}
		});

		// mer slots, day code 4.
		arrMer[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 0, arrMer[0]);
			}
		});
		arrMer[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 1, arrMer[1]);
			}
		});
		arrMer[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 2, arrMer[2]);
			}
		});
		arrMer[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 3, arrMer[3]);
			}
		});
		arrMer[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 4, arrMer[4]);
			}
		});
		arrMer[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 5, arrMer[5]);
			}
		});
		arrMer[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 6, arrMer[6]);
			}
		});
		arrMer[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 7, arrMer[7]);
			}
		});
		arrMer[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 8, arrMer[8]);
			}
		});
		arrMer[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 9, arrMer[9]);
			}
		});
		arrMer[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 10, arrMer[10]);
			}
		});
		arrMer[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 11, arrMer[11]);
			}
		});
		arrMer[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 12, arrMer[12]);
			}
		});
		arrMer[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 13, arrMer[13]);
			}
		});
		arrMer[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 14, arrMer[14]);
			}
		});
		arrMer[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(4, 15, arrMer[15]);
			}
		});

		// gio slots, day code 5.
		arrGio[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 0, arrGio[0]);
			}
		});
		arrGio[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 1, arrGio[1]);
			}
		});
		arrGio[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 2, arrGio[2]);
			}
		});
		arrGio[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 3, arrGio[3]);
			}
		});
		arrGio[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 4, arrGio[4]);
			}
		});
		arrGio[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 5, arrGio[5]);
			}
		});
		arrGio[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 6, arrGio[6]);
			}
		});
		arrGio[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 7, arrGio[7]);
			}
		});
		arrGio[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 8, arrGio[8]);
			}
		});
		arrGio[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 9, arrGio[9]);
			}
		});
		arrGio[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 10, arrGio[10]);
			}
		});
		arrGio[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 11, arrGio[11]);
			}
		});
		arrGio[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 12, arrGio[12]);
			}
		});
		arrGio[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 13, arrGio[13]);
			}
		});
		arrGio[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 14, arrGio[14]);
			}
		});
		arrGio[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(5, 15, arrGio[15]);
			}
		});

		// ven slots, day code 6.
		arrVen[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 0, arrVen[0]);
			}
		});
		arrVen[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 1, arrVen[1]);
			}
		});
		arrVen[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 2, arrVen[2]);
			}
		});
		arrVen[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 3, arrVen[3]);
			}
		});
		arrVen[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 4, arrVen[4]);
			}
		});
		arrVen[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 5, arrVen[5]);
			}
		});
		arrVen[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 6, arrVen[6]);
			}
		});
		arrVen[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 7, arrVen[7]);
			}
		});
		arrVen[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 8, arrVen[8]);
			}
		});
		arrVen[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 9, arrVen[9]);
			}
		});
		arrVen[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 10, arrVen[10]);
			}
		});
		arrVen[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 11, arrVen[11]);
			}
		});
		arrVen[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 12, arrVen[12]);
			}
		});
		arrVen[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 13, arrVen[13]);
			}
		});
		arrVen[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 14, arrVen[14]);
			}
		});
		arrVen[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(6, 15, arrVen[15]);
			}
		});

		// sab slots, day code 7.
		arrSab[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 0, arrSab[0]);
			}
		});
		arrSab[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 1, arrSab[1]);
			}
		});
		arrSab[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 2, arrSab[2]);
			}
		});
		arrSab[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 3, arrSab[3]);
			}
		});
		arrSab[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 4, arrSab[4]);
			}
		});
		arrSab[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 5, arrSab[5]);
			}
		});
		arrSab[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 6, arrSab[6]);
			}
		});
		arrSab[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 7, arrSab[7]);
			}
		});
		arrSab[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 8, arrSab[8]);
			}
		});
		arrSab[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 9, arrSab[9]);
			}
		});
		arrSab[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 10, arrSab[10]);
			}
		});
		arrSab[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 11, arrSab[11]);
			}
		});
		arrSab[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 12, arrSab[12]);
			}
		});
		arrSab[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 13, arrSab[13]);
			}
		});
		arrSab[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 14, arrSab[14]);
			}
		});
		arrSab[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(7, 15, arrSab[15]);
			}
		});

		// dom slots use code 1, the value Get_Stringa_Orario maps to domStr, not 8.
		arrDom[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 0, arrDom[0]);
			}
		});
		arrDom[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 1, arrDom[1]);
			}
		});
		arrDom[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 2, arrDom[2]);
			}
		});
		arrDom[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 3, arrDom[3]);
			}
		});
		arrDom[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 4, arrDom[4]);
			}
		});
		arrDom[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 5, arrDom[5]);
			}
		});
		arrDom[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 6, arrDom[6]);
			}
		});
		arrDom[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 7, arrDom[7]);
			}
		});
		arrDom[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 8, arrDom[8]);
			}
		});
		arrDom[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 9, arrDom[9]);
			}
		});
		arrDom[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 10, arrDom[10]);
			}
		});
		arrDom[11].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 11, arrDom[11]);
			}
		});
		arrDom[12].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 12, arrDom[12]);
			}
		});
		arrDom[13].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 13, arrDom[13]);
			}
		});
		arrDom[14].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 14, arrDom[14]);
			}
		});
		arrDom[15].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AggiornaOrario(1, 15, arrDom[15]);
			}
		});

		// The migration runs on a connection opened with the activity context, which is closed
		// again before the loading steps below, because those open and close the database
		// themselves.
		db = new MyDatabase(getActivity(), "Orario_Def");
		db.open();
		Sostituisci_Orario_Vecchio();
		db.close();

		// Later loads and dialog saves go through this second instance, built on the application
		// context; it is not opened here because Carica_Orario and the OK handler call open() and
		// close() themselves.
		db = new MyDatabase(getActivity().getApplicationContext(), "Orario_Def");

		// Visibility is decided first because Carica_Orario uses the flags set here to choose
		// which days to fill.
		NascondiFestivi();

		Carica_Orario();

		return rootView;
	}

	/**
	 * Repeats the hide-and-load pass each time the fragment resumes, so day preferences or rows
	 * changed while it was paused show up; on first display this follows the same pass already
	 * done in onCreateView.
	 */
	@Override
	public void onResume() {

		NascondiFestivi();
		Carica_Orario();

		super.onResume();
	}

	// Metodo che trasferisce il vecchio orario nel nuovo formato
	public void Sostituisci_Orario_Vecchio() {
		// Precondition: db is open, as onCreateView ensures. Each row whose Giorno equals a
		// localized day-name resource has that name passed to Elimina_Orario and its Materie text
		// passed with the numeric code to Aggiungi_Orario: 2 for R.string.lunedi up to 7 for
		// R.string.sabato, and 1 for R.string.domenica. Rows whose Giorno matches none of the
		// seven names are left untouched.
		cursore = db.fetchRows();
		int materieColumn = cursore.getColumnIndex("Materie");
		int giornoColumn = cursore.getColumnIndex("Giorno");

		// moveToFirst returns false on an empty result, so the loop is skipped and only the cursor
		// is closed.
		if (cursore.moveToFirst()) {
			do {
				if (cursore.getString(giornoColumn).equals(getString(R.string.lunedi))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.lunedi));
					db.Aggiungi_Orario("2", materie);
				}
				if (cursore.getString(giornoColumn).equals(getString(R.string.martedi))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.martedi));
					db.Aggiungi_Orario("3", materie);
				}
				if (cursore.getString(giornoColumn).equals(getString(R.string.mercoledi))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.mercoledi));
					db.Aggiungi_Orario("4", materie);
				}
				if (cursore.getString(giornoColumn).equals(getString(R.string.giovedi))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.giovedi));
					db.Aggiungi_Orario("5", materie);
				}
				if (cursore.getString(giornoColumn).equals(getString(R.string.venerdi))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.venerdi));
					db.Aggiungi_Orario("6", materie);
				}
				if (cursore.getString(giornoColumn).equals(getString(R.string.sabato))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.sabato));
					db.Aggiungi_Orario("7", materie);
				}
				if (cursore.getString(giornoColumn).equals(getString(R.string.domenica))) {
					String materie = cursore.getString(materieColumn);
					db.Elimina_Orario(getString(R.string.domenica));
					db.Aggiungi_Orario("1", materie);
				}
			} while (cursore.moveToNext());
		}
		cursore.close();
	}

	// Carica l'orario dal database tramite altri metodi
	public void Carica_Orario() {
		// Get_Stringa_Orario needs an open database; the connection is closed again before any
		// view is touched.
		db.open();
		Get_Stringa_Orario();
		db.close();

		// Only visible days are parsed; a day hidden by NascondiFestivi keeps whatever its slot
		// views already showed.
		if (lunbool) {
			this.caricaMaterie(lunStr, arrLun);
		}
		if (marbool) {
			caricaMaterie(marStr, arrMar);
		}
		if (merbool) {
			caricaMaterie(merStr, arrMer);
		}
		if (giobool) {
			caricaMaterie(gioStr, arrGio);
		}
		if (venbool) {
			caricaMaterie(venStr, arrVen);
		}
		if (sabbool) {
			caricaMaterie(sabStr, arrSab);
		}
		if (dombool) {
			caricaMaterie(domStr, arrDom);
		}
	}

	// Metodo che nasconde i giorni festivi secondo la spunta
	public void NascondiFestivi() {

		// Lunedì
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Lun", false) == true) {
			// The "Lun" preference defaults to false, so the column shows unless it is stored as
			// true; hiding also clears lunbool so Carica_Orario skips the day. The next five
			// blocks follow the same rule with their own keys.
			lun.setVisibility(View.GONE);
			this.lunbool = false;
		} else {
			lun.setVisibility(View.VISIBLE);
			this.lunbool = true;
		}

		// Martedì
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Mar", false) == true) {
			mar.setVisibility(View.GONE);
			this.marbool = false;
		} else {
			mar.setVisibility(View.VISIBLE);
			this.marbool = true;
		}

		// Mercoledì
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Mer", false) == true) {
			mer.setVisibility(View.GONE);
			this.merbool = false;
		} else {
			mer.setVisibility(View.VISIBLE);
			this.merbool = true;
		}
		
		// Giovedì
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Gio", false) == true) {
			gio.setVisibility(View.GONE);
			this.giobool = false;
		} else {
			gio.setVisibility(View.VISIBLE);
			this.giobool = true;
		}

		// Venerdì
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Ven", false) == true) {
			ven.setVisibility(View.GONE);
			this.venbool = false;
		} else {
			ven.setVisibility(View.VISIBLE);
			this.venbool = true;
		}

		// Sabato
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Sab", false) == true) {
			sab.setVisibility(View.GONE);
			this.sabbool = false;
		} else {
			sab.setVisibility(View.VISIBLE);
			this.sabbool = true;
		}
		
		// Domenica
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Dom", true) == true) {
			// Unlike the other six keys, "Dom" defaults to true, so the dom column stays hidden
			// until the preference is stored as false.
			dom.setVisibility(View.GONE);
			this.dombool = false;
		} else {
			dom.setVisibility(View.VISIBLE);
			this.dombool = true;
		}
	}

	// Carica le materie
	public void caricaMaterie(String dayString, TextView[] arr) {
		// Precondition: dayString holds OOORRRAAA1 through OOORRRAAA17 in order, and arr has at
		// least 16 entries. If a marker is missing, indexOf returns -1 and subSequence throws
		// StringIndexOutOfBoundsException.
		int mexp;
		for (mexp = 0; mexp < 16; mexp++) {
			// Slot mexp + 1 is the text from just after its own marker up to the next marker. The
			// marker length is 9 letters plus the digits: 10 for slots 1 to 9 and 11 for slots 10
			// to 16. Example: "OOORRRAAA1MathOOORRRAAA2..." gives "Math" for mexp 0.
			String materia = "" + dayString.subSequence(
					dayString.indexOf("OOORRRAAA" + (mexp + 1)) + ("OOORRRAAA" + (mexp + 1)).length(),
					dayString.indexOf("OOORRRAAA" + (mexp + 2)));

			// A slot with the separator shows only the text before it. If the slot also has the
			// 18-character CCCOOOLLLOOORRREEE tag, the digits from the end of the tag to the end
			// of the slot become the text color. Example:
			// "ArtPPPRRROOOFFFEEESSSSSSOOORRREEECCCOOOLLLOOORRREEE-65536" shows "Art" in color
			// -65536. The digits must form a decimal int, or parseInt throws
			// NumberFormatException.
			if (materia.contains("PPPRRROOOFFFEEESSSSSSOOORRREEE")) {
				if (materia.contains("CCCOOOLLLOOORRREEE")) {
					arr[mexp].setText(materia.substring(0, materia.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE")));

					arr[mexp].setTextColor(Integer.parseInt(
							materia.substring(materia.indexOf("CCCOOOLLLOOORRREEE") + 18, materia.length())));
				} else {
					arr[mexp].setText(materia.substring(0, materia.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE")));
				}
			} else {
				// Without the separator the whole slot text is shown and the view keeps its
				// current text color.
				arr[mexp].setText(materia);
			}

			// Cutting off everything before the next marker leaves that marker at index 0, so the
			// next pass starts reading at the following slot.
			dayString = "" + dayString.subSequence(dayString.indexOf("OOORRRAAA" + (mexp + 2)), dayString.length());
		}
	}

	// Getta la stringa completa per ogni giorno
	public void Get_Stringa_Orario() {
		// Requires an open db; callers wrap it in open() and close(). Each row with Giorno "1" to
		// "7" overwrites the matching day field, so with duplicate codes the last row in cursor
		// order wins. Other Giorno values are ignored, and a day without a row keeps its current
		// string.
		cursore = db.fetchRows();
		int materieColumn = cursore.getColumnIndex("Materie");
		int giornoColumn = cursore.getColumnIndex("Giorno");

		// An empty result leaves all seven day fields unchanged.
		if (cursore.moveToFirst()) {
			do {
				if (cursore.getString(giornoColumn).equals("1")) {
					domStr = cursore.getString(materieColumn);
				} else if (cursore.getString(giornoColumn).equals("2")) {
					lunStr = cursore.getString(materieColumn);
				} else if (cursore.getString(giornoColumn).equals("3")) {
					marStr = cursore.getString(materieColumn);
				} else if (cursore.getString(giornoColumn).equals("4")) {
					merStr = cursore.getString(materieColumn);
				} else if (cursore.getString(giornoColumn).equals("5")) {
					gioStr = cursore.getString(materieColumn);
				} else if (cursore.getString(giornoColumn).equals("6")) {
					venStr = cursore.getString(materieColumn);
				} else if (cursore.getString(giornoColumn).equals("7")) {
					sabStr = cursore.getString(materieColumn);
				}
			} while (cursore.moveToNext());
		}
		cursore.close();
	}

	// Aggiorna l'orario nel database
	public void AggiornaOrario(int giorno, int ora, TextView textView) {
		// giorno is the day code 1 to 7, and ora arrives zero-based and becomes the 1-based slot
		// number used in the markers, e.g. index 2 becomes slot 3, marker "OOORRRAAA3".
		ora = ora + 1;

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		// blank1 and blank2 are spacer rows placed above the text field and above the color
		// button.
		TextView blank1 = new TextView(context);
		blank1.setText(" ");

		TextView blank2 = new TextView(context);

		final EditText editText = new EditText(context);
		// The field starts with the slot's shown text, which excludes the separator and color
		// part.
		editText.setText(textView.getText());
		editText.setHint(context.getString(R.string.nome_materia));
		editText.setGravity(Gravity.CENTER);

		final Button colorButton = new Button(context);
		colorButton.setText(context.getString(R.string.colore));
		// The button's text color carries the chosen color: it starts as the slot's current color,
		// and the OK handler reads it back, so whatever sets this button's text color before OK
		// decides the saved color.
		colorButton.setTextColor(textView.getTextColors().getDefaultColor());
		colorButton.setBackgroundColor(context.getResources().getColor(R.color.white));
		colorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent orario_intent = new Intent(context, SelectColorActivity.class);
				((MainActivity) context).buttonColor = colorButton;
				context.startActivityForResult(orario_intent, 0);
			}
		});

		LinearLayout linearLayout = new LinearLayout(context);

		// Vertical order in the dialog is spacer, name field, spacer, color button.
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(blank1);
		linearLayout.addView(editText);
		linearLayout.addView(blank2);
		linearLayout.addView(colorButton);

		alert.setView(linearLayout);

		// ora was reassigned above, so it is not effectively final and the anonymous listener
		// cannot capture it; oraa is the final copy. giorno and textView are never reassigned, so
		// they are captured directly.
		final int oraa = ora;

		alert.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The slot view is updated right away, before the row is rewritten.
				textView.setText(editText.getText());
				textView.setTextColor(colorButton.getTextColors().getDefaultColor());

				db.open();

				// The day string is reloaded inside the handler, so the rebuild starts from the
				// stored row rather than from the field's earlier value. If no row exists for
				// giorno, the field keeps what it had, which is the empty template at first.
				Get_Stringa_Orario();

				// giornoStr would stay empty only for a giorno outside 1 to 7; every listener in
				// onCreateView passes a code in that range.
				String giornoStr = "";

				if (giorno == 1) {
					giornoStr = domStr;
				} else if (giorno == 2) {
					giornoStr = lunStr;
				} else if (giorno == 3) {
					giornoStr = marStr;
				} else if (giorno == 4) {
					giornoStr = merStr;
				} else if (giorno == 5) {
					giornoStr = gioStr;
				} else if (giorno == 6) {
					giornoStr = venStr;
				} else if (giorno == 7) {
					giornoStr = sabStr;
				}

				db.close();

				// part1 copies slots 1 through oraa - 1 unchanged, markers included, e.g. oraa 3
				// copies slots 1 and 2; after the loop giornoStr begins at marker oraa.
				String part1 = "";

				for (int mexp = 0; mexp < oraa - 1; mexp++) {
					part1 = part1 + "OOORRRAAA" + (mexp + 1)
							+ giornoStr.subSequence(
									giornoStr.indexOf("OOORRRAAA" + (mexp + 1)) + ("OOORRRAAA" + (mexp + 1)).length(),
									giornoStr.indexOf("OOORRRAAA" + (mexp + 2)));
					// Trimming as in caricaMaterie keeps the remaining string starting at the next
					// slot to copy.
					giornoStr = "" + giornoStr.subSequence(giornoStr.indexOf("OOORRRAAA" + (mexp + 2)), giornoStr.length());
				}

				System.out.println(giornoStr);

				String part2 = "";

				// oraMat is the edited slot's old content including its marker, taken from the
				// trimmed string, so the separator check concerns this slot only.
				String oraMat = "" + giornoStr.subSequence(giornoStr.indexOf("OOORRRAAA" + (oraa)),	giornoStr.indexOf("OOORRRAAA" + (oraa + 1)));
				// If the old slot had the separator, the text from the separator through the end
				// of the CCCOOOLLLOOORRREEE tag is kept and only the name and color digits are
				// replaced; trimming guarantees these indexOf searches start at marker oraa.
				// Otherwise a fresh separator and tag are added. Example: oraa 3 with no
				// separator, name "Art" and color -65536 makes part2 end with
				// "OOORRRAAA3ArtPPPRRROOOFFFEEESSSSSSOOORRREEECCCOOOLLLOOORRREEE-65536".
				if (oraMat.contains("PPPRRROOOFFFEEESSSSSSOOORRREEE")) {
					part2 = part1 + "OOORRRAAA" + oraa + editText.getText()
							+ giornoStr.subSequence(giornoStr.indexOf("PPPRRROOOFFFEEESSSSSSOOORRREEE"),
									giornoStr.indexOf("CCCOOOLLLOOORRREEE") + 18)
							+ colorButton.getTextColors().getDefaultColor();
				} else {
					part2 = part1 + "OOORRRAAA" + oraa + editText.getText() + "PPPRRROOOFFFEEESSSSSSOOORRREEE" + "CCCOOOLLLOOORRREEE" + colorButton.getTextColors().getDefaultColor();
				}

				String part3 = "";

				// part3 copies slots oraa + 1 through 16 unchanged; on the first pass giornoStr
				// still starts at marker oraa, so the search for marker oraa + 1 lands on the next
				// slot.
				for (int mexp = oraa; mexp < 16; mexp++) {
					part3 = part3 + "OOORRRAAA" + (mexp + 1)
							+ giornoStr.subSequence(
									giornoStr.indexOf("OOORRRAAA" + (mexp + 1)) + ("OOORRRAAA" + (mexp + 1)).length(),
									giornoStr.indexOf("OOORRRAAA" + (mexp + 2)));
					giornoStr = "" + giornoStr.subSequence(giornoStr.indexOf("OOORRRAAA" + (mexp + 2)), giornoStr.length());
				}

				// The closing marker is appended separately because the loop copies each slot only
				// up to the following marker, never that marker itself, and every parser here ends
				// slot 16 at OOORRRAAA17.
				String part4 = "OOORRRAAA17";

				// total again has markers 1 to 17 in order, the shape caricaMaterie and later
				// edits expect.
				String total = part2 + part3 + part4;

				db.open();

				// In a fresh open() and close() pair, the day code is passed to Elimina_Orario and
				// then, with the rebuilt string, to Aggiungi_Orario.
				db.Elimina_Orario("" + giorno);
				db.Aggiungi_Orario("" + giorno, total);

				db.close();
			}
		});
		// show() does not block; nothing is stored unless OK is pressed, and dismissing the dialog
		// leaves the row and the slot view as they were.
		alert.show();
	}
}
