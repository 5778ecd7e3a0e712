package com.britetro.visual.objects.objectinfo;

import android.support.annotation.NonNull;

import com.britetro.event.EventHistoryItem;

/**
 * Основной декоратор для отображения информации об объекте
 */
public interface CompanyObjectDecorator<T> extends ObjectDecorator<T> {
    /**
     * Called by the presenter after an object loads, if the data source holds a history item.
     */
    void showEventHistory(@NonNull EventHistoryItem<T> historyItem);
}
