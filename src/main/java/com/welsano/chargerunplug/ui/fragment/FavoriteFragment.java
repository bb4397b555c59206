/*
 * Shows the favorite items from FavoriteViewModel in a two-column grid, building a new list
 * adapter every time the observed list emits.
 */
package com.welsano.chargerunplug.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsano.chargerunplug.Wallpapers.DBHelper.FavoriteViewModel;
import com.welsano.chargerunplug.adapter.DataListAdapter;
import com.welsano.chargerunplug.ui.model.DBModel;
import com.welsano.chargeruplug.R;

import java.util.List;

public class FavoriteFragment extends Fragment {


    Activity activity;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is cast to Activity and kept for the grid layout manager. A
        // non-Activity context would throw ClassCastException here.
        activity=((Activity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_favorite, container, false);

        final RecyclerView recyclerView = v.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));

        // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
        // sibling fragments that request the same class.
        FavoriteViewModel viewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);

        // Observing with the view lifecycle owner removes the observer when this view is
        // destroyed, so the callback never reaches a RecyclerView from an earlier view.
        viewModel.getFavoriteItems().observe(getViewLifecycleOwner(), new Observer<List<DBModel>>() {
            @Override
            public void onChanged(List<DBModel> dbModels) {

                Log.e("TAG", "onChanged: "+dbModels.size() );

               // Each emission replaces the whole adapter instead of updating the existing one.
               DataListAdapter adapter=new DataListAdapter(getActivity(),dbModels);

               recyclerView.setAdapter(adapter);

            }
        });


        return v;
    }
}
