/*
 * Turns each string in the shared data list into a row for a Registratore screen. While
 * registratore.recording is true, an entry has the form name, marker, milliseconds. The row shows
 * the name and an hh:mm:ss time. Its rename and delete buttons rebuild every entry into one text
 * and write it over the file named after registratore.name_recording. They then call
 * Carica_Registrazioni and refresh registratore.adapter. Otherwise the row shows the plain name
 * and passes rename, delete and play requests to the Registratore or to PlayerRegistratore. The
 * adapter only reads the list; every change goes through the file and the reload.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists saved entries as strings in one of two row layouts, chosen by registratore.recording:
 * chapter rows with a time, or recording rows.
 */
public class RegistrazioniAdapter extends BaseAdapter {

    /**
     * The activity that the dialogs and the EditText are built on.
     */
    private Activity activity;
    /**
     * Raw list of entries supplied by the caller; getView casts each element to String, so any
     * other element type fails at the cast.
     */
    private ArrayList data;
    /**
     * Each adapter keeps its own inflater, from the activity it was made for.
     */
    private LayoutInflater inflater = null;
    public Resources res;
    /**
     * Holds the entry for the row being bound; it is a shared field overwritten on each getView
     * call, so it is only meaningful within one call.
     */
    String tempValues = null;
    int i = 0;
    /**
     * Supplies the recording flag, the file name stem, the reload method and the adapter that is
     * refreshed after a file write.
     */
    Registratore registratore;
    public RegistrazioniAdapter(Activity a, ArrayList d,Resources resLocal,Registratore registratore) {
        /********** Take passed values **********/
        activity = a;
        data = d;
        res = resLocal;
        this.registratore=registratore;
        /***********  Layout inflater to call external xml layout () **********************/
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the entry; callers wanting the string must index the data
     * list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Writes contenuto to nomefile inside a School Mark folder on external storage, creating the
     * folder if needed and replacing any earlier content of the file. On IOException the method
     * returns normally and the caller is not told.
     */
    public void write_txt(String nomefile,String contenuto) {
        try {

            //Creo il file vuoto
            File file_temp=new File(Environment.getExternalStorageDirectory(), "School Mark");
            if (!file_temp.exists()) file_temp.mkdirs();
            File file_mio = new File(file_temp, nomefile);
            // Apro il writer
            FileWriter writer_mio = new FileWriter(file_mio);
            // scrivo sul file
            writer_mio.append(contenuto);
            //flush and close writer
            writer_mio.flush();
            writer_mio.close();
        } catch (IOException e) {
        }

    }
    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{

        public TextView nome_reg;
        /**
         * Set only for chapter rows; it stays null in recording rows.
         */
        public TextView tempo;
        public ImageButton rename,delete;

    }
    /**
     * Reuses convertView when given and reads its ViewHolder from the tag; otherwise it inflates a
     * layout chosen by registratore.recording at that moment. A recycled view keeps the layout it
     * was first inflated with.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {

            /****** Inflate the row layout for each row *******/
                holder = new ViewHolder();
                if(registratore.recording==true) {
                    convertView = inflater.inflate(R.layout.capitolo_registrazione_item_list_layout, null);
                    holder.nome_reg = (TextView) convertView.findViewById(R.id.nome_capitolo);
                    holder.tempo = (TextView) convertView.findViewById(R.id.tempo);
                    holder.rename=(ImageButton)convertView.findViewById(R.id.rename);
                    holder.delete=(ImageButton)convertView.findViewById(R.id.delete);
                }
                else{
                    convertView = inflater.inflate(R.layout.registrazione_item_list_layout, null);
                    /************  Set holder with LayoutInflater ************/
                    holder.nome_reg = (TextView) convertView.findViewById(R.id.nome_registrazione);
                    holder.rename=(ImageButton)convertView.findViewById(R.id.rename);
                    holder.delete=(ImageButton)convertView.findViewById(R.id.delete);
                }

                // Storing the holder lets later calls with this view skip the findViewById
                // lookups.
                convertView.setTag(holder);

            }
            else
                holder=(ViewHolder)convertView.getTag();

