/*
 * Tracks which items are highlighted by keeping a set of long keys, one per item, taken from
 * getItemTargetProperty. Subclasses supply the objects, section types, highlight computation and
 * view notification. onPageLoad merges a newly loaded page with the current objects and passes the
 * result to computeHighlights, which does nothing unless overridden. isItemHighlight then checks
 * an item's key against the lazily created set. unregisterReceiver cancels any highlight
 * subscription, and empty() returns a shared instance whose hooks do nothing.
 */
package com.britetro.visual.objects.pager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class BaseNotificationManager<T> {

    /**
     * Returns one shared instance for every T through an unchecked use of the raw field. It has no
     * section types or objects, its hooks do nothing, and its highlight set starts empty.
     */
    public static <T> BaseNotificationManager<T> empty() {
        return sEmpty;
    }

    /**
     * This initializer runs during base-class construction, before any subclass field is
     * initialized, so an override of createAvailableSectionTypes must not rely on the subclass's
     * own fields.
     */
    private final List<Integer> mAvailableSectionTypes = createAvailableSectionTypes();

    /**
     * Here updateCurrentSections only clears this map, and getCurrentSections hands out the live
     * map itself, so changes made by callers are visible to everyone.
     */
    private Map<Integer, String> mCurrentSections = new HashMap<>();

    private Subscription mHighlightComputationSubscription;

    private Set<Long> mHighlightItems;

    private static BaseNotificationManager sEmpty = new BaseNotificationManager() {

        @Override
        public void unregisterReceiver(Activity activity) {
        }

        @Override
        public List<Integer> createAvailableSectionTypes() {
            return Collections.emptyList();
        }

        @Override
        public void notifyVisualComponents() {
        }

        @Override
        public List getObjects() {
            return Collections.emptyList();
        }

        @Override
        public void unhighlightItemIfNeeded(Object o) {

        }

        @Override
        public long getItemTargetProperty(Object o) {
            return 0;
        }
    };

    public List<Integer> getAvailableSectionTypes() {
        return mAvailableSectionTypes;
    }

    public void updateCurrentSections() {
        mCurrentSections.clear();
    }

    public Map<Integer, String> getCurrentSections() {
        return mCurrentSections;
    }

    public void registerReceiver(Activity activity) {
    }

    public void unregisterReceiver(Activity activity) {
        // Cancels any pending highlight computation and drops the reference, so a second call does
        // nothing.
        if (mHighlightComputationSubscription != null) {
            mHighlightComputationSubscription.unsubscribe();
            mHighlightComputationSubscription = null;
        }
    }

    public void clearAllAvailableNotifications() {
    }

    private Observable<Void> createHighlightsObservable() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // The computation runs synchronously on the subscribing thread over getObjects().
                // It then emits a single null as a done signal and completes. An already
                // unsubscribed subscriber triggers no computation and gets no events.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    computeHighlights(getObjects());
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    public void computeHighlights(List<T> current) {
    }

    public boolean isItemHighlight(T item) {
        // An item counts as highlighted when its key from getItemTargetProperty is in the set, so
        // two items with the same key share one highlight state.
        return getHighlightItems().contains(getItemTargetProperty(item));
    }

    /**
     * This method should unhighlight item if it is highlighted
     */
    public abstract void unhighlightItemIfNeeded(T item);

    /**
     * This methods get properties of items that should be unique. The examples of property that is not unique
     * are titles, description, etc. The examples of unique property are ids, phone, etc.
     */
    public abstract long getItemTargetProperty(T item);

    /**
     * Notifies visual components that object(s) were updated
     */
    public abstract void notifyVisualComponents();

    public abstract List<Integer> createAvailableSectionTypes();

    public abstract List<T> getObjects();

    public void onPageLoad(List<T> page) {
        // The page is copied first and the current objects are appended after it, so the caller's
        // list is never modified. For example, page [a, b] with current [c] gives
        // computeHighlights([a, b, c]), while a null current gives just [a, b].
        ArrayList<T> objects = new ArrayList<>(page);
        List<T> current = getObjects();
        if (current != null) {
            objects.addAll(current);
        }
        computeHighlights(objects);
    }

    public Set<Long> getHighlightItems() {
        // The set is created on first use and then reused, so this never returns null and
        // additions made by callers persist.
        if (mHighlightItems == null) {
            mHighlightItems = new HashSet<>();
        }
        return mHighlightItems;
    }
}
