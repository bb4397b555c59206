/*
 * Shows all items from FavoriteViewModel in a two-column grid, building a new adapter on each
 * emission of the observed list. The view model is kept in a field.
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

public class HomeFragment extends Fragment {


    Activity activity;
    FavoriteViewModel viewModel;

    @Override
    public void onViewCreated(@NonNull View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is cast to Activity and kept; it is used for both the layout manager
        // and the adapter. A non-Activity context would throw ClassCastException.
        activity=((Activity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_home, container, false);

        final RecyclerView recyclerView = v.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));

        // The view model is scoped to this fragment, so other fragments asking for
        // FavoriteViewModel get their own instance.
        viewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);

        // The view lifecycle owner ties the observer to this view, so it stops when the view is
        // destroyed and is registered again on the next onCreateView.
        viewModel.getAllItems().observe(getViewLifecycleOwner(), new Observer<List<DBModel>>() {
            @Override
            public void onChanged(List<DBModel> dbModels) {

                Log.e("TAG", "onChanged: "+dbModels.size() );

                // Uses the activity field set in onAttach rather than getActivity.
                DataListAdapter adapter=new DataListAdapter(activity,dbModels);

                recyclerView.setAdapter(adapter);

            }
        });


        return v;
    }
}
