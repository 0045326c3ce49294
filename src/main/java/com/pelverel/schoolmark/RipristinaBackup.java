/*
 * Lists backup files found in the School Mark/Backup folder on external storage and lets the user
 * rename or delete them through BackupAdapter. onCreate builds the list view and an adapter over
 * the Backups list, then runs Carica_Backup. That method checks storage read and write permissions
 * and requests them if needed. CaricaBackupHelper fills the list either at once or from
 * onRequestPermissionsResult once both permissions are granted. Rename and delete change files on
 * disk and then run Carica_Backup again, so the list is rebuilt from the folder instead of being
 * edited in place.
 */
package com.pelverel.schoolmark;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public class RipristinaBackup extends AppCompatActivity{

    File audio;

    ListView ListaBackup;
    ImageButton Record,triangolo;
    public MyDatabase db;
    MediaRecorder recorder = null;

    public boolean recording = false;
    long name_recording;

    ActionBar actionBar;
    RelativeLayout AdsLayout;

    /**
     * Self reference used as the context for dialogs and permission calls.
     */
    RipristinaBackup activity;

    BackupAdapter adapter;
    Resources res;
    /**
     * External storage root, read when the activity object is created; every backup path is built
     * from it.
     */
    File sd = Environment.getExternalStorageDirectory();

    /**
     * Backup names without the ".backup" text, shared with the adapter; CaricaBackupHelper clears
     * and refills it.
     */
    ArrayList<String>  Backups = new ArrayList<String>() ;
    Cursor cursore;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_backup);

        this.db = new MyDatabase(getApplicationContext(), "Impostazioni");

        // Setting the status bar colour needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
        }

        setContentView(R.layout.select_color);
        // Creates only the School Mark folder, not the Backup subfolder; while that subfolder is
        // absent the list stays empty.
        File file=new File(Environment.getExternalStorageDirectory()+"/School Mark");
        if (file.exists() == false) file.mkdir();

        // The screen reuses the select_color layout and its list view.
        ListaBackup=(ListView) findViewById(R.id.listView_colori);

        res = getResources();
        adapter = new BackupAdapter(Backups, res, this);
        ListaBackup.setAdapter(adapter);

        Carica_Backup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one Carica_Backup sends.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Both storage permissions must be granted, in the order requested; the empty
                    // result of a cancelled request falls to the else branch.
                    CaricaBackupHelper();

                } else {

                    Toast.makeText(this, "Permesso negato", 8).show();

                }
                return;
            }
        }
    }

    /**
     * listFiles returns null when the folder is missing or unreadable, which leaves the list
     * empty. Any name containing ".backup" is taken and every occurrence of that text is removed,
     * so "marzo.backup" shows as "marzo".
     */
    public void CaricaBackupHelper(){
        Backups.clear();
        String path = sd+"/School Mark/Backup";
        System.out.println(path);
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if(files[i].getName().contains(".backup")) Backups.add(files[i].getName().replace(".backup",""));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads at once when both permissions are already held; otherwise loading waits for the
     * permission callback.
     */
    public void Carica_Backup(){

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CaricaBackupHelper();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The positive button gets a null listener first and its real one in onShow, so invalid input
     * keeps the dialog open instead of closing it.
     */
    public void RinominaBackup(final String NomeFile){
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(getString(R.string.backupname));

// Set an EditText view to get user input
        final EditText input = new EditText(activity);
        input.setText(NomeFile);
        alert.setView(input);

        alert.setPositiveButton(getString(R.string.ok), null);

        final AlertDialog alDialog = alert.create();

        alDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button b = alDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String value = input.getText().toString();

                        File dir = new File(sd + "/School Mark/Backup/");
                        if (dir.exists() == true) {

                            File oldFile = new File(dir, NomeFile + ".backup");
                            File newFile = new File(dir, value+ ".backup");
                            // Renames only when the old file exists, no file has the new name, and
                            // the new name is not empty.
                            if (oldFile.exists() == true && newFile.exists() == false && !value.equals("")) {
                                oldFile.renameTo(newFile);
                                Carica_Backup();
                                adapter.notifyDataSetChanged();
                                alDialog.dismiss();
                            } else {
                                // Keeping the same name just closes the dialog; any other rejected
                                // name turns the field orange and leaves the dialog open. If the
                                // Backup folder is missing, the click does nothing.
                                if (value.equals(NomeFile)) alDialog.dismiss();
                                else input.setBackgroundColor(getResources().getColor(R.color.arancione));
                            }


                        }
                    }
                });
            }
        });

        alDialog.show();

    }

    /**
     * Asks for confirmation first; the file is deleted only on the yes button, after which the
     * list is reloaded.
     */
    public void EliminaBackup(String backupName){

        final File f = new File(sd + "/School Mark/Backup/"+backupName+".backup");

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(getString(R.string.cancellabackup));

        alertDialog.setButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                f.delete();
                Carica_Backup();
                adapter.notifyDataSetChanged();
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
     * True only when the companion key package is installed and signed with the same certificate
     * as this app; if it is not installed, the lookup throws and the result is false.
     */
    public boolean Premium(){
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
            return packageManager.checkSignatures(getPackageName(), "com.pelverel.schoolmarkprokey") == PackageManager.SIGNATURE_MATCH;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
