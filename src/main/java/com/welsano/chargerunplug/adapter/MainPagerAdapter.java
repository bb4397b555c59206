package com.welsano.chargerunplug.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;
import androidx.fragment.app.s;

import com.welsano.chargerunplug.ui.fragment.FavoriteFragment;
import com.welsano.chargerunplug.ui.fragment.HomeFragment;
import com.welsano.chargerunplug.ui.fragment.OptionsFragment;
import com.welsano.chargerunplug.ui.fragment.ShuffledFragment;

public class MainPagerAdapter extends s {
    private final Context context;
    int count;
    public MainPagerAdapter(Context context, n fm,int count) {
        super(fm);
        this.context = context;
        this.count=count;
    }

    /**
     * Positions 0 to 3 map to the home, favorite, shuffled and options tabs; any other position
     * returns null.
     */
    @Override
    public Fragment s(int i) {
        // A new fragment instance is created on every call.
        switch (i) {
            case 0:
                HomeFragment  tab1 = new HomeFragment();
                return tab1;
            case 1:
                FavoriteFragment tab2 = new FavoriteFragment();
                return tab2;
            case 2:
                ShuffledFragment tab3 = new ShuffledFragment();
                return tab3;
            case 3:
                OptionsFragment tab4 = new OptionsFragment();
                return tab4;

            default:
                return null;
        }

    }

    /**
     * Returns the count given to the constructor, so a value above 4 reaches the null case.
     */
    @Override
    public int d() {
        return count;
    }
}
