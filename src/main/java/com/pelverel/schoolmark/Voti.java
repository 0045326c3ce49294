/*
 * Lists the grades of one subject in one term, taken from the intent extras "Quadrimestre" and
 * "Materia". Carica_Voti reads the subject's row from the term database, splits its packed grade
 * string into VotoClassAdapter items in ArrayVoti, and formats each date through the settings
 * database; VotiAdapter renders that same list. The action bar adds a grade through Aggiungi_Voto
 * or deletes the whole subject after a confirmation dialog. Coming back to the screen reloads the
 * list in place through RicaricaDati.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Voti extends AppCompatActivity {
    VotiAdapter adapter;
    /**
     * VotiAdapter keeps a reference to this very list, so Carica_Voti refills it in place rather
     * than replacing it.
     */
    public ArrayList<VotoClassAdapter> ArrayVoti = new ArrayList<VotoClassAdapter>();
    Cursor cursore;
    TextView no_voti, titolo;
    ImageButton add_Item, delete_Item;
    String Quadrimestre, Materia;
    Activity activity;
    ActionBar actionBar;
    Menu menu;

    /**
     * db is built with the term name from the extras; db2 reads the "Impostazioni" settings, such
     * as the date format.
     */
    MyDatabase db;
    MyDatabase db2;

    ListView Lista_Voti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.voti);
        activity = this;

        // Without extras both Quadrimestre and Materia stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Quadrimestre = extras.getString("Quadrimestre");
            Materia = extras.getString("Materia");
        }

		/*#####################################*/
        /*#######Colore Statusbar a BLU #######*/
        /*#####################################*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.blu_bar));
        }

		 /*##################################*/
         /*######ACTIONBAR PERSONALIZZATA#####*/
         /*##################################*/
        {
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_voti);

            add_Item = (ImageButton) findViewById(R.id.cuslayadd);
            delete_Item = (ImageButton) findViewById(R.id.cuslaydelete);
            titolo = (TextView) findViewById(R.id.cuslaytitolo);
            titolo.setText(Materia);

            add_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Voti.this, Aggiungi_Voto.class);
                    intent.putExtra("Materia", Materia);
                    intent.putExtra("Quadrimestre", Quadrimestre);
                    // Once the added screen closes, this activity restarts and onRestart reloads
                    // the list.
                    startActivityForResult(intent, 0);
                }
            });

            delete_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setMessage(getString(R.string.canc_materia_selezionata));
                    alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the subject from the term database, then closes this screen,
                            // since it has nothing left to show.
                            db.open();
                            db.Elimina_Materia(Materia);
                            db.close();
                            finish();
                        }
                    });
                    alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        }

        // Both databases and no_voti must exist before Carica_Voti runs, and ArrayVoti must be
        // filled before the adapter is attached.
        db = new MyDatabase(getApplicationContext(), Quadrimestre);
        db2 = new MyDatabase(getApplicationContext(), "Impostazioni");
        Lista_Voti = (ListView) findViewById(R.id.listView_Voti);
        no_voti = (TextView) findViewById(R.id.no_voti);
        Carica_Voti(Materia);
        Resources res = getResources();
        adapter = new VotiAdapter(Voti.this, ArrayVoti, res, db);
        Lista_Voti.setAdapter(adapter);


    }

    /**
     * Scans every row, keeps only the row whose Nome_Materia equals Mate, and turns each record in
     * its Voti column into one list item.
     */
    public void Carica_Voti(String Mate) {
        db.open();
        // db2 must stay open for the whole scan, because getFormatDate calls Carica_Impostazione
        // on it for every record.
        db2.open();
        ArrayVoti.clear();
        cursore = db.fetchRows();
        int posizionedellamateria = cursore.getColumnIndex("Nome_Materia");
        int posizionepuntivaloritotaliMateria = cursore.getColumnIndex("Voti");
        if (cursore.moveToFirst()) {
            do {
                if (cursore.getString(posizionedellamateria).equals(Mate)) {

                    // The Voti column packs records joined by "----------"; each record reads
                    // date, " VVVOOOTTTOOO ", grade, " TTTIIIPPPOOO ", type, "
                    // AAAPPPPPUUUNNNTTTIII ", then notes.
                    String[] separated_voti = cursore.getString(posizionepuntivaloritotaliMateria).split("----------");
                    String string_tutti_voti = cursore.getString(posizionepuntivaloritotaliMateria);
                    for (int l = 0; l < separated_voti.length; l++) {
                        // Leading, trailing or doubled separators leave empty segments, which are
                        // skipped.
                        if (!separated_voti[l].equals("")) {
                            try {
                                // 14 and 22 are the marker lengths. A record without the markers
                                // or with a non-numeric grade throws and is left out. The raw
                                // record and the whole column are kept so the adapter can rebuild
                                // the column without this record.
                                ArrayVoti.add(new VotoClassAdapter(Float.parseFloat("" + separated_voti[l].subSequence(separated_voti[l].indexOf(" VVVOOOTTTOOO ") + 14, separated_voti[l].indexOf(" TTTIIIPPPOOO "))), getFormatDate("" + separated_voti[l].subSequence(0, separated_voti[l].indexOf(" VVVOOOTTTOOO "))), getType("" + separated_voti[l].subSequence(separated_voti[l].indexOf(" TTTIIIPPPOOO ") + 14, separated_voti[l].indexOf(" AAAPPPPPUUUNNNTTTIII "))), "" + separated_voti[l].subSequence(separated_voti[l].indexOf(" AAAPPPPPUUUNNNTTTIII ") + 22, separated_voti[l].length()), separated_voti[l], string_tutti_voti, Materia, Quadrimestre));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } while (cursore.moveToNext());
        }
        cursore.close();
        db2.close();
        db.close();
        // The "no grades" message shows only when no record survived parsing.
        if (ArrayVoti.size() != 0) {
            no_voti.setVisibility(View.GONE);
        } else {
            no_voti.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns after being stopped, for example from Aggiungi_Voto,
        // Impostazioni or Dettagli_Voto.
        RicaricaDati();
    }

    public void RicaricaDati() {
        // The adapter already holds ArrayVoti, so notifying it is enough to redraw the reloaded
        // items.
        Carica_Voti(Materia);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        switch (keyCode) {
            // The hardware menu key opens the settings screen.
            case KeyEvent.KEYCODE_MENU:
                Intent intent = new Intent(Voti.this, Impostazioni.class);
                startActivityForResult(intent, 0);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Accepts either the stored label ("Scritto", "Orale", "Pratico") or its code ("0", "1", "2"),
     * mapping labels to codes first. For example, "Orale" becomes "1" and returns R.string.orale;
     * any unknown value falls to the pratico string.
     */
    public String getType(String tipo) {
        if (tipo.equals("Scritto")) {
            tipo = "0";
        }
        if (tipo.equals("Orale")) {
            tipo = "1";
        }
        if (tipo.equals("Pratico")) {
            tipo = "2";
        }
        if (tipo.equals("0")) {
            return getString(R.string.scritto);
        } else if (tipo.equals("1")) {
            return getString(R.string.orale);
        } else {
            return getString(R.string.pratico);
        }
    }

    /**
     * Returns the Impostazioni_Value of the first row whose Impostazioni_String matches, or "0"
     * when none does. It needs db2 already open, as Carica_Voti arranges.
     */
    public String Carica_Impostazione(String Impostazione) {
        // Its own cursor: Carica_Voti is still walking the grades with the cursore field.
        Cursor cursore = db2.fetchRows();
        int posizione_Impostazione_String = cursore.getColumnIndex("Impostazioni_String");
        int posizione_Impostazione_Value = cursore.getColumnIndex("Impostazioni_Value");
        if (cursore.moveToFirst()) {
            do {
                if (cursore.getString(posizione_Impostazione_String).equals(Impostazione)) {
                    String valore = cursore.getString(posizione_Impostazione_Value);
                    cursore.close();
                    return valore;
                }
            } while (cursore.moveToNext());
        }
        cursore.close();
        return "0";
    }

    public String getFormatDate(String in) {
        String formatString = "";
        // A missing Data_Format setting reads as "0", so day/month/year is the default. A value
        // other than 0, 1 or 2 leaves formatString empty, and the method returns "".
        if (Carica_Impostazione("Data_Format").equals("0")) {
            formatString = "GG/MM/YY";
        } else if (Carica_Impostazione("Data_Format").equals("1")) {
            formatString = "MM/GG/YY";
        } else if (Carica_Impostazione("Data_Format").equals("2")) {
            formatString = "YY/MM/GG";
        }


        // Stored dates are day/month/year: "12/3/24" splits into day "12", month "3" and year
        // "24", and format "1" yields "3/12/24".
        if (!in.equals("")) {
            //method for finding the N occurrence of a substring in a string
            String dayPrevious = in.substring(0, findNIndex(in, "/", 1));
            String monthPrevious = in.substring(findNIndex(in, "/", 1) + 1, findNIndex(in, "/", 2));
            String yearPrevious = in.substring(findNIndex(in, "/", 2) + 1, in.length());

            if (formatString.equals("MM/GG/YY")) {
                return monthPrevious + "/" + dayPrevious + "/" + yearPrevious;
            } else if (formatString.equals("GG/MM/YY")) {
                return dayPrevious + "/" + monthPrevious + "/" + yearPrevious;
            } else if (formatString.equals("YY/MM/GG")) {
                return yearPrevious + "/" + monthPrevious + "/" + dayPrevious;
            }

        }

        return "";
    }

    /**
     * Finds the index of the matchCount-th occurrence by chopping the string after each hit and
     * summing offsets. For "12/3/24" and count 2: the first hit gives 2, the rest "3/24" hits at
     * 1, so 2+1+1 = 4. It returns 0 when there are fewer occurrences.
     */
    public int findNIndex(String str, String matchStr, int matchCount) {
        int i = 0;
        String currentValue = str;
        for (int counter = 1; counter <= matchCount; counter++) {
            if (currentValue.contains(matchStr)) {
                if (counter == 1) {
                    i = i + currentValue.indexOf(matchStr);
                } else {
                    i = i + 1 + currentValue.indexOf(matchStr);
                }
                currentValue = currentValue.substring(currentValue.indexOf(matchStr) + 1, currentValue.length());
            } else {
                i = 0;
            }
        }
        return i;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //CONTROLLA SE  LA VERSIONE PREMIUM E' STATA ACQUISTATA
    public boolean Premium() {
        // Reports premium whenever a separate key package is installed, because getPackageInfo
        // throws NameNotFoundException when it is absent.
        boolean premium;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
            premium = true;
        } catch (PackageManager.NameNotFoundException e) {
            premium = false;
        }
        return premium;
    }
}
