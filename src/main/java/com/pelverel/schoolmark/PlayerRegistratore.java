/*
 * Plays one audio recording from the School Mark folder on external storage and manages its
 * chapter bookmarks. The bookmarks live in a text file named after the recording, with its last
 * four characters replaced by .txt. onCreate reads the recording name from the intent, converts a
 * chapter file that has no markers, loads and sorts the chapters into the list shared with the
 * adapter, and opens a MediaPlayer; the button, seek-bar and scheduler callbacks then all act on
 * that one player field. Each chapter is stored as its text, the marker TTTEEEMMMPPPOOO, a
 * position in milliseconds and a run of dashes. Adding, renaming or deleting therefore rewrites
 * files and then calls Carica_Capitoli followed by notifyDataSetChanged.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayerRegistratore extends AppCompatActivity {


    TextView Recording;
    String name_recording;
    File audio ;
    /**
     * Null when no recording is in progress; startRecording releases any earlier instance before
     * making a new one, and stopRecording nulls it after release.
     */
    MediaRecorder recorder = null;
    /**
     * Set true only after prepare and start both succeed, and set false again in stopRecording.
     */
    public boolean recording = false;
    ImageButton Play, Avanti, Indietro, Piu;
    /**
     * The single player every control acts on. It is null when the file could not be opened, after
     * Back, or after the shown recording is deleted, and the playback handlers check for that.
     */
    MediaPlayer audio_mediaplayer = null;
    SeekBar barra_principale;
    /**
     * Root of external storage, read once when the activity is constructed; read_txt,
     * EseguiRegistrazione, RinominaRegistrazione and EliminaRegistrazione build their paths from
     * it.
     */
    File sd = Environment.getExternalStorageDirectory();
    ListView ListaRegistrazioni;
    /**
     * Chapter entries that still hold the marker and time. The adapter gets this same list, so it
     * is cleared and refilled in place and must be followed by notifyDataSetChanged.
     */
    ArrayList<String> Registrazioni = new ArrayList<String>();
    TextView titolo, PositionLabel;
    PlayerRegistrazioniAdapter adapter;
    RelativeLayout layoutsegni, AdsLayout;
    Activity activity;
    ActionBar actionBar ;
    /**
     * Runs the once-a-second seek-bar update on its own thread; onDestroy stops it.
     */
    ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity=this;


        // The title and time views are looked up before setContentView, which works because the
        // custom action-bar view set here is already part of the window.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_player_registratore);

        PositionLabel = (TextView) findViewById(R.id.cuslaytime);
        titolo = (TextView) findViewById(R.id.cuslaytitolo);



        // Coloring the status bar needs the system-bar-background flag set and the
        // translucent-status flag cleared, and setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
        }

        setContentView(R.layout.player_registratore);

        // The chapter and playback calls below build their file names from name_recording, so they
        // need the nomeReg extra.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            name_recording = bundle.getString("nomeReg");
            titolo.setText(name_recording);

        }

        // Creates the School Mark folder if it is absent; write_txt repeats this check with mkdirs
        // before each write.
        File f = new File(Environment.getExternalStorageDirectory() + "/School Mark");
        if (!f.exists()) {
            f.mkdir();
        }


        AdsLayout=(RelativeLayout)findViewById(R.id.Ads);



        AdsLayout.setVisibility(View.GONE);



        Play = (ImageButton)findViewById(R.id.imageButton1);
        Avanti = (ImageButton)findViewById(R.id.avanti);
        Indietro = (ImageButton)findViewById(R.id.indietro);
        Piu = (ImageButton)findViewById(R.id.piu);
        Recording = (TextView)findViewById(R.id.recording);
        Recording.setVisibility(View.INVISIBLE); // nascondi la TextView di registrazione


        ListaRegistrazioni =(ListView) findViewById(R.id.listView_registrazioni);

        barra_principale = (SeekBar)findViewById(R.id.bar_principale);

        Resources res = getResources();
        adapter = new PlayerRegistrazioniAdapter(this , Registrazioni, res, this);
        ListaRegistrazioni.setAdapter(adapter);

        layoutsegni =(RelativeLayout) findViewById(R.id.segni_layout);


        // Order matters here: ConvertiCapitoli must rewrite a chapter file that has no markers
        // before Carica_Capitoli parses times out of it.
        ConvertiCapitoli();
        Carica_Capitoli();
        EseguiRegistrazione(name_recording);


        Play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between pause and start on the shared player and swaps the icon to
                // match; a press does nothing when no file could be opened.
                if (audio_mediaplayer!=null){
                if(audio_mediaplayer.isPlaying()){
                    audio_mediaplayer.pause();
                    Play.setImageResource(R.drawable.play);


                } else{

                    audio_mediaplayer.start();
                    Play.setImageResource(R.drawable.pausa);



                }
                }
            }
        });





        Piu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is captured before the dialog opens, so playback that goes on while
                // the user types does not move the chapter's time. With no player there is none.
                if (audio_mediaplayer == null) return;
                final long tempo=audio_mediaplayer.getCurrentPosition();
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayerRegistratore.this);
                builder.setTitle(activity.getString(R.string.cap));


                final EditText input = new EditText(PlayerRegistratore.this);

                builder.setView(input);

                builder.setPositiveButton(getString(R.string.aggiungi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Appending works by rewriting: the whole file is read, the new entry of
                        // text, marker, captured time and dashes is added at the end, and
                        // write_txt overwrites the file. Example: the text Intro at 12000 ms adds
                        // IntroTTTEEEMMMPPPOOO12000 followed by the dashes. The reload then sorts
                        // the new entry into place by time.
                        write_txt(name_recording.subSequence(0, name_recording.length() - 4) + ".txt", read_txt(name_recording.subSequence(0, name_recording.length() - 4) +".txt") + input.getText().toString() + "TTTEEEMMMPPPOOO" + tempo + "-----------------");
                        Carica_Capitoli();
                        adapter.notifyDataSetChanged();




                    }
                });


                builder.show();


            }
        });


        // Both the scheduler and the jump buttons also move the bar, and each such change runs
        // onProgressChanged, which refreshes the label.
        barra_principale.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {


                // The label shows the player's position, not the progress argument, as zero-padded
                // hours, minutes and seconds. Example: 3725000 ms gives 3725 % 60 = 5 s, 62 % 60 =
                // 2 min and 1 h, so the label reads 01:02:05. Hours wrap after 24.
                if (audio_mediaplayer!=null){
                    int mSeconds = (audio_mediaplayer.getCurrentPosition()/1000)%60;
                    int mMinute = ((audio_mediaplayer.getCurrentPosition()/60000) % 60);
                    int mHour = ((audio_mediaplayer.getCurrentPosition()/3600000) % 24);
                    String secondi=(mSeconds<10)?("0"+mSeconds): (mSeconds+"");
                    String minuti=(mMinute<10)?("0"+mMinute): (mMinute+"");
                    String ore=(mHour<10)?("0"+mHour): (mHour+"");

                    String timeString= ore+":"+ minuti +":"+ secondi;


                    PositionLabel.setText(timeString);
                }


            }

            @Override

            public void onStartTrackingTouch(SeekBar seekbar) {



            }



            @Override

            public void onStopTrackingTouch(SeekBar seekbar) {
                if (audio_mediaplayer!=null){


                    // Questo è il momento in cui l'utente decide per dove riprodurre il brano audio, di conseguenza
                    // applicheremo il metodo seekTo e all'interno del parametro il progresso
                    audio_mediaplayer.seekTo(seekbar.getProgress());

                }
            }

        });




        Avanti.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (audio_mediaplayer != null) {


                    // This moves forward by 5 s. The seek is skipped when the new position would
                    // reach or pass the duration.
                    int posizione_attuale = audio_mediaplayer.getCurrentPosition() + 5000;
                    if (posizione_attuale < 0) {
                        posizione_attuale = 0;
                    }

                    // Example: at 58000 ms in a 60000 ms file the target is 63000, which is not
                    // below the duration, so neither the player nor the bar moves.
                    if (posizione_attuale < audio_mediaplayer.getDuration()) {

                        if (audio_mediaplayer != null) {
                            // Inizia dalla nuova posizione che abbiamo appena
                            // detto sopra
                            audio_mediaplayer.seekTo(posizione_attuale);
                            // Una volta finito di saltare anche la barra
                            // principale si "sposta"
                            barra_principale.setProgress(posizione_attuale);
                        }
                    }

                }
            }
        });

        Indietro.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (audio_mediaplayer != null) {


                    // Moves back 5 s, clamped at the start: at 3000 ms the target of -2000 becomes
                    // 0, so playback resumes from the beginning.
                    int posizione_attuale = audio_mediaplayer.getCurrentPosition() - 5000;
                    if (posizione_attuale < 0) {
                        posizione_attuale = 0;
                    }

                    if (posizione_attuale < audio_mediaplayer.getDuration()) {

                        if (audio_mediaplayer != null) {
                            // Inizia dalla nuova posizione che abbiamo appena
                            // detto sopra
                            audio_mediaplayer.seekTo(posizione_attuale);
                            // Una volta finito di saltare anche la barra
                            // principale si "sposta"
                            barra_principale.setProgress(posizione_attuale);
                        }
                    }

                }
            }
        });

        // Ogni secondo aggiorna la barra principale con la posizione
        // attuale del brano audio in riproduzione


        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Every second, starting at once, the bar follows the position while the player is
        // playing. Setting the progress also runs onProgressChanged, which updates the time label.
        // A paused or missing player leaves the bar where it is.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override

            public void run() {
                if (audio_mediaplayer != null) {
                    if (audio_mediaplayer.isPlaying()) {
                        // ovviamente verrà settato il progresso della barra
                        // principale, ottenendo la posizione attuale del brano
                        // che stiamo riproducendo con getCurrentPosition ()
                        barra_principale.setProgress(audio_mediaplayer
                                .getCurrentPosition());
                    }
                }

            }
        }, 0, 1, TimeUnit.SECONDS);
    }


    /**
     * Configures a fresh recorder for the given file: microphone source, MPEG-4 container with
     * AAC, mono, 128 kbps at 44.1 kHz. MediaRecorder needs the source and output format set before
     * the encoder, and all settings before prepare, so these lines keep that order.
     */
    private void startRecording(File mAudioFile) {

        if (recorder != null) {
            recorder.release();
        }
        // Istanzia un nuovo MediaRecorder ancora non programmato
        recorder = new MediaRecorder();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        recorder.setAudioChannels(1); //Mono
        recorder.setAudioEncodingBitRate(128000); //Utilizza il compressore AAC a 128 kbps
        recorder.setAudioSamplingRate(44100); //Si potrebbe scendere a 16000 a scapito della qualità audio

        recorder.setOutputFile(mAudioFile.getAbsolutePath());


        // If prepare fails, the error is only logged: the field keeps the unprepared recorder and
        // recording is not set.
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException e) {
            Log.e("giftlist", "io problems while preparing ["
                    +mAudioFile.getAbsolutePath() + "]: " + e.getMessage());

        }

    }
    /**
     * Does nothing when no recorder is active. Otherwise it stops, resets and releases the
     * recorder in that order and clears the field, so a later start builds a new one.
     */
    private void stopRecording(File mAudioFile) {

        if (recorder != null) {

            recorder.stop();
            recording = false;

            recorder.reset();
            recorder.release();
            recorder = null;

            MediaPlayer mplayer = MediaPlayer.create(this, Uri.parse(mAudioFile.getAbsolutePath()));
            mplayer.getDuration();
            mplayer.reset();
            mplayer.release();

            Carica_Capitoli();


        }

    }


    /**
     * Upgrades a chapter file that contains no TTTEEEMMMPPPOOO anywhere by writing each non-empty
     * dash-separated segment back with the marker in front. A file that already has a marker is
     * left alone. A missing file reads as empty, splits into one empty segment that is skipped,
     * and is written back as an empty file.
     */
    public void ConvertiCapitoli(){


        // The chapter file name is name_recording minus its last four characters, plus .txt; for
        // example, lesson.mp3 gives lesson.txt.
        if(read_txt(name_recording.substring(0, name_recording.length() - 4) +".txt").contains("TTTEEEMMMPPPOOO")==false){

            String[] capitoli = read_txt(name_recording.substring(0, name_recording.length() - 4) +".txt").split("-----------------");

            String nuovo_cap = "";

            for (int i=0 ; i<capitoli.length ; i++){
                if(!capitoli[i].equals("")) {

                    // Example: the segment 12000 becomes TTTEEEMMMPPPOOO12000 followed by the
                    // dashes, so the whole former segment is what ordinaCapitoli later reads as
                    // the time.
                    nuovo_cap = nuovo_cap  + "TTTEEEMMMPPPOOO"+capitoli[i] + "-----------------";
                }
            }

            write_txt(name_recording.substring(0, name_recording.length() - 4) +".txt", nuovo_cap);

        }

    }

    /**
     * Rebuilds the shared chapter list in place from the text file, dropping empty pieces such as
     * the one a missing or empty file gives, and then sorts it.
     */
    public void Carica_Capitoli(){

        Registrazioni.clear();

        String[] capitoli = read_txt(name_recording.substring(0, name_recording.length() - 4) +".txt").split("-----------------");

        for (int i=0 ; i<capitoli.length ; i++){
            if(!capitoli[i].equals("")) {
                Registrazioni.add(capitoli[i]);
            }
        }

        ordinaCapitoli(Registrazioni);


    }

    /**
     * Bubble sort by time, ascending: pass i carries the largest remaining time up to index i, and
     * equal times are never swapped, so they keep their file order. The time is the text after the
     * 15-character marker, parsed as an int; IntroTTTEEEMMMPPPOOO12000 yields 12000. Every entry
     * must therefore end in a plain integer, or Integer.parseInt throws NumberFormatException.
     */
    public void ordinaCapitoli(ArrayList<String> Capitoli){


        for(int i=Capitoli.size()-1;i>0;i--)
        {
            System.out.println("I  " + i);
            for(int j=0;j<i;j++)
            {
                System.out.println("N  " + j);
                int num1 = Integer.parseInt(Capitoli.get(j).subSequence(Capitoli.get(j).indexOf("TTTEEEMMMPPPOOO") + 15, Capitoli.get(j).length()) + "");
                int num2 = Integer.parseInt(Capitoli.get(j+1).subSequence(Capitoli.get(j+1).indexOf("TTTEEEMMMPPPOOO") + 15, Capitoli.get(j+1).length()) + "");
                if (num1 > num2){
                    String temp=Capitoli.get(j+1);
                    Capitoli.set(j+1, Capitoli.get(j));
                    Capitoli.set(j, temp);
                }
            }
        }


    }


    @Override
    public void onBackPressed() {

        // Back resets, releases and nulls the player before finishing, so onDestroy finds nothing
        // left to release.
        if (audio_mediaplayer!=null) {
            audio_mediaplayer.reset();
            audio_mediaplayer.release();
            audio_mediaplayer = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The position updates end with the screen, and a player not let go by Back is released.
        scheduler.shutdownNow();
        if (audio_mediaplayer != null) {
            audio_mediaplayer.release();
            audio_mediaplayer = null;
        }
        super.onDestroy();
    }




    @Override
    public void startManagingCursor(Cursor mDataCursor) {
        // Cursor management is handed to the framework only before Honeycomb; on later versions
        // the call is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.startManagingCursor(mDataCursor);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces the whole file with TXT, because FileWriter without the append flag truncates it;
     * append then just writes into the emptied file. The folder is created first if needed. An
     * IOException is swallowed, so callers cannot tell that a write failed.
     */
    public void write_txt(String File_name, String TXT){


        try{
            //Creo la directory sulla memoria esterna del cellulare
            File root = new File(Environment.getExternalStorageDirectory(), "School Mark");
            if (!root.exists()) {
                root.mkdirs();
            }
            File note = new File(root,File_name);
            FileWriter writer = new FileWriter(note);
            writer.append(TXT);
            writer.flush();
            writer.close();


        }
        catch(IOException e){
        }
    }

    /**
     * Line breaks are dropped as lines are joined: a file holding the lines a and b reads as ab.
     */
    public String read_txt(String File_name){
        //apro il file txt appoggiandomi all'oggetto file
        File file = new File(sd + "/School Mark/", File_name);

        //Inizializzo un StringBuilder che mi servirà per
        //continuare a costruire la mia stringa
        StringBuilder text = new StringBuilder();

        try {
            //Inizializzo un BufferedReader che avrà il compito
            //di leggere il file riga per riga
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            //Continuo a cercare di leggere le righe, finché non
            //ne trovo più
            while ((line = br.readLine()) != null) {
                //Questa è la logica per appendere una riga
                text.append(line);
            }
            br.close();
        } catch (IOException e) {

            //se cerco di leggere un file che non esiste mi viene
            // lanciata una IOException perciò restituisco ""
            return "";
        }
        //se la lettura è avvenuta correttamente mi creo una stringa
        //da restituire al chiamante con il toString del mio oggetto
        // StringBuilder

        return "" + text;

    }

    /**
     * Opens the named file from the School Mark folder in place of any earlier player and fits the
     * seek bar to it. Progress goes to zero and the maximum becomes the duration in milliseconds,
     * which lets every handler use player positions directly as progress values.
     */
    public void EseguiRegistrazione(String Registrazione){

        //Carico il file
        Uri uri_audio = Uri.parse(sd + "/School Mark/" + Registrazione);

        // Se lo stavo già usando prima lo rilascio
        if(audio_mediaplayer!=null){
            audio_mediaplayer.reset();
            audio_mediaplayer.release();
        }

        // Ri-istanziamo il MediaPlayer con l'oggetto Uri appena creato
        audio_mediaplayer = MediaPlayer.create(this, uri_audio);
        // A missing or unreadable file gives no player; the handlers then skip playback.
        if (audio_mediaplayer == null) return;

        // At the end of playback, the bar, time label and icon return to their start state. The
        // player stays open, so Play starts it again from the beginning.
        audio_mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                barra_principale.setProgress(0);
                PositionLabel.setText("00:00:00");
                Play.setImageResource(R.drawable.play);


            }
        });

        barra_principale.setProgress(0);


        barra_principale.setMax(audio_mediaplayer.getDuration());

    }

    /**
     * Asks for a new name, prefilled with the current one minus its last four characters. On OK
     * the audio file becomes the new name plus .mp3 and the chapter file the new name plus .txt;
     * an empty name changes nothing on disk. Example: lesson.mp3 renamed to week1 gives week1.mp3
     * and week1.txt.
     */
    public void RinominaRegistrazione(final String NomeFile){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.recording_name));


        final EditText input = new EditText(this);
        input.setText(NomeFile.subSequence(0, NomeFile.length()-4)+"");
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                String nuovo_nome=input.getText().toString();


                File root = new File(sd + "/School Mark/");
                if (root.exists()) {
                    File nomevecchio = new File(root, NomeFile);
                    // The new audio name always ends in .mp3, whatever the old extension was.
                    File nomenuovo = new File(root, nuovo_nome + ".mp3");


                    File nomevecchio_txt = new File(root, NomeFile.subSequence(0, NomeFile.length()-4)+".txt");
                    File nomenuovo_txt = new File(root, nuovo_nome + ".txt");

                    if (nomevecchio.exists()) {
                        // The audio file is renamed only when the new name is non-empty, and so
                        // is the chapter file.
                        if (!nuovo_nome.equals("")){
                            nomevecchio.renameTo(nomenuovo);
                        }
                    }
                    if (!nuovo_nome.equals("")){
                        nomevecchio_txt.renameTo(nomenuovo_txt);
                    }

                    // The title holds the full file name, so it is updated only when the renamed
                    // recording is the one on screen; its chapters are then read from the new name.
                    if(NomeFile.equals(titolo.getText()) && !nuovo_nome.equals("")){

                        titolo.setText(nuovo_nome+".mp3");
                        name_recording = nuovo_nome+".mp3";
                    }
                    Carica_Capitoli();
                    adapter.notifyDataSetChanged();
                }

            }
        });

        builder.show();

    }


    /**
     * Asks for confirmation, then deletes the recording and its chapter text file. When it is the
     * recording on screen, the player is released, the bar reset and the title cleared first.
     * name_recording keeps the old name, so the reload finds no text file and the list empties.
     */
    public void EliminaRegistrazione(final String NomeFile){
        final File file = new File(sd + "/School Mark/" + NomeFile);
        final File file_txt = new File(sd + "/School Mark/" + NomeFile.subSequence(0, NomeFile.length()-4)+".txt");
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage( getString(R.string.delete_recording));

                alertDialog.setButton(getString(R.string.si), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(NomeFile.equals(titolo.getText()) ){


                                // This branch calls isPlaying and release directly, so it needs
                                // the shown recording to have an open player.
                                if(audio_mediaplayer.isPlaying()){
                                    Play.setImageResource(R.drawable.play);
                                }

                            barra_principale.setProgress(0);


                            audio_mediaplayer.release();
                            audio_mediaplayer = null;
                            titolo.setText("");
                        }

                        file.delete();
                        file_txt.delete();



                        Carica_Capitoli();
                        adapter.notifyDataSetChanged();

                    }
                });
                // setButton2 supplies the negative button, which only closes the dialog.
                alertDialog.setButton2(getString(R.string.no), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();


    }


    /**
     * Reports whether a separate package with the given name is installed: getPackageInfo succeeds
     * for an installed package and throws NameNotFoundException otherwise.
     */
    public boolean Premium(){
        PackageManager pkmg = getPackageManager();
        boolean installato;
        try{
            pkmg.getPackageInfo("com.example.schoolmarkprokey", 1);
            installato = true;
        }catch (PackageManager.NameNotFoundException e){
            installato = false;
        }
        return installato;
    }

}
