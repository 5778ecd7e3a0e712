/*
 * Fetches event history pages for one card from EventService, starting after a caller-set history
 * id rather than by page number. The card id and the from-id are plain fields set by the presenter
 * before each request. The service is looked up from the application component at construction.
 */
package com.britetro.visual.objects.pager.history;

import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.EventService;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerSource;

import rx.Observable;

public class EventHistoryPagerSource implements PagerSource<EventHistoryItem> {
    private EventService mEventService;
    private long mCardId;
    private long mFromHistoryId;

    public EventHistoryPagerSource() {
        mEventService = BritetroApplication.getInstance().getAppComponent().eventService();
    }

    @Override
    public Observable<PageObject<EventHistoryItem>> getPageObjectObservable(int page, int pageSize, String query) {
        // The page number and the query are ignored; only the card id, the page size and the
        // from-id shape the request.
        return mEventService.getEventHistory(mCardId, pageSize, mFromHistoryId);
    }

    public void setCardId(long cardId) {
        mCardId = cardId;
    }

    public void setFromHistoryId(long fromHistoryId) {
        mFromHistoryId = fromHistoryId;
    }
}
