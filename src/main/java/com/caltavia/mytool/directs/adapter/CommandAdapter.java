/*
 * Lists AppInfoBean entries as rows with a name and an icon, which Glide loads from what
 * AppsHelper.getAppIcon returns for the package. A tap goes to the base listener and a long press
 * to a separate long-click listener, each given the current adapter position. deleteItem,
 * deleteItems and addSingleItem edit the list in place without calling any notify method, so the
 * caller has to tell the RecyclerView what changed.
 */
package com.caltavia.mytool.directs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.bean.AppInfoBean;
import com.caltavia.mytool.directs.utils.AppsHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class CommandAdapter extends BaseAdapter<AppInfoBean, CommandAdapter.ViewHolder> {

    private OnItemLongClickListener longClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_command, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppInfoBean info = data.get(position);
        Glide.with(holder.itemView)
                .load(AppsHelper.getAppIcon(holder.itemView.getContext(), info.getPackageName()))
                .into(holder.icon);
        // A null name is shown as an empty string.
        holder.name.setText(info.getName() == null ? "" : info.getName());
        // The position is read at click time, so it stays current after inserts and deletes.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(view, info, holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) longClickListener.onLongClick(v, info, holder.getAdapterPosition());
                // Returning true consumes the long press, so a tap click is not also delivered for
                // it.
                return true;
            }
        });
    }

    public void deleteItem(int position) {
        // Out-of-range positions are ignored, including the -1 that getAdapterPosition gives for a
        // row no longer in the adapter.
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
        }
    }

    public void deleteItems(String packageName) {
        if (data != null && packageName != null) {
            // Removes every entry whose package name matches ignoring case, not just the first.
            // Entries with a null package name never match. Removing through the iterator avoids a
            // ConcurrentModificationException.
            Iterator<AppInfoBean> iterator = data.iterator();
            while (iterator.hasNext()) {
                if (packageName.equalsIgnoreCase(iterator.next().getPackageName())) {
                    iterator.remove();
                }
            }
        }
    }

    public void addSingleItem(AppInfoBean info) {
        if (data == null) data = new ArrayList<>();
        // Inserts at the top and shifts the rest down, e.g. [A, B] becomes [C, A, B].
        this.data.add(0, info);
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fj_icon);
            name = itemView.findViewById(R.id.fj_app_name);
        }
    }

    public interface OnItemLongClickListener {
        void onLongClick(View view, AppInfoBean info, int position);
    }
}
