/*
 * Generic RecyclerView adapter base that owns the item list and one optional click listener,
 * leaving view creation and binding to subclasses. setItem replaces the contents by calling
 * resetItem and then addItem. release empties the list and forgets the listener.
 */
package com.caltavia.mytool.directs.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<B, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<B> data = new ArrayList<>();
    protected OnItemClickListener<B> listener;

    public void setItem(List<B> datas) {
        resetItem();
        addItem(datas);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. A null argument throws NullPointerException in either branch.
     */
    public void addItem(List<B> datas) {
        if (this.data == null) {
            this.data = new ArrayList<>(datas);
        } else {
            this.data.addAll(datas);
        }
    }

    public void resetItem() {
        if (this.data != null) {
            this.data.clear();
        }
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    public void release() {
        if (this.data != null) {
            this.data.clear();
        }
        this.listener = null;
    }

    public void setListener(OnItemClickListener<B> listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener<B> {
        void onItemClick(View view, B info, int position);
    }
}
