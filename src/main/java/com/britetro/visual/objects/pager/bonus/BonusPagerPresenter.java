/*
 * Pager presenter for UserObject lists whose source is a TypedPagerSource; setObjectType changes
 * the type on that source.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerPresenter;

public class BonusPagerPresenter extends PagerPresenter<UserObject, PagerDecorator<UserObject>> {

    public BonusPagerPresenter(TypedPagerSource pagerSource) {
        super(pagerSource);
    }

    @Override
    protected TypedPagerSource getDataSource() {
        return (TypedPagerSource) super.getDataSource();
    }

    /**
     * Only updates the source. Objects already held are not reloaded by this call.
     */
    public BonusPagerPresenter setObjectType(int type) {
        getDataSource().setObjectType(type);
        return this;
    }

}
