/*
 * Serves as the base for the typed RecyclerView adapters, where each AdapterItem carries a view
 * type and a value. getItemViewType reports the item's type, onCreateViewHolder delegates to the
 * subclass generateViewHolder, and onBindViewHolder hands the item's value to the holder's
 * fillData. Click listeners are kept in a map under keys chosen by each subclass. The list passed
 * to the constructor is held by reference, so setItems and add change the caller's list as well,
 * and that list must be mutable.
 */
package net.bravabex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.ui.view.recycler_view.AdapterItem;

public abstract class AdapterTypedBase extends RecyclerView.Adapter<AdapterTypedBase.ViewHolder> {

    protected List<AdapterItem> items;
    /**
     * Re-registering a key replaces its listener. A key that was never set yields null.
     */
    protected Map<Integer, View.OnClickListener> onItemClickListeners = new HashMap<>();

    public AdapterTypedBase(List<AdapterItem> items) {
        this.items = items;
    }

    /**
     * Call this before holders are created, because subclasses read the map only in
     * generateViewHolder.
     */
    public void setOnClickListener(int type, View.OnClickListener listener) {
        onItemClickListeners.put(type, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(parent, viewType);
    }

    protected abstract ViewHolder generateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The call goes through a raw type, so the value's runtime type must match the holder's
        // type parameter or a ClassCastException is thrown.
        holder.fillData(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(AdapterItem item) {
        items.add(item);
        // Refreshes the whole list instead of announcing a single insertion, so no insert
        // animation runs.
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The argument must not be the held list itself, since clear() runs first and would empty it
     * before the copy.
     */
    public void setItems(Collection<AdapterItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Changes made through it need a notify call before they show.
     */
    public List<AdapterItem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void fillData(T item);
    }
}
