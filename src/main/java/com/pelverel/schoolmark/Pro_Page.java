/*
 * Fragment that shows the premium page and, when its button is pressed, sends the user to the
 * store listing for the pro key. The button takes the color saved under "colore" in the "DATA"
 * preferences, if one is stored.
 */
package com.pelverel.schoolmark;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Pro_Page extends Fragment{
    Uri uriPremium = Uri.parse("market://details?id=com.example.schoolmarkprokey");
    Button Buy;
    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.pro_page, container, false);
        Buy=(Button)v.findViewById(R.id.Button_Buy);
        SharedPreferences preferences_ = getActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
        // 1000000000 is the default returned when no color is stored, so the check below keeps the
        // layout's own background in that case.
        int colore = preferences_.getInt("colore",1000000000);
        if(colore!=1000000000){
            Buy.setBackgroundColor(colore);
        }
        Buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenMarketPagePremium();
            }
        });
        return v;
    }

    public void OpenMarketPagePremium() {
        Intent intent = new Intent(Intent.ACTION_VIEW, uriPremium);
        // If no app can open a market: link, startActivity throws ActivityNotFoundException, which
        // is caught so the tap simply does nothing.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }
}
