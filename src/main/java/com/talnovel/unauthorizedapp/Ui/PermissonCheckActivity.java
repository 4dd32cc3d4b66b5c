/*
 * Reuses AllAppList's layout and package scan, and swaps only the row adapter.
 */
package com.talnovel.unauthorizedapp.Ui;

import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.unauthorizedapp.Adapter.PermissionAdapter;

import java.util.List;

/**
 * AllAppList's screen, with PermissionAdapter's rows: each app's requested permissions.
 */
public class PermissonCheckActivity extends AllAppList {

    @Override
    RecyclerView.Adapter<?> createAdapter(List<String> packageNames) {
        // Reached from AllAppList.onCreate, before this class could set up any state of its own.
        return new PermissionAdapter(this, packageNames);
    }
}
