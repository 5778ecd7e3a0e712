/*
 * Shows an event history item by handing the object it wraps to a custom decorator. The group is
 * built with null as its own decorator, and obtainDecoratedObject unwraps each item to its event
 * object. So layout and content both come from the custom decorator. Restoring from a Parcel goes
 * straight to the parent's parcel constructor.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.event.EventHistoryItem;
import com.britetro.simpleobject.BritetroObject;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.decorator.SmallDecoratorGroup;

public class EventHistorySmallDecorator<T extends BritetroObject> extends SmallDecoratorGroup<EventHistoryItem<T>, T> implements Parcelable {

    /**
     * The bound requires the wrapped decorator to be both a SmallDecorator of T and Parcelable.
     */
    public <D2 extends SmallDecorator<T> & Parcelable> EventHistorySmallDecorator(D2 customObjectDecorator) {
        // Event history item is just a wrapper so we use null here to indicate we don't want to
        // decorate it
        // TODO: Handle the null case
        super(null, customObjectDecorator);
    }

    @Override
    public int decoratedLayout() {
        // The layout is taken from the custom decorator because the group's own decorator is null.
        return getCustomDecorator().decoratedLayout();
    }

    @Override
    protected T obtainDecoratedObject(EventHistoryItem<T> object) {
        return object.getEventObject();
    }

    /**
     * PARCELABLE IMPLEMENTATION
     */

    protected EventHistorySmallDecorator(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so all restored state comes
     * from the parent.
     */
    public static final Creator<EventHistorySmallDecorator> CREATOR = new Creator<EventHistorySmallDecorator>() {
        @Override
        public EventHistorySmallDecorator createFromParcel(Parcel in) {
            return new EventHistorySmallDecorator(in);
        }

        @Override
        public EventHistorySmallDecorator[] newArray(int size) {
            return new EventHistorySmallDecorator[size];
        }
    };
}
