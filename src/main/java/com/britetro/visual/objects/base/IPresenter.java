/*
 * Contract for presenters that attach, and later detach, a decorator of type T.
 */
package com.britetro.visual.objects.base;

public interface IPresenter<T extends IDecorator> {

    void attachDecorator(T decorator);

    void detachDecorator();
}
