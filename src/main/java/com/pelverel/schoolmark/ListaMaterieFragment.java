/*
 * Shows the subjects stored in one of five MyDatabase instances, chosen by the "parte" argument,
 * with each subject's written, oral, practical and overall averages, and opens a line chart of the
 * overall average month by month. setListData reads each subject row. DeterminaVoti parses that
 * row's grade text into averages kept in parallel lists and into a shared list of dated grades.
 * Media_Totale then writes the averages of those averages to the header views. SettaDati wraps
 * this and rebinds the list adapter; it runs on creation, on resume and after a subject is added.
 * The chart path reruns setListData, then DeterminaIntervalloTempoGrafico fills the month labels
 * that getDataset and setChartSettings both read.
 */
package com.pelverel.schoolmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ListaMaterieFragment extends Fragment {
	
	//Variabili Database
	public MyDatabase db;
	/**
	 * One database per name, Primo through Quinto; a new subject is inserted into all five, while
	 * only the one named by Parte is listed.
	 */
	MyDatabase db1;MyDatabase db2;MyDatabase db3;MyDatabase db4;MyDatabase db5;
	Cursor cursore;
	
	
	MaterieAdapter adapter;
	public ListaMaterieFragment CustomListView = null;
	public ArrayList<MateriaClass> ArrayMaterie = new ArrayList<MateriaClass>();
	/**
	 * Parallel lists: index i of Scritto, Orale, Pratico and Totale holds the rounded averages, as
	 * text, for Materie.get(i); "0" means no grade of that kind.
	 */
	ArrayList<String> Materie = new ArrayList<String>();
	ArrayList<String> Scritto = new ArrayList<String>();
	ArrayList<String> Orale = new ArrayList<String>();
	ArrayList<String> Pratico = new ArrayList<String>();
	ArrayList<String> Totale = new ArrayList<String>();
	
	/**
	 * Every dated grade of the listed database, filled by DeterminaVoti and read by the chart
	 * code; undated grades are left out and only raise voti_senza_data.
	 */
	ArrayList<VotiClassGrafico> voti = new ArrayList<VotiClassGrafico>();
	
	MainActivity activity;
	boolean voti_senza_data=false;
	
	ListView list;
	
	TextView TextViewMediaTotale,TextViewScritto,TextViewOrale,TextViewPratico;
	String Parte;
	
	//Varibili Grafico
	int mese_alto;
	/**
	 * Earliest and latest month and year among the dated grades; setListData zeroes them, and a
	 * zero anno_basso means no lower bound has been found yet.
	 */
	int anno_alto=0;
	int mese_basso;
	int anno_basso;
	/**
	 * Reset to this same value at the start of getDataset and compared with it there to detect the
	 * first month; after getDataset it holds the upper Y bound.
	 */
	float voto_max=5464989;
	float voto_min;
	/**
	 * Month labels as "month/year", one per month from the earliest to the latest dated grade; the
	 * index in this list is the chart X value.
	 */
	ArrayList<String> XMesi = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Throws if the fragment was created without arguments; the "parte" string is the database
		// name that setListData opens.
		Parte = getArguments().getString("parte");
		
		activity = (MainActivity) getActivity();
		
		View rootView = inflater.inflate(R.layout.gestione_voti, container, false);
		
		db1 = new MyDatabase(getActivity().getApplicationContext(),"Primo");
		db2 = new MyDatabase(getActivity().getApplicationContext(),"Secondo");
		db3 = new MyDatabase(getActivity().getApplicationContext(),"Terzo");
		db4 = new MyDatabase(getActivity().getApplicationContext(),"Quarto");
		db5 = new MyDatabase(getActivity().getApplicationContext(),"Quinto");
		
		
		TextViewMediaTotale = (TextView) rootView.findViewById(R.id.media_tot);
		TextViewScritto = (TextView) rootView.findViewById(R.id.scrit);
		TextViewOrale = (TextView) rootView.findViewById(R.id.oral);
		TextViewPratico = (TextView) rootView.findViewById(R.id.pratic);

		list = (ListView) rootView.findViewById(R.id.lista_materie_principale);
		
		// The add button belongs to MainActivity, so each new view sets this listener again,
		// replacing any earlier one.
		activity.add_Item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

				alert.setTitle(getString(R.string.nome_materia));
				
				final EditText input = new EditText(getActivity());
				
				alert.setView(input);
				alert.setPositiveButton(getString(R.string.aggiungi), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				
				// Each database is opened before EsisteMateria reads it and closed afterwards; the
				// name check is done per database, so a subject missing from only some of them is
				// added only there.
				db1.open();db2.open();db3.open();db4.open();db5.open();
				
				// The name is stored exactly as typed, with an empty grade text; the check is
				// case-sensitive, so "Math" and "math" become two subjects.
				if(!EsisteMateria(db1, input.getText()+"")){db1.Inserisci_Materia(input.getText()+"", "");}
				if(!EsisteMateria(db2, input.getText()+"")){db2.Inserisci_Materia(input.getText()+"", "");}
				if(!EsisteMateria(db3, input.getText()+"")){db3.Inserisci_Materia(input.getText()+"", "");}
				if(!EsisteMateria(db4, input.getText()+"")){db4.Inserisci_Materia(input.getText()+"", "");}
				if(!EsisteMateria(db5, input.getText()+"")){db5.Inserisci_Materia(input.getText()+"", "");}
				
				db1.close();db2.close();db3.close();db4.close();db5.close();
				
				// Reloads the shown database and rebinds the adapter so the new subject appears at
				// once.
				SettaDati();
				  }
				});

				alert.show();

				
			}
		});
		
		SettaDati();//Setta dati nella lista
		SettaChart();//Setta il click per l'apertura del grafico
		
		return rootView;
	}
	
	/**
	 * Scans every row through the shared cursore field and compares Nome_Materia with exact
	 * equals; the database must already be open, and an empty table yields false.
	 */
	public boolean EsisteMateria(MyDatabase db, String materia){
		boolean esiste = false;
		
		cursore = db.fetchRows();
		
		int nome_materia = cursore.getColumnIndex("Nome_Materia");
		
		if(cursore.moveToFirst()){
			do{
				//controllo materia non già esistente
				String controllo = cursore.getString(nome_materia);
				if(controllo.equals(materia)){
					esiste=true;
				}
				
				
			}while(cursore.moveToNext());
				
			}
		cursore.close();
		
		return esiste;
	}
	
	public void SettaChart(){
		activity.chart_menu_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds voti and resets XMesi and the month bounds first, since
				// DeterminaIntervalloTempoGrafico appends to XMesi and only widens the bounds.
				setListData();
				DeterminaIntervalloTempoGrafico();
				
				// Java evaluates arguments left to right, so getDataset sets voto_min and
				// voto_max before getRenderer reads them in setChartSettings; swapping the two
				// calls would size the Y axis with stale values.
				intent_grafico = ChartFactory.getLineChartIntent(getActivity(), getDataset(), getRenderer());
				
				
				// When some grades had no date, the chart opens only after the notice is confirmed
				// with OK.
				if(voti_senza_data==true){
					
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setMessage(getString(R.string.voti_no_data));
					
					alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				        	 startActivity(intent_grafico);
				         }
				      });
					alertDialog.show();
				}else{
					startActivity(intent_grafico);
				}
					
			}
		});
	}
	
	public void setListData(){
		// A new list replaces the field; inside this method the int column index declared below
		// shadows it by name, but DeterminaVoti still appends to this field.
		voti = new ArrayList<VotiClassGrafico>();
		
		mese_basso=0;anno_basso=0;mese_alto=0;anno_alto=0;
		XMesi = new ArrayList<String>();voti_senza_data=false;
		ArrayMaterie.clear();
		Materie.clear();
		Scritto.clear();
		Orale.clear();
		Pratico.clear();
		Totale.clear();
		
		
		// Opens the database named by Parte; db keeps this instance afterwards, and SettaDati
		// passes it to the adapter.
		db = new MyDatabase(getActivity() ,Parte); 
		
		db.open();
		
		
		
		cursore = db.fetchRows();
		
		int nome_materia = cursore.getColumnIndex("Nome_Materia");
		int voti = cursore.getColumnIndex("Voti");
		
		if(cursore.moveToFirst()){
			do{
				
				Materie.add(cursore.getString(nome_materia));

				// Each stored type word after the TTTIIIPPPOOO marker is turned into the code 0, 1
				// or 2 that DeterminaVoti looks for; the surrounding spaces must match exactly, or
				// the grade counts for no type.
				DeterminaVoti(cursore.getString(voti).replace(" TTTIIIPPPOOO Scritto "," TTTIIIPPPOOO 0 ").replace(" TTTIIIPPPOOO Orale "," TTTIIIPPPOOO 1 ").replace(" TTTIIIPPPOOO Pratico "," TTTIIIPPPOOO 2 "),cursore.getString(nome_materia));
			
				
			}while(cursore.moveToNext());
				
			}
		cursore.close();
		
		// Relies on DeterminaVoti adding exactly one entry to each of the four lists per subject,
		// so index i lines up with Materie.
		for(int i = 0;i<Materie.size();i++){
			MateriaClass sched = new MateriaClass(Materie.get(i),Scritto.get(i),Orale.get(i),Pratico.get(i),Totale.get(i));
			ArrayMaterie.add(sched);
		}


		Collections.sort(ArrayMaterie, new Comparator<MateriaClass>() {
		    @Override
		    public int compare(MateriaClass first, MateriaClass second) {
		        // Sorts by overall average, highest first; second is compared with first to
		        // reverse the order. Only ArrayMaterie is sorted, so the parallel lists keep row
		        // order for Media_Totale.
		        return Float.compare(Float.parseFloat(second.totale),Float.parseFloat(first.totale));
		    }
		});
		//VERIFICARE LA PRESENZA DI ALTRE MATERIE CON STESSO NOME MA IN CAPSLOCK, LOWC O MISTO 
		
		Media_Totale();
		
		// With no subjects, the prompt replaces the total-average text just written by
		// Media_Totale.
		if(ArrayMaterie.size()==0){
			TextViewMediaTotale.setText(getActivity().getString(R.string.inserisci_almeno_una_materia));
		}
		db.close();
	}
	
	/**
	 * Parses one subject's grade text: records are split on ten dashes, and each is shaped as
	 * date, " VVVOOOTTTOOO ", grade, " TTTIIIPPPOOO ", type code. The 14 added to the marker index
	 * is the marker's length including its spaces.
	 */
	public void DeterminaVoti(String votii, String xmateria){

		int i=0;
		int scritto=0;float tot_scritto=0;
		int orale=0;float tot_orale=0;
		int pratico=0;float tot_pratico=0;
		String [] vot;
		
		vot=votii.split("----------");

		while(i<vot.length){
			// Empty pieces come from leading, trailing or doubled separators.
			if(vot[i].equals("")){i++;continue;}
			try {
				

				// A record with an empty grade is skipped entirely, neither averaged nor charted.
				if ((vot[i]).subSequence(vot[i].indexOf(" VVVOOOTTTOOO ")+14, vot[i].indexOf(" TTTIIIPPPOOO ")).equals("")) {i++;continue;}

				// The type checks look for the code followed by a space; a record that matches
				// none is still charted below but counts in no average.
				if(vot[i].contains("TTTIIIPPPOOO 0 ")==true){
					
					tot_scritto=tot_scritto+Float.parseFloat(""+(vot[i]).subSequence(vot[i].indexOf(" VVVOOOTTTOOO ")+14, vot[i].indexOf(" TTTIIIPPPOOO ")));
					scritto++;
				}
			
				if(vot[i].contains("TTTIIIPPPOOO 1 ")==true){
					
					tot_orale=tot_orale+Float.parseFloat(""+(vot[i]).subSequence(vot[i].indexOf(" VVVOOOTTTOOO ")+14, vot[i].indexOf(" TTTIIIPPPOOO ")));
					orale++;
				}
				
				if(vot[i].contains("TTTIIIPPPOOO 2 ")==true){
					tot_pratico=tot_pratico+Float.parseFloat((vot[i]).subSequence(vot[i].indexOf(" VVVOOOTTTOOO ")+14, vot[i].indexOf(" TTTIIIPPPOOO ")) + "");
					pratico++;
				}
				
				// A grade with an empty date still counts toward the averages above but is not
				// charted; the flag triggers the notice shown before the chart.
				if ((vot[i]).subSequence(0, vot[i].indexOf(" VVVOOOTTTOOO ")).equals("")) {
					voti_senza_data=true;
					i++;
					continue;
				}
				voti.add(new VotiClassGrafico(Float.parseFloat((vot[i]).subSequence(vot[i].indexOf(" VVVOOOTTTOOO ")+14, vot[i].indexOf(" TTTIIIPPPOOO ")) + ""),(vot[i]).subSequence(0, vot[i].indexOf(" VVVOOOTTTOOO ")) + "",xmateria));
				
				
			} catch (Exception e) {

				i++;
				continue;
			
			}
			i++;
		}
			
		// Example: written grades 6 and 7.5 give 13.5/2 = 6.75; with no written grades "0" is
		// stored, which Media_Totale treats as absent.
		if(scritto!=0){
			Scritto.add((arrotonda(tot_scritto/scritto))+"");
		}else{Scritto.add("0");}
		if(orale!=0){
			Orale.add((arrotonda(tot_orale/orale))+"");
		}else{Orale.add("0");}
		if(pratico!=0){
			Pratico.add((arrotonda(tot_pratico/pratico))+"");
		}else{Pratico.add("0");}

		// The overall mean weights every grade equally across types rather than averaging the
		// three type means: written 6 and 8 plus oral 9 give 23/3, rounded to 7.67.
		if ((scritto + orale + pratico) != 0) {
			Totale.add((arrotonda((tot_scritto
					+ tot_orale + tot_pratico)
					/ (scritto
							+ orale
							+ pratico)))
					+ "");
		} else {
			Totale.add("0");
		}
		
	   }
	
	/**
	 * Each header value is the mean of the per-subject means, dividing only by subjects whose
	 * value is not "0"; for totals "7", "0", "8" it shows 15/2 = 7.5.
	 */
	public void Media_Totale(){
		float Totale_Scritto=0;
		float Totale_Orale=0;
		float Totale_Pratico=0;
		float Media_Totale=0;
		float media_totale_conta=0;
		float media_scritto=0;
		float media_orale=0;
		float media_pratico=0;
		
		//Media_Totale
		for(int i = 0;i<Materie.size();i++){
			
			if(!Totale.get(i).equals("0")){
				media_totale_conta=media_totale_conta+1;
			}
			
			Media_Totale=Media_Totale+Float.parseFloat(Totale.get(i));
		}
		
		TextViewMediaTotale.setText(getActivity().getString(R.string.media_totale) + " " + arrotonda(Media_Totale/media_totale_conta));
		
	
	//////////////////////////////////////////////////////	
	//Media_Scritto
	for(int i = 0;i<Materie.size();i++){
		
		if(!Scritto.get(i).equals("0")){
			media_scritto=media_scritto+1;
		}
		
		Totale_Scritto=Totale_Scritto+Float.parseFloat(Scritto.get(i));
	}
	
	TextViewScritto.setText(getActivity().getString(R.string.scritto) + ": " + arrotonda(Totale_Scritto/media_scritto));
	
	//////////////////////////////////////////////////////	
		//Media_Orale
		for(int i = 0;i<Materie.size();i++){
			
			if(!Orale.get(i).equals("0")){
				media_orale=media_orale+1;
			}
			
			Totale_Orale=Totale_Orale+Float.parseFloat(Orale.get(i));
		}
		
		TextViewOrale.setText(getActivity().getString(R.string.orale) + ": " + arrotonda(Totale_Orale/media_orale));
	
	//////////////////////////////////////////////////////	
		//Media_Pratico
		for(int i = 0;i<Materie.size();i++){
			
			if(!Pratico.get(i).equals("0")){
				media_pratico=media_pratico+1;
			}
			
			Totale_Pratico=Totale_Pratico+Float.parseFloat(Pratico.get(i));
		}
		
		TextViewPratico.setText(getActivity().getString(R.string.pratico) + ": " + arrotonda(Totale_Pratico/media_pratico));
		
		
		
	}
	
	
	//Al click su un item
	public void onItemClick(int mPosition)
	{
		
		
		MateriaClass tempValues = ArrayMaterie.get(mPosition);
		
		
	}
	
	/**
	 * Rounds to two decimals via Math.round: 7.456 becomes round(745.6) = 746, shown as 7.46.
	 */
	public float arrotonda(float numero){
		return Math.round(numero*100) / 100F;
		}
	
	
