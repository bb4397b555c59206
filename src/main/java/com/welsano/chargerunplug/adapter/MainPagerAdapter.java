/*
 * Supplies pages to a FragmentPagerAdapter. Positions 0 to 3 map to the home, favorites, shuffled
 * and options fragments, and each is created new when the pager asks for it. The page count is
 * whatever the caller passes in.
 */
package com.welsano.chargerunplug.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welsano.chargerunplug.ui.fragment.FavoriteFragment;
import com.welsano.chargerunplug.ui.fragment.HomeFragment;
import com.welsano.chargerunplug.ui.fragment.OptionsFragment;
import com.welsano.chargerunplug.ui.fragment.ShuffledFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    /**
     * Number of pages reported to the pager. getItem builds a fragment only for positions 0
     * through 3, so any position past 3 returns null.
     */
    int count;
    public MainPagerAdapter(Context context, FragmentManager fm,int count) {
        super(fm);
        this.context = context;
        this.count=count;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new HomeFragment();
            case 1:
                return new FavoriteFragment();
            case 2:
                return new ShuffledFragment();
            case 3:
                return new OptionsFragment();

            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return count;
    }
}
