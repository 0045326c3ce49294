/*
 * Robolectric tests for the diary: the month calendar, its day marks and absence count, the
 * school-year header, the count of school days between two dates, and the page for one day's note.
 * Notes are written straight into the "Diario" table, and free weekdays into the default shared
 * preferences, before the activity starts, so the calendar finds them when it is built. Helpers
 * find a day's cell from the Monday-first column of the month's 1st. Most tests work in next
 * month, where no cell is today's grey. Note-page tests open a day by clicking its cell and leave
 * it with a full back-key press.
 */
package com.pelverel.schoolmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * The marks that the note page stores after the note text, as the stored row checked in the
     * save test shows. A note may carry more than one: the absence test stores ASSENTE followed by
     * FESTA.
     */
    static final String COMPITO = "CCCOOOMMMPPPIIITTTOOO", ASSENTE = "AAASSSSSSEEENNNTTTEEE", FESTA = "FFFEEESSSTTTAAA";

    /**
     * The fragment in content_frame after Ui.drawer is called with the diary string; the cast
     * fails with a ClassCastException if any other fragment is showing there.
     */
    static CalendarioPageViewer diary(MainActivity activity) {
        Ui.drawer(activity, R.string.diario);
        return (CalendarioPageViewer) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Opens MyDatabase on the "Diario" table around one insert; callers build the day with
     * stored(), so it has the form the calendar stores.
     */
    static void note(String day, String text) {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication(), "Diario");
        db.open();
        db.Aggiungi_Appunto(day, text);
        db.close();
    }

    /**
     * Weekdays are keyed by short names such as "Sab" and "Lun"; commit writes synchronously, so
     * the value is already stored when the activity starts next.
     */
    static void free(String day, boolean free) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(day, free).commit();
    }

    /** The cell showing this day of the calendar's month, placed from Monday. */
    static TextView cell(Calendario cal, int day) {
        Calendar first = Calendar.getInstance();
        // The calendar keeps its month 1-based, while Calendar.set takes it 0-based, hence the
        // minus one.
        first.set(cal.anno_attuale_nel_calendario, cal.mese_attuale_nel_calendario - 1, 1);
        // Turns Calendar's Sunday=1 to Saturday=7 into a Monday-first column: Monday (2) gives
        // (2+5)%7 = 0, Sunday (1) gives 6. If the 1st falls on a Wednesday (4), the column is 2
        // and the 10th sits at index 2 + 10 - 1 = 11.
        int column = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return cal.TextViewGiorni[column + day - 1];
    }

    /** The 1st of next month, which holds no "today". */
    static Calendar nextMonth() {
        Calendar month = Calendar.getInstance();
        // The day is set to 1 before adding the month, so the result is the 1st of the next month
        // and not a day clamped from the 31st; add also carries December into January of the
        // following year.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        return month;
    }

    static int firstMonday(Calendar month) {
        // The first Monday lies (MONDAY - weekday + 7) % 7 days after the 1st. A 1st on Thursday
        // (5) gives (2-5+7)%7 = 4, so Monday is the 5th; a 1st on Monday gives the 1st. The first
        // Monday is at most the 7th, so firstMonday + 3 is at most the 10th and always falls
        // within the month.
        return 1 + (Calendar.MONDAY - month.get(Calendar.DAY_OF_WEEK) + 7) % 7;
    }

    /** A day as the calendar stores it: "05/3/2027". */
    static String stored(int day, Calendar month) {
        // The day is padded to two digits but the month is not, and the month is turned from
        // Calendar's 0-based value to 1-based.
        return String.format("%02d", day) + "/" + (month.get(Calendar.MONTH) + 1) + "/" + month.get(Calendar.YEAR);
    }

    /** The diary's calendar, moved on to next month with the action bar's next button. */
    static Calendario nextMonthCalendar(MainActivity activity) {
        // The reference is taken before the click and used after it, so callers rely on the
        // fragment keeping the same Calendario when the month changes.
        Calendario cal = diary(activity).cal;
        activity.next.performClick();
        return cal;
    }

    static Diario_Appunti openDay(MainActivity activity, Calendario cal, int day) {
        // Clicking the day's cell is what opens the note page; the returned page is the
        // Diario_Appunti that Ui.next gives for the activity.
        cell(cal, day).performClick();
        return Ui.<Diario_Appunti>next(activity).get();
    }

    static void back(Diario_Appunti page) {
        // A down event followed by an up event makes one complete back press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.idle();
    }

    @Test
    public void calendarShowsTheMonthFromMondayWithTodayGreyAndFreeDaysRed() {
        // Saturday is set free before start, so Saturdays are expected red together with Sundays.
        free("Sab", true);
        MainActivity activity = Ui.startMain();
        Calendario cal = diary(activity).cal;
        Calendar today = Calendar.getInstance();
        String[] months = new DateFormatSymbols().getMonths();
        assertEquals(months[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR), cal.TextViewMeseAnno.getText().toString());
        // Today's cell is the one grey cell; the other months checked below are chosen so they
        // contain no today.
        assertEquals(Color.parseColor("#686868"), cell(cal, today.get(Calendar.DAY_OF_MONTH)).getCurrentTextColor());

        // back month by month to one whose 1st is a Sunday: it stands in the 7th cell
        Calendar first = Calendar.getInstance();
        // The loop clicks back at least once before it checks, so the month it stops on is never
        // the current one; it stops at the first earlier month whose 1st is a Sunday.
        do {
            activity.back.performClick();
            first.set(cal.anno_attuale_nel_calendario, cal.mese_attuale_nel_calendario - 1, 1);
        } while (first.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        assertEquals("1", cal.TextViewGiorni[6].getText().toString());
        // With the 1st on a Sunday in column 6, index 5 is a blank cell before the month starts.
        assertEquals("", cal.TextViewGiorni[5].getText().toString());
        assertEquals(Color.RED, cal.TextViewGiorni[6].getCurrentTextColor());
        // Index 12 is the 7th, a Saturday, red because "Sab" was set free; index 7 is Monday the
        // 2nd, a plain black school day.
        assertEquals(Color.RED, cal.TextViewGiorni[12].getCurrentTextColor());
        assertEquals(Color.BLACK, cal.TextViewGiorni[7].getCurrentTextColor());
    }

    @Test
    public void nextAndBackWrapTheYear() {
        MainActivity activity = Ui.startMain();
        Calendario cal = diary(activity).cal;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Clicks next 12 - month times: from December (month 11) once, from January (0) twelve
        // times, so the calendar always ends on January of next year.
        for (int month = Calendar.getInstance().get(Calendar.MONTH); month < 12; month++) {
            activity.next.performClick();
        }
        assertEquals("January " + (year + 1), cal.TextViewMeseAnno.getText().toString());
        // One back from January wraps to December of the year before.
        activity.back.performClick();
        assertEquals("December " + year, cal.TextViewMeseAnno.getText().toString());
    }

    @Test
    public void dayMarksAndAbsenceCount() {
        MainActivity activity = Ui.startMain();
        // Four notes from next month's first Monday, Monday to Thursday: plain text, COMPITO,
        // ASSENTE, and ASSENTE with FESTA. They are written before the diary opens, so they are
        // already stored when the page loads.
        Calendar month = nextMonth();
        int monday = firstMonday(month);
        note(stored(monday, month), "read chapter 2");
        note(stored(monday + 1, month), COMPITO);
        note(stored(monday + 2, month), ASSENTE);
        note(stored(monday + 3, month), ASSENTE + FESTA);
        CalendarioPageViewer page = diary(activity);
        activity.next.performClick();
        Calendario cal = page.cal;

        CharSequence underlined = cell(cal, monday).getText();
        // Each mark has its own look: a plain note is underlined with exactly one UnderlineSpan,
        // COMPITO fills the cell orange, ASSENTE colours the text #0078C1, and FESTA with ASSENTE
        // shows the holiday red.
        assertEquals(1, ((Spanned) underlined).getSpans(0, underlined.length(), UnderlineSpan.class).length);
        assertEquals(cal.getResources().getColor(R.color.arancione), ((ColorDrawable) cell(cal, monday + 1).getBackground()).getColor());
        assertEquals(Color.parseColor("#0078C1"), cell(cal, monday + 2).getCurrentTextColor());
        assertEquals(Color.RED, cell(cal, monday + 3).getCurrentTextColor());
        // the holiday with an absence mark is not an absence
        assertEquals("Absences 1", page.text_view_assenze.getText().toString());
    }

    @Test
    public void headerShowsTheShareOfSchoolDaysOrTheHolidayText() {
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        // The school year is set to run from 30 days before today to 30 days after, so today lies
        // near the middle.
        start.add(Calendar.DAY_OF_MONTH, -30);
        end.add(Calendar.DAY_OF_MONTH, 30);
        // Keys G, M and Y hold day, 1-based month and year; suffix 1 is the start of the year and
        // 2 its end.
        String[][] year = { { "G1", "" + start.get(Calendar.DAY_OF_MONTH) }, { "M1", "" + (start.get(Calendar.MONTH) + 1) },
                { "Y1", "" + start.get(Calendar.YEAR) }, { "G2", "" + end.get(Calendar.DAY_OF_MONTH) },
                { "M2", "" + (end.get(Calendar.MONTH) + 1) }, { "Y2", "" + end.get(Calendar.YEAR) } };
        for (String[] setting : year) {
            Ui.setting(setting[0], setting[1]);
        }
        CalendarioPageViewer page = diary(Ui.startMain());
        String shown = page.Giorni_TextView.getText().toString();
        // A percentage with at most one decimal, then 20 to 29 days left: the 30 calendar days
        // ahead minus their free days. The bar is expected between 40 and 60 because today sits
        // about halfway.
        assertTrue(shown, shown.matches("\\d+(\\.\\d)?%  2[0-9]  days left"));
        assertTrue(page.Barra_Giorni.getProgress() > 40 && page.Barra_Giorni.getProgress() < 60);

        // Start and end years that have already passed make the school year over; onResume is
        // called directly so the header reads the settings again.
        Ui.setting("Y1", "2020");
        Ui.setting("Y2", "2021");
        page.onResume();
        assertEquals("Holidays!", page.Giorni_TextView.getText().toString());
        assertEquals(100, page.Barra_Giorni.getProgress());
        // a setting that is found leaves its cursor closed
        assertEquals(2021, page.Carica_Impostazione("Y2"));
        assertTrue(page.cursore.isClosed());
    }

    @Test
    public void schoolDaysBetweenTwoDatesLeaveOutFreeWeekdays() {
        // CalcolaGiorniTraDate takes day, 0-based month and year for each end, as the comments'
        // month names show, and counts both ends.
        CalendarioPageViewer page = diary(Ui.startMain());
        // Monday 1 September 2025 to Sunday the 14th: two weeks, Sundays free
        assertEquals(12, page.CalcolaGiorniTraDate(1, 8, 2025, 14, 8, 2025));
        // to Wednesday the 10th: one week and three days
        assertEquals(9, page.CalcolaGiorniTraDate(1, 8, 2025, 10, 8, 2025));
        free("Sab", true);
        // With Saturday free as well, 14 - 2 Sundays - 2 Saturdays gives 10; an end before the
        // start gives 0 rather than a negative count.
        assertEquals(10, page.CalcolaGiorniTraDate(1, 8, 2025, 14, 8, 2025));
        assertEquals(0, page.CalcolaGiorniTraDate(14, 8, 2025, 1, 8, 2025));

        // Monday 23 March 2026 to Sunday 5 April, across the spring clock change
        TimeZone zone = TimeZone.getDefault();
        // The zone is switched so that a day of 23 hours lies inside the range, and it is restored
        // in finally so later tests keep their zone. "Sab" is still free, so 14 days less 2
        // Saturdays and 2 Sundays must give 10, not one day fewer.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            assertEquals(10, page.CalcolaGiorniTraDate(23, 2, 2026, 5, 3, 2026));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void diaryPageStoresTheNoteWithItsMarksAndShowsThemAgain() {
        MainActivity activity = Ui.startMain();
        Calendar month = nextMonth();
        Calendario cal = nextMonthCalendar(activity);
        int monday = firstMonday(month);
        String day = stored(monday, month);

        Diario_Appunti page = openDay(activity, cal, monday);
        // The title carries the day in its stored form, padded day first.
        assertEquals("Notes " + day, page.titolo.getText().toString());
        page.Diario.setText("test on Friday");
        page.CheckBoxCompito.setChecked(true);
        page.CheckBoxAssente.setChecked(true);
        back(page);
        // Changing the page and pressing back asks before saving; the page keeps running until the
        // dialog's positive button is pressed.
        assertEquals("Save the changes?", shadowOf(Ui.dialog()).getMessage().toString());
        assertFalse(page.isFinishing());
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        // The stored row is the day, "=", the note text, then COMPITO and then ASSENTE in that
        // order, ending in a newline.
        assertEquals(day + "=test on Friday" + COMPITO + ASSENTE + "\n", Ui.table("Diario"));

        page = openDay(activity, cal, monday);
        // Reopening the day reads the row back: the text comes without its marks, and each mark
        // sets its check box again.
        assertEquals("test on Friday", page.Diario.getText().toString());
        assertTrue(page.CheckBoxCompito.isChecked() && page.CheckBoxAssente.isChecked());
        assertFalse(page.CheckBoxFestivo.isChecked());
        // Checking CheckBoxFestivo hides the other two marks.
        page.CheckBoxFestivo.setChecked(true);
        assertEquals(View.INVISIBLE, page.CheckBoxCompito.getVisibility());
        assertEquals(View.INVISIBLE, page.CheckBoxAssente.getVisibility());
    }

    @Test
    public void unchangedPageClosesWithoutAskingAndAnEmptyOneStoresNoRow() {
        MainActivity activity = Ui.startMain();
        Calendar month = nextMonth();
        Calendario cal = nextMonthCalendar(activity);
        int monday = firstMonday(month);
        // An earlier note is stored, so the page opens with content but unchanged.
        note(stored(monday, month), "old");

        Diario_Appunti page = openDay(activity, cal, monday);
        AlertDialog before = Ui.dialog();
        back(page);
        assertTrue(page.isFinishing());
        // Ui.dialog still gives the same dialog as before the back press, so no new question was
        // shown.
        assertEquals(before, Ui.dialog());

        page = openDay(activity, cal, monday);
        // Clearing the text and saving removes the day's existing row: the table ends up empty,
        // not with an empty note.
        page.Diario.setText("");
        back(page);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", Ui.table("Diario"));
    }

    @Test
    public void onAFreeWeekdayTheMarksAreHidden() {
        // Monday is set free before start, so on that day's page all three marks are hidden.
        free("Lun", true);
        MainActivity activity = Ui.startMain();
        Calendar month = nextMonth();
        Calendario cal = nextMonthCalendar(activity);
        int monday = firstMonday(month);
        Diario_Appunti page = openDay(activity, cal, monday);
        assertEquals(View.INVISIBLE, page.CheckBoxCompito.getVisibility());
        assertEquals(View.INVISIBLE, page.CheckBoxAssente.getVisibility());
        assertEquals(View.INVISIBLE, page.CheckBoxFestivo.getVisibility());
    }
}
