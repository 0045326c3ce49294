/*
 * Adapter that turns a list of Integer colours into rows with a swatch, an edit button and a
 * delete button. Editing opens an HSVColorPickerDialog. Editing and deleting both change the
 * activity's Colori list, refresh its adapter and save through Salva_Colori. Tapping a swatch
 * returns that colour to the caller with result code 1 and closes the activity.
 */
package com.pelverel.schoolmark;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
     
    private  SelectColorActivity activity;
    /**
     * Colours as Integer values, cast when each row is bound. A position indexes this list for
     * display and activity.Colori for changes, so both must hold the same entries in the same
     * order.
     */
    private  ArrayList data;
    private LayoutInflater inflater = null;
    public Resources res;
    Integer tempValues=null;
    int index = 0;
    SelectColorActivity selectColorActivity;
      

    /**
     * d must hold Integer colors. Each adapter keeps its own inflater, from the activity it was
     * made for.
     */
    public ColorAdapter(SelectColorActivity a, ArrayList d, SelectColorActivity selectColorActivity) {
    	

        /********** Take passed values **********/
    	this.activity = a;
        data = d;

       this.selectColorActivity=selectColorActivity;

       /***********  Layout inflater used to inflate each row **********************/
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
    

    public int getCount() {
        return data.size();
    }


	/**
	 * Returns the position itself, not the colour.
	 */
	public Object getItem(int position) {
        return position;
    }


	public long getItemId(int position) {
        return position;
    }
      
    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{
         public ImageButton rename;
         public ImageButton delete;
         public Button colore;
    }
     
    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        View vi = convertView;
        ViewHolder holder;
         
        // Rows are recycled: a row is inflated only when none is passed in, and its child views
        // are cached in the tag so reuse skips findViewById.
        if(convertView==null){

            /****** Inflate color_item_list_layout.xml for each row *******/
            vi = inflater.inflate(R.layout.color_item_list_layout, null);
             
            /****** View Holder Object to contain the row elements ******/
           holder = new ViewHolder();
            holder.rename = (ImageButton) vi.findViewById(R.id.rename);
            holder.delete = (ImageButton) vi.findViewById(R.id.delete);
            holder.colore = (Button) vi.findViewById(R.id.colorbutton);

            /************  Store the holder in the row view ************/
            vi.setTag( holder );
        }
        else 
            holder=(ViewHolder)vi.getTag();
         
      
       							   
        if(data.size()>0)
        {
            tempValues = ( Integer ) data.get( position );

           
            holder.colore.setBackgroundColor( tempValues );
         
            
            // Listeners are set on every bind, since a recycled row may now show a different
            // position.
            holder.rename.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {    				
            		// The dialog starts from the row's current colour.
            		HSVColorPickerDialog cp = new HSVColorPickerDialog( activity, (Integer) data.get( position ), new HSVColorPickerDialog.OnColorSelectedListener(){

            	        @Override
            	        public void colorSelected(Integer color) {
            	            // replace the color and save the list
            	        	activity.Colori.set(position, color);
            	        	activity.adapter.notifyDataSetChanged();
            	        	activity.Salva_Colori();
            	        }
            	    });
            	      cp.show();
            	      
            	}

            });
            
            holder.delete.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		
            		
            		
            		// Removing shifts later colours down one index; notifyDataSetChanged rebinds
            		// the rows so their listeners take the new positions.
            		activity.Colori.remove( position );
            		activity.adapter.notifyDataSetChanged();
            		activity.Salva_Colori();

            	}

            });
            
            holder.colore.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		
            		
            		Bundle bundle = new Bundle();
			 	     // The colour leaves as the decimal string of its ARGB int, so opaque red
			 	     // 0xFFFF0000 becomes "-65536".
			 	     bundle.putString("colore", ( (Integer) data.get( position )) + ""  );

	                  Intent mIntent = new Intent();
	                  mIntent.putExtras(bundle);
	                  activity.setResult(1, mIntent);
	                  activity.finish();
	            	      
	            	}

	            });
            

        }
         
        return vi;
    }
}
