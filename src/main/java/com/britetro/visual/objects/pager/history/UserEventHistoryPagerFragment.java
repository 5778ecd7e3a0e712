/*
 * Shows the current user's event history, extending the generic event history pager with
 * notification highlighting and a clear-notifications control. The list adapter asks the
 * notification manager whether each row is highlighted and picks the row background from that. The
 * notification manager keys items by their id and hides the new-notifications banner each time it
 * refreshes the visual components. Tapping the clear icon inside that banner asks the same manager
 * to clear all available notifications.
 */
package com.britetro.visual.objects.pager.history;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.britetro.R;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.visual.EventHistoryViewHolder;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;

import java.util.ArrayList;
import java.util.List;

public class UserEventHistoryPagerFragment extends EventHistoryPagerFragment implements View.OnClickListener {

    public final static String TAG = "event_history_pager_fragment";

    /**
     * Builds the arguments through the parent's createArgs helper with 0L, so the parent reads
     * them the same way as for any other instance.
     */
    public static UserEventHistoryPagerFragment createInstance() {
        Bundle pArgs = EventHistoryPagerFragment.createArgs(0L);
        UserEventHistoryPagerFragment fragment = new UserEventHistoryPagerFragment();
        fragment.setArguments(pArgs);
        return fragment;
    }

    @Override
    public PagerFragment.ObjectAdapter createListAdapter() {
        return new EventHistoryAdapter() {

            @Override
            public void bindObjectViewHolder(EventHistoryViewHolder holder, int position) {
                EventHistoryItem item = (EventHistoryItem) getItem(position);
                // Both branches set a background, so a reused row never keeps the highlight of the
                // item it showed before.
                if (getNotificationManager().isItemHighlight(item))
                    holder.itemView.setBackgroundResource(R.drawable.event_history_highlight_background);
                else
                    holder.itemView.setBackgroundResource(R.drawable.selectable_background);
                super.bindObjectViewHolder(holder, position);
            }
        };
    }

    @Override
    protected View initView(View v) {
        View root = super.initView(v);
        // The banner is looked up in the view passed in, not in the root returned by the parent,
        // and the click listener is attached once here.
        mNewNotificationsView = v.findViewById(R.id.rootNewNotifications);
        mNewNotificationsView.findViewById(R.id.ivClearNotifications).setOnClickListener(this);
        ViewCompat.setFitsSystemWindows(root, false);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClearNotifications) {
            // Other clicks go to the parent's handler, so the parent keeps its own controls.
            getNotificationManager().clearAllAvailableNotifications();
        } else
            super.onClick(v);
    }

    private void updateNewNotificationsView() {
        // This only hides the banner; nothing here makes it visible again.
        mNewNotificationsView.setVisibility(View.GONE);
    }

    private View mNewNotificationsView;

    @Override
    public PagerFragment<EventHistoryItem, PagerDecorator<EventHistoryItem>, EventHistoryPagerPresenter>.NotificationManager createNotificationManager() {
        return new NotificationManager() {

            @Override
            public void notifyVisualComponents() {
                super.notifyVisualComponents();
                // Runs after the parent's refresh, so the banner ends up hidden after every
                // notification update.
                updateNewNotificationsView();
            }

            @Override
            public long getItemTargetProperty(EventHistoryItem item) {
                // The item id is the property that notifications are matched against.
                return item.getId();
            }

            @Override
            public void unhighlightItemIfNeeded(EventHistoryItem item) {

            }

            @Override
            public List<Integer> createAvailableSectionTypes() {
                // A new empty list is returned on each call, so no section types are offered.
                return new ArrayList<>();
            }
        };
    }
}
