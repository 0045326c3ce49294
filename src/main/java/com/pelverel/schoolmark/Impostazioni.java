/*
 * Builds a settings screen in code for the school-year dates, the number of year parts and the
 * non-lesson weekdays, plus actions for the date format, backup export, restore, bug reports,
 * wiping data and a privacy page. Most choices are stored as name/value strings through
 * MyDatabase, by deleting the name and adding it again between db.open() and db.close().
 * Carica_Impostazione scans those rows and yields "0" for a missing name, which callers treat as
 * not set. Dates are stored as separate day, month and year values and are shown through
 * getFormatDate, which reorders them according to the stored Data_Format index. The weekday
 * checkboxes live in the default SharedPreferences instead, and exporting keeps the typed name in
 * a field until storage permission allows the copy.
 */
package com.pelverel.schoolmark;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

/**
 * Uses the framework PreferenceActivity, which supplies the showDialog/onCreateDialog pair and
 * setPreferenceScreen; the whole preference tree is built in onCreate.
 */
public class Impostazioni extends PreferenceActivity {

    /**
     * Reused by every Carica_Impostazione call and closed there before each return.
     */
    Cursor cursore;
    /**
     * Shared by both date pickers. onCreate fills them from Calendar, where Mese is 0-based; the
     * onDateSet listeners keep the chosen date in their own variables.
     */
    int Anno, Mese, Giorno;


    /**
     * Created in onCreate; every use in this class sits between db.open() and db.close(),
     * including the reads that getFormatDate makes through Carica_Impostazione.
     */
    MyDatabase db;

    /**
     * Set to this in onCreate so anonymous listeners have a context for dialogs, intents and
     * permission calls.
     */
    Activity activity;

    Calendar c;

    /**
     * Kept as fields because the overwrite confirmation in exportDBHelper copies between them
     * after that method has already returned.
     */
    File backupDB;
    File currentDB;

    /**
     * Kept as fields so the date listeners, the format picker and onRestart can refresh their
     * summaries.
     */
    Preference inizioAnno;
    Preference fineAnno;
    Preference divisioneAnno;
    Preference formatoData;


