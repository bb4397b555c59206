package util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the system bars of an activity.
 */
public class SystemBarHelper {

    /**
     * Lets the window draw the bar backgrounds, which the colour calls below need.
     */
    public static void applyStyle(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void applyColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        applyStyle(activity);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
