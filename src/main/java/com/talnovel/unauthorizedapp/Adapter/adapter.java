/*
 * Row binding is left to AllAppAdapter, and only the remove button's click handler is replaced, so
 * each row otherwise looks and acts as it does on the all-apps screen.
 */
package com.talnovel.unauthorizedapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

/**
 * MainActivity's rows: AllAppAdapter's, whose Remove_App also hands the row's position on to
 * RemoveApp after asking the system to uninstall the package.
 */
public class adapter extends AllAppAdapter {

    public adapter(Context context, List<String> stringList, RemoveApp removeApp) {
        super(context, stringList);
        this.removeApp = removeApp;
    }

    @Override
    public void onBindViewHolder(final AllAppAdapter.ViewHolder holder, final int position) {
        // This must run first: setOnClickListener keeps only the last listener, so this one
        // replaces any listener that super set on Remove_App.
        super.onBindViewHolder(holder, position);
        holder.Remove_App.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + stringList.get(position)));
                context1.startActivity(intent);
                // This runs right after the uninstall screen is started and does not wait for its
                // outcome, so the row leaves the list even if the user cancels.
                removeApp.remove(position);
            }
        });
    }
}
