/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it,
 * then starts it and checks that the app name appears among the visible texts. Native graphics
 * mode lets the decor view be drawn into a real bitmap. The target directory must already exist,
 * or FileOutputStream throws FileNotFoundException.
 */
package com.welsano.chargerunplug;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a tap on its launcher icon would, prints the texts on screen and saves a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherActivityShowsAppName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads whichever class the launch intent names; asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Screen of " + launcher.getSimpleName() + ": " + texts);
        assertTrue(texts.contains(app.getString(com.welsano.chargeruplug.R.string.app_name)));

        // The decor view has a size only after setup has laid it out; a width or height of zero
        // would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all of
     * its children, and empty TextViews add nothing, so the list holds the non-empty texts of
     * visible branches in layout order.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected along with plain texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
