/*
 * Recycler adapter that inflates the silent_item_list_item layout for every row, whatever the view
 * type, and wraps it in a SilentItemViewHolder.
 */
package nl.ralvario.automaticsilencephone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.nortavel.kit.widget.ItemViewHolder;
import me.nortavel.kit.widget.RecyclerItemAdapter;

import nl.ralvario.automaticsilencephone.ui.list.SilentItemViewHolder;
import nl.ralvario.smartvolumecontroller.R;

public class SilentItemViewFactory extends RecyclerItemAdapter {
    @Override
    public ItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // createViewHolder returns the concrete SilentItemViewHolder type; this override only
        // exposes it as an ItemViewHolder.
        return createViewHolder(inflater, parent, viewType);
    }

    public SilentItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params are applied but the recycler adds
        // the row itself.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.silent_item_list_item, parent, false);
        return new SilentItemViewHolder(rowView);
    }
}
