/*
 * Binds orarioClass rows to list items, one per hour, that show two texts in the row's stored
 * colour. Tapping an item opens a dialog to edit that hour's subject, teacher text and colour.
 * Confirming rebuilds the day's whole timetable string, replaces the day's row through the
 * fragment's MyDatabase, and reloads the list with Carica_Orario. Colour picking goes through
 * MainActivity: the dialog seeds its ColorOrario field, stores the button as buttonColor, and the
 * OK handler reads ColorOrario back, so the host activity must be a MainActivity.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class OrarioAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
    public Resources res;
    /**
     * Scratch reference to the row being bound; each getView call overwrites it.
     */
    orarioClass tempValues=null;
    int i=0;
    private ArrayList data;
    private Activity activity;

    OrarioFragment orarioFragment;
	
	public OrarioAdapter(Activity activity, ArrayList data, Resources res, OrarioFragment orarioFragment) {
		this.activity = activity; 
		this.data = data; 
		this.res = res;
		this.orarioFragment = orarioFragment;

        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
        return data.size();
    }

	/**
	 * Returns the position itself, not the orarioClass element; the click code reads data directly
	 * when it needs the row.
	 */
	public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
	public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        final ViewHolder holder;
        
        // Inflation and view lookups happen only for a new view; a recycled view reuses the holder
        // stored in its tag.
        if(convertView==null){
            
        	vi = inflater.inflate(R.layout.orario_item_list_layout, null);

            holder = new ViewHolder();

            holder.ora = (TextView)vi.findViewById(R.id.ora);
            holder.prof = (TextView)vi.findViewById(R.id.prof);
            holder.layout = (RelativeLayout)vi.findViewById(R.id.layout); 
            
            vi.setTag( holder );
        }else
            holder=(ViewHolder)vi.getTag();
        
        if(data.size()>0)
        {
            tempValues = ( orarioClass ) data.get( position );
            
            holder.ora.setText( tempValues.nome_mat );
            holder.prof.setText( tempValues.nome_prof );
            
            // colore must be the decimal form of an ARGB int, for example "-65536" for opaque red;
            // any other text throws NumberFormatException.
            holder.ora.setTextColor(Integer.parseInt(tempValues.colore));
            holder.prof.setTextColor(Integer.parseInt(tempValues.colore));

            if(tempValues.nome_mat.equals("") && tempValues.nome_prof.equals(""))
            {
            	holder.ora.setText("");
            	holder.prof.setText("");
            }
            
            // The listener is set on every bind, not only at inflation, so a recycled view
            // captures the position of the row it shows now.
            holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Position 0 is hour 1, matching the hour markers, which count from 1.
					final int ora = position+1;
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		    		TextView spazio0 = new TextView(activity);
		    		spazio0.setText(" ");
		    		
		    		TextView spazio = new TextView(activity);
		    		spazio0.setText(" ");
		    		
		    		TextView spazio2 = new TextView(activity);
		    		spazio0.setText(" ");

		    		final EditText materia = new EditText(activity);
		    		// Both fields are prefilled from what the row currently displays, not from
		    		// data.
		    		materia.setText(holder.ora.getText());
		    		materia.setHint(activity.getString(R.string.nome_materia));
		    		materia.setGravity(Gravity.CENTER);
				
					final EditText prof = new EditText(activity);
					prof.setHint(activity.getString(R.string.nome_prof));
					prof.setGravity(Gravity.CENTER);

					final Button colorBtn = new Button(activity);
					colorBtn.setText(activity.getString(R.string.colore));
					// The button text is tinted with the row's current colour, and
					// MainActivity.ColorOrario starts from that same value.
					colorBtn.setTextColor(Integer.parseInt(((orarioClass) data.get(position)).colore));	
					
					((MainActivity) activity).ColorOrario = ((orarioClass) data.get(position)).colore;
					
					colorBtn.setBackgroundColor(activity.getResources().getColor(R.color.white));
					
					colorBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// colorBtn is stored in MainActivity.buttonColor before the picker
							// starts; the result arrives in the activity's onActivityResult with
							// request code 0.
							Intent intent = new Intent(activity, SelectColorActivity.class);
							
							
							((MainActivity) activity).buttonColor = colorBtn;
							activity.startActivityForResult(intent, 0) ;
						}
					});
					
					prof.setText(holder.prof.getText());
					
					LinearLayout ll = new LinearLayout(activity);
					ll.setOrientation(LinearLayout.VERTICAL);

					ll.addView(spazio0);
					ll.addView(materia);
					ll.addView(spazio);
					ll.addView(prof);
					ll.addView(spazio2);
					ll.addView(colorBtn);
					builder.setView(ll);
					
					builder.setPositiveButton(activity.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface interf, int a) {
									// The day's timetable string is read while the database is
									// open, and the database is closed before the string is
									// rebuilt.
									orarioFragment.db.open();
	   					 		
									String OrarioNuovo = "";
								
									String Orario = orarioFragment.Get_Stringa_Orario();
									
									orarioFragment.db.close();
	    				
									// copia invariate le ore precedenti a quella modificata
									for(int i = 0; i<ora-1; i++)
									{
										// Each step takes the text between marker i+1 and marker
										// i+2, then cuts Orario so it starts at marker i+2, so the
										// next search finds the right marker first. The stored
										// string must hold markers 1 to 17 in order; if one is
										// missing, indexOf returns -1 and subSequence throws.
										int start = Orario.indexOf("OOORRRAAA"+(i+1)) + ("OOORRRAAA"+(i+1)).length();
										int end = Orario.indexOf("OOORRRAAA"+(i+2));
					    			
										OrarioNuovo = OrarioNuovo + "OOORRRAAA"+(i+1) + Orario.subSequence(start, end);
					    			
										Orario = ""+Orario.subSequence(Orario.indexOf("OOORRRAAA"+(i+2)), Orario.length() );
									}
	    				
									// The edited hour becomes: its marker, the subject, the
									// teacher marker, the teacher text, the colour marker, and the
									// colour MainActivity holds at the moment OK is pressed.
									OrarioNuovo = OrarioNuovo + "OOORRRAAA"+ora + materia.getText() + "PPPRRROOOFFFEEESSSSSSOOORRREEE" + prof.getText() + "CCCOOOLLLOOORRREEE"+((MainActivity) activity).ColorOrario;
								
									// copia invariate le ore successive fino alla sedicesima
									for(int i = ora-1; i<15; i++)
									{
										// For example, with ora = 3 the first loop copied hours 1
										// and 2 and left Orario starting at marker 3. Here i runs
										// from 2 to 14, so each step copies hour i+2, that is
										// hours 4 to 16, and the old text of hour 3 is skipped.
										int start = Orario.indexOf("OOORRRAAA"+(i+2)) + ("OOORRRAAA"+(i+2)).length();
										int end = Orario.indexOf("OOORRRAAA"+(i+3));
					    			
										OrarioNuovo = OrarioNuovo + "OOORRRAAA"+(i+2) + Orario.subSequence(start, end);
					    			
										Orario = ""+Orario.subSequence(Orario.indexOf("OOORRRAAA"+(i+3)), Orario.length() );
									}
									
									// The closing marker 17 bounds hour 16, so the next edit can
									// find its end.
									OrarioNuovo = OrarioNuovo + "OOORRRAAA"+(17);
								
									orarioFragment.db.open();
									// Deleting and then adding replaces the day's row;
									// Elimina_Orario acts only if orarioFragment.db was built for
									// "Orario_Def".
									orarioFragment.db.Elimina_Orario("" + orarioFragment.Giorno);
									orarioFragment.db.Aggiungi_Orario("" + orarioFragment.Giorno, OrarioNuovo );
									orarioFragment.db.close();
	    		
									// Reloads the list so the edited hour is shown.
									orarioFragment.Carica_Orario();
								}
							});
					
					builder.show();

				}
			});
        }
        
        return vi;
    }
	
	/**
	 * Holds the child views of one inflated item, so findViewById runs once per view and not once
	 * per bind.
	 */
	public static class ViewHolder{

        public TextView ora;
        public TextView prof;
        public RelativeLayout layout;
    }
	
}