    /**
     * Holds the name typed in the export dialog while a permission request is pending;
     * exportDBHelper reads it to build the file name.
     */
    String nomeBackupGlobal;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 opens the start-of-year picker and any other id opens the end-of-year picker; both
        // start from Anno/Mese/Giorno. Through showDialog the activity builds the dialog for each
        // id once and reuses it afterwards.
        if (id == 0) return new DatePickerDialog(this,
                mDateSetListener, Anno, Mese, Giorno);
        else return new DatePickerDialog(this,
                mDateSetListener2, Anno, Mese, Giorno);
    }

    // stores the chosen start date and shows it in the preference summary
    protected DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    int Anno = year;
                    // DatePicker months are 0-based, so one is added and stored months run 1 to
                    // 12; September arrives as 8 and is saved as 9.
                    int Mese = monthOfYear + 1;
                    int Giorno = dayOfMonth;

                    db.open();
                    // The old row is deleted before the new one is added, the same replace pattern
                    // used for every database setting here.
                    db.Elimina_Impostazione("G1");
                    db.Elimina_Impostazione("M1");
                    db.Elimina_Impostazione("Y1");
                    db.Aggiungi_Impostazione("G1", "" + Giorno);
                    db.Aggiungi_Impostazione("M1", "" + Mese);
                    db.Aggiungi_Impostazione("Y1", "" + Anno);
                    // The summary is built as day/month/year and reordered by getFormatDate, which
                    // reads Data_Format while db is still open.
                    inizioAnno.setSummary(getFormatDate(Giorno + "/" + Mese + "/" + Anno));
                    db.close();
                }
            };

    /**
     * Same as the start listener but for the end of the year, under the keys G2, M2 and Y2 from
     * which fineAnno's summary is built.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener2 =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    int Anno = year;
                    int Mese = monthOfYear + 1;
                    int Giorno = dayOfMonth;

                    db.open();
                    db.Elimina_Impostazione("G2");
                    db.Elimina_Impostazione("M2");
                    db.Elimina_Impostazione("Y2");
                    db.Aggiungi_Impostazione("G2", "" + Giorno);
                    db.Aggiungi_Impostazione("M2", "" + Mese);
                    db.Aggiungi_Impostazione("Y2", "" + Anno);
                    fineAnno.setSummary(getFormatDate(Giorno + "/" + Mese + "/" + Anno));
                    db.close();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        db = new MyDatabase(getApplicationContext(), "Impostazioni");
        PreferenceScreen pms = getPreferenceManager().createPreferenceScreen(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
        }

        PreferenceCategory categoria = new PreferenceCategory(this);
        categoria.setTitle(getString(R.string.impostazioni_anno));
        PreferenceCategory categoria2 = new PreferenceCategory(this);
        categoria2.setTitle(getString(R.string.altro));
        PreferenceCategory categoria3 = new PreferenceCategory(this);
        categoria3.setTitle(getString(R.string.no_lesson));

        // Categories join the screen before preferences are added to them, so the children attach
        // to the screen's PreferenceManager; the screen shows them in this order: year settings,
        // non-lesson days, then the rest.
        pms.addPreference(categoria);
        pms.addPreference(categoria3);
        pms.addPreference(categoria2);


        inizioAnno = new Preference(this);
        inizioAnno.setTitle(getString(R.string.data_inizio_anno));
        inizioAnno.setSummary(getString(R.string.not_set));
        inizioAnno.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                // Id 0 makes onCreateDialog attach the start-date listener.
                showDialog(0);
                return false;
            }
        });

        fineAnno = new Preference(this);
        fineAnno.setTitle(getString(R.string.data_fine_anno));
        fineAnno.setSummary(getString(R.string.not_set));
        fineAnno.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                // Id 1 makes onCreateDialog attach the end-date listener.
                showDialog(1);
                return false;
            }
        });


        divisioneAnno = new Preference(this);
        divisioneAnno.setTitle(getString(R.string.domanda_parti_anno));
        // Overwritten later in onCreate from the stored Parti value.
        divisioneAnno.setSummary("Not setted");
        divisioneAnno.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Impostazioni.this);
                // Offers one to five parts; the list position is what gets stored.
                String[] nomiParti= new String[]{"1", "2","3","4","5"};
                builder.setItems(nomiParti, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        db.open();
                        db.Elimina_Impostazione("Parti");
                        // Saves the 0-based index, not the label: choosing "3" stores "2", and
                        // onCreate and onRestart map it back through the same array.
                        db.Aggiungi_Impostazione("Parti", which + "");
                        final String[] nomiParti= new String[]{"1", "2","3","4","5"};
                        preferenza.setSummary(nomiParti[which]);
                        db.close();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
        });

        formatoData = new Preference(this);
        formatoData.setTitle(getString(R.string.formato_data));
        // Placeholder; onCreate replaces it with the label of the stored format.
        formatoData.setSummary("GG/MM/YY");
        formatoData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Impostazioni.this);
                String[] nomiParti = new String[] {getString(R.string.format_date_1), getString(R.string.format_date_2), getString(R.string.format_date_3)};

                builder.setItems(nomiParti, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        db.open();
                        db.Elimina_Impostazione("Data_Format");
                        // Stores index 0, 1 or 2, which getFormatDate maps to day/month/year,
                        // month/day/year and year/month/day.
                        db.Aggiungi_Impostazione("Data_Format", which + "");
                        // Both dates are redrawn right after saving because getFormatDate reads
                        // the new Data_Format; a missing part reads as "0" and leaves that summary
                        // unchanged.
                        if (Integer.valueOf(Carica_Impostazione("G1")) != 0 &&
                                Integer.valueOf(Carica_Impostazione("M1")) != 0 && Integer.valueOf(Carica_Impostazione("Y1")) != 0) {
                            inizioAnno.setSummary(getFormatDate(Carica_Impostazione("G1") + "/" + Carica_Impostazione("M1") + "/" + Carica_Impostazione("Y1")));
                        }

                        if (Integer.valueOf(Carica_Impostazione("G2")) != 0 &&
                                Integer.valueOf(Carica_Impostazione("M2")) != 0 && Integer.valueOf(Carica_Impostazione("Y2")) != 0) {
                            fineAnno.setSummary(getFormatDate(Carica_Impostazione("G2") + "/" + Carica_Impostazione("M2") + "/" + Carica_Impostazione("Y2")));
                        }

                        final String[] nomiParti = new String[]{getString(R.string.format_date_1), getString(R.string.format_date_2), getString(R.string.format_date_3)};
                        preferenza.setSummary(nomiParti[which]);
                        db.close();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
        });

        Preference esporta = new Preference(this);
        esporta.setTitle(getString(R.string.esporta_data_su_SD));
        esporta.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        activity);
                alert.setTitle(getString(R.string.backupname));


                final EditText input = new EditText(activity);
                alert.setView(input);

                // A null listener still makes the button appear; its real click handling is
                // attached once the dialog is shown.
                alert.setPositiveButton(getString(R.string.ok), null);

                // The positive button gets its own listener so the dialog stays open on an empty name
                final AlertDialog alDialog = alert.create();
                alDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        // The button exists only after show(), which is why it is fetched in
                        // onShow.
                        Button bn = alDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        bn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View me) {

                                // Prefixing "" turns the Editable into a String for the emptiness
                                // test, so a name made only of spaces still passes.
                                String nome="" + input.getText();
                                System.out.println("A"+ input.getText() + nome.equals(""));
                                if (!nome.equals("")) {
                                    // exportDB may only request permissions and return; the dialog
                                    // closes either way, and the copy runs later if permission is
                                    // granted.
                                    exportDB("" + input.getText());
                                    alDialog.dismiss();
                                }else{
                                    // An empty name keeps the dialog open and highlights the
                                    // field.
                                    input.setBackgroundColor(getResources().getColor(R.color.arancione));
                                }
                            }
                        });
                    }
                });

                alDialog.show();

                return false;
            }
        });


        Preference importa = new Preference(this);
        importa.setTitle(getString(R.string.importa_dati_da_SD));
        importa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                // Opens the restore screen; when this activity comes back after being stopped,
                // onRestart rereads every summary from the database.
                final Intent intent = new Intent(activity,RipristinaBackup.class);
                startActivityForResult(intent,0);
                return false;
            }
        });


        Preference cancella = new Preference(this);
        cancella.setTitle(getString(R.string.cancellaTuttiIDati));
        cancella.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                // Only shows a confirmation; nothing is deleted until the user agrees.
                CancellaTuttiIDati();
                return false;
            }
        });

        Preference segnala = new Preference(this);
        segnala.setTitle(getString(R.string.sendbug));
        segnala.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                // Only asks first; the bug screen opens only after the user agrees.
                ShowAlertInviaSegnalazione();
                return false;
            }
        });

        Preference privacy = new Preference(this);
        privacy.setTitle("Informativa privacy");
        privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preferenza) {
                // Hands the privacy page to whichever app handles web links.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://privacy.example/policyStudeo.html"));
                startActivity(i);
                return false;
            }
        });

        // The weekday boxes use the keys Lun to Dom and, because they have keys, save their state
        // in the default SharedPreferences rather than in db.
        CheckBoxPreference Lunedi = new CheckBoxPreference(this);
        Lunedi.setKey("Lun");
        Lunedi.setTitle(getString(R.string.lunedi));

        CheckBoxPreference Martedi = new CheckBoxPreference(this);
        Martedi.setKey("Mar");
        Martedi.setTitle(getString(R.string.martedi));

        CheckBoxPreference Mercoledi = new CheckBoxPreference(this);
        Mercoledi.setKey("Mer");
        Mercoledi.setTitle(getString(R.string.mercoledi));

        CheckBoxPreference Giovedi = new CheckBoxPreference(this);
        Giovedi.setKey("Gio");
        Giovedi.setTitle(getString(R.string.giovedi));

        CheckBoxPreference Venerdi = new CheckBoxPreference(this);
        Venerdi.setKey("Ven");
        Venerdi.setTitle(getString(R.string.venerdi));

        CheckBoxPreference Sabato = new CheckBoxPreference(this);
        Sabato.setKey("Sab");
        Sabato.setTitle(getString(R.string.sabato));

        CheckBoxPreference Domenica = new CheckBoxPreference(this);
        Domenica.setKey("Dom");
        Domenica.setTitle(getString(R.string.domenica));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Sunday defaults to ticked: with no saved value getBoolean returns true, while a saved
        // false leaves the box unticked.
        boolean dom = prefs.getBoolean("Dom", true);
        if (dom) {
            Domenica.setChecked(true);
        }

        categoria.addPreference(inizioAnno);
        categoria.addPreference(fineAnno);
        categoria.addPreference(divisioneAnno);

        categoria2.addPreference(formatoData);
        categoria2.addPreference(segnala);
        categoria2.addPreference(esporta);
        categoria2.addPreference(importa);
        categoria2.addPreference(cancella);
        categoria2.addPreference(privacy);

        categoria3.addPreference(Lunedi);
        categoria3.addPreference(Martedi);
        categoria3.addPreference(Mercoledi);
        categoria3.addPreference(Giovedi);
        categoria3.addPreference(Venerdi);
        categoria3.addPreference(Sabato);
        categoria3.addPreference(Domenica);


        this.setPreferenceScreen(pms);

        // Today's date, read once here, is where both pickers open, even when a date has already
        // been stored.
        c = Calendar.getInstance();
        Anno = c.get(Calendar.YEAR);
        Mese = c.get(Calendar.MONTH);
        Giorno = c.get(Calendar.DAY_OF_MONTH);

        db.open();

        // Carica_Impostazione returns "0" both for a stored "0" and for a missing row, so this
        // writes the default row explicitly; the summary below then uses index 0.
        if (Carica_Impostazione("Data_Format").equals("0")) {
            db.Elimina_Impostazione("Data_Format");
            db.Aggiungi_Impostazione("Data_Format", "0");
        }

        String[] nomiFormatoData = new String[] { getString(R.string.format_date_1), getString(R.string.format_date_2), getString(R.string.format_date_3)};
        String[] nomiParti = new String[] { "1", "2","3","4","5"};
        // Stored indices pick labels directly; a missing Parti reads as "0" and shows "1".
        divisioneAnno.setSummary(nomiParti[Integer.valueOf(Carica_Impostazione("Parti"))]);
        formatoData.setSummary(nomiFormatoData[Integer.valueOf(Carica_Impostazione("Data_Format"))]);
        // A date is shown only when day, month and year are all nonzero, so any missing part keeps
        // the "not set" summary.
        if (Integer.valueOf(Carica_Impostazione("G1")) != 0 &&  Integer.valueOf(Carica_Impostazione("M1")) != 0 && Integer.valueOf(Carica_Impostazione("Y1")) != 0) {
            inizioAnno.setSummary(getFormatDate(Carica_Impostazione("G1") + "/" + Carica_Impostazione("M1") + "/" + Carica_Impostazione("Y1")));
        }

        if (Integer.valueOf(Carica_Impostazione("G2")) != 0 &&  Integer.valueOf(Carica_Impostazione("M2")) != 0 && Integer.valueOf(Carica_Impostazione("Y2")) != 0) {
            fineAnno.setSummary(getFormatDate(Carica_Impostazione("G2") + "/" + Carica_Impostazione("M2") + "/" + Carica_Impostazione("Y2")));
        }

        db.close();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs when the activity returns from being stopped, such as after the restore or
        // bug-report screen, and redraws every summary from the database.
        db.open();

        if (Integer.valueOf(Carica_Impostazione("G1")) != 0 &&  Integer.valueOf(Carica_Impostazione("M1")) != 0 && Integer.valueOf(Carica_Impostazione("Y1")) != 0) {
            inizioAnno.setSummary(getFormatDate(Carica_Impostazione("G1") + "/" + Carica_Impostazione("M1") + "/" + Carica_Impostazione("Y1")));
        }

        if (Integer.valueOf(Carica_Impostazione("G2")) != 0 &&  Integer.valueOf(Carica_Impostazione("M2")) != 0 && Integer.valueOf(Carica_Impostazione("Y2")) != 0) {
            fineAnno.setSummary(getFormatDate(Carica_Impostazione("G2") + "/" + Carica_Impostazione("M2") + "/" + Carica_Impostazione("Y2")));
        }

        String[] nomiFormatoData = new String[] { getString(R.string.format_date_1), getString(R.string.format_date_2), getString(R.string.format_date_3)};
        String[] nomiParti = new String[] { "1", "2","3","4","5"};

        divisioneAnno.setSummary(nomiParti[Integer.valueOf(Carica_Impostazione("Parti"))]);
        formatoData.setSummary(nomiFormatoData[Integer.valueOf(Carica_Impostazione("Data_Format"))]);
        db.close();
    }



    // Cursors are closed by hand, so the activity does not manage them
    @Override
    @SuppressWarnings("deprecation")
    public void startManagingCursor(Cursor c) {
    }


    public String Carica_Impostazione(String str_codice) {
        // Fetches all rows and scans them in order for the first one whose name equals str_codice
        // (case-sensitive), so each call is a full read; an empty table or no match gives "0".
        cursore = db.fetchRows();

        int indice_nome = cursore.getColumnIndex("Impostazioni_String");
        int indice_value = cursore.getColumnIndex("Impostazioni_Value");
        if (cursore.moveToFirst()) {
            do {
                String str_nome = cursore.getString(indice_nome);
                if (str_nome.equals(str_codice)) {
                    String str_value = cursore.getString(indice_value);
                    // The cursor is closed on both exits: the early match and the fall-through.
                    cursore.close();
                    return str_value;
                }
            } while (cursore.moveToNext());
        }
        cursore.close();
        return "0";

    }

    /**
     * Returns the position in str of the n-th occurrence of f, or 0 when str has fewer than n.
     * Each pass cuts the text after the match, so later offsets add 1 for the dropped character,
     * which is exact for a one-character f such as "/". Example: "5/9/2023" with n=2 gives 1 on
     * the first pass, then 1+1+1 = 3.
     */
    public int findNIndex(String str, String f, int n) {
        String istr = str;
        int p = 0;
        for (int i = 1; i <= n; i++) {
            if (istr.contains(f)) {
                if (i == 1) {
                    p = p + istr.indexOf(f);
                } else {
                    p = p + istr.indexOf(f) + 1;
                }
                istr = istr.substring(istr.indexOf(f) + 1, istr.length());
            } else {
                // Once a search fails, istr stops shrinking, so every later pass fails too and the
                // result stays 0.
                p = 0;
            }
        }
        return p;
    }


    /**
     * Takes a day/month/year string split by "/" and reorders its parts by the stored format: 0
     * keeps it, 1 gives month/day/year and 2 gives year/month/day, so "5/9/2023" under format 2
     * becomes "2023/9/5". An unknown index or empty input gives "". db must be open, since the
     * format is read through Carica_Impostazione.
     */
    public String getFormatDate(String StrData) {
        String formato = "";

        if (Carica_Impostazione("Data_Format").equals("0")) {
            formato = "GG/MM/YY";
        } else if (Carica_Impostazione("Data_Format").equals("1")) {
            formato = "MM/GG/YY";
        } else if (Carica_Impostazione("Data_Format").equals("2")) {
            formato = "YY/MM/GG";
        }

        if (!StrData.equals("")) {
            // str1 runs up to the first slash, str2 lies between the two slashes and str3 follows
            // the second; "12/3/2024" gives 12, 3 and 2024.
            String str1 = StrData.substring(0, findNIndex(StrData, "/", 1));
            String str2 = StrData.substring(findNIndex(StrData, "/", 1) + 1, findNIndex(StrData, "/", 2));
            String str3 = StrData.substring(findNIndex(StrData, "/", 2) + 1, StrData.length());

            if (formato.equals("MM/GG/YY")) {
                return str2 + "/" + str1 + "/" + str3;
            } else if (formato.equals("GG/MM/YY")) {
                return str1 + "/" + str2 + "/" + str3;
            } else if (formato.equals("YY/MM/GG")) {
                return str3 + "/" + str2 + "/" + str1;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 0 is the request that exportDB makes for read and write storage together; both
        // grants are needed before the copy runs with the name saved in nomeBackupGlobal.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                    exportDBHelper();
                } else {
                    Toast.makeText(this, "Permesso negato", 8).show();
                }
                return;
            }
        }
    }

    /**
     * Copies the database file Voti_Scolastici to School Mark/Backup/<name>.backup under external
     * storage; the name "june" gives .../School Mark/Backup/june.backup. If storage cannot be
     * written or the database file is absent, no copy is made, and any exception is only printed.
     */
    public void exportDBHelper() {
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                String backupDBPath;

                backupDBPath = sd + "/School Mark/Backup/" + nomeBackupGlobal + ".backup";

                // Voti_Scolastici
                currentDB = new File(
                        getDatabasePath("Voti_Scolastici").getPath());
                backupDB = new File(backupDBPath);
                // The Backup folder may not exist yet, as before the first automatic backup.
                backupDB.getParentFile().mkdirs();

                // An existing file with that name is overwritten only after the user confirms;
                // FileOutputStream truncates it before the copy.
                if (backupDB.exists()) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(Impostazioni.this).create();
                    alertDialog.setMessage(getString(R.string.backup_presente));
                    alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (currentDB.exists()) {
                                // transferFrom from position 0 for src.size() bytes copies the
                                // whole file, and try-with-resources closes both channels.
                                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                    dst.transferFrom(src, 0, src.size());
                                    Toast.makeText(
                                            Impostazioni.this,
                                            "" + getString(R.string.esportato_backup),
                                            8).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    });
                    alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();

                } else if (currentDB.exists()) {
                    // Same whole-file copy as in the confirmation branch, run directly because no
                    // file has that name yet.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                        Toast.makeText(
                                Impostazioni.this,
                                "" + getString(R.string.esportato_backup),
                                8).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportDB(String nomeBackup) {
        // Saved first because requestPermissions returns at once and its result arrives later in
        // onRequestPermissionsResult.
        nomeBackupGlobal = nomeBackup;

        // If both storage permissions are already held, the copy runs immediately; otherwise both
        // are requested under code 0.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
                exportDBHelper();

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }


    public void ShowAlertInviaSegnalazione() {
        // Asks for confirmation before opening TestoSegnalazione.
        final AlertDialog alertDialog = new AlertDialog.Builder(Impostazioni.this).create();
        alertDialog.setMessage(getString(R.string.sendbugalert));
        alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(activity, TestoSegnalazione.class);
                startActivityForResult(intent, 0);
            }
        });
        alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Calls db.cancellaDati only after the user confirms, then relaunches the app's launch
     * activity.
     */
    public void CancellaTuttiIDati() {
        final AlertDialog alertDialog = new AlertDialog.Builder(Impostazioni.this).create();
        alertDialog.setMessage(getString(R.string.confermaCancellaTuttiIDati));
        alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                db.cancellaDati();

                // Riavvio l'applicazione
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                getBaseContext().getPackageName());
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above the launch activity when it
                // is already in the task, so the app restarts from its first screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }


}
