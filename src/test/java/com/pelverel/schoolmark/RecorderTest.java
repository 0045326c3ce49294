/*
 * Robolectric tests for the lesson recorder and its player. A recording is an .mp3 in the "School
 * Mark" folder of external storage, with an optional .txt of the same base name. The .txt holds
 * chapters, each a name, a marker, a position in milliseconds and a run of dashes. audio() writes
 * a dummy .mp3 and gives ShadowMediaPlayer a length for it, so the player can load it;
 * grantedRecorder grants the three permissions before opening the recorder. The tests cover
 * recording with marks and naming, a denied permission, renaming and deleting both files, playback
 * and seeking, chapter editing, an unreadable file, and chapter files whose entries have no names.
 */
package com.pelverel.schoolmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /**
     * The recorder asks for all three of these permissions, as the denial test counts.
     */
    static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "School Mark");
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder(), name).toPath()), "UTF-8");
    }

    static void write(String name, String text) throws IOException {
        folder().mkdirs();
        try (FileWriter out = new FileWriter(new File(folder(), name))) {
            out.write(text);
        }
    }

    /** Stands in for the device: the audio file its recorder would have written, known to the player. */
    static void audio(String name) throws IOException {
        write(name, "audio");
        // MediaInfo gives a length of 4000000 ms and no preparation delay, so the player can seek
        // up to that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder(), name).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4000000, 0));
    }

    static Registratore recorder(MainActivity activity) {
        Ui.drawer(activity, R.string.record_lesson);
        return (Registratore) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static Registratore grantedRecorder(MainActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return recorder(activity);
    }

    static int image(ImageButton button) {
        // The resource id the drawable was created from, to compare with R.drawable values.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static View row(ListView list, String name) {
        // Rows are found by their shown name, because the order of the list is not fixed by these
        // tests; a missing row fails with a clear message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = Ui.row(list, i);
            if (Ui.text(row, R.id.nome_registrazione).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void answer(String text) {
        ((EditText) shadowOf(Ui.dialog()).getView()).setText(text);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
    }

    static PlayerRegistratore player(String name) throws IOException {
        audio(name);
        MainActivity activity = Ui.startMain();
        // Clicking the name view of a row opens PlayerRegistratore for that file.
        row(grantedRecorder(activity).ListaRegistrazioni, name).findViewById(R.id.nome_registrazione).performClick();
        return Ui.<PlayerRegistratore>next(activity).get();
    }

    @Test
    public void recordingWithAMarkIsSavedUnderItsName() throws Exception {
        MainActivity activity = Ui.startMain();
        Registratore recorder = grantedRecorder(activity);
        // The first Record click starts a recording named by name_recording; the file the recorder
        // would have written is then created under that name.
        recorder.Record.performClick();
        String stamp = "" + recorder.name_recording;
        audio(stamp + ".mp3");

        assertEquals(R.drawable.stop, image(recorder.Record));
        assertFalse(activity.mDrawerToggle.isDrawerIndicatorEnabled());
        assertEquals(View.VISIBLE, recorder.triangolo.getVisibility());
        // The sleep lets real time pass just over one second, so the timer shows 00:00:01.
        Thread.sleep(1100);
        Ui.idle();
        // the time shows as the action bar's title
        Object bar = ReflectionHelpers.getField(activity.getSupportActionBar(), "mDecorToolbar");
        assertEquals("00:00:01", ReflectionHelpers.getField(bar, "mTitle").toString());

        // triangolo adds a mark while recording; its name, the marker, a position from 1000 to
        // 1999 ms and the dash run are written to the stamp's .txt.
        recorder.triangolo.performClick();
        answer("intro");
        assertTrue(read(stamp + ".txt").matches("introTTTEEEMMMPPPOOO1[0-9]{3}-----------------"));
        assertEquals("00:00:01", Ui.text(Ui.row(recorder.ListaRegistrazioni, 0), R.id.tempo));

        // The second Record click stops recording, brings back the rec icon and asks for a name.
        recorder.Record.performClick();
        assertEquals(R.drawable.rec, image(recorder.Record));
        answer("lesson 1");
        // The name given renames both files: the .mp3 and the .txt with its mark, and the stamp
        // .mp3 no longer exists.
        assertTrue(new File(folder(), "lesson 1.mp3").exists());
        assertTrue(read("lesson 1.txt").startsWith("introTTTEEEMMMPPPOOO1"));
        assertFalse(new File(folder(), stamp + ".mp3").exists());
        assertEquals("lesson 1.mp3", Ui.text(Ui.row(recorder.ListaRegistrazioni, 0), R.id.nome_registrazione));
    }

    @Test
    public void emptyNameKeepsTheTimestampName() throws Exception {
        Registratore recorder = grantedRecorder(Ui.startMain());
        recorder.Record.performClick();
        String stamp = "" + recorder.name_recording;
        audio(stamp + ".mp3");
        recorder.Record.performClick();
        // An empty answer keeps both files under the stamp name.
        answer("");
        assertTrue(new File(folder(), stamp + ".mp3").exists());
        assertTrue(new File(folder(), stamp + ".txt").exists());

        // the name of another recording is refused as well, and both recordings stay
        recorder.Record.performClick();
        String second = "" + recorder.name_recording;
        audio(second + ".mp3");
        recorder.Record.performClick();
        // Offering the first recording's name for the second is refused, and both files stay under
        // their own names.
        answer(stamp);
        assertTrue(new File(folder(), second + ".mp3").exists());
        assertTrue(new File(folder(), stamp + ".mp3").exists());
    }

    @Test
    public void withoutPermissionTheRecordButtonIsDisabled() {
        MainActivity activity = Ui.startMain();
        Registratore recorder = recorder(activity);
        // Opening the recorder without permissions asks for all three at once.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);

        int[] denied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };
        // All three are answered as denied, which disables Record and shows a toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertFalse(recorder.Record.isEnabled());
        assertEquals("Permesso negato", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameChecksTheNameAndRenamesBothFiles() throws Exception {
        audio("a.mp3");
        write("a.txt", "");
        audio("b.mp3");
        Registratore recorder = grantedRecorder(Ui.startMain());
        row(recorder.ListaRegistrazioni, "a.mp3").findViewById(R.id.rename).performClick();
        AlertDialog dialog = Ui.dialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        int orange = recorder.getResources().getColor(R.color.arancione);
        // An empty name and the name of the existing "b" are both refused: the dialog stays open
        // and the field turns orange.
        for (String refused : new String[] { "", "b" }) {
            name.setText(refused);
            Ui.press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(dialog.isShowing());
            assertEquals(orange, ((ColorDrawable) name.getBackground()).getColor());
        }
        // An accepted name renames both the .mp3 and its .txt.
        name.setText("c");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(new File(folder(), "c.mp3").exists() && new File(folder(), "c.txt").exists());
        assertFalse(new File(folder(), "a.mp3").exists() || new File(folder(), "a.txt").exists());

        row(recorder.ListaRegistrazioni, "b.mp3").findViewById(R.id.rename).performClick();
        // Pressing OK without typing anything closes the dialog for "b".
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(Ui.dialog().isShowing());
    }

    @Test
    public void deleteAsksAndRemovesBothFiles() throws Exception {
        audio("a.mp3");
        write("a.txt", "");
        Registratore recorder = grantedRecorder(Ui.startMain());
        row(recorder.ListaRegistrazioni, "a.mp3").findViewById(R.id.delete).performClick();
        // After the question is confirmed, both files go and the list is empty.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(folder(), "a.mp3").exists() || new File(folder(), "a.txt").exists());
        assertEquals(0, recorder.ListaRegistrazioni.getAdapter().getCount());
    }

    @Test
    public void playerPlaysPausesAndMovesThePosition() throws Exception {
        PlayerRegistratore player = player("lesson.mp3");
        assertEquals("lesson.mp3", player.titolo.getText().toString());

        // Play toggles playback and switches its icon between pause and play.
        Ui.click(player.Play);
        assertTrue(player.audio_mediaplayer.isPlaying());
        assertEquals(R.drawable.pausa, image(player.Play));
        Ui.click(player.Play);
        assertFalse(player.audio_mediaplayer.isPlaying());
        assertEquals(R.drawable.play, image(player.Play));

        int paused = player.audio_mediaplayer.getCurrentPosition();
        // Avanti moves forward by 5000 ms.
        Ui.click(player.Avanti);
        assertEquals(paused + 5000, player.audio_mediaplayer.getCurrentPosition());
        // Two steps back from paused + 5000 end at 0, so going back does not pass the start.
        Ui.click(player.Indietro);
        Ui.click(player.Indietro);
        assertEquals(0, player.audio_mediaplayer.getCurrentPosition());
        // Seeking happens when the touch ends, so the bar is set and onStopTrackingTouch is then
        // called by hand; 3997000 is 3 s before the 4000000 ms end.
        player.barra_principale.setProgress(3997000);
        shadowOf(player.barra_principale).getOnSeekBarChangeListener().onStopTrackingTouch(player.barra_principale);
        Ui.idle();
        assertEquals(3997000, player.audio_mediaplayer.getCurrentPosition());
        // Another 5000 ms would pass the end, so Avanti leaves the position as it is.
        Ui.click(player.Avanti);
        assertEquals(3997000, player.audio_mediaplayer.getCurrentPosition());
    }

    @Test
    public void chaptersAreAddedSortedRenamedDeletedAndSeekThere() throws Exception {
        // One chapter named "end" at 3725000 ms, that is 3725 s = 1 h 2 min 5 s.
        write("lesson.txt", "endTTTEEEMMMPPPOOO3725000-----------------");
        PlayerRegistratore player = player("lesson.mp3");
        player.barra_principale.setProgress(12000);
        shadowOf(player.barra_principale).getOnSeekBarChangeListener().onStopTrackingTouch(player.barra_principale);
        Ui.idle();
        // Piu adds a chapter at the current position, 12000 ms; the file adds it after the
        // existing one, while the list sorts chapters by time.
        player.Piu.performClick();
        answer("start");
        assertEquals("endTTTEEEMMMPPPOOO3725000-----------------startTTTEEEMMMPPPOOO12000-----------------", read("lesson.txt"));
        assertEquals("start", Ui.text(Ui.row(player.ListaRegistrazioni, 0), R.id.nome_capitolo));
        assertEquals("00:00:12", Ui.text(Ui.row(player.ListaRegistrazioni, 0), R.id.tempo));
        assertEquals("01:02:05", Ui.text(Ui.row(player.ListaRegistrazioni, 1), R.id.tempo));

        // Clicking a chapter's btn seeks the player to that chapter's position.
        Ui.click(Ui.row(player.ListaRegistrazioni, 1).findViewById(R.id.btn));
        assertEquals(3725000, player.audio_mediaplayer.getCurrentPosition());
        Ui.row(player.ListaRegistrazioni, 0).findViewById(R.id.rename).performClick();
        answer("begin");
        // A rename rewrites the file in time order, and deleting row 1 removes the "end" chapter.
        assertEquals("beginTTTEEEMMMPPPOOO12000-----------------endTTTEEEMMMPPPOOO3725000-----------------", read("lesson.txt"));
        Ui.row(player.ListaRegistrazioni, 1).findViewById(R.id.delete).performClick();
        assertEquals("beginTTTEEEMMMPPPOOO12000-----------------", read("lesson.txt"));

        // renaming the shown recording: its chapters follow; an empty name renames nothing
        player.RinominaRegistrazione("lesson.mp3");
        // Renaming the shown recording keeps its chapters listed; the empty answer after that
        // keeps the file name and the title as they were.
        answer("lesson 2");
        assertEquals("begin", Ui.text(Ui.row(player.ListaRegistrazioni, 0), R.id.nome_capitolo));
        player.RinominaRegistrazione("lesson 2.mp3");
        answer("");
        assertEquals("beginTTTEEEMMMPPPOOO12000-----------------", read("lesson 2.txt"));
        assertEquals("lesson 2.mp3", player.titolo.getText().toString());
    }

    @Test
    public void playerOfAnUnreadableFileOpensWithoutPlaybackAndStopsItsUpdatesWhenClosed() throws Exception {
        // An empty .mp3 with no media info for the player.
        write("broken.mp3", "");
        MainActivity activity = Ui.startMain();
        row(grantedRecorder(activity).ListaRegistrazioni, "broken.mp3").findViewById(R.id.nome_registrazione).performClick();
        ActivityController<PlayerRegistratore> controller = Ui.next(activity);
        PlayerRegistratore player = controller.get();
        Ui.click(player.Play);
        Ui.click(player.Piu);
        // Neither Play nor Piu creates a player for the unreadable file.
        assertEquals(null, player.audio_mediaplayer);

        // Taking the player through pause, stop and destroy shuts its scheduler down.
        controller.pause().stop().destroy();
        assertTrue(player.scheduler.isShutdown());
    }

    @Test
    public void oldChapterFileIsConvertedOnOpening() throws Exception {
        // Two chapters with positions only, no names, 90000 before 5000.
        write("old.txt", "90000-----------------5000-----------------");
        PlayerRegistratore player = player("old.mp3");
        // Opening rewrites each chapter with an empty name before the marker; the list sorts them,
        // so 5000 ms shows first as 00:00:05 and 90000 ms second as 00:01:30.
        assertEquals("TTTEEEMMMPPPOOO90000-----------------TTTEEEMMMPPPOOO5000-----------------", read("old.txt"));
        assertEquals("00:00:05", Ui.text(Ui.row(player.ListaRegistrazioni, 0), R.id.tempo));
        assertEquals("00:01:30", Ui.text(Ui.row(player.ListaRegistrazioni, 1), R.id.tempo));
    }
}
