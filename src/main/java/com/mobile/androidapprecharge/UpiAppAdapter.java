/*
 * RecyclerView adapter that shows each MenuItem2's name in an upi_item row. It reports a row click
 * with the clicked view and the row's position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.aditipaypoint.R;

import java.util.List;

// The UPI apps to pay with; a click on one is handed to the listener
public class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.Holder> {
    private final Context context;
    private final List<MenuItem2> items;
    private final ItemClickListener listener;

    public UpiAppAdapter(Context context, List<MenuItem2> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.upi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // getAdapterPosition is read at click time rather than using the bound position, so a row
        // that moved since binding reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the name view so that binding does not look it up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
        }
    }
}
