/*
 * Shows a random half of all items from FavoriteViewModel in a two-column grid. The list is
 * reshuffled and the adapter rebuilt on each emission.
 */
package com.welsano.chargerunplug.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.util.Collections;
import java.util.List;

public class ShuffledFragment extends Fragment {


    FavoriteViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_home, container, false);

        final RecyclerView recyclerView = v.findViewById(R.id.recycler);

        // getContext is used here rather than a context saved in onAttach.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext() ,2));

        viewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);

        // Each emission of the full list triggers a new shuffle, so the visible half changes
        // whenever the data changes.
        viewModel.getAllItems().observe(getViewLifecycleOwner(), new Observer<List<DBModel>>() {
            @Override
            public void onChanged(List<DBModel> dbModels) {

                Log.e("TAG", "onChanged: "+dbModels.size() );
                // Show a random half of all items
                Collections.shuffle(dbModels);
                // Collections.shuffle reorders the emitted list in place. subList is a view of the
                // first size/2 items, so odd sizes round down: 7 items show 3, and 0 or 1 items
                // show none.
                DataListAdapter adapter=new DataListAdapter(getActivity(),dbModels.subList(0,dbModels.size()/2));

                recyclerView.setAdapter(adapter);

            }
        });


        return v;
    }
}
