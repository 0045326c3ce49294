/*
 * Records lessons from the microphone into audio files named "<name>.mp3" under "School Mark" on
 * external storage, each paired with a "<name>.txt" file of text marks, and lists, renames and
 * deletes those recordings. The Record button toggles between two states held in recording.
 * Starting a recording stamps name_recording with the current time, creates an empty txt and
 * starts the recorder, and a timer shows the elapsed time in the action bar. While recording, the
 * plus button adds marks to the txt and the list shows those marks. Stopping the recording
 * releases the recorder, asks for a name and renames both files, and the list shows the saved
 * recordings again. Carica_Registrazioni refreshes the list, but only after it has checked the
 * storage and audio permissions.
 */
package com.pelverel.schoolmark;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that passes itself to every RegistrazioniAdapter it creates, so each adapter is bound
 * to this fragment and to its shared Registrazioni list.
 */
public class Registratore extends Fragment {
    RegistrazioniAdapter adapter;
    ListView ListaRegistrazioni;
    /**
     * Host activity cast to MainActivity; its actionBar and mDrawerToggle are driven from here, so
     * the fragment must be attached to a MainActivity.
     */
    MainActivity activity;
    Resources res;
    File audio;
    RelativeLayout AdsLayout;
    MediaRecorder recorder = null;
    /**
     * Set to true only after recorder.start() succeeds and reset in stopRecording. It selects
     * which content Carica_Registrazioni_Helper lists and whether timer ticks update the title.
     */
    public boolean recording = false;
    /**
     * Read once, when the fragment is constructed; every "School Mark" path built from sd depends
     * on it.
     */
    File sd = Environment.getExternalStorageDirectory();
    /**
     * Shared with the adapters and refilled in place. When idle it holds file names containing
     * ".mp3". While recording it holds mark entries of the form "<text>TTTEEEMMMPPPOOO<ms>".
     */
    ArrayList<String> Registrazioni = new ArrayList<String>();
    ImageButton Record;
    /**
     * Start time in epoch milliseconds, used both as the base file name and as the origin for
     * elapsed time. For example, 1500000000000 gives "1500000000000.mp3" and "1500000000000.txt".
     */
    long name_recording;
    /**
     * Created again for each recording, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    Timer timer;
    AggiornamentoTempoRegistrazione aggiornamentoTempoReg;
    ActionBar actionBar;
    ImageButton triangolo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.registratore, container, false);
        AdsLayout = (RelativeLayout) view.findViewById(R.id.Ads);
        AdsLayout.setVisibility(View.GONE);
        activity = (MainActivity) getActivity();
        actionBar = activity.actionBar;
        Record = (ImageButton) view.findViewById(R.id.registra);
        triangolo = (ImageButton)view.findViewById(R.id.triangolopiu);
        ListaRegistrazioni = (ListView) view.findViewById(R.id.listView_registrazioni);
        res = getResources();
        // The adapter must exist before Carica_Registrazioni runs, because the helper calls
        // adapter.notifyDataSetChanged(). Record must also be bound before then, because it is
        // enabled there.
        adapter = new RegistrazioniAdapter(activity, Registrazioni, res, this);
        ListaRegistrazioni.setAdapter(adapter);
        Carica_Registrazioni();

        triangolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The elapsed time is taken when the button is tapped, not when the dialog is
                // confirmed. A tap at 90 s stores 90000 even if typing takes another 10 s.
                final long tempo = System.currentTimeMillis()-name_recording;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(activity.getString(R.string.cap));

                final EditText input = new EditText(getActivity());

                builder.setView(input);
                builder.setPositiveButton(getString(R.string.aggiungi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Each mark is stored as "<text>TTTEEEMMMPPPOOO<elapsed ms>" followed by a separator
                        write_txt(name_recording+".txt",read_txt(name_recording+".txt")+input.getText().toString()+ "TTTEEEMMMPPPOOO" + tempo + "-----------------");
                        // recording is true here, so the reload splits the txt again and the new
                        // mark appears in the list.
                        Carica_Registrazioni();
                        adapter.notifyDataSetChanged();
                    }
                });

                builder.show();
            }
        });

        Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording)
                {
                    // The timer is cancelled before stopRecording clears recording, so no further
                    // ticks are scheduled to rewrite the title.
                    timer.cancel();
                    activity.mDrawerToggle.setDrawerIndicatorEnabled(true);
                    triangolo.setVisibility(View.GONE);
                    // stopRecording also clears recording and reloads the list with recording
                    // files, before the name dialog is shown.
                    stopRecording(audio);
                    actionBar.setTitle(getString(R.string.record_lesson));
                    Record.setImageResource(R.drawable.rec);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.recording_name));

                    final EditText input = new EditText(activity);
                    // The timestamp name is offered as the default, so pressing OK unchanged fails
                    // the !to.exists() check and leaves the files as they are.
                    input.setText(name_recording + "");
                    builder.setView(input);

                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String newFileName = input.getText().toString();
                            final File dir = new File(sd + "/School Mark/");
                            // If the directory is missing, the dialog closes with no rename, no
                            // toast and no list refresh.
                            if (dir.exists()) {
                                File from = new File(dir, name_recording + ".mp3");
                                File to = new File(dir, newFileName + ".mp3");
                                File fromtxt = new File(dir, name_recording + ".txt");
                                File totxt = new File(dir, newFileName + ".txt");
                                // Both files must exist, the new name must be non-empty and not
                                // taken by another recording; otherwise nothing is renamed and the
                                // toast shows the timestamp name the files still carry.
                                if (from.exists() && fromtxt.exists() && !to.exists() && !newFileName.equals("")) {
                                    from.renameTo(to);
                                    fromtxt.renameTo(totxt);
                                    Context context = getActivity().getApplicationContext();
                                    Toast notify = Toast.makeText(context, "School Mark/" + newFileName +".mp3", 15);
                                    notify.show();
                                } else
                                {
                                    Context context = getActivity().getApplicationContext();
                                    Toast notify = Toast.makeText(context, "School Mark/" + name_recording + ".mp3", 15);
                                    notify.show();
                                }
                                Carica_Registrazioni();
                                // A fresh adapter over the reloaded list makes the renamed file
                                // appear.
                                adapter = new RegistrazioniAdapter(activity, Registrazioni, res, Registratore.this);
                                ListaRegistrazioni.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                    builder.show();

                }
                else
                {
                    // The drawer indicator stays disabled while recording and is enabled again on
                    // stop or when the start fails.
                    activity.mDrawerToggle.setDrawerIndicatorEnabled(false);
                    triangolo.setVisibility(View.VISIBLE);
                    name_recording = System.currentTimeMillis();
                    timer = new Timer();
                    aggiornamentoTempoReg = new AggiornamentoTempoRegistrazione();
                    // A delay of 0 fires the first tick at once; after that it ticks every 1000
                    // ms.
                    timer.schedule(aggiornamentoTempoReg, 0, 1000);

                    // The empty txt must exist before any mark is added, so that appending by
                    // read-and-rewrite works and the rename on stop finds fromtxt. write_txt also
                    // creates the directory when needed.
                    write_txt(name_recording+".txt","");
                    String path = sd + "/School Mark/" + name_recording+".mp3";
                    audio = new File(path);

                    // On an IOException startRecording leaves recording false, and the check below
                    // depends on that.
                    startRecording(audio);
                    // A recorder that could not start leaves the screen as it was before the tap.
                    if (!recording) {
                        timer.cancel();
                        activity.mDrawerToggle.setDrawerIndicatorEnabled(true);
                        triangolo.setVisibility(View.GONE);
                        return;
                    }
                    Record.setImageResource(R.drawable.stop);

                    // The list is emptied so that it switches from file names to the marks of the
                    // new recording, of which there are none yet.
                    Registrazioni.clear();
                    adapter = new RegistrazioniAdapter(activity, Registrazioni, res, Registratore.this);
                    ListaRegistrazioni.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    public void setTempoReg() {

        // Whole seconds since the start. For example, 3725 s gives sec 5, min 2 and hour 1, which
        // is shown as "01:02:05". Hours are not wrapped, so 100 hours shows as "100".
        long durata = (System.currentTimeMillis() - name_recording) / 1000;
        long sec = durata % 60;
        long min = (durata / 60) % 60;
        long hour = (durata / 3600);
        String StringaSec;
        String StringaMin;
        String StringaHour;

        // Pads single-digit values with a leading zero to keep two digits.
        if (sec > 9) StringaSec = sec + ""; else StringaSec = "0" + sec;
        if (min > 9) StringaMin = min + ""; else StringaMin = "0" + min;
        if (hour > 9) StringaHour = hour + ""; else StringaHour = "0" + hour;

        actionBar.setTitle(StringaHour + ":" + StringaMin +":"+StringaSec);

    }

    /**
     * One instance per recording, scheduled by the Record button and stopped through
     * timer.cancel().
     */
    class AggiornamentoTempoRegistrazione extends TimerTask {
        public void run() {
            // TimerTask runs on the timer thread, so the title update is posted to the UI thread.
            // The recording check skips a tick that arrives after recording has stopped, and a
            // tick after the fragment has left its activity is dropped.
            MainActivity host = (MainActivity) getActivity();
            if (host == null) return;
            host.runOnUiThread(new Runnable() {
                public void run() {
                    if(recording) {
                        setTempoReg();
                    }
                }
            });
        }
    }