/**
 * Reloads the data first, so the adapter is built over the freshly filled and sorted ArrayMaterie.
 */
public void SettaDati(){
		
		setListData();
		Resources res =getResources();
		adapter = new MaterieAdapter( getActivity(), ArrayMaterie,res,db,this);
		list.setAdapter( adapter );
		
		
	}

/////***GRAFICI***/////
Intent intent_grafico;

/**
 * Scans voti for the earliest and latest month, then lists every month between them. A later year
 * replaces both year and month, while an equal year replaces only a larger month. Example: grades
 * in 11/A and 2/A+1 give 11/A, 12/A, 1/A+1, 2/A+1. With no dated grades all bounds stay 0, and
 * XMesi is just "0/0".
 */
public void DeterminaIntervalloTempoGrafico(){
	
	for(int i = 0;i<voti.size();i++){
		
		
			if(voti.get(i).anno>anno_alto){
				mese_alto = voti.get(i).mese;
				anno_alto = voti.get(i).anno;
			}if(voti.get(i).anno==anno_alto){
				if(voti.get(i).mese>mese_alto){
					mese_alto = voti.get(i).mese;
				}
			}if(voti.get(i).anno<anno_basso || anno_basso==0){
				mese_basso = voti.get(i).mese;
				anno_basso = voti.get(i).anno;
			}if(voti.get(i).anno==anno_basso){
				
				if(voti.get(i).mese<mese_basso){
					mese_basso = voti.get(i).mese;
				}
			}

		
	}
	
	int mese_temp=mese_basso;
	int anno_temp = anno_basso;
	while(!(mese_temp==mese_alto && anno_temp == anno_alto)) {
		XMesi.add(mese_temp+"/"+anno_temp);
		mese_temp++;
		// Month 13 wraps to January of the next year.
		if(mese_temp==13){mese_temp=1;anno_temp++;}
		
        }
	
	
	XMesi.add(mese_alto+"/"+anno_alto);

}

