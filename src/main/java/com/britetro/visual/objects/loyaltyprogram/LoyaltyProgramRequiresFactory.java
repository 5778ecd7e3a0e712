/*
 * Builds one row view per loyalty program require and wires its clicks. Require 3 gets a
 * check-upload row: its click asks the upload listener to choose a check, using the stored event
 * history item, and its progress widgets are driven by an OnCheckUploadingEventListener kept in a
 * field. The other handled values get a plain row. setEventHistoryItem must run before a check row
 * is clicked, and getCheckEventListener returns a no-op listener until a check row has been built.
 */
package com.britetro.visual.objects.loyaltyprogram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.LoyaltyProgramData;

public class LoyaltyProgramRequiresFactory {
    /**
     * Returned while no check row exists, so callers can report upload progress without checking
     * for null.
     */
    private static final OnCheckUploadingEventListener mDummyCheckUploadingEventListener = new OnCheckUploadingEventListener() {
        @Override
        public void setCheckUploadingStarted() {

        }

        @Override
        public void setCheckUploadingProgress(int progress) {

        }

        @Override
        public void setCheckUploadingFinished() {

        }
    };

    private EventHistoryItem mEventHistoryItem;
    /**
     * Holds only the listener of the most recently built check row; building another check row
     * replaces it.
     */
    private OnCheckUploadingEventListener mOnCheckUploadingEventListener;

    public View createViewForRequire(Context context,
                                     final OnCheckUploadEventListener checkUploadEventListener,
                                     @LoyaltyProgramData.Requires int require,
                                     LoyaltyProgramEvent loyaltyProgramEvent) {
        int iconRes = 0;
        int titleRes = 0;
        View tableRow = null;
        // With no event listener this is null, so the click listener set from it does nothing and
        // taps go unreported.
        OnRequireClick requireClick = loyaltyProgramEvent == null ? null : new OnRequireClick(loyaltyProgramEvent, require);

        int layoutId;
        // require values: 1 feedback, 2 profile, 3 check upload, 4 check on moderation
        switch (require) {
            case 3:
                layoutId = R.layout.loyalty_program_check_require_item;
                tableRow = LayoutInflater.from(context).inflate(layoutId, null, false);
                // The whole row starts the upload choice, reading the attach-last-check flag from
                // mEventHistoryItem, which is null until setEventHistoryItem runs.
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUploadEventListener.onUploadCheckChoose(mEventHistoryItem.getLoyaltyProgramData().isCanAttachLastCheck());
                    }
                });

                final View checkContent = tableRow.findViewById(R.id.flCheck);
                final View checkProgress = tableRow.findViewById(R.id.llCheckProgress);
                final ProgressBar pbLoading = (ProgressBar) checkContent.findViewById(R.id.pbCheckUploading);
                final TextView tvTextProgress = (TextView) checkProgress.findViewById(R.id.tvProgressMessage);
                // The progress bar stays hidden until an upload starts.
                pbLoading.setVisibility(View.INVISIBLE);
                final View vNotLoading = checkContent.findViewById(R.id.tvActionTitle);
                // Closes over this row's views, so progress calls update the row built here.
                mOnCheckUploadingEventListener = new OnCheckUploadingEventListener() {
                    @Override
                    public void setCheckUploadingStarted() {
                        vNotLoading.setVisibility(View.INVISIBLE);
                        checkProgress.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void setCheckUploadingProgress(int progress) {
                        // The same progress number is shown both as text and as the bar's value.
                        tvTextProgress.setText(String.valueOf(progress));
                        pbLoading.setProgress(progress);
                    }

                    @Override
                    public void setCheckUploadingFinished() {
                        // Restores the action title; pbLoading keeps the visibility it was given
                        // when the upload started.
                        checkProgress.setVisibility(View.INVISIBLE);
                        vNotLoading.setVisibility(View.VISIBLE);
                    }
                };

                iconRes = R.drawable.circle_camera_blue_128;
                titleRes = R.string.lp_attach_check;
                break;
            case 4:
                layoutId = R.layout.loyalty_program_require_item;
                tableRow = LayoutInflater.from(context).inflate(layoutId, null, false);
                iconRes = R.drawable.circle_clock_gray_128;
                titleRes = R.string.lp_on_moderate_check;
                break;
            case 2:
                layoutId = R.layout.loyalty_program_require_item;
                tableRow = LayoutInflater.from(context).inflate(layoutId, null, false);
                iconRes = R.drawable.circle_user_green_128;
                titleRes = R.string.lp_fill_profile;
                break;
            case 1:
                layoutId = R.layout.loyalty_program_require_item;
                tableRow = LayoutInflater.from(context).inflate(layoutId, null, false);
                iconRes = R.drawable.circle_user_green_128;
                titleRes = R.string.lp_feedback_form;
                break;
        }

        // Any value other than 1 to 4 leaves tableRow null, so nothing is decorated and null is
        // returned.
        if (tableRow != null) {
            ImageView ivIcon = (ImageView) tableRow.findViewById(R.id.ivActionType);
            // For check rows this is also the view hidden during an upload.
            TextView tvTitle = (TextView) tableRow.findViewById(R.id.tvActionTitle);

            ivIcon.setImageResource(iconRes);
            tvTitle.setText(titleRes);

            View info = tableRow.findViewById(R.id.bInfo);


            // For check rows the row click already starts an upload, so only the info button
            // reports the require. Other rows report the whole-row click, and their info button is
            // disabled and hidden.
            if (require == 3) {
                info.setOnClickListener(requireClick);
            } else {
                tableRow.setOnClickListener(requireClick);
                info.setEnabled(false);
                info.setVisibility(View.INVISIBLE);
                info.setOnClickListener(null);
            }
        }

        return tableRow;
    }

    public OnCheckUploadingEventListener getCheckEventListener() {
        return mOnCheckUploadingEventListener == null ? mDummyCheckUploadingEventListener : mOnCheckUploadingEventListener;
    }

    public void setEventHistoryItem(EventHistoryItem eventHistoryItem) {
        mEventHistoryItem = eventHistoryItem;
    }


    /**
     * Serves both the row and the info button; the id of the clicked view decides which callback
     * runs.
     */
    private static class OnRequireClick implements View.OnClickListener {
        private LoyaltyProgramEvent mLoyaltyProgramEvent;
        private @LoyaltyProgramData.Requires
        int mRequire;

        public OnRequireClick(LoyaltyProgramEvent loyaltyProgramEvent, @LoyaltyProgramData.Requires int require) {
            mLoyaltyProgramEvent = loyaltyProgramEvent;
            mRequire = require;
        }

        @Override
        public void onClick(View v) {
            // bInfo goes to onInfoClick, and any other view, such as the row itself, goes to
            // onRequireClick.
            switch (v.getId()) {
                case R.id.bInfo:
                    mLoyaltyProgramEvent.onInfoClick(mRequire);
                    break;
                default:
                    mLoyaltyProgramEvent.onRequireClick(mRequire);
            }
        }
    }
}
