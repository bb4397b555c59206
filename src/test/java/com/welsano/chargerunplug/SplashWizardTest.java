/*
 * Tests the first-run flow. The splash screen shows its next button only after a delay; it opens
 * the wizard when no welcome value is stored and the home screen once welcome is false. The wizard
 * has four slides, shows got-it only on the last one and tints the current page's dot. Got-it and
 * skip both store welcome as false and open the home screen, and got-it also finishes the wizard.
 */
package com.welsano.chargerunplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.Activities.StepperWizardColor;
import com.welsano.chargeruplug.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SplashWizardTest extends AppTest {

    private Intent tapNextAfterSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        View next = splash.findViewById(R.id.nextBtn);
        assertEquals(View.GONE, next.getVisibility());
        // Idling the main looper for 5 seconds runs the splash screen's delayed task that shows
        // the button, so that delay can be at most 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensWizardOnFirstLaunchThenHome() {
        assertEquals(StepperWizardColor.class.getName(), tapNextAfterSplash().getComponent().getClassName());

        // These are the framework's default preferences, the same ones the wizard writes welcome
        // into; apply updates the in-memory value at once, so the next splash already reads false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("welcome", false).apply();
        assertEquals(MainActivity.class.getName(), tapNextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void wizardShowsGotItOnLastPageAndStoresWelcome() {
        StepperWizardColor wizard = Robolectric.setupActivity(StepperWizardColor.class);
        ViewPager pager = wizard.findViewById(R.id.view_pager);
        View gotIt = wizard.findViewById(R.id.btn_got_it);
        LinearLayout dots = wizard.findViewById(R.id.layoutDots);
        int current = wizard.getResources().getColor(R.color.grey_10);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("How to Use", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, gotIt.getVisibility());
        // Index 2 is the third of four pages, so got-it stays hidden; index 3 is the last page,
        // where it appears.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, gotIt.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, gotIt.getVisibility());
        assertEquals(4, dots.getChildCount());
        // The current dot (index 3) must carry the grey_10 tint in SRC_IN mode and the first dot
        // must not; this relies on PorterDuffColorFilter.equals comparing both colour and mode.
        assertEquals(new PorterDuffColorFilter(current, PorterDuff.Mode.SRC_IN), ((ImageView) dots.getChildAt(3)).getColorFilter());
        assertFalse(new PorterDuffColorFilter(current, PorterDuff.Mode.SRC_IN).equals(((ImageView) dots.getChildAt(0)).getColorFilter()));

        gotIt.performClick();
        // The default of true makes this check fail if welcome was never stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(wizard).getBoolean("welcome", true));
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void wizardSkipStoresWelcomeAndOpensHome() {
        StepperWizardColor wizard = Robolectric.setupActivity(StepperWizardColor.class);
        wizard.findViewById(R.id.btn_skip).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(wizard).getBoolean("welcome", true));
        // The cast picks the Activity overload of shadowOf, whose shadow records the started
        // activity.
        assertEquals(MainActivity.class.getName(), shadowOf((Activity) wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
