package com.pelverel.schoolmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashChangeLogAndOpenDrawerWithSixEntries() {
        MainActivity activity = Ui.startMain();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Splash_Screen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerList));
        assertEquals(6, activity.mDrawerList.getChildCount());
        String[] labels = { "Grades", "Diary", "Timetable", "Record lesson", "Help", "Settings" };
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], ((TextView) activity.mDrawerList.getChildAt(i).findViewById(R.id.nomerigo)).getText().toString());
        }
    }
}
