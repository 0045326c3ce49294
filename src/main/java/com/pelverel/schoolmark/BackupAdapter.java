/*
 * Feeds a list of backup names to a ListView for the RipristinaBackup screen. Each row shows a
 * name with rename and delete buttons that pass the name back to the activity. Tapping the name
 * calls importDB, which looks for "<name>.backup" under School Mark/Backup on external storage.
 * After a yes/no dialog it copies that file over the app's Voti_Scolastici database and finishes
 * the activity. write_txt separately writes a text file into the School Mark folder.
 */
package com.pelverel.schoolmark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class BackupAdapter extends BaseAdapter  {


    public Resources res;
    private ArrayList data;
    /**
     * Each adapter keeps its own inflater, from the activity it was made for.
     */
    private LayoutInflater inflater=null;


    /*********** CustomAdapter Constructor *****************/
    public BackupAdapter(ArrayList d, Resources resLocal, RipristinaBackup inputactivity) {

        /********** Take passed values **********/
          data = d;
          res = resLocal;
          // act is declared further down with the row fields. The activity is also the context for
          // the inflater, dialogs, toasts and the database path.
          act = inputactivity;

        /***********  Layout inflater to inflate the row layout ***********/
        inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /*********** Size of the passed ArrayList ************/
    public int getCount() {

        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the stored name; getView reads names from data directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /********* Holder class for the inflated row elements *********/
    public static class ViewHolder{

        public TextView nome_reg;
        public ImageButton rename;
        public ImageButton delete;
    }

    /****** Called for each row, creates each ListView row *****/
    String tempValues=null;
    int position_list=0;
    RipristinaBackup act;


    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        if(convertView==null){

            /******** Inflate the row layout ********/
            vi = inflater.inflate(R.layout.registrazione_item_list_layout, null);

            /******** View Holder Object to contain the row elements ********/

            holder = new ViewHolder();
            holder.nome_reg = (TextView) vi.findViewById(R.id.nome_registrazione);
            holder.rename = (ImageButton) vi.findViewById(R.id.rename);
            holder.delete = (ImageButton) vi.findViewById(R.id.delete);

            /************  Set holder with LayoutInflater ************/
            vi.setTag( holder );
        }
        else
            holder=(ViewHolder)vi.getTag();

        // Listeners are set again on every call, so a recycled row drops the handlers for the name
        // it showed before.
        if(data.size()>0)
        {
            /***** Get each backup name from the ArrayList ********/
            tempValues = (String ) data.get( position );

            /************  Set values in Holder elements ***********/

            holder.nome_reg.setText(tempValues);

            // The anonymous listeners need a final reference. They read the name from the TextView
            // at click time instead of from tempValues, a field the next getView call overwrites.
            final ViewHolder holderCopy= holder;

            holder.rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    act.RinominaBackup(""+holderCopy.nome_reg.getText());

                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    act.EliminaBackup(""+holderCopy.nome_reg.getText());
                }
            });

            holder.nome_reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("OKKK");
                    // The file looked up is the shown name plus the .backup suffix.
                    importDB(""+holderCopy.nome_reg.getText()+".backup");
                }
            });




        }
        return vi;
    }










    /**
     * Creates the School Mark folder if needed and writes the string to the named file. FileWriter
     * is opened without append, so earlier contents are replaced. An IOException ends the write
     * with nothing reported to the caller.
     */
    public void write_txt(String filename,String stringafile){




        try {

            File dirhome = new File(Environment.getExternalStorageDirectory(), "School Mark");

            if(!dirhome.exists()) {
                dirhome.mkdirs();
            }
            File file = new File(dirhome, filename);
            FileWriter fileOut = new FileWriter(file);

            fileOut.append(stringafile);
            fileOut.flush();
            fileOut.close();

        } catch (IOException e) {

        }
    }


    /**
     * Set by importDB and read later by the dialog's yes listener, which runs after importDB has
     * returned.
     */
    File currentDB;
    File backupDB;

    public void importDB(String backupname) {
        try {
            File sd = Environment.getExternalStorageDirectory();

            // When external storage is not writable or the backup file is missing, nothing happens
            // and no dialog is shown.
            if (sd.canWrite()) {
                String backupDBPath =   sd+"/School Mark/Backup/"+backupname;

                backupDB  = new File(backupDBPath);
                currentDB  = act.getDatabasePath("Voti_Scolastici");
                System.out.println(backupname);
                if (backupDB.exists()) {

                    AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                    alertDialog.setMessage(""+act.getString(R.string.ripristina_backup));
                    // Yes copies the backup bytes over the live database file; no only dismisses
                    // the dialog.
                    alertDialog.setButton(act.getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try (FileChannel src = new FileInputStream(backupDB).getChannel();
                                 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                                // Copies src.size() bytes from position 0. On success the activity
                                // finishes; on failure the error is only printed. Both channels
                                // are closed either way.
                                dst.transferFrom(src, 0, src.size());

                                Toast.makeText(act,""+act.getString(R.string.importato_backup),8).show();
                                act.finish();

                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    alertDialog.setButton2(act.getString(R.string.no), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                        }
                    });

                    alertDialog.show();

                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }




}
