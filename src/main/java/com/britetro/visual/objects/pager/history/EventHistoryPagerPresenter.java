/*
 * Drives keyset paging for event history. Before each load it tells EventHistoryPagerSource which
 * history id to continue from, taken from the last item already held. Initial and next-page loads
 * use that last id, or 0 when the list is empty, while reloads reset it to 0. The card id is
 * forwarded to the same source.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.event.EventHistoryItem;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerPresenter;

import java.util.List;

public class EventHistoryPagerPresenter extends PagerPresenter<EventHistoryItem, PagerDecorator<EventHistoryItem>> {

    public EventHistoryPagerPresenter() {
        super(new EventHistoryPagerSource());
    }

    public void setCardId(long cardId) {
        getDataSource().setCardId(cardId);
    }

    @Override
    public void loadInitialObjects() {
        // The from-id is set before the base class requests data, so the request sees the current
        // value.
        getDataSource().setFromHistoryId(getFromHistoryId());
        super.loadInitialObjects();
    }

    @Override
    public void reloadObjects() {
        // Reset to 0 so a reload starts from the top instead of continuing after the current last
        // item.
        getDataSource().setFromHistoryId(0);
        super.reloadObjects();
    }

    @Override
    public void loadNextPage() {
        getDataSource().setFromHistoryId(getFromHistoryId());
        super.loadNextPage();
    }

    @Override
    public EventHistoryPagerSource getDataSource() {
        return (EventHistoryPagerSource) super.getDataSource();
    }

    /**
     * Takes the id of the last held item: with items whose ids are 95, 90 and 84 it returns 84,
     * and with an empty list it returns 0.
     */
    private long getFromHistoryId() {
        long fromHistoryId = 0;
        List<EventHistoryItem> items = getPageObject().getObjects();
        if (!items.isEmpty())
            fromHistoryId = items.get(items.size() - 1).getId();
        return fromHistoryId;
    }
}