            // With an empty list nothing is bound and the view is returned as inflated.
            if(data.size()>0)
            {
            /***** Get each Model object from Arraylist ********/
                tempValues = (String) data.get(position);


            /************  Set Model values in Holder elements ***********/
                if(registratore.recording==true) {
                    // The name is the text before the marker; if the marker is absent, indexOf
                    // gives -1 and subSequence throws.
                    holder.nome_reg.setText(tempValues.subSequence(0,tempValues.indexOf("TTTEEEMMMPPPOOO")));
                    // the text after the marker is the time in milliseconds
                    int num=Integer.parseInt((String) tempValues.subSequence(tempValues.indexOf("TTTEEEMMMPPPOOO")+15,tempValues.length()));
                    // Converts milliseconds to whole seconds, truncating. For example, "3725400"
                    // becomes 3725, which gives 5 s, 62 % 60 = 2 min and 1 h, shown as "01:02:05".
                    // The text after the marker must be a plain int or parseInt throws.
                    num=num/1000;
                    long second=num %60;
                    long minutes=(num/60)%60;
                    long hour=num/3600;
                    // Each part is padded to two digits; hours above 99 show in full.
                    final String secondo=second>9?second+"":"0"+second;
                    final String minuti=minutes>9?minutes+"":"0"+minutes;
                    final String ore=hour>9?hour+"":"0"+hour;
                    holder.tempo.setText(ore+":"+minuti+":"+secondo);
                    // Listeners are set again on every bind, so a recycled row's buttons act on
                    // its current position.
                    holder.rename.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                            adb.setTitle(registratore.activity.getString(R.string.cap));

                            // Create EditText box to input the chapter name
                            final EditText nn = new EditText(activity);
                            // The edit box starts with the name currently shown.
                            nn.setText("" + holder.nome_reg.getText());
                            adb.setView(nn);
                            adb.setPositiveButton(registratore.activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int arg1) {

                                    // Rebuilds every entry in order, each followed by the dash
                                    // separator, the last one too. The entry at position gets the
                                    // typed name joined to its original time suffix, so renaming
                                    // keeps the time.
                                    String regs = "";
                                    for(int i=0; i<data.size(); i++) {

                                        if(i != position){
                                            regs += data.get(i) + "-----------------";
                                        }else{
                                            regs += nn.getText().toString() +"TTTEEEMMMPPPOOO"+ ((String) data.get(position)).subSequence(((String) data.get(position)).indexOf("TTTEEEMMMPPPOOO")+15,((String) data.get(position)).length()) + "-----------------";
                                        }

                                    }
                                    // The whole file is rewritten from the list as it is at click
                                    // time, using the position captured at bind time.
                                    // Carica_Registrazioni then reloads from storage and the
                                    // adapter redraws.
                                    write_txt(registratore.name_recording+ ".txt", regs);
                                    registratore.Carica_Registrazioni();
                                    registratore.adapter.notifyDataSetChanged();

                                }
                            });


                            adb.show();

                        }
                    });
                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            // Same rebuild as rename, leaving out the entry at position; deleting
                            // the only entry writes an empty file.
                            String regs = "";
                            for(int i=0; i<data.size(); i++) {

                                if(i != position){
                                    regs += data.get(i) + "-----------------";
                                }

                            }
                            write_txt(registratore.name_recording+ ".txt", regs);
                            registratore.Carica_Registrazioni();
                            registratore.adapter.notifyDataSetChanged();

                        }
                    });
                }
                else {
                        // Plain recording rows show the entry text unchanged.
                        holder.nome_reg.setText(tempValues);
                        holder.rename.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The flag is checked again on each click, so a recording started
                                // after binding blocks rename, delete and playback.
                                if (registratore.recording == false)
                                    registratore.RinominaRegistrazione("" + holder.nome_reg.getText());
                            }
                        });
                        holder.delete.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (registratore.recording == false)
                                    registratore.EliminaRegistrazione("" + holder.nome_reg.getText());
                            }
                        });
                        holder.nome_reg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (registratore.recording == false) {
                                    // Opens the player for this recording, passing its name under
                                    // "nomeReg"; the result returns to registratore.activity with
                                    // request code 0.
                                    Intent i = new Intent(registratore.activity, PlayerRegistratore.class);
                                    i.putExtra("nomeReg", "" + holder.nome_reg.getText());
                                    registratore.activity.startActivityForResult(i, 0);
                                }

                            }
                        });
                    }
            }
                return convertView;
    }


}
