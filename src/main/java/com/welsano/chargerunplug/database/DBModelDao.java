/*
 * Declares the DBModel operations: insert, observe all rows or the favorites, and set one row's
 * favorite flag.
 */
package com.welsano.chargerunplug.database;

import androidx.lifecycle.LiveData;

import com.welsano.chargerunplug.ui.model.DBModel;

import java.util.List;

public interface DBModelDao {

    void insert(DBModel model);



    LiveData<List<DBModel>> getAll();


    LiveData<List<DBModel>> getFavorites();


    void setFavorite(int id, boolean favorite);



}
