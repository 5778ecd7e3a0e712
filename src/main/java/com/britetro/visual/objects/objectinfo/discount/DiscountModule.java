/*
 * Supplies DiscountFragment's object presenter, built on the data source that the constructor
 * passes to ObjectModule.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectModule;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Граф зависимостей
 *
 */
@Module
public class DiscountModule extends ObjectModule<Discount>{
    public DiscountModule( ObjectDataSource<Discount> dataSource ) {
        super( dataSource );
    }

    /**
     * FragmentScope makes a component return the same presenter for every request instead of
     * building a new one each time.
     */
    @Provides
    @FragmentScope
    public ObjectPresenter<Discount, ObjectDecorator<Discount>> provideDiscountPresenter() {
        return new ObjectPresenter<>( getDataSource() );
    }
}
