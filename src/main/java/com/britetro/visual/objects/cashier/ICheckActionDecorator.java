/*
 * Contract for showing an action's progress, its error text, or its success with payload and data.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.visual.objects.base.IDecorator;

public interface ICheckActionDecorator<T, V> extends IDecorator {

    void showActionSuccess(T payload, V data);

    void showActionError(String text);

    void showActionProgress();
}
