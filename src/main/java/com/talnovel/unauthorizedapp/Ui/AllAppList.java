/*
 * Builds a single-column list from the non-system package names, read once at creation. The
 * adapter comes from createAdapter, so a subclass can change the rows while keeping the layout and
 * the package scan.
 */
package com.talnovel.unauthorizedapp.Ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.unauthorizedapp.Adapter.AllAppAdapter;
import com.talnovel.unauthorizedapp.PkgInfo.ApkInfoExtractor;
import com.talnovel.unauthorizedapp.R;

import java.util.List;

/**
 * Every installed app as a row of AllAppAdapter.
 */
public class AllAppList extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        recyclerView = findViewById(R.id.reViewM);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The list is not reread on resume, so apps installed or removed while the screen is open
        // appear only after the screen is recreated.
        recyclerView.setAdapter(createAdapter(new ApkInfoExtractor(this).GetAllInstalledApkInfo()));
    }

    RecyclerView.Adapter<?> createAdapter(List<String> packageNames) {
        return new AllAppAdapter(this, packageNames);
    }
}
