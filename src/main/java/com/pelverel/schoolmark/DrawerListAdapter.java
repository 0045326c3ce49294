/*
 * Supplies the navigation drawer rows, one label string per row, and handles taps on them. A tap
 * matches the row's label against string resources to set MainActivity.target_fragment and then
 * closes the drawer. Every row except settings and help is also highlighted after the recorded
 * rows are reset to white. Each row's holder is kept in arrayRighe by position, so the tap handler
 * can reach the other rows.
 */
package com.pelverel.schoolmark;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
    private MainActivity activity;
    private ArrayList data;
    String tempValues=null;
    int i =0;
    /**
     * Holders are recorded by the position they show, up to numero_righe entries.
     */
    ViewHolder arrayRighe[];
    private LayoutInflater inflater=null;
    
    public DrawerListAdapter(MainActivity a, ArrayList d, int numero_righe) {
        activity = a;
        data=d;
        arrayRighe = new ViewHolder[numero_righe];
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the label stored in data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        final ViewHolder holder;

        // A new view gets its holder and tap listener only once; a recycled view reuses both
        // through its tag.
        if(convertView == null){
	        vi = inflater.inflate(R.layout.drawer_list_item, null);

	        holder = new ViewHolder();
	        
			holder.nomeRigo=(TextView) vi.findViewById(R.id.nomerigo);
	        holder.layout=(RelativeLayout) vi.findViewById(R.id.rellayout);
	        
	        holder.nomeRigo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Settings and help leave the current highlight as it is; any other label
					// first resets the first five recorded rows to white and then colours the
					// tapped one.
					if(!holder.nomeRigo.getText().equals(activity.getString(R.string.impostazioni))&&!holder.nomeRigo.getText().equals(activity.getString(R.string.help))){
						// cambio colore a tutti i pulsanti
						for(int i=0;i<5;i++){
							arrayRighe[i].layout.setBackgroundColor(Color.WHITE);
						}
						
						// Cambio colore solo a quella che ho premuto
						holder.layout.setBackgroundColor(Color.parseColor("#0078C1"));
					}
					
					// Labels map to target_fragment as follows: voti 0, diario 1, orario 2,
					// record_lesson 3, help 4, impostazioni 5. A label matching none of them
					// leaves the value unchanged.
					if(holder.nomeRigo.getText().equals(activity.getString(R.string.voti)))
						activity.target_fragment=0;
					else if(holder.nomeRigo.getText().equals(activity.getString(R.string.diario)))
						activity.target_fragment=1;
					else if(holder.nomeRigo.getText().equals(activity.getString(R.string.orario)))
						activity.target_fragment=2;
					else if(holder.nomeRigo.getText().equals(activity.getString(R.string.record_lesson)))
						activity.target_fragment=3;
					else if(holder.nomeRigo.getText().equals(activity.getString(R.string.help)))
						activity.target_fragment=4;
					else if(holder.nomeRigo.getText().equals(activity.getString(R.string.impostazioni)))
						activity.target_fragment=5;
					
					activity.mDrawerLayout.closeDrawer(activity.mDrawerList);
				}
			});

	        vi.setTag(holder);
        } else{
        	holder = (ViewHolder)vi.getTag();	
        }
        
        if(data.size()>0){
        	tempValues=(String) data.get(position);

        	holder.nomeRigo.setText(tempValues);
        }
        
        // Each position keeps the holder that last showed it, so a row asked for again is
        // recorded once.
        if(position<arrayRighe.length){
        	arrayRighe[position]=holder;
        }
        
        return vi;
    }
    
	/**
	 * Caches the row layout, whose background shows the selection, and the label view, whose text
	 * picks the destination.
	 */
	public static class ViewHolder{
		public RelativeLayout layout;
		public TextView nomeRigo;
	}
}
