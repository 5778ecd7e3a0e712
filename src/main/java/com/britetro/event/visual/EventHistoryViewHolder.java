/*
 * Caches the child views of one event-history row so binding does not repeat findViewById lookups.
 * EventHistoryDecorator writes to these public fields directly.
 */
package com.britetro.event.visual;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;

public class EventHistoryViewHolder extends RecyclerView.ViewHolder {

    public View llContentView;
    public ImageView ivIcon;
    public TextView tvDate;
    public TextView tvName;
    public TextView tvAdvancedData;
    public TextView tvCurrencyData;
    public TextView tvDescription;

    /**
     * Each lookup runs once per inflated row, and the casts assume the layout holds these ids with
     * matching view types.
     */
    public EventHistoryViewHolder(View itemView) {
        super(itemView);

        llContentView = itemView.findViewById(R.id.llEventHistoryContent);
        ivIcon = (ImageView)itemView.findViewById(R.id.ivIcon);
        tvDate = (TextView)itemView.findViewById(R.id.tvDate);
        tvName = (TextView)itemView.findViewById(R.id.tvTitle);
        tvAdvancedData = (TextView)itemView.findViewById(R.id.tvAdvancedData);
        tvCurrencyData = (TextView)itemView.findViewById(R.id.tvCurrencyData);
        tvDescription = (TextView)itemView.findViewById(R.id.tvDescription);
    }
}
