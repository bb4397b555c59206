/*
 * Runs a four-page onboarding pager and, when the user leaves it, records that it has been seen
 * and opens MainActivity. The parallel arrays titles, descriptions, images and colors are all read
 * by page position. getCount takes its length from titles, so every array needs at least as many
 * entries as titles. bindViews wires up the pager, adapter and buttons, and the page-change
 * listener then keeps the dot indicator, bar colours and "got it" button in step with the current
 * page. The skip and "got it" buttons both write "welcome" = false to the default
 * SharedPreferences, then launch MainActivity and finish.
 */
package com.welsano.chargerunplug.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsano.chargeruplug.R;

import com.welsano.chargerunplug.preferences.PreferenceManager2;

import util.SystemBarHelper;

public class StepperWizardColor extends AppCompatActivity {

    private ViewPager viewPager;
    private StepperPagerAdapter pagerAdapter;
    private Button gotItButton;

    private String[] titles = {"How to Use", "Start Button", "How to Deactivate", "How to Set PIN"};
    private String[] descriptions = {
            "Click on a Feature that you want to use.\n Available Feature are \n\n Don't Touch My Phone \n Charger Unplug \n Battery Full Alarm \n Clap to Find Phone\n",
            "Click on Start Button to Activate the Service",
            "Just tab on Deactivate. It will stop alarming. If you have enabled PIN, It will ask for PIN.",
            "Go to Settings. Turn on PIN. Enter your new PIN and confirmation PIN. Ready to go.",};
    private int[] images = {
            R.drawable.img_wizard_1,
            R.drawable.img_wizard_2,
            R.drawable.img_wizard_3,
            R.drawable.img_wizard_4};
    /**
     * Every page uses the same colour resource, so the bar and background colours stay constant
     * while paging.
     */
    private int[] colors = {
            R.color.colorBottom,
            R.color.colorBottom,
            R.color.colorBottom,
            R.color.colorBottom,
    };
    PreferenceManager2 prefs;
    SharedPreferences preferences;

    /**
     * Reacts to page selection changes; the starting page's dots and bar colours are set up
     * directly in bindViews and onCreate.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            showDots(position);
            SystemBarHelper.setStatusBarColor(StepperWizardColor.this, colors[position]);
            getWindow().setNavigationBarColor(getResources().getColor(colors[position]));
            // Shows "got it" only on the last page: with four titles, position 3 shows it and
            // positions 0 to 2 hide it.
            gotItButton.setVisibility(position == titles.length - 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepper_wizard_color);
        bindViews();
        prefs=PreferenceManager2.getInstance(this);
        // Applies the first page's bar colours directly; the listener updates them only when the
        // page changes.
        SystemBarHelper.setStatusBarColor(this, colors[0]);
        this.getWindow().setNavigationBarColor(getResources().getColor(colors[0]));
    }

    /**
     * Rebuilds the indicator from scratch on each call. removeAllViews drops the previous dots so
     * they don't pile up, one dark-tinted dot is added per title, and the dot at currentPage is
     * then re-tinted grey_10. currentPage must lie between 0 and titles.length - 1, or the array
     * index fails.
     */
    private void showDots(int currentPage) {
        LinearLayout layoutDots = findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[titles.length];
        layoutDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // Size and margins are raw pixels, not density-scaled, so the 15 px dots with 10 px
            // margins look smaller on denser screens.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            layoutParams.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(layoutParams);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.overlay_dark_90), PorterDuff.Mode.SRC_IN);
            layoutDots.addView(dots[i]);
        }
        dots[currentPage].setImageResource(R.drawable.shape_circle);
        dots[currentPage].setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_IN);
    }

    /**
     * showDots(0) runs before the adapter is attached so the indicator is there from the start,
     * and the button is hidden because the pager opens on the first page.
     */
    private void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        gotItButton = findViewById(R.id.btn_got_it);
        showDots(0);
        pagerAdapter = new StepperPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        gotItButton.setVisibility(View.GONE);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "welcome" flag goes to the default SharedPreferences, not through
                // PreferenceManager2, so any reader of it has to use that same store.
                preferences = PreferenceManager
                        .getDefaultSharedPreferences(StepperWizardColor.this);
                preferences.edit().putBoolean("welcome",false).apply();
                startActivity(new Intent(StepperWizardColor.this, MainActivity.class));
                finish();
            }
        });
        // Skip does the same as "got it", so leaving the wizard from any page marks it as seen.
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences = PreferenceManager
                        .getDefaultSharedPreferences(StepperWizardColor.this);
                preferences.edit().putBoolean("welcome",false).apply();
                startActivity(new Intent(StepperWizardColor.this, MainActivity.class));
                finish();

            }
        });

    }

    /**
     * Builds each page on demand from the arrays at its position; the page view itself is the key
     * object handed back to the pager.
     */
    public class StepperPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated view as its
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added by hand, because PagerAdapter
            // expects instantiateItem to add the view to the container itself; destroyItem removes
            // that same view.
            View view = inflater.inflate(R.layout.item_stepper_wizard_color, container, false);
            ((TextView) view.findViewById(R.id.title)).setText(titles[position]);
            ((TextView) view.findViewById(R.id.description)).setText(descriptions[position]);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(images[position]);
            view.findViewById(R.id.lyt_parent).setBackgroundColor(getResources().getColor(colors[position]));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
