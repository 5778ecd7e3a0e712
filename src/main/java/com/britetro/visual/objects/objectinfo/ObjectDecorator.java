/*
 * Callbacks for an object's loading life cycle: progress, the loaded object, completion, and an
 * error with its message.
 */
package com.britetro.visual.objects.objectinfo;

import com.britetro.visual.objects.base.IDecorator;

/**
 * Отображение состояние загрузки объекта
 */
public interface ObjectDecorator<T> extends IDecorator {
    void showObjectLoadingProgress();

    void showObject(T object);

    void showObjectLoadingComplete();

    void showObjectLoadingError(String error);
}
