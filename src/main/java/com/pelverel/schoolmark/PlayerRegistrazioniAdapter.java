/*
 * Shows a recording's chapter list, one row per entry, where each entry is a chapter name and a
 * position in milliseconds joined by the "TTTEEEMMMPPPOOO" marker. getView fills each row with the
 * name and the position as hh:mm:ss, and wires three buttons. Rename and delete rebuild the whole
 * list as one text joined by "-----------------". They write it with write_txt to the .txt file
 * named after playerRegistratore.name_recording, then call Carica_Capitoli and notify
 * playerRegistratore.adapter. The row's text button seeks the shared player to that chapter. The
 * adapter reads fields of playerRegistratore directly, so that object must be set up before rows
 * are drawn.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class PlayerRegistrazioniAdapter extends BaseAdapter {

    PlayerRegistratore playerRegistratore;
    private Activity activity;
    /**
     * Raw list of entries; every cast in getView assumes each element is a String that holds the
     * marker.
     */
    private ArrayList data;
    private LayoutInflater inflater=null;
    public Resources res;
    /**
     * Shared by every getView call, so it holds only the entry of the row filled last.
     */
    String tempValues = null;
    int i = 0;

    /*************  CustomAdapter Constructor *****************/
    public PlayerRegistrazioniAdapter(Activity a, ArrayList d,Resources resLocal, PlayerRegistratore playerRegistratore) {

        /********** Take passed values **********/
        activity = a;
        data=d;
        res = resLocal;
        this.playerRegistratore=playerRegistratore;

        /***********  Layout inflator to call external xml layout () ***********/
        inflater = ( LayoutInflater )activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {

        return data.size();
    }

    /**
     * Returns the position itself, not the entry stored at it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /******** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is inflated.
        if(convertView==null){

            /****** Inflate the row layout for each row *******/
            vi = inflater.inflate(R.layout.capitolo_registrazione_item_list_layout, null);

            /****** View Holder Object to contain the row layout elements ******/

            holder = new ViewHolder();
            holder.nome_reg= (TextView)vi.findViewById(R.id.nome_capitolo);
            holder.tempo = (TextView)vi.findViewById(R.id.tempo);
            holder.rename=( ImageButton)vi.findViewById(R.id.rename);
            holder.delete=( ImageButton)vi.findViewById(R.id.delete);
            holder.btn=(TextView)vi.findViewById(R.id.btn);

            /************  Store holder in the row view ************/
            vi.setTag( holder );
        }
        else
            holder=(ViewHolder)vi.getTag();

        if(data.size()>0)
        {
            /***** Get each Model object from Arraylist ********/
            tempValues = ( String ) data.get( position );

            /************  Set Model values in Holder elements ***********/
            // Each entry is "<chapter name>TTTEEEMMMPPPOOO<position in milliseconds>"

            holder.nome_reg.setText( (tempValues.subSequence(0,tempValues.indexOf("TTTEEEMMMPPPOOO"))) );

            // Parses the digits after the marker. Example: 3723500 gives totalSecs 3723, seconds
            // 3, minutes 62 % 60 = 2 and hours 1, shown as "01:02:03". Hours are not wrapped, so
            // 100 hours or more print with three digits.
            int millis=Integer.parseInt((String) (tempValues.subSequence(tempValues.indexOf("TTTEEEMMMPPPOOO")+"TTTEEEMMMPPPOOO".length(),tempValues.length())));
            int totalSecs = millis/1000;
            long seconds = totalSecs % 60;
            long minutes = (totalSecs / 60) % 60;
            long hours = (totalSecs / 3600);

            String seconds_=seconds > 9 ? (seconds+"") : ("0"+seconds),
                    minutes_=minutes > 9 ? (minutes+"") : ("0"+minutes),
                    hours_=hours > 9 ? (hours+"") : ("0"+hours);

            holder.tempo.setText(hours_+":"+minutes_+":"+seconds_);
            // A final copy lets the rename listener read the row's current name text as the
            // dialog's starting value.
            final ViewHolder holder_=holder;
            holder.rename.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle(playerRegistratore.activity.getString(R.string.cap));

                    final EditText input = new EditText(activity);
                    input.setText(""+holder_.nome_reg.getText());
                    alert.setView(input);

                    alert.setPositiveButton(playerRegistratore.activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String str = "";
                            // Rebuilds every entry in order, and only the entry at position gets
                            // the typed name while keeping its original millisecond part. Each
                            // entry, the last one included, is followed by the separator.
                            for (int ii = 0; ii < data.size(); ii++) {
                                if (ii != position)
                                    str += String.valueOf(data.get(ii)) + "-----------------";
                                else
                                    str += input.getText().toString() + "TTTEEEMMMPPPOOO" + ((String) data.get(position)).subSequence(((String) data.get(position)).indexOf("TTTEEEMMMPPPOOO") + "TTTEEEMMMPPPOOO".length(), ((String) data.get(position)).length()) + "-----------------";

                            }
                            // Drops the last four characters of name_recording and appends ".txt",
                            // so the chapter file shares the recording's base name.
                            write_txt(playerRegistratore.name_recording.subSequence(0, (playerRegistratore.name_recording.length()) - 4) + ".txt", str);
                            playerRegistratore.Carica_Capitoli();
                            playerRegistratore.adapter.notifyDataSetChanged();
                        }
                    });

                    alert.show();
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String str="";
                    // Copies every entry except the one at position, so writing the text back
                    // removes that chapter.
                    for(int ii=0;ii<data.size();ii++)
                        if(ii!=position)
                            str+=String.valueOf(data.get(ii))+"-----------------";

                    write_txt(playerRegistratore.name_recording.subSequence(0, (playerRegistratore.name_recording.length())-4)+".txt",str);
                    playerRegistratore.Carica_Capitoli();
                    playerRegistratore.adapter.notifyDataSetChanged();
                }
            });
            holder.btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Same conversion as the row label, with the zero padding tested as below 10
                    // instead of above 9.
                    int millis=Integer.parseInt((String) (((String) data.get(position)).subSequence(((String) data.get(position)).indexOf("TTTEEEMMMPPPOOO")+"TTTEEEMMMPPPOOO".length(),  (  ((String) data.get(position)).length() ))));
                    int totalSecs = millis/1000;
                    int seconds = totalSecs % 60;
                    int minutes = (totalSecs / 60) % 60;
                    int hours = (totalSecs / 3600);

                    String seconds_=seconds < 10 ? ("0"+seconds) : ""+(seconds),
                            minutes_=minutes < 10 ? ("0"+minutes) : ""+(minutes),
                            hours_=hours < 10 ? ("0"+hours) : ""+(hours);


                    playerRegistratore.PositionLabel.setText(hours_+":"+minutes_+":"+seconds_);

                    // The player and the bar get the same millisecond value, so the label,
                    // playback and bar all move to the chapter together.
                    playerRegistratore.audio_mediaplayer.seekTo(  Integer.parseInt((String) (((String) data.get(position)).subSequence(((String) data.get(position)).indexOf("TTTEEEMMMPPPOOO")+"TTTEEEMMMPPPOOO".length(),  (  ((String) data.get(position)).length() ))))  );
                    playerRegistratore.barra_principale.setProgress(  Integer.parseInt((String) (((String) data.get(position)).subSequence(((String) data.get(position)).indexOf("TTTEEEMMMPPPOOO")+"TTTEEEMMMPPPOOO".length(),  (  ((String) data.get(position)).length() ))))  );
                }
            });
        }
        return vi;
    }

    /**
     * Writes testo as the whole content of nome inside the "School Mark" folder on external
     * storage, and creates the folder first when it is missing. FileWriter opened without an
     * append flag replaces any existing content, so each call stores the full list. An IOException
     * ends the write with nothing reported to the caller.
     */
    public void write_txt(String nome, String testo) {

        try {
            File root = new File(Environment.getExternalStorageDirectory(),"School Mark");
                if( !root.exists()){
                    root.mkdirs();
            }

            File file = new File(root, nome);

            FileWriter writer = new FileWriter(file);
            writer.append(testo);
            writer.flush();
            writer.close();

        } catch (IOException e) {
        }
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{

        public TextView nome_reg;
        public TextView tempo;
        public ImageButton rename,delete;
        public TextView btn;

    }

}
