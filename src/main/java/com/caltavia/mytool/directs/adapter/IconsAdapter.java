/*
 * Shows drawable resource ids as images with a single selection. A tap stores the row's position
 * in currentSelected and redraws the whole list, so only that row shows its selected marker; the
 * listener then gets the resource id.
 */
package com.caltavia.mytool.directs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.mytool.directs.R;

public class IconsAdapter extends BaseAdapter<Integer, IconsAdapter.ViewHolder> {

    /**
     * -1 means nothing is selected, since no row position is negative.
     */
    private int currentSelected = -1;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icons, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.icon.setImageResource(data.get(position));
        if (position == currentSelected) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> {
            currentSelected = position;
            // Rebinding every row is what hides the old marker. For example, selecting row 5 after
            // row 3 rebinds row 3 with GONE and row 5 with VISIBLE.
            notifyDataSetChanged();
            if (listener != null) listener.onItemClick(view, data.get(position), position);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon, selected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fj_icon);
            selected = itemView.findViewById(R.id.fj_icon_selected);
        }
    }
}
