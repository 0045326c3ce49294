/*
 * Binds a list of MateriaClass rows to list items that show a name and four grade values, each
 * prefixed by a string resource. Any grade below 6 that is not 0 is shown in red. Item views are
 * inflated once and then recycled through a ViewHolder kept as the view tag. Tapping an item
 * starts the Voti activity for result, passing the shown name and the fragment's Parte value as
 * extras, so fragment must be set before any click.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MaterieAdapter extends BaseAdapter {

	/**
	 * Each adapter keeps its own inflater, from the activity it was made for.
	 */
	private LayoutInflater inflater = null;
    public ListaMaterieFragment fragment;
    public Resources res;
    /**
     * Scratch reference to the row being bound; each getView call overwrites it.
     */
    MateriaClass tempValues=null;
    int i=0;
    private ArrayList data;
    private Activity activity;

    public MyDatabase db;
	
	/**
	 * The activity provides both the inflater and the context for the click intent; db and res are
	 * only stored.
	 */
	public MaterieAdapter(Activity activity, ArrayList data, Resources res, MyDatabase db, ListaMaterieFragment fragment) {
		this.activity = activity; 
		this.data = data; 
		this.res = res;
		this.db = db;
        this.fragment = fragment;

        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
        return data.size();
    }

	/**
	 * Returns the position itself, not the MateriaClass element, so code that needs the row must
	 * read data directly.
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
        
        // Lookups and the click listener run only when a new view is inflated; a recycled view
        // reuses the holder stored in its tag.
        if(convertView==null){
            
        	vi = inflater.inflate(R.layout.materie_item_list_layout, null);

            holder = new ViewHolder();

            holder.nome_mat = (TextView)vi.findViewById(R.id.nome_materia);
            holder.scritto = (TextView)vi.findViewById(R.id.scritto);
            holder.orale = (TextView)vi.findViewById(R.id.orale);
            holder.pratico = (TextView)vi.findViewById(R.id.pratico);
            holder.totale = (TextView)vi.findViewById(R.id.totale);
            holder.layout = (RelativeLayout)vi.findViewById(R.id.layout);

            // The listener reads the name from the holder at click time and does not capture
            // position, so it stays correct after the view is recycled for another row.
            holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String materia = holder.nome_mat.getText().toString();
					
					Intent intent = new Intent(activity, Voti.class); 
					intent.putExtra("Materia", materia);
                    // Request code 0 comes back to the hosting activity's onActivityResult.
                    intent.putExtra("Quadrimestre", fragment.Parte);
					activity.startActivityForResult(intent, 0) ;
				}
			});
            
            vi.setTag( holder );
        }else
            holder=(ViewHolder)vi.getTag();
        
        if(data.size()>0)
        {
            tempValues = ( MateriaClass ) data.get( position );
            
            holder.nome_mat.setText( tempValues.nome );
            holder.scritto.setText( activity.getString(R.string.scritto)+"\n"+tempValues.scritto );
            holder.orale.setText( activity.getString(R.string.orale)+"\n"+tempValues.orale );
            holder.pratico.setText( activity.getString(R.string.pratico)+"\n"+tempValues.pratico );
            holder.totale.setText( activity.getString(R.string.media_totale)+"\n"+tempValues.totale );
            
            // Each value is parsed again here; a non-numeric string throws NumberFormatException.
            // For example "5.5" turns red, while "0" and "7" stay black. The else branch is needed
            // because a recycled view may still be red from its previous row.
            if(Float.parseFloat(tempValues.scritto) < 6 && Float.parseFloat(tempValues.scritto) != 0)
	            holder.scritto.setTextColor(Color.RED);
	        else
	            holder.scritto.setTextColor(Color.BLACK);
			
			if(Float.parseFloat(tempValues.orale) < 6 && Float.parseFloat(tempValues.orale) != 0)
	            holder.orale.setTextColor(Color.RED);
	        else
	            holder.orale.setTextColor(Color.BLACK);
			
			if(Float.parseFloat(tempValues.pratico) < 6 && Float.parseFloat(tempValues.pratico) != 0)
	            holder.pratico.setTextColor(Color.RED);
	        else
	            holder.pratico.setTextColor(Color.BLACK);
			
			if(Float.parseFloat(tempValues.totale) < 6 && Float.parseFloat(tempValues.totale) != 0)
	            holder.totale.setTextColor(Color.RED);
	        else
	            holder.totale.setTextColor(Color.BLACK);
        }
        return vi;
    }
	
	/**
	 * Holds the child views of one inflated item, so findViewById runs once per view and not once
	 * per bind.
	 */
	public static class ViewHolder{

        public TextView nome_mat;
        public TextView scritto;
        public TextView orale;
        public TextView pratico;
        public TextView totale;
        public ImageButton delete;
        public RelativeLayout layout;
    }
	
}
