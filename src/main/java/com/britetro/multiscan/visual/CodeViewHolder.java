/*
 * Binds one CodeRegistration to a list row: the code text, a formatted timestamp, a status icon,
 * and an action button shown only for errors. Views are found once in the constructor and reused
 * by decorate on every bind.
 */
package com.britetro.multiscan.visual;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.utility.TextFormatterUtility;

public class CodeViewHolder extends RecyclerView.ViewHolder {
    public TextView tvDate;
    public TextView tvValue;
    public ImageView ivStatus;
    public Button bAction;

    public CodeViewHolder(View itemView) {
        super(itemView);
        tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
        bAction = (Button) itemView.findViewById(R.id.bAction);
    }

    /**
     * Every view is set on each call, so a recycled row never keeps the previous item's button
     * visibility or icon.
     */
    public void decorate(CodeRegistration codeRegistration) {
        tvValue.setText(codeRegistration.getCode());
        // The pattern has quoted literal text between the date and the time. A fixed zone id is
        // passed, not the device's zone.
        tvDate.setText(TextFormatterUtility.timeInMillsToDate(codeRegistration.getTimeMs(),
                "dd.MM.yyyy 'в' HH:mm:ss", "Europe/Moscow"));
        bAction.setVisibility(codeRegistration.isErrorStatus() ? View.VISIBLE : View.GONE);

        CodeRegistration.Status status = codeRegistration.getStatus();
        int imageId;
        // Any status other than SUCCESS or WAITING, including null, gets the error icon.
        if (status == CodeRegistration.Status.SUCCESS) {
            imageId = R.drawable.circle_unknown_gray_128;
        } else if (status == CodeRegistration.Status.WAITING) {
            imageId = R.drawable.circle_clock;
        } else {
            imageId = R.drawable.circle_error;
        }
        ivStatus.setImageResource(imageId);
    }
}