/**
 * Returns the cumulative average at a month. For each subject it takes the mean of its charted
 * grades dated up to and including that month, then averages over the subjects that have any.
 * Example: grades 6 and 8 in one subject and none in another give 7.
 */
public float CalcolaMediaPerGrafico(String mese_anno){
	float media=0;
	float conta_materie = 0;
	

	int mese = Integer.parseInt(""+mese_anno.subSequence(0, mese_anno.indexOf("/")));
	// The year starts after the month digits and the slash, e.g. at index 2 for a one-digit month.
	int anno = Integer.parseInt(""+mese_anno.substring((mese+"").length()+1,mese_anno.length()));
	for(int i = 0;i<Materie.size();i++){
		float conta=0;
		float voti_tot = 0;
		for(int ii = 0;ii<voti.size();ii++){
			if(voti.get(ii).anno<anno && voti.get(ii).materia.equals(Materie.get(i))){
				voti_tot = voti_tot + voti.get(ii).voti;
				conta++;
			}else if(voti.get(ii).anno==anno && voti.get(ii).materia.equals(Materie.get(i))){
				if(voti.get(ii).mese<=mese){
					voti_tot = voti_tot + voti.get(ii).voti;
					conta++;
				}
			}
		}
		// conta is forced to 1 only to avoid dividing by zero; such a subject has voti_tot 0 and
		// is skipped below.
		if(conta==0){conta=1;}
		if(voti_tot!=0){
			media = media + voti_tot/conta;
			conta_materie++;
		}
	}
	if(conta_materie==0){conta_materie=1;}
	
	
	return media/conta_materie;
}
	
		private XYMultipleSeriesDataset getDataset()
		{
			// voto_min and voto_max are set from the first month's average and then widened; one
			// point per month is added, with its XMesi index as X.
			voto_max = 5464989;
			voto_min = voto_max;
			XYSeries series;
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			series = new XYSeries("");

				for(int i = 0;i<XMesi.size();i++){
					
					//Determina Valori MAX e MIN per l'Y del Grafico
					if(voto_max==5464989){
						voto_max = CalcolaMediaPerGrafico(XMesi.get(i));
						voto_min = CalcolaMediaPerGrafico(XMesi.get(i));
					}
					if(CalcolaMediaPerGrafico(XMesi.get(i))>voto_max){
						voto_max = CalcolaMediaPerGrafico(XMesi.get(i));
					}if(CalcolaMediaPerGrafico(XMesi.get(i))<voto_min){
						voto_min = CalcolaMediaPerGrafico(XMesi.get(i));
					}
					series.add(i, CalcolaMediaPerGrafico(XMesi.get(i)));
					
					
				}


			dataset.addSeries(series);
			//FINE VALORI
			
			
			voto_max = voto_max+2;
			voto_min = voto_min-2;
			return dataset;
		}
		private XYMultipleSeriesRenderer getRenderer() {
			XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
			renderer.setAxisTitleTextSize(12);
			renderer.setChartTitleTextSize(12);
			renderer.setLabelsTextSize(15);

			renderer.setLabelsColor(Color.BLACK);
			renderer.setPointSize(5f);
			renderer.setMargins(new int[] { 20, 20, 0, 0 });
			renderer.setMarginsColor(Color.WHITE);
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(Color.BLACK);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setFillBelowLine(false);
			r.setFillPoints(true);

			renderer.addSeriesRenderer(r);

			setChartSettings(renderer);
			return renderer;
		}

		private void setChartSettings(XYMultipleSeriesRenderer renderer) {
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setApplyBackgroundColor(true);
			// The axis setters below replace these bounds: X shows indices -1 to 7, and Y uses
			// voto_min and voto_max.
			renderer.setRange(new double[] {0,6, -70, 40 });
				
			// Month labels are placed at the same indices getDataset used for X, and setXLabels(0)
			// turns off the numeric X labels so only these show.
			for(int i = 0;i<XMesi.size();i++){
				renderer.addXTextLabel(i, XMesi.get(i));
			}
			renderer.setXLabels(0);
			renderer.setYLabelsColor(0, Color.BLACK);
			renderer.setXLabelsColor(Color.BLACK);
			
			renderer.setShowLegend(false);
			renderer.setBackgroundColor(Color.WHITE);
			renderer.setAxesColor(Color.BLACK);
			renderer.setShowGrid(true);
			renderer.setGridColor(Color.parseColor("#E0E0E0"));
			renderer.setXAxisMin(-1);
			renderer.setXAxisMax(7);
			
			
			renderer.setYAxisMin(voto_min);
			renderer.setZoomEnabled(true);
			renderer.setYAxisMax(voto_max);
				
		}
		
		@Override
		public void onResume(){
			
			// Rebuilds the list and averages every time the fragment resumes, so edits made while
			// it was hidden are shown.
			SettaDati();
			
			super.onResume();
		}
	

}
