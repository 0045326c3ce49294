/*
 * Tests the start of MainActivity and its navigation drawer. At start, content_frame holds
 * Splash_Screen, a dialog is showing, and the drawer is open with six rows in a fixed order. In
 * the second test, a drawer row tapped later takes the blue highlight from the one tapped before.
 */
package com.pelverel.schoolmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashChangeLogAndOpenDrawerWithSixEntries() {
        MainActivity activity = Ui.startMain();

        // At start the latest dialog is expected to be showing; the drawer is open and lists
        // exactly six rows.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Splash_Screen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerList));
        assertEquals(6, activity.mDrawerList.getChildCount());
        String[] labels = { "Grades", "Diary", "Timetable", "Record lesson", "Help", "Settings" };
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], ((TextView) activity.mDrawerList.getChildAt(i).findViewById(R.id.nomerigo)).getText().toString());
        }
    }

    @Test
    public void drawerHighlightsOnlyTheLastTappedRow() {
        MainActivity activity = Ui.startMain();
        ListView list = activity.mDrawerList;
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.nomerigo)).getText().toString());
        }
        // A new DrawerListAdapter over the same six labels takes the place of the activity's
        // adapter before the rows are tapped.
        list.setAdapter(new DrawerListAdapter(activity, labels, labels.size()));
        // measured with no height limit twice, the list asks for its first row each time
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        Ui.row(list, 0);

        // Row 3 is tapped before row 0, so the check also shows that the earlier highlight is
        // cleared.
        list.getChildAt(3).findViewById(R.id.nomerigo).performClick();
        list.getChildAt(0).findViewById(R.id.nomerigo).performClick();
        for (int i = 0; i < 4; i++) {
            int colour = ((ColorDrawable) list.getChildAt(i).findViewById(R.id.rellayout).getBackground()).getColor();
            // Only the last tapped row is #0078C1; every other row among the first four is white.
            assertEquals(i == 0 ? Color.parseColor("#0078C1") : Color.WHITE, colour);
        }
    }
}
