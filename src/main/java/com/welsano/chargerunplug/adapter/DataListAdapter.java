/*
 * Binds a list of DBModel rows to cells. Each cell first shows a progress bar. After a one-second
 * delay, its background becomes a bitmap read from the app's assets under images/ plus the row's
 * name. Tapping a cell starts DetailActivity for that row. The adapter keeps the caller's list
 * reference, so the count and the positions follow whatever that list holds when RecyclerView
 * asks.
 */
package com.welsano.chargerunplug.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.welsano.chargerunplug.Wallpapers.Activity.DetailActivity;
import com.welsano.chargerunplug.ui.model.DBModel;
import com.welsano.chargeruplug.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.ItemViewHolder> {
    Context context;
    private final List<DBModel> items;

    public DataListAdapter(Context context,List<DBModel> items) {
        this.items = items;
        this.context = context;
    }
    /**
     * Opens the path relative to the assets root, decodes it with BitmapFactory and closes the
     * stream. IOExceptions from open or close are printed, not thrown, so the caller gets whatever
     * the decode returns.
     */
    private Bitmap loadBitmap(String filename) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Sends the row at index i to DetailActivity as the extras "name", "id" and "fav". The view
     * argument is not read.
     */
    private void openDetail(int i, View view) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("name",items.get(i).getName());
        intent.putExtra("id",items.get(i).getId());
        intent.putExtra("fav",items.get(i).isFavorite());
        context.startActivity(intent);

    }

    /**
     * The Runnable captures this call's position, so the image set after the delay belongs to the
     * row bound now. For example, position 3 with name "a.jpg" loads images/a.jpg. Each bind
     * replaces the click listener, so a tap uses the latest bound position.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)  {


        // Load the image from assets after a one-second delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the delay ends, the cell is made visible and the spinner is hidden once the
                // decoded image is set as its background.
                holder.layout.setVisibility(View.VISIBLE);
                Bitmap bitmap=loadBitmap("images/"+ items.get(position).getName());
                Drawable drawable=new BitmapDrawable(bitmap);
                holder.layout.setBackground(drawable);
                holder.progressBar.setVisibility(View.GONE);
            }
        },1000);
        holder.layout.setOnClickListener(view -> openDetail(position, view));

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.datalist,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the datalayout container, which takes the image background and the clicks, and the
     * progress spinner that the delayed bind hides.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ProgressBar progressBar;
        public ItemViewHolder(View itemView) {
            super(itemView);
            layout= itemView.findViewById(R.id.datalayout);
            progressBar=itemView.findViewById(R.id.progress);
        }
    }
}
