/*
 * Screen for a single Good, built on the shared company-object fragment. Its presenter comes from
 * a GoodComponent made from the app component and a GoodModule over the fragment's data source,
 * and the screen uses the layout chosen in FragmentLayoutOptions. Before the base class handles an
 * event-history item, the item's originality is handed to the small decorator so the properties
 * table can show it.
 */
package com.britetro.visual.objects.objectinfo.good;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.britetro.R;
import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectFragment;
import com.britetro.visual.objects.objectinfo.DefaultLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectFragment;

import javax.inject.Inject;

public class GoodFragment extends CompanyObjectFragment<GoodPresenter, GoodDecorator, Good> implements GoodDecorator
{
    @Inject
    GoodPresenter mPresenter;

    /**
     * The DG bound requires a GoodSmallDecorator, which is the type getSmallDecorator later casts
     * to.
     */
    public static <CDS extends CompanyObjectDataSource<Good> & Parcelable, DG extends GoodSmallDecorator> Bundle createStarterArgs(String title, CDS dataSource, DG decoratorGroup)
    {
        return ObjectFragment.createStarterArgs(title, dataSource, decoratorGroup);
    }

    @Override
    public void showEventHistory(@NonNull EventHistoryItem<Good> eventHistoryItem)
    {
        // The small decorator can be null, and then the originality is not passed on.
        if (getSmallDecorator() != null)
        {
            getSmallDecorator().setOriginality(eventHistoryItem.getLoyaltyProgramData().getOriginality());
        }

        super.showEventHistory(eventHistoryItem);
    }

    @Nullable
    @Override
    public GoodSmallDecorator getSmallDecorator()
    {
        return (GoodSmallDecorator) super.getSmallDecorator();
    }

    @NonNull
    @Override
    protected ObjectFragment.LayoutOptions createLayoutOptions()
    {
        return new FragmentLayoutOptions();
    }

    @Override
    protected void injectFragmentComponents()
    {
        // The data source must already be available here, because the module wraps it for the
        // presenter.
        GoodComponent component = getAppComponent().goodComponent(new GoodModule(getDataSource()));
        component.inject(this);
    }

    @Override
    public GoodPresenter getPresenter()
    {
        return mPresenter;
    }

    private static class FragmentLayoutOptions extends DefaultLayoutOptions
    {
        @Override
        public int fragmentLayout()
        {
            return R.layout.good_fragment_layout;
        }
    }
}
