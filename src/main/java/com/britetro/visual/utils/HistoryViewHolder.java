package com.britetro.visual.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;

/**
 * Looks up the views of a history row (icon, sum, result, comment, date) once per inflated row.
 */
public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivIcon;
    public TextView tvSum;
    public TextView tvResult;
    public TextView tvDescription;
    public TextView tvDate;

    public HistoryViewHolder(View itemView) {
        super(itemView);

        ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
        tvSum = (TextView) itemView.findViewById(R.id.tvSum);
        tvResult = (TextView) itemView.findViewById(R.id.tvResult);
        tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
        tvDate = (TextView) itemView.findViewById(R.id.tvDate);
    }
}
