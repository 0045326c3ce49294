/*
 * Starts the main screen once and prints its state to standard output: the title text, whether a
 * dialog such as the change log is showing, whether the drawer is open, and each drawer entry's
 * label. It then draws the whole window into a bitmap and writes it as a PNG for inspection by
 * eye. It asserts nothing.
 */
package com.pelverel.schoolmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app's MainActivity in Robolectric, prints what the screen holds and saves
 * the window as target/start.png. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Ui.startMain();

        System.out.println("Title: " + activity.getTitle() + " " + activity.titolo.getText());
        System.out.println("Change log shown: " + (ShadowDialog.getLatestDialog() != null));
        System.out.println("Drawer open: " + activity.mDrawerLayout.isDrawerOpen(activity.mDrawerList));
        // getChildCount counts the row views that have been laid out, not the adapter's items, so
        // only the visible entries are printed.
        for (int i = 0; i < activity.mDrawerList.getChildCount(); i++) {
            View row = activity.mDrawerList.getChildAt(i);
            System.out.println("Drawer entry: " + ((TextView) row.findViewById(R.id.nomerigo)).getText());
        }

        View window = activity.getWindow().getDecorView();
        // The decor view's size comes from the fixed screen qualifiers on the class. NATIVE
        // graphics mode is what lets draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
