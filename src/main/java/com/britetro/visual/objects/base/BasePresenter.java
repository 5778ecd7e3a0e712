/*
 * Holds one decorator of type T from attachDecorator until detachDecorator. getDecorator throws
 * IllegalStateException while none is attached, so callers must attach before reading it.
 */
package com.britetro.visual.objects.base;

public class BasePresenter<T extends IDecorator> implements IPresenter<T> {

    private T mDecorator;

    public T getDecorator() {
        throwIfDecoratorNull();
        return mDecorator;
    }

    @Override
    public void attachDecorator(T decorator) {
        mDecorator = decorator;
    }

    @Override
    public void detachDecorator() {
        if (mDecorator != null) {
            mDecorator = null;
        }
    }

    private void throwIfDecoratorNull() {
        if (mDecorator == null) {
            throw new IllegalStateException("decorator must be attached");
        }
    }
}
