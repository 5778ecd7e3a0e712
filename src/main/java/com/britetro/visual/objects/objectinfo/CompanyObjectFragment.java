/*
 * Fills the base fragment's title, description and gallery from the presenter's company object,
 * using its name, style description and gallery list.
 */
package com.britetro.visual.objects.objectinfo;

import com.britetro.qrolikobject.CompanyObject;

import java.util.List;

/**
 * Фрагмент с подстановками для объектов с привязкой к компании
 */
public abstract class CompanyObjectFragment<P extends ObjectPresenter<C, D>, D extends CompanyObjectDecorator<C>, C extends CompanyObject>
        extends AbstractCompanyObjectFragment<P, D, C> {

    @Override
    protected String getTitle() {
        return getPresenter().getObject().getName();
    }

    @Override
    protected CharSequence getDescription() {
        return getPresenter().getObject().getStyleDescription();
    }

    @Override
    protected List<String> getGallery() {
        return getPresenter().getObject().getGallery();
    }
}
