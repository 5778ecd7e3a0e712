/*
 * Partial layout options whose small view stub id and state view id default to 0.
 */
package com.britetro.visual.objects.objectinfo;

/**
 * Распложение по умолчанию
 */
public abstract class BaseLayoutOptions implements ObjectFragment.LayoutOptions {

    @Override
    public int smallViewStubId() {
        return 0;
    }

    @Override
    public int stateViewId() {
        return 0;
    }
}
