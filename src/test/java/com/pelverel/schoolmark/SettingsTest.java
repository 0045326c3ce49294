/*
 * Drives the settings screen, the backup and restore screens, the bug report and the menu key
 * through Robolectric. It checks the results in the stored tables, in the default shared
 * preferences and in files under the emulated external storage. Static helpers open settings from
 * the main drawer, tap preference rows by title, answer date pickers and fill in the export name
 * dialog. Tests chain these helpers, so each step acts on the dialog or activity the previous tap
 * left showing. Table contents are compared as the key=value lines that Ui.table returns.
 */
package com.pelverel.schoolmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both storage permissions together. Tests that write backups grant them, and one test
     * compares this array, in this order, with what the screen requests when they are missing.
     */
    static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Folder where named exports, renamed copies, moved old backups and the daily automatic backup
     * are all expected, under the emulated external storage root.
     */
    static File backups() {
        return new File(Environment.getExternalStorageDirectory(), "School Mark/Backup");
    }

    /**
     * Raw bytes of the app's database file. Backup checks compare a file with this, so it has to
     * be read after the action expected to copy it, because any later write to the database
     * changes the bytes.
     */
    static byte[] database() throws Exception {
        return Files.readAllBytes(RuntimeEnvironment.getApplication().getDatabasePath("Voti_Scolastici").toPath());
    }

    static Impostazioni settings(MainActivity activity) {
        // Opening settings goes through the main drawer entry, and the activity that tap started
        // is returned already built.
        Ui.drawer(activity, R.string.impostazioni);
        return Ui.<Impostazioni>next(activity).get();
    }

    static Impostazioni grantedSettings() {
        // Permission is granted before the main screen starts, so anything the start does with
        // storage already runs with access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return settings(Ui.startMain());
    }

    /** Taps the settings row with this title. */
    static Preference tap(Impostazioni settings, String title) {
        // Walks the list adapter rather than the visible child views, so a row scrolled out of
        // sight is still found. Categories and other items that are not Preferences are skipped.
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // getTitle returns a CharSequence, so it is turned into a String before comparing. A
            // null title becomes "null" and simply does not match.
            if (row instanceof Preference && title.equals("" + ((Preference) row).getTitle())) {
                // No row view is passed, and the position is given as both position and id.
                // Ui.idle then lets the dialog or activity the click opens appear before the
                // caller looks for it.
                settings.getListView().performItemClick(null, i, i);
                Ui.idle();
                return (Preference) row;
            }
        }
        // A missing title fails the test at once instead of returning null to the caller.
        throw new AssertionError("no row " + title);
    }

    static void pickDate(int year, int month, int day) {
        // Answers the picker the last tap opened. The month is zero-based as in DatePicker, so
        // pickDate(2026, 8, 14) stands for the ninth month.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    static void export(Impostazioni settings, String name) {
        // The name is typed without an extension. The file is expected in the backups folder as
        // that name plus .backup.
        tap(settings, "Export a backup");
        ((EditText) shadowOf(Ui.dialog()).getView()).setText(name);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void yearSettingsAreStoredShownAndReadBack() {
        MainActivity activity = Ui.startMain();
        Impostazioni settings = settings(activity);
        Preference start = tap(settings, "First day of school");
        // Month 8 from the picker is shown and stored as 9, because the picker counts months from
        // zero and the app counts them from one.
        pickDate(2026, 8, 14);
        Preference end = tap(settings, "Last day of school");
        // No last day has been set yet, so its picker must open on today. Both sides use
        // zero-based months, so they compare directly.
        DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.MONTH) + "/" + today.get(Calendar.YEAR),
                shown.getDayOfMonth() + "/" + shown.getMonth() + "/" + shown.getYear());
        pickDate(2027, 5, 8);
        Preference parts = tap(settings, "Parts of the year");
        // Choosing item 2 of the parts dialog stores Parti=2 but shows 3 as the summary, one more
        // than the index.
        shadowOf(Ui.dialog()).clickOnItem(2);
        Ui.idle();
        assertEquals("14/9/2026", "" + start.getSummary());
        assertEquals("3", "" + parts.getSummary());
        // The two replaceAll calls cut the dump down to the text from G1 up to G2. This shows the
        // start date is stored as the three adjacent keys G1, M1 and Y1, with nothing else between
        // them.
        assertEquals("G1=14\nM1=9\nY1=2026\n", Ui.table("Impostazioni").replaceAll("(?s)^.*?G1", "G1").replaceAll("(?s)G2.*", ""));
        assertTrue(Ui.table("Impostazioni").contains("G2=8\nM2=6\nY2=2027\n"));
        assertTrue(Ui.table("Impostazioni").contains("Parti=2\n"));

        Preference format = tap(settings, "Date format");
        // Item 2 of the format dialog selects year/month/day. Both date summaries are rewritten
        // straight away, without reopening the pickers.
        shadowOf(Ui.dialog()).clickOnItem(2);
        Ui.idle();
        assertEquals("2026/9/14", "" + start.getSummary());
        assertEquals("2027/6/8", "" + end.getSummary());
        assertEquals("Year/Month/Day", "" + format.getSummary());

        // A fresh settings activity must read the stored values back, so these summaries prove
        // they were persisted and not only held in memory.
        Impostazioni again = Robolectric.buildActivity(Impostazioni.class).setup().get();
        Ui.idle();
        assertEquals("2026/9/14", "" + tap(again, "First day of school").getSummary());
        assertEquals("3", "" + tap(again, "Parts of the year").getSummary());
    }

    @Test
    public void settingsReadAMissingValueAsZeroAndReorderDates() {
        Impostazioni settings = settings(Ui.startMain());
        // Carica_Impostazione and getFormatDate are called directly here, so the screen's db is
        // opened by hand and closed at the end.
        settings.db.open();
        // A key that was never stored comes back as the string 0, not as null or an empty string.
        assertEquals("0", settings.Carica_Impostazione("G1"));
        // Data_Format 0, 1 and 2 reorder the same input into day/month/year, month/day/year and
        // year/month/day. The slashes and unpadded numbers are kept.
        String[] expected = { "14/9/2026", "9/14/2026", "2026/9/14" };
        for (int format = 0; format < 3; format++) {
            Ui.setting("Data_Format", "" + format);
            assertEquals(expected[format], settings.getFormatDate("14/9/2026"));
        }
        settings.db.close();
    }

    @Test
    public void daysWithoutLessonsAreStoredWithSundayCheckedByDefault() {
        Impostazioni settings = settings(Ui.startMain());
        // Sunday is checked before the user touches anything. Tapping Monday toggles its box and
        // writes true under Lun in the default shared preferences.
        assertTrue(((CheckBoxPreference) settings.findPreference("Dom")).isChecked());
        tap(settings, "Monday");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("Lun", false));
    }

    @Test
    public void startMakesTheDailyAutomaticBackupAndMovesTheOldOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Ui.setting("Parti", "1");
        // An old-style backup at the storage root with known bytes, which the start must move into
        // the backups folder.
        File old = new File(Environment.getExternalStorageDirectory(), "backup_schoolmark");
        Files.write(old.toPath(), new byte[] { 1, 2, 3 });
        Ui.startMain();

        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, so one is added: a MONTH value of 2 gives 3 in the name.
        // No number is zero-padded.
        File auto = new File(backups(), "AutoBackup-" + today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR) + ".backup");
        assertArrayEquals(database(), Files.readAllBytes(auto.toPath()));
        // The old file is moved, not copied. It is gone from the root, and its bytes reappear
        // under the same name with .backup added.
        assertFalse(old.exists());
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(backups(), "backup_schoolmark.backup").toPath()));
    }

    @Test
    public void exportCopiesTheDatabaseAndAsksBeforeOverwriting() throws Exception {
        Impostazioni settings = grantedSettings();
        tap(settings, "Export a backup");
        AlertDialog dialog = Ui.dialog();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming with an empty name keeps the dialog open and turns the name field's
        // background to the orange colour resource.
        assertTrue(dialog.isShowing());
        int orange = settings.getResources().getColor(R.color.arancione);
        assertEquals(orange, ((ColorDrawable) shadowOf(dialog).getView().getBackground()).getColor());

        ((EditText) shadowOf(dialog).getView()).setText("mine");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        File mine = new File(backups(), "mine.backup");
        assertArrayEquals(database(), Files.readAllBytes(mine.toPath()));

        // Changing a setting changes the database bytes. The later equality therefore shows the
        // file was really overwritten and not left as it was.
        Ui.setting("Parti", "3");
        export(settings, "mine");
        // A second export under an existing name asks first. Confirming that prompt is what
        // performs the overwrite.
        assertEquals("A backup with this name exists. Overwrite it?", "" + shadowOf(Ui.dialog()).getMessage());
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(database(), Files.readAllBytes(mine.toPath()));
    }

    @Test
    public void exportMakesTheBackupFolderWhenThereIsNone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Built directly instead of through MainActivity, whose start makes the daily backup in
        // the same folder, so the folder is still absent here.
        Impostazioni settings = Robolectric.buildActivity(Impostazioni.class).setup().get();
        assertFalse(backups().exists());
        export(settings, "first");
        assertArrayEquals(database(), Files.readAllBytes(new File(backups(), "first.backup").toPath()));
    }

    @Test
    public void exportWithoutPermissionAsksAndExportsOnceGranted() throws Exception {
        Impostazioni settings = settings(Ui.startMain());
        // Storage is not granted in this test, so the export is held while permission is
        // requested.
        export(settings, "later");
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // The request must ask for both permissions in the same order as STORAGE, and no file is
        // written yet.
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertFalse(new File(backups(), "later.backup").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting alone does not export. The activity's result callback is called by hand with
        // both permissions granted, and it must finish the held export under the name typed
        // earlier.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(database(), Files.readAllBytes(new File(backups(), "later.backup").toPath()));
    }

    @Test
    public void restoreListsBackupsRenamesDeletesAndRestoresTheData() throws Exception {
        // Both backups taken next hold only the Math subject. Art is added afterwards, so a
        // restore can be told apart from the live data.
        GradesTest.subject("Primo", "Math", "");
        Impostazioni settings = grantedSettings();
        export(settings, "before");
        export(settings, "other");
        GradesTest.subject("Primo", "Art", "");

        tap(settings, "Restore a backup");
        RipristinaBackup restore = Ui.<RipristinaBackup>next(settings).get();
        // The restore list holds backup names without the .backup extension.
        assertTrue(restore.Backups.contains("before") && restore.Backups.contains("other"));

        Ui.click(RecorderTest.row(restore.ListaBackup, "other").findViewById(R.id.rename));
        EditText name = (EditText) shadowOf(Ui.dialog()).getView();
        // Renaming onto a name that already exists is refused and leaves the dialog open, so the
        // same field is edited again.
        name.setText("before");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Ui.dialog().isShowing());
        name.setText("kept");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(backups(), "kept.backup").exists());
        // Deleting asks for confirmation, then removes both the file and the entry in the list.
        Ui.click(RecorderTest.row(restore.ListaBackup, "kept").findViewById(R.id.delete));
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(backups(), "kept.backup").exists());
        assertFalse(restore.Backups.contains("kept"));

        // Tapping a backup's name and confirming restores it and closes the restore screen. The
        // Primo table is back to the single Math row from before Art was added.
        Ui.click(RecorderTest.row(restore.ListaBackup, "before").findViewById(R.id.nome_registrazione));
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(restore.isFinishing());
        assertEquals("Math=\n", Ui.table("Primo"));
    }

    @Test
    public void deleteAllDataEmptiesEveryTableAndRestartsTheApp() {
        GradesTest.subject("Primo", "Math", "");
        DiaryTest.note("01/1/2027", "note");
        Impostazioni settings = settings(Ui.startMain());
        tap(settings, "Delete all data");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // Every listed table, the settings and timetable tables included, must dump as an empty
        // string after confirming.
        for (String table : new String[] { "Primo", "Secondo", "Terzo", "Quarto", "Quinto", "Diario", "Impostazioni", "Orario_Def" }) {
            assertEquals("", Ui.table(table));
        }
        // After wiping the data, the settings screen starts MainActivity again.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void bugReportCopiesTheDataAndSendsAnEmail() throws Exception {
        Impostazioni settings = grantedSettings();
        tap(settings, "Send a bug report");
        // Confirming the first prompt opens the text screen. The copy and the email are made only
        // when its send button is pressed.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        TestoSegnalazione report = Ui.<TestoSegnalazione>next(settings).get();
        report.message.setText("the chart is empty");
        Ui.click(report.invia);

        // The database is copied under the School Mark folder as data.backup, not into the backups
        // folder, and that file is the one the email attaches.
        File copy = new File(Environment.getExternalStorageDirectory(), "School Mark/data.backup");
        assertArrayEquals(database(), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email is wrapped in a chooser, so it is read back from the chooser's EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "support@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("School Mark Bug Android", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body ends with the app name and version, a blank line, and then the typed message.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("School Mark 1.0\n\nthe chart is empty"));
        assertEquals(Uri.fromFile(copy), email.getParcelableExtra(Intent.EXTRA_STREAM));
        // From target SDK 24 on, Android refuses to hand a file:// attachment to the mail app.
        assertTrue(report.getApplicationInfo().targetSdkVersion < 24);
    }

    @Test
    public void helpAndSettingsOpenEachTimeAndPrivacyOpensItsAddress() {
        MainActivity activity = Ui.startMain();
        String title = activity.titolo.getText().toString();
        // Help is opened twice to show the drawer entry still works on repeat. Each time it starts
        // a chooser whose wrapped email carries the help address and subject.
        for (int time = 0; time < 2; time++) {
            Ui.drawer(activity, R.string.help);
            Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertArrayEquals(new String[] { "help@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("School Mark HELP!", email.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        // Settings is opened twice as well. The main screen's title must still be the one shown
        // before, so opening settings leaves it unchanged.
        settings(activity);
        Impostazioni settings = settings(activity);
        assertEquals(title, activity.titolo.getText().toString());
        // The privacy row starts a view intent with the policy address as its data.
        tap(settings, "Informativa privacy");
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://privacy.example/policyStudeo.html", "" + privacy.getData());
    }

    @Test
    public void menuKeyOpensTheSettings() {
        GradesTest.subject("Primo", "Math", GradesTest.A8);
        // Each screen needs its own extras to start. The grade screens take subject and term, the
        // grade details also take the grade string stored above and an empty EliminaVoto, and the
        // diary takes the day with and without a leading zero.
        Intent subject = new Intent().putExtra("Materia", "Math").putExtra("Quadrimestre", "Primo");
        Intent grade = new Intent(subject).putExtra("String_Voto", GradesTest.A8).putExtra("String_Tutti_Voti", GradesTest.A8).putExtra("EliminaVoto", "");
        Intent day = new Intent().putExtra("Giorno", "05/1/2027").putExtra("Giorno_No_Zero", "5/1/2027");
        android.app.Activity[] screens = {
                Robolectric.buildActivity(Voti.class, subject).setup().get(),
                Robolectric.buildActivity(Aggiungi_Voto.class, subject).setup().get(),
                Robolectric.buildActivity(Dettagli_Voto.class, grade).setup().get(),
                Robolectric.buildActivity(Diario_Appunti.class, day).setup().get() };
        for (android.app.Activity screen : screens) {
            // Key up for MENU must be consumed, returning true, and must start Impostazioni from
            // that same screen.
            assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
            assertEquals(Impostazioni.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
