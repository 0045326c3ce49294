/*
 * Binds each VotoClassAdapter in the list it was given to a row of voti_item_list_layout, reusing
 * row views through ViewHolder tags. Each row shows type and grade, coloured by pass or fail, plus
 * the date and any notes. Tapping a row opens Dettagli_Voto with the subject's packed grade
 * string, both with and without this record.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VotiAdapter extends BaseAdapter {

	VotoClassAdapter tempValues = null;
	int index = 0;

	private Activity activity;
	private LayoutInflater inflater = null;
	public Resources res;
	public MyDatabase db;
	/**
	 * The caller's list itself, not a copy, so changes to it show after notifyDataSetChanged.
	 */
	private ArrayList data;

	public VotiAdapter(Activity activity, ArrayList data, Resources res, MyDatabase db) {
		this.activity = activity;
		this.data = data;
		this.res = res;
		this.db = db;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the item.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its views cached in a tag; a recycled row reuses the cached
		// holder and skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.voti_item_list_layout, null);
			holder = new ViewHolder();
			holder.voto = (TextView) convertView.findViewById(R.id.voto);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			holder.appunti = (TextView) convertView.findViewById(R.id.appunti);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.size() > 0) {
			tempValues = (VotoClassAdapter) data.get(position);

			holder.voto.setText(tempValues.tipo + ": " + tempValues.voto);
			// Grades below 6 are drawn red, so 5.5 is red and 6 is blue.
			if (tempValues.voto < 6) {
				holder.voto.setTextColor(Color.RED);
			} else {
				holder.voto.setTextColor(activity.getResources().getColor(R.color.blu));
			}
			holder.data.setText(tempValues.data);
			holder.appunti.setText(tempValues.appunti);

			// Notes made only of spaces count as empty and hide their view.
			if (tempValues.appunti.replace(" ", "").equals("")) {
				holder.appunti.setVisibility(View.GONE);
			} else {
				holder.appunti.setVisibility(View.VISIBLE);
			}

			final String string_voto = tempValues.stringa_db_voto;
			final String string_materia = tempValues.stringa_db_materia;
			// List.remove drops only the first record equal to this one. With
			// "A----------B----------A" and record "A", EliminaVoto becomes "B----------A".
			List<String> voti_rimasti = new ArrayList<String>(Arrays.asList(string_materia.split("----------")));
			voti_rimasti.remove(string_voto);
			final String voto_eliminato_final = TextUtils.join("----------", voti_rimasti);


			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(activity, Dettagli_Voto.class);
					intent.putExtra("Quadrimestre", tempValues.quadrimestre);
					intent.putExtra("Materia", tempValues.materia);
					intent.putExtra("String_Tutti_Voti", string_materia);
					intent.putExtra("EliminaVoto", voto_eliminato_final);
					intent.putExtra("String_Voto", string_voto);
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {
		public TextView voto;
		public TextView data;
		public TextView appunti;
		public RelativeLayout layout;

	}

}
