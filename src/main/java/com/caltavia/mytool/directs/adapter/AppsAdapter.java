/*
 * Shows ResolveInfo entries as rows of an icon and a label, both loaded through the PackageManager
 * passed to the constructor. Rows come from BaseAdapter's data list. A tap goes to its listener
 * with the entry and its row position. release clears the base state and then drops the manager,
 * so no row should be bound after it.
 */
package com.caltavia.mytool.directs.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.mytool.directs.R;

public class AppsAdapter extends BaseAdapter<ResolveInfo, AppsAdapter.ViewHolder> {

    /**
     * Kept until release, because every bind uses it to load that row's icon and label.
     */
    private PackageManager packageManager;

    public AppsAdapter(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ResolveInfo resolveInfo = data.get(position);
        holder.iconView.setImageDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
        holder.nameView.setText(resolveInfo.loadLabel(packageManager).toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(v, resolveInfo, position);
                }
            }
        });
    }


    @Override
    public void release() {
        super.release();
        packageManager = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.fj_app_icon);
            nameView = itemView.findViewById(R.id.fj_app_name);
        }
    }

}