    private void startRecording(File file) {

        // Releases any recorder left over before a new one is configured.
        if (recorder != null) recorder.release();

        recorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // its parameters, then output file, before prepare(). The settings are mono AAC at 128
        // kbps and 44.1 kHz in an MPEG-4 container.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(128000);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (final IOException ex) {
            Log.e("giftlist", "io problems while preparing [" + file.getAbsolutePath() + "]: " + ex.getMessage());
        }

    }

    private void stopRecording(File file) {

        // Does nothing when no recorder is active.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was written: the file holds no recording.
                file.delete();
            }
            // The flag is cleared before the reload, so Carica_Registrazioni lists files instead
            // of marks.
            recording = false;
            recorder.reset();
            recorder.release();
            recorder = null;

            Uri uri = Uri.parse(file.getAbsolutePath());
            // MediaPlayer.create returns null when the file cannot be opened, for example after
            // the delete above.
            MediaPlayer mp = MediaPlayer.create(activity,uri);
            if (mp != null) {
                mp.getDuration();
                mp.reset();
                mp.release();
            }

            // The list is cleared and then filled again from the directory.
            Registrazioni.clear();
            Carica_Registrazioni();

            adapter = new RegistrazioniAdapter(activity, Registrazioni, res, Registratore.this);
            ListaRegistrazioni.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    private void Carica_Registrazioni_Helper() {
        File sdcard1 = new File(Environment.getExternalStorageDirectory()+ "/School Mark");
        // Ensures the directory exists before it is listed.
        if (!sdcard1.exists()) {
            sdcard1.mkdir();
        }
        if (!recording) {
            Registrazioni.clear();
            String path = sd + "/School Mark/";
            File directory = new File(path);
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                String file = files[i].getName();
                // Any name containing ".mp3" is accepted, not only names that end with it; the txt
                // companions are left out.
                if (file.contains(".mp3")) {
                    Registrazioni.add(files[i].getName()); }
            }
        }
        else
        {
            // While recording, the list shows the marks of the current recording
            Registrazioni.clear();
            // The txt is split on the separator. "introTTTEEEMMMPPPOOO5000-----------------" gives
            // one entry. An empty or missing file reads as "", which splits to [""], and the check
            // below skips that.
            String[] array = read_txt(name_recording+".txt").split("-----------------");
            for(int i = 0; i<array.length; i++)
            {
                if(!array[i].equals(""))
                {
                    Registrazioni.add(array[i]);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the list only when all three permissions are granted. Otherwise it requests all three
     * with code 0, and onRequestPermissionsResult finishes the work. Record keeps its current
     * enabled state until then.
     */
    public void Carica_Registrazioni()
    {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        {
            Carica_Registrazioni_Helper();
            Record.setEnabled(true);
        }
        else{
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 0:
                // Requires exactly three results, all granted. An empty array, as when the request
                // is interrupted, disables Record.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&
                                grantResults[1] == PackageManager.PERMISSION_GRANTED&&
                                grantResults[2] == PackageManager.PERMISSION_GRANTED)
                {
                    Carica_Registrazioni_Helper();
                    Record.setEnabled(true);
                }
                else
                {
                    Record.setEnabled(false);
                    Toast.makeText(getActivity(), "Permesso negato", 8).show();
                }
                break;
        }
    }

    // Forwards to the activity only below API 11.
    public void startManagingCursor(Cursor c) {
        // From API 11 on this returns without doing anything.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) return;
        getActivity().startManagingCursor(c);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onBackPressed() {
        return;
    }

    /**
     * FileWriter without the append flag truncates the file, so callers append by passing
     * read_txt(...) plus the new text. An IOException is swallowed, which leaves the file
     * unchanged or partly written.
     */
    public void write_txt(String filename, String text)
    {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "School Mark");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, filename);
            FileWriter writer = new FileWriter(file);
            writer.append(text);
            writer.flush();
            writer.close();
        } catch(IOException e) {   }
    }

    /**
     * Lines are joined without separators, so any line breaks in the stored text are lost. A
     * missing file raises FileNotFoundException, an IOException, and the method returns "".
     */
    public String read_txt(String filename)
    {
        File file = new File(sd + "/School Mark/",filename);

        StringBuilder readfile = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                readfile.append(line);
            }
            br.close();
        }
        catch (IOException e) {
            return "";
        }
        return readfile + "";
    }

    /**
     * The positive button gets its listener in onShow instead of through the builder, so an
     * invalid name keeps the dialog open; a listener set through the builder would dismiss it on
     * every click.
     */
    public void RinominaRegistrazione(final String NomeFile)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.recording_name));

        final EditText input = new EditText(activity);
        // The field starts with the current name without ".mp3"; the OK handler appends ".mp3" to
        // both the new name and the txt name.
        input.setText(NomeFile.replace(".mp3", ""));
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog alDialog = builder.create();
        alDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newFileName = input.getText().toString();
                        final File dir = new File(sd + "/School Mark/");
                        if (dir.exists()) {
                            File from = new File(dir, NomeFile);
                            File to = new File(dir, newFileName + ".mp3");
                            // Drops the last four characters of NomeFile and adds ".txt", so
                            // "lesson.mp3" gives "lesson.txt". NomeFile must therefore be at least
                            // four characters long.
                            File fromtxt = new File(dir, NomeFile.subSequence(0,NomeFile.length()-4) + ".txt");
                            File totxt = new File(dir, newFileName + ".txt");

                            if (from.exists() && !to.exists() && !newFileName.equals("")) {
                                from.renameTo(to);
                                // The txt is renamed without an exists check; File.renameTo
                                // returns false when there is no file to rename.
                                fromtxt.renameTo(totxt);
                                alDialog.dismiss();
                            }

                            else if(newFileName.equals(NomeFile.replace(".mp3",""))){
                                alDialog.dismiss();
                            }

                            else {
                                input.setBackgroundColor(getResources().getColor(R.color.arancione));
                            }

                            // If the action bar is showing this recording's name, it follows a
                            // rename that took place.
                            if(NomeFile.equals(actionBar.getTitle()) && !from.exists()){
                                actionBar.setTitle(newFileName +".mp3");
                            }

                            // Refreshes after every click, including rejected ones.
                            Carica_Registrazioni();
                            adapter.notifyDataSetChanged();

                        }

                    }
                });
            }
        });
        alDialog.show();
    }

    /**
     * Asks for confirmation and, on yes, deletes the audio file and its txt, then reloads the
     * list. Deleting a file that is missing has no effect.
     */
    public void EliminaRegistrazione(String NomeFile) {

        final File RegMp3 = new File(sd + "/School Mark/" + NomeFile);
        // Uses the same four-character strip as RinominaRegistrazione to find the companion txt.
        final File RegTxt = new File(sd + "/School Mark/" + NomeFile.subSequence(0,NomeFile.length()-4) + ".txt");
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.delete_recording));
        alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RegMp3.delete();
                RegTxt.delete();
                Carica_Registrazioni();
                adapter.notifyDataSetChanged();
            }
        });

        alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                return;
            }
        });
        alertDialog.show();
    }

    /**
     * Returns true when the named package is installed; NameNotFoundException maps to false.
     */
    public boolean Premium() {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("com.example.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
