/*
 * Default layout options. They use company_object_layout with its top, state and content views and
 * the vsObjectInfo stub, replacing the base class's zero stub and state ids.
 */
package com.britetro.visual.objects.objectinfo;

import com.britetro.R;

/**
 * Распложение по умолчанию
 */
public class DefaultLayoutOptions extends BaseLayoutOptions {

    @Override
    public int fragmentLayout() {
        return R.layout.company_object_layout;
    }

    @Override
    public int smallViewStubId() {
        return R.id.vsObjectInfo;
    }

    @Override
    public int topViewId() {
        return R.id.topLayout;
    }

    @Override
    public int stateViewId() {
        return R.id.stateLayout;
    }

    @Override
    public int contentViewId() {
        return R.id.contentLayout;
    }

}
