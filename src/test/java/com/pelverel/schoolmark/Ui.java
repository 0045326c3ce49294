package com.pelverel.schoolmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;

/** Drives the app as a user does: starts screens, taps drawer entries, rows and dialog buttons. */
class Ui {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ActivityController<MainActivity> main;

    static MainActivity startMain() {
        // The host's clock starts in 1970; the app's "today" comes from it.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the drawer entry with this label; the drawer closes and MainActivity shows its screen. */
    static void drawer(MainActivity activity, int label) {
        String text = activity.getString(label);
        if (!activity.mDrawerLayout.isDrawerOpen(activity.mDrawerList)) {
            activity.titolo.performClick();
            frames(activity);
        }
        for (int i = 0; i < activity.mDrawerList.getChildCount(); i++) {
            TextView row = activity.mDrawerList.getChildAt(i).findViewById(R.id.nomerigo);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                frames(activity);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + text);
    }

    /** The drawer slides over display frames, which the host does not draw: run them. */
    static void frames(MainActivity activity) {
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.mDrawerLayout.computeScroll();
        }
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void press(int button) {
        idle();
        dialog().getButton(button).performClick();
        idle();
    }

    /** The row views of a list, laid out as on screen. */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Starts the activity that this one just asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void setting(String name, String value) {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication(), "Impostazioni");
        db.open();
        db.Elimina_Impostazione(name);
        db.Aggiungi_Impostazione(name, value);
        db.close();
    }

    /** All rows of a table as "key=value" lines, in insertion order. */
    static String table(String name) {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication(), name);
        db.open();
        Cursor c = db.fetchRows();
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(1)).append('=').append(c.getString(2)).append('\n');
        }
        c.close();
        db.close();
        return rows.toString();
    }
}
