/*
 * Shows the user's colour palette and lets them add colours to it. The palette lives in one
 * database row whose Giorno column is "colori" and whose Materie column holds the colour integers
 * joined by a separator. Carica_Colori parses that row into Colori, which ColorAdapter displays.
 * Salva_Colori writes Colori back by replacing the row. When no such row exists, Carica_Colori
 * stores a default palette and loads again.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectColorActivity extends AppCompatActivity {
    ListView ListaColori;
    public ColorAdapter adapter;
    Cursor cursore;
    ActionBar actionBar;
    Activity activity;
    ImageButton aggiungi_colore;
    /**
     * The palette list, handed to ColorAdapter along with this activity.
     */
    public ArrayList<Integer> Colori= new ArrayList<Integer>() ;
    MyDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_add_color);

        // The add button belongs to the custom action bar view set just above, so it is looked up
        // before setContentView.
        aggiungi_colore=(ImageButton) findViewById(R.id.cuslayadd);

        aggiungi_colore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HSVColorPickerDialog dialog = new HSVColorPickerDialog(activity, -12285748, new HSVColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {

                        // A picked colour is appended, the whole palette is saved, then the list
                        // redraws.
                        Colori.add(color);
                        Salva_Colori();
                        adapter.notifyDataSetChanged();

                    }
                });
                dialog.show();
            }
        });

        setContentView(R.layout.select_color);

        ListaColori=(ListView) findViewById(R.id.listView_colori);
        adapter = new ColorAdapter(this, Colori, this);
        ListaColori.setAdapter(adapter);
        db = new MyDatabase(activity,"Orario_Def");
        Carica_Colori();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds Colori from scratch by scanning every row and appending the values of each "colori"
     * row. Splitting stops at the first empty piece, and each value must parse as an int or
     * parseInt throws.
     */
    public void Carica_Colori(){
        Colori.clear();
        db.open();
        cursore = db.fetchRows();
        int giornoID = cursore.getColumnIndex("Giorno");
        int descID = cursore.getColumnIndex("Materie");
        int count=0;
        if (cursore.moveToFirst()) {
            do {
                if(cursore.getString(giornoID).equals("colori")) {
                    String stringaColori = cursore.getString(descID);

                    count=1;
                    String[] arrayColori = stringaColori.split("SSSEEEPPPAAARRRAAATTTOOORRREEE");
                    for(int i=0;i<arrayColori.length;i++){
                        if(arrayColori[i].equals("")) break;
                        Colori.add(Integer.parseInt(arrayColori[i]));}
                }
            } while (cursore.moveToNext());
        }
        cursore.close();

            // no saved colours yet: store the default palette and reload
            if(count==0) {
                // Inserting the default row lets the recursive call find it and set count, so the
                // recursion goes only one level deep.
                db.Aggiungi_Orario("colori", "-16777216SSSEEEPPPAAARRRAAATTTOOORRREEE-16754484SSSEEEPPPAAARRRAAATTTOOORRREEE-32768SSSEEEPPPAAARRRAAATTTOOORRREEE-3403489SSSEEEPPPAAARRRAAATTTOOORRREEE-16270496SSSEEEPPPAAARRRAAATTTOOORRREEE-9940300SSSEEEPPPAAARRRAAATTTOOORRREEE-15493120SSSEEEPPPAAARRRAAATTTOOORRREEE-7338868SSSEEEPPPAAARRRAAATTTOOORRREEE-8696807SSSEEEPPPAAARRRAAATTTOOORRREEE");
                db.close();
                Carica_Colori();
            }
        // The recursive call may already have closed the database, so it is closed here only if
        // still open.
        if (db.mDb.isOpen()) { db.close(); }
    }

    /**
     * Each colour is followed by the separator, the last one too; Java's split drops the trailing
     * empty piece when loading. Deleting the old row before adding the new one keeps a single
     * "colori" row.
     */
    public void Salva_Colori(){
        db.open();
        String text="";
        for(int i=0;i<Colori.size();i++) {
            if(Colori.get(i).equals("")) break;
            text+=Colori.get(i) + "SSSEEEPPPAAARRRAAATTTOOORRREEE";
        }

        System.out.println(text);
        db.Elimina_Orario("colori");
        db.Aggiungi_Orario("colori", text);
        db.close();

    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void startManagingCursor(Cursor c){
        // On Honeycomb and later this does nothing, and the cursors here are closed by hand.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            super.startManagingCursor(c);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

}
