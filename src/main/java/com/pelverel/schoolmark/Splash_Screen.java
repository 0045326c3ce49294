/*
 * A fragment that inflates the splash_screen layout, remembers its host activity and can check for
 * the companion key package.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Splash_Screen extends Fragment {

    ImageButton Record,Piu,Play,Avanti,Indietro;
    TextView Recording;

    public boolean recording = false;
    MenuItem CurrentPosition;

    SeekBar barra_principale;

    ActionBar actionBar;

    RelativeLayout layoutsegni;

    File audio;

    /*********** Media Player Declare *******/
    MediaRecorder recorder = null;
    MediaPlayer audio_mediaplayer=null;

    Activity activity;
    ListView ListaRegistrazioni;
    long name_recording;
    MyDatabase db;
    File sd = Environment.getExternalStorageDirectory();
    RegistrazioniAdapter adapter;
    ArrayList<String> Registrazioni = new ArrayList<String>() ;
    Cursor cursore;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = inflate.inflate(R.layout.splash_screen, container, false);
        // activity is set only here, so it stays null until the view has been created.
        activity = getActivity();


        return v;
    }

    /**
     * True only when the key package is installed and its signing certificate matches this app's.
     * A missing package raises NameNotFoundException, which is caught to return false.
     */
    public boolean Premium(){
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.pelverel.schoolmarkprokey", PackageManager.GET_ACTIVITIES);
            return packageManager.checkSignatures(getActivity().getPackageName(), "com.pelverel.schoolmarkprokey") == PackageManager.SIGNATURE_MATCH;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
