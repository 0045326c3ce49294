/*
 * Runs the bug-report screen: it colours the status bar, installs a title-only custom action bar
 * and wires the send button to InviaSegnalazione. Sending first copies the "Voti_Scolastici"
 * database file to a backup file on external storage, then builds an ACTION_SEND intent whose body
 * holds device, Android and app version plus the user's text, with that backup attached.
 * createEmailOnlyChooserIntent narrows the chooser to apps that also answer a mailto intent,
 * falling back to a plain chooser when none do.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Stack;

public class TestoSegnalazione extends AppCompatActivity {

    Activity activity;
    TextView titolo;
    ActionBar actionBar;
    Button invia;
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        /*##################################*/
         /*#######COLORE STATUSBAR AL BLU######*/
         /*##################################*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, setStatusBarColor only takes effect when the window draws the
            // system bar backgrounds itself and the translucent status flag is cleared, so both
            // flag calls must come before the colour.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blu_bar));
        }

		 /*##################################*/
         /*######ACTIONBAR PERSONALIZZATA#####*/
         /*##################################*/
        {
            // Hides the home icon and default title so that only the inflated custom layout shows
            // in the action bar.
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_only_title);

        }
        setContentView(R.layout.testo_segnalazione);

        // cuslaytitolo belongs to the action bar's custom layout, not to testo_segnalazione; the
        // activity-level lookup finds it because the custom view was set above.
        titolo = (TextView) findViewById(R.id.cuslaytitolo);
        invia = (Button) findViewById(R.id.button1);
        message = (EditText) findViewById(R.id.editTextMessage);

        titolo.setText(getString(R.string.sendbug));

        invia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviaSegnalazione();
            }
        });
    }

    public void exportDBForBug() {
        try {
            // Copies only when external storage reports it is writable and the database file
            // exists; otherwise nothing is written and any earlier backup file stays as it was.
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                // This path must match the one rebuilt in InviaSegnalazione, because that method
                // attaches whatever file sits here.
                String backupDBPath = sd + "/School Mark" + "/data" + ".backup";
                String currentDBPath = getDatabasePath("Voti_Scolastici").getPath();
                File currentDB = new File(currentDBPath);
                File backupDB = new File(backupDBPath);

                if (currentDB.exists()) {
                    // Both channels are closed also when the copy fails.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies the whole file in one call, from position 0 for src.size() bytes;
                        // FileOutputStream has already truncated any previous backup.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so InviaSegnalazione still goes on to build and send the
            // email.
            e.printStackTrace();
        }
    }

    public Intent createEmailOnlyChooserIntent(Intent source, CharSequence chooserTitle) {
        // The Stack serves only as a list: items are added in query order and the first one is
        // taken out with remove(0).
        Stack<Intent> intents = new Stack<Intent>();
        // Probe intent used only to find which installed apps handle mailto; it is never started.
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "info@domain.com", null));
        List<ResolveInfo> activities = getPackageManager()
                .queryIntentActivities(i, 0);

        for (ResolveInfo ri : activities) {
            // Each mail app gets its own copy of the real send intent, pinned to that package so
            // it carries the attachment and extras.
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if (!intents.isEmpty()) {
            // With three mail apps found, the first pinned copy becomes the chooser's main target
            // and the other two are passed as EXTRA_INITIAL_INTENTS, giving three choices in all.
            Intent chooserIntent = Intent.createChooser(intents.remove(0),
                    chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;
        } else {
            return Intent.createChooser(source, chooserTitle);
        }
    }

    public void InviaSegnalazione() {
        /*INVIO BACKUP DATABASE ALL'EMAIL*/
        exportDBForBug();
        // Rebuilt after exportDBForBug has run; the URI is attached even when that copy did not
        // happen.
        String backupDBPath = Environment.getExternalStorageDirectory() + "/School Mark" + "/data" + ".backup";

        Uri myUri = Uri.fromFile(new File(backupDBPath));

		 /* Create the Intent */
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		 /* Fill it with Data */
        emailIntent.setType("*/*");
        // EXTRA_EMAIL expects an array of addresses, not a single string.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});

        String deviceinfo = Build.MANUFACTURER + " " + Build.MODEL;
        String android_info = " Android " + Build.VERSION.RELEASE;
        String app_info = "";
        try {
            // If the package lookup fails, app_info stays empty and the body just lacks the
            // version.
            app_info = "School Mark " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        String text = message.getText().toString();

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "School Mark Bug Android");
        // The body reads, for example, "maker model Android x.y School Mark v", a blank line, then
        // the user's message.
        emailIntent.putExtra(Intent.EXTRA_TEXT, deviceinfo + android_info + " " + app_info + "\n\n" + text);
        emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);

        startActivity(createEmailOnlyChooserIntent(emailIntent, "Email.."));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
