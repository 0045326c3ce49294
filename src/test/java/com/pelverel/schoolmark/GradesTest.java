/*
 * Robolectric tests for the grades section: choosing a part, the subject list and its averages,
 * the monthly chart, the subject screen, and adding, editing and deleting grades and subjects.
 * Subjects are written straight through MyDatabase into a part's table ("Primo", "Secondo" and so
 * on) before the activity starts. Each subject's grades are one string of grade() records joined
 * by "----------". Helpers open a subject's Voti screen or one grade's Dettagli_Voto by clicking
 * the layout view of its row. The expected table contents then check exactly what was stored,
 * separators included.
 */
package com.pelverel.schoolmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelverel.schoolmark.Ui.text;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GradesTest {

    /**
     * Type 0 reads as Written, 1 as Oral and 2 as Practical in the assertions below.
     */
    static final String A8 = grade("15/9/2026", "8", 0, "");
    static final String B6 = grade("1/10/2026", "6", 1, "");

    /** One grade in the stored format that Aggiungi_Voto writes. */
    static String grade(String date, String value, int type, String notes) {
        // Each field follows its marker and a space, and the record ends with a space, so empty
        // notes leave nothing between the notes marker's space and the final one.
        return date + " VVVOOOTTTOOO " + value + " TTTIIIPPPOOO " + type + " AAAPPPPPUUUNNNTTTIII " + notes + " ";
    }

    static void subject(String part, String name, String grades) {
        // The part argument names the table, and grades is the whole joined string; "" stores a
        // subject with no grades.
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication(), part);
        db.open();
        db.Inserisci_Materia(name, grades);
        db.close();
    }

    static MainActivity grades() {
        MainActivity activity = Ui.startMain();
        Ui.drawer(activity, R.string.voti);
        return activity;
    }

    static ListaMaterieFragment list(MainActivity activity) {
        return (ListaMaterieFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Clicks the row's layout view, not the row itself, and returns the controller, so tests can
     * both read the Voti screen and drive its lifecycle.
     */
    static ActivityController<Voti> openSubject(MainActivity activity, int row) {
        Ui.row(list(activity).list, row).findViewById(R.id.layout).performClick();
        return Ui.next(activity);
    }

    static Dettagli_Voto openGrade(Voti voti, int row) {
        Ui.row(voti.Lista_Voti, row).findViewById(R.id.layout).performClick();
        return Ui.<Dettagli_Voto>next(voti).get();
    }

    @Test
    public void partDialogOffersTheStoredNumberOfParts() {
        // With "Parti" set to 2, the chooser is expected to hold three items; the item at index 1
        // selects "Secondo" and the "Second part" title.
        Ui.setting("Parti", "2");
        MainActivity activity = grades();
        ShadowAlertDialog dialog = shadowOf(Ui.dialog());
        assertEquals(3, dialog.getItems().length);

        dialog.clickOnItem(1);
        Ui.idle();
        assertEquals("Secondo", list(activity).Parte);
        assertEquals("Second part", activity.titolo.getText().toString());
    }

    @Test
    public void withNoPartsStoredTheFirstPartOpensDirectly() {
        // With no "Parti" setting, no chooser is awaited and the first part is the one shown.
        MainActivity activity = grades();
        assertEquals("Primo", list(activity).Parte);
        assertEquals("First part", activity.titolo.getText().toString());
    }

    @Test
    public void addedSubjectIsStoredOnceInEachPartAndListed() {
        MainActivity activity = grades();
        // An empty list shows a hint in place of the average.
        assertEquals("Add a subject with the + button", list(activity).TextViewMediaTotale.getText().toString());
        // The same name is entered twice; the table still holds one Math row, so the second add
        // stores nothing.
        for (int i = 0; i < 2; i++) {
            activity.add_Item.performClick();
            ((EditText) shadowOf(Ui.dialog()).getView()).setText("Math");
            Ui.press(AlertDialog.BUTTON_POSITIVE);
        }
        // Every part table gets the subject, with an empty grade string.
        for (String part : new String[] { "Primo", "Secondo", "Terzo", "Quarto", "Quinto" }) {
            assertEquals("Math=\n", Ui.table(part));
        }
        assertEquals("Math", text(Ui.row(list(activity).list, 0), R.id.nome_materia));
    }

    @Test
    public void rowsShowAveragesSortedByTotalWithMarksBelowSixInRed() {
        // Math has written 8 and 6 and oral 4; Art has one practical 9; Music has no grades.
        subject("Primo", "Math", A8 + "----------" + grade("1/10/2026", "6", 0, "") + "----------" + grade("2/10/2026", "4", 1, ""));
        subject("Primo", "Art", grade("3/10/2026", "9", 2, ""));
        subject("Primo", "Music", "");
        ListaMaterieFragment fragment = list(grades());

        // Rows are sorted by total, highest first: Art at 9.0 comes before Math at 6.0.
        assertEquals("Art", text(Ui.row(fragment.list, 0), R.id.nome_materia));
        View math = Ui.row(fragment.list, 1);
        assertEquals("Math", text(math, R.id.nome_materia));
        // Written averages 8 and 6 to 7.0, while Math's total is the mean of all three grades,
        // (8+6+4)/3 = 6.0, not the mean of the type averages, which would be 5.5.
        assertEquals("Written\n7.0", text(math, R.id.scritto));
        assertEquals("Oral\n4.0", text(math, R.id.orale));
        assertEquals("Average\n6.0", text(math, R.id.totale));
        // Only marks below six are red: the oral 4.0 is red, the total of exactly 6.0 stays black,
        // and the empty practical field stays black.
        assertEquals(Color.RED, ((TextView) math.findViewById(R.id.orale)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) math.findViewById(R.id.totale)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) math.findViewById(R.id.pratico)).getCurrentTextColor());

        // Music has no grades and is left out of the header's averages.
        assertEquals("Average 7.5", fragment.TextViewMediaTotale.getText().toString());
        // Each type average comes only from the subjects that have that type: written and oral
        // from Math, practical from Art. The total 7.5 is (6.0 + 9.0) / 2.
        assertEquals("Written: 7.0", fragment.TextViewScritto.getText().toString());
        assertEquals("Oral: 4.0", fragment.TextViewOrale.getText().toString());
        assertEquals("Practical: 9.0", fragment.TextViewPratico.getText().toString());
    }

    @Test
    public void oldTypeNamesCountAsTheirTypes() {
        // replace swaps only the type field, the single place in each record where that digit
        // stands between two spaces; the words then stand where the numbers were.
        subject("Primo", "Math", A8.replace(" 0 ", " Scritto ") + "----------" + B6.replace(" 1 ", " Orale "));
        MainActivity activity = grades();
        View math = Ui.row(list(activity).list, 0);
        assertEquals("Written\n8.0", text(math, R.id.scritto));
        assertEquals("Oral\n6.0", text(math, R.id.orale));

        Voti voti = openSubject(activity, 0).get();
        assertEquals("Written: 8.0", text(Ui.row(voti.Lista_Voti, 0), R.id.voto));
        assertEquals("Oral: 6.0", text(Ui.row(voti.Lista_Voti, 1), R.id.voto));
    }

    @Test
    public void chartShowsRunningMonthlyAveragesWithMonthLabels() {
        subject("Primo", "Math", A8 + "----------" + B6);
        // Three months of data: Math's 8 in month 9, Math's 6 in month 10, and Art's 10 in month
        // 11.
        subject("Primo", "Art", grade("3/11/2026", "10", 0, ""));
        MainActivity activity = grades();
        activity.chart_menu_item.performClick();

        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphicalActivity.class.getName(), chart.getComponent().getClassName());
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) chart.getSerializableExtra(ChartFactory.DATASET);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) chart.getSerializableExtra(ChartFactory.RENDERER);
        // September: Math 8; October: Math (8 + 6) / 2; November: (7 + 10) / 2
        assertEquals(Arrays.asList(0.0, 1.0, 2.0), dataset.series.get(0).xs);
        assertEquals(Arrays.asList(8.0, 7.0, 8.5), dataset.series.get(0).ys);
        assertEquals(Arrays.asList("9/2026", "10/2026", "11/2026"), Arrays.asList(renderer.xTextLabels.values().toArray()));

        // a date written with leading zeros reads the same
        VotiClassGrafico padded = new VotiClassGrafico(8, "05/09/2026", "Math");
        assertEquals("5/9/2026", padded.giorno + "/" + padded.mese + "/" + padded.anno);
    }

    @Test
    public void gradeWithoutDateWarnsBeforeTheChart() {
        // The first grade has an empty date field.
        subject("Primo", "Math", grade("", "7", 0, "") + "----------" + A8);
        MainActivity activity = grades();
        activity.chart_menu_item.performClick();
        // No activity starts until the warning is confirmed; pressing its positive button then
        // starts the chart.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Some grades have no date: the chart leaves them out.", shadowOf(Ui.dialog()).getMessage().toString());

        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void subjectScreenListsGradesOrSaysThereAreNone() {
        // Format 1 shows dates month first.
        Ui.setting("Data_Format", "1");
        subject("Primo", "Math", A8 + "----------" + grade("1/10/2026", "5.5", 1, "oral test"));
        subject("Primo", "Art", "");
        MainActivity activity = grades();

        Voti voti = openSubject(activity, 0).get();
        View first = Ui.row(voti.Lista_Voti, 0), second = Ui.row(voti.Lista_Voti, 1);
        assertEquals("Written: 8.0", text(first, R.id.voto));
        // The record stores the date day first, and the row shows it month first.
        assertEquals("9/15/2026", text(first, R.id.data));
        // The notes view is hidden when the notes are empty and shown when they are not; 5.5 is
        // below six, so it is red.
        assertEquals(View.GONE, first.findViewById(R.id.appunti).getVisibility());
        assertEquals(Color.RED, ((TextView) second.findViewById(R.id.voto)).getCurrentTextColor());
        assertEquals(View.VISIBLE, second.findViewById(R.id.appunti).getVisibility());
        assertEquals(View.GONE, voti.no_voti.getVisibility());

        // Art has no grades, so its screen shows no_voti.
        assertEquals(View.VISIBLE, openSubject(activity, 1).get().no_voti.getVisibility());
    }

    @Test
    public void dateFormatsReorderDayMonthYear() {
        subject("Primo", "Math", "");
        Voti voti = openSubject(grades(), 0).get();
        // Formats 0, 1 and 2 put day, month and year in the orders day/month/year, month/day/year
        // and year/month/day.
        String[] expected = { "15/9/2026", "9/15/2026", "2026/9/15" };
        for (int format = 0; format < 3; format++) {
            Ui.setting("Data_Format", "" + format);
            // voti.db2 is opened around each call and closed after it.
            voti.db2.open();
            assertEquals(expected[format], voti.getFormatDate("15/9/2026"));
            voti.db2.close();
        }
    }

    @Test
    public void addedGradeIsStoredDayFirstAndShownWhenBack() {
        Ui.setting("Data_Format", "1");
        subject("Primo", "Math", "");
        MainActivity activity = grades();
        ActivityController<Voti> voti = openSubject(activity, 0);
        voti.get().add_Item.performClick();
        Aggiungi_Voto add = Ui.<Aggiungi_Voto>next(voti.get()).get();

        Calendar today = Calendar.getInstance();
        // With format 1, the add screen shows today month first and unpadded.
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR), add.Imposta.getText().toString());
        add.Imposta.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is 0-based: 0 is January, so the 5th is stored as "5/1/" and the
        // year.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        add.VotoEditText.setText("7.5");
        add.Spinner_Scritto_Orale.setSelection(1);
        add.Appunti.setText("notes");
        add.ok.performClick();

        assertTrue(add.isFinishing());
        // The date is stored day first whatever the display format, and the type is the spinner
        // position, 1 for Oral.
        assertEquals("Math=" + grade("5/1/2026", "7.5", 1, "notes") + "\n", Ui.table("Primo"));
        // Going through stop and restart brings the Voti screen back, and its list then shows the
        // new grade.
        voti.pause().stop().restart().start().resume();
        assertEquals("Oral: 7.5", text(Ui.row(voti.get().Lista_Voti, 0), R.id.voto));

        // A date left unpicked is today's, stored day first as well.
        voti.get().add_Item.performClick();
        add = Ui.<Aggiungi_Voto>next(voti.get()).get();
        add.VotoEditText.setText("6");
        add.ok.performClick();
        String day = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        // The second grade is added after a separator at the end of the string; the date left
        // unpicked is today, unpadded and day first.
        assertTrue(Ui.table("Primo").endsWith("----------" + grade(day, "6", 0, "") + "\n"));
        // Pausing and resuming the main controller brings the subject list up to date; the oral
        // average is still 7.5 because the new 6 is written.
        Ui.main.pause().resume();
        assertEquals("Oral\n7.5", text(Ui.row(list(activity).list, 0), R.id.orale));
    }

    @Test
    public void emptyOrDotValueSavesNothing() {
        subject("Primo", "Math", "");
        ActivityController<Voti> voti = openSubject(grades(), 0);
        voti.get().add_Item.performClick();
        Aggiungi_Voto add = Ui.<Aggiungi_Voto>next(voti.get()).get();
        // Both an empty value and ".5" leave the add screen open, and Math keeps its empty grade
        // string.
        for (String value : new String[] { "", ".5" }) {
            add.VotoEditText.setText(value);
            add.ok.performClick();
            assertFalse(add.isFinishing());
        }
        assertEquals("Math=\n", Ui.table("Primo"));
    }

    @Test
    public void changedGradeAsksAndReplacesOnlyThatGrade() {
        // B6's text ends the 11/10 grade too, which must stay as it is.
        String c6 = grade("11/10/2026", "6", 1, "");
        subject("Primo", "Math", A8 + "----------" + B6 + "----------" + c6);
        // Row 1 is the B6 grade.
        Dettagli_Voto edit = openGrade(openSubject(grades(), 0).get(), 1);
        edit.VotoEditText.setText("7");
        edit.ok.performClick();
        assertEquals("Save the changes?", shadowOf(Ui.dialog()).getMessage().toString());

        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // Only the value changes; the date, type and empty notes are kept, and the grades before
        // and after are left as they were.
        assertEquals("Math=" + A8 + "----------" + grade("1/10/2026", "7", 1, "") + "----------" + c6 + "\n", Ui.table("Primo"));
    }

    @Test
    public void unchangedGradeClosesWithoutAsking() {
        subject("Primo", "Math", A8 + "----------" + B6);
        Dettagli_Voto edit = openGrade(openSubject(grades(), 0).get(), 1);
        // The current dialog is kept so that any new one would show up as a different object.
        AlertDialog before = Ui.dialog();
        edit.ok.performClick();
        assertTrue(edit.isFinishing());
        assertEquals(before, Ui.dialog());
    }

    @Test
    public void deletedGradeIsRemovedAfterAsking() {
        String rest = grade("11/10/2026", "6", 1, "") + "----------" + grade("20/10/2026", "7", 0, "");
        // The deleted grade is the first one, so its following separator goes with it and the rest
        // is stored unchanged.
        subject("Primo", "Math", B6 + "----------" + rest);
        Dettagli_Voto edit = openGrade(openSubject(grades(), 0).get(), 0);
        edit.delete.performClick();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Math=" + rest + "\n", Ui.table("Primo"));
    }

    @Test
    public void deletedSubjectLeavesThatPartOnly() {
        // The same subject is stored in two parts; the screen opened belongs to "Primo".
        subject("Primo", "Math", "");
        subject("Secondo", "Math", "");
        Voti voti = openSubject(grades(), 0).get();
        voti.delete_Item.performClick();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", Ui.table("Primo"));
        assertEquals("Math=\n", Ui.table("Secondo"));
        // Once the subject is deleted, its screen closes.
        assertTrue(voti.isFinishing());
    }
}
