/*
 * Checks the timetable: the day view, the week view reached by the switch button, the colour
 * picker and the day pager, all opened from the main drawer. A day's timetable is one string in
 * the Orario_Def table, stored under the Calendar day-of-week number, which the helpers build and
 * write directly. Each slot holds subject, teacher and colour joined by the PROF and COLOR
 * markers. Tests edit a slot through its dialog and then check both the screen and the stored
 * string, so a change to either format must keep the two in step.
 */
package com.pelverel.schoolmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Markers that separate subject from teacher and teacher from colour inside one slot's text. A
     * slot saved from a dialog keeps both markers even when the teacher is empty.
     */
    static final String PROF = "PPPRRROOOFFFEEESSSSSSOOORRREEE", COLOR = "CCCOOOLLLOOORRREEE";

    /** A day string with these slot texts (hour 1 first) and the other hours empty. */
    static String day(String... slots) {
        StringBuilder day = new StringBuilder();
        // Sixteen hours, each led by a marker carrying its number, then a closing marker 17.
        // day("Art") gives OOORRRAAA1Art, then OOORRRAAA2 through OOORRRAAA16 with nothing after
        // them, then OOORRRAAA17.
        for (int hour = 1; hour <= 16; hour++) {
            day.append("OOORRRAAA").append(hour).append(hour <= slots.length ? slots[hour - 1] : "");
        }
        return day.append("OOORRRAAA17").toString();
    }

    static void store(String key, String day) {
        // Writes straight to the database under the day key. Tests call this before starting the
        // main screen, so the screen loads the value from the table.
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication(), "Orario_Def");
        db.open();
        db.Aggiungi_Orario(key, day);
        db.close();
    }

    static OrarioFragment dayView(MainActivity activity) {
        Ui.drawer(activity, R.string.orario);
        return (OrarioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a row of the day view; the dialog's view holds subject, teacher and colour button. */
    static LinearLayout editHour(OrarioFragment fragment, int row) {
        // Rows are reached by index, and the click goes to the row's inner layout, which is what
        // opens the editing dialog.
        Ui.row(fragment.ListaOrario, row).findViewById(R.id.layout).performClick();
        return (LinearLayout) shadowOf(Ui.dialog()).getView();
    }

    @Test
    public void dayViewHighlightsTodayAndStoresAnEditedHour() {
        // Key 2 is Monday in Calendar's day-of-week numbering, and the Lun button then shows it.
        store("2", day("Art"));
        MainActivity activity = Ui.startMain();
        OrarioFragment fragment = dayView(activity);
        Button[] buttons = { fragment.Dom, fragment.Lun, fragment.Mar, fragment.Mer, fragment.Gio, fragment.Ven, fragment.Sab };
        // The buttons are ordered Sunday first, so DAY_OF_WEEK minus one picks today's button.
        Button today = buttons[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        int highlight = activity.getResources().getColor(R.color.blu_orario);
        assertEquals(highlight, ((ColorDrawable) today.getBackground()).getColor());
        // Sunday is a free day by default, so its button is hidden.
        assertEquals(View.GONE, fragment.Dom.getVisibility());

        fragment.Lun.performClick();
        // The list has 16 rows, one per hour, even though only the first hour is filled.
        assertEquals(16, fragment.ListaOrario.getAdapter().getCount());
        assertEquals("Art", Ui.text(Ui.row(fragment.ListaOrario, 0), R.id.ora));
        // Row 2 is the third hour. In this dialog, children 1 and 3 are the subject and teacher
        // fields.
        LinearLayout dialog = editHour(fragment, 2);
        ((EditText) dialog.getChildAt(1)).setText("Math");
        ((EditText) dialog.getChildAt(3)).setText("Smith");
        Ui.press(AlertDialog.BUTTON_POSITIVE);

        // Saving rewrites the whole day string. Hour 1 stays Art, hour 2 stays empty, and hour 3
        // gets subject, teacher and the default colour value, since no colour was picked.
        assertTrue(Ui.table("Orario_Def").contains("2=" + day("Art", "", "Math" + PROF + "Smith" + COLOR + "-16777216") + "\n"));
        assertEquals("Math", Ui.text(Ui.row(fragment.ListaOrario, 2), R.id.ora));
        assertEquals("Smith", Ui.text(Ui.row(fragment.ListaOrario, 2), R.id.prof));
    }

    @Test
    public void editingHourOneKeepsHourTen() {
        // The marker for hour 1 is a prefix of the markers for hours 10 to 16. Hour 10 is filled
        // so the test can show that editing hour 1 leaves it whole.
        store("2", day("Art", "", "", "", "", "", "", "", "", "History" + PROF + "Rossi" + COLOR + "-65536"));
        OrarioFragment fragment = dayView(Ui.startMain());
        fragment.Lun.performClick();
        ((EditText) editHour(fragment, 0).getChildAt(1)).setText("Math");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("History", fragment.Orario.get(9).nome_mat);
        assertEquals("Rossi", fragment.Orario.get(9).nome_prof);
        assertEquals("-65536", fragment.Orario.get(9).colore);
        assertEquals("Math", fragment.Orario.get(0).nome_mat);
    }

    @Test
    public void slotTextsParseIntoSubjectTeacherAndColour() {
        OrarioFragment fragment = dayView(Ui.startMain());
        fragment.Orario.clear();
        // A slot with no markers, one with a teacher only and one with both are all parsed. A
        // missing colour becomes the same default value the dialog saves, and unused hours still
        // give entries up to 16.
        fragment.caricaMaterie(day("Art", "Math" + PROF + "Smith", "History" + PROF + "Rossi" + COLOR + "-65536"));
        assertEquals(16, fragment.Orario.size());
        assertEquals("Art", fragment.Orario.get(0).nome_mat);
        assertEquals("-16777216", fragment.Orario.get(0).colore);
        assertEquals("Smith", fragment.Orario.get(1).nome_prof);
        assertEquals("History", fragment.Orario.get(2).nome_mat);
        assertEquals("Rossi", fragment.Orario.get(2).nome_prof);
        assertEquals("-65536", fragment.Orario.get(2).colore);
        assertEquals("", fragment.Orario.get(15).nome_mat);
    }

    @Test
    public void freeDaysAreHiddenInBothViews() {
        // commit writes synchronously, so the values are stored before the screen reads them.
        // Wednesday is made free and Sunday a school day, the reverse of the default.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Mer", true).putBoolean("Dom", false).commit();
        MainActivity activity = Ui.startMain();
        OrarioFragment fragment = dayView(activity);
        assertEquals(View.GONE, fragment.Mer.getVisibility());
        assertEquals(View.VISIBLE, fragment.Dom.getVisibility());
        activity.switchview.performClick();
        Ui.idle();
        OrarioFragmentSecondView week = (OrarioFragmentSecondView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(View.GONE, week.mer.getVisibility());
        assertEquals(View.VISIBLE, week.dom.getVisibility());
    }

    @Test
    public void switchButtonTogglesTheWeekViewWhichStoresASlot() {
        // Key 3 is Tuesday, so Art shows in the first cell of the Tuesday column.
        store("3", day("Art"));
        MainActivity activity = Ui.startMain();
        dayView(activity);
        activity.switchview.performClick();
        Ui.idle();
        // The chosen view is remembered in prefs under Orario: 1 for the week view, 0 for the day
        // view.
        assertEquals(1, activity.prefs.getInt("Orario", 0));
        OrarioFragmentSecondView week = (OrarioFragmentSecondView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(View.GONE, week.dom.getVisibility());
        assertEquals(View.VISIBLE, week.sab.getVisibility());
        assertEquals("Art", week.arrMar[0].getText().toString());

        // Cell 2 of the Monday column is hour 3. It is saved under key 2 with an empty teacher
        // between the two markers.
        week.arrLun[2].performClick();
        LinearLayout dialog = (LinearLayout) shadowOf(Ui.dialog()).getView();
        ((EditText) dialog.getChildAt(1)).setText("Math");
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Math", week.arrLun[2].getText().toString());
        assertTrue(Ui.table("Orario_Def").contains("2=" + day("", "", "Math" + PROF + COLOR + "-16777216") + "\n"));

        activity.switchview.performClick();
        Ui.idle();
        assertEquals(0, activity.prefs.getInt("Orario", 1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OrarioFragment);
    }

    @Test
    public void pickedColourColoursTheButtonAndTheSavedHour() {
        MainActivity activity = Ui.startMain();
        OrarioFragment fragment = dayView(activity);
        fragment.Lun.performClick();
        LinearLayout dialog = editHour(fragment, 0);
        ((EditText) dialog.getChildAt(1)).setText("Math");
        Button colour = (Button) dialog.getChildAt(5);
        colour.performClick();
        // The colour button starts SelectColorActivity. Tapping row 1's colour button there ends
        // it with result code 1.
        ActivityController<SelectColorActivity> select = Ui.next(activity);
        Ui.row(select.get().ListaColori, 1).findViewById(R.id.colorbutton).performClick();

        ShadowActivity shown = shadowOf(select.get());
        assertEquals(1, shown.getResultCode());
        // Robolectric does not pass the result back on its own, so the main activity is handed the
        // picker's code and data by hand.
        shadowOf(activity).receiveResult(new Intent(activity, SelectColorActivity.class), shown.getResultCode(), shown.getResultIntent());
        // The picked colour is shown as the button's text colour and is saved in the slot as the
        // same integer value.
        assertEquals(-16754484, colour.getCurrentTextColor());
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Ui.table("Orario_Def").contains("2=" + day("Math" + PROF + COLOR + "-16754484") + "\n"));
    }

    @Test
    public void colourListIsStoredAndEditedFromTheWeekView() {
        // With Orario set to 1 in the DATA preferences before start, the drawer opens straight
        // into the week view.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0).edit().putInt("Orario", 1).commit();
        MainActivity activity = Ui.startMain();
        Ui.drawer(activity, R.string.orario);
        OrarioFragmentSecondView week = (OrarioFragmentSecondView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        week.arrLun[0].performClick();
        ((Button) ((LinearLayout) shadowOf(Ui.dialog()).getView()).getChildAt(3)).performClick();
        SelectColorActivity select = Ui.<SelectColorActivity>next(activity).get();
        assertEquals(9, select.Colori.size());

        // Adding and confirming grows the list by one. Renaming row 0 is then confirmed unchanged,
        // and deleting row 1 needs no confirmation.
        select.aggiungi_colore.performClick();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, select.Colori.size());
        Ui.row(select.ListaColori, 0).findViewById(R.id.rename).performClick();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        Ui.row(select.ListaColori, 1).findViewById(R.id.delete).performClick();

        // Reloading from storage shows that the add and the delete were saved, leaving nine
        // colours with the first two as asserted.
        select.Carica_Colori();
        assertEquals(9, select.Colori.size());
        assertEquals(-16777216, (int) select.Colori.get(0));
        assertEquals(-32768, (int) select.Colori.get(1));
    }

    @Test
    public void dayPagerStaysOnTodayAfterASwipeThatSnapsBackAndKeepsItsPagesToItself() {
        MainActivity activity = Ui.startMain();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new OrarioPageViewer()).commitNow();
        Ui.idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Pages run from Monday at 1 to Sunday at 7. Monday's DAY_OF_WEEK of 2 gives (2 + 5) % 7 +
        // 1 = 1, and Sunday's 1 gives 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        assertEquals(today, pager.getCurrentItem());
        // A fake drag with no movement snaps back, and the pager must still be on today's page.
        pager.beginFakeDrag();
        pager.endFakeDrag();
        Ui.idle();
        assertEquals(today, pager.getCurrentItem());

        Ui.drawer(activity, R.string.voti);
        // After switching to grades, no day page may remain among the activity's fragments, so the
        // pager's pages must not be added to the activity's own manager.
        for (Fragment left : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof OrarioFragment);
        }
    }
}
