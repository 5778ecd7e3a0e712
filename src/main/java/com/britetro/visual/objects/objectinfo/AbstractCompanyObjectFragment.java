/*
 * Base fragment for objects tied to a company or shop. It turns whatever data source the base
 * fragment holds into a CompanyObjectDataSource: a plain source is wrapped once and the wrapper is
 * cached. When the presenter passes it an event history item, it puts an EventHistoryFragment into
 * the flEventHistory container through the child fragment manager. As a loyalty program parent, it
 * places the program below the small object info view and reloads object info after a check is
 * uploaded.
 */
package com.britetro.visual.objects.objectinfo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britetro.R;
import com.britetro.event.EventHistoryItem;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryFragment;
import com.britetro.visual.objects.objectinfo.eventhistory.LoyaltyProgramParent;

/**
 * Базовый фрагмент с информацией о компании/магазине
 */
public abstract class AbstractCompanyObjectFragment<P extends ObjectPresenter<C, D>, D extends CompanyObjectDecorator<C>, C>
        extends ObjectFragment<P, D, C> implements CompanyObjectDecorator<C>, LoyaltyProgramParent {

    /**
     * Delegates to the base method, but the bounds only accept a CompanyObjectDataSource and
     * require both arguments to be Parcelable.
     */
    public static <CDS extends CompanyObjectDataSource<O> & Parcelable, DG extends SmallDecorator<O> & Parcelable, O>
    Bundle createStarterArgs(String objectName, CDS dataSource, DG dataGroup) {
        return ObjectFragment.createStarterArgs(objectName, dataSource, dataGroup);
    }

    private static final String sEventHistoryTag = "event_history_fragment";

    /**
     * Created lazily and kept, so repeated calls on a plain source return the same wrapper instead
     * of a new one each time.
     */
    private CompanyObjectDataSource<C> mWrappedDs;

    @NonNull
    @Override
    protected LayoutOptions createLayoutOptions() {
        return new DefaultLayoutOptions();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CompanyObjectDataSource<C> getDataSource() {
        ObjectDataSource<C> dsUntyped = super.getDataSource();
        CompanyObjectDataSource<C> dataSource;
        // A source that already has the company type is returned as it is; the cast is unchecked
        // because the generic type is erased.
        if (dsUntyped instanceof CompanyObjectDataSource) {
            dataSource = (CompanyObjectDataSource<C>) dsUntyped;
        } else {
            if (mWrappedDs == null)
                mWrappedDs = new CompanyObjectPresenter.WrappedObjectDataSource<>(dsUntyped);
            dataSource = mWrappedDs;
        }
        return dataSource;
    }

    @Override
    public void showEventHistory(@NonNull EventHistoryItem<C> historyItem) {
        // A result of 0 means the layout has no history container, so the history is skipped
        // instead of committing a transaction to a missing view.
        if (fragmentContainerId() > 0) {
            Fragment fragment = EventHistoryFragment.newInstance(historyItem);
            getChildFragmentManager().beginTransaction()
                    .replace(fragmentContainerId(), fragment, sEventHistoryTag)
                    .commit();
        }
    }

    @Override
    @IdRes
    public int fragmentContainerId() {
        // The view is looked up on each call; the id is returned only when that view exists in the
        // current root view.
        View container = getRootView().findViewById(R.id.flEventHistory);
        return container == null ? 0 : R.id.flEventHistory;
    }

    @Override
    public View loyaltyProgramViewBelow() {
        return getSmallObjectInfoView();
    }

    @Override
    public void onCheckUploaded() {
        // The presenter reloads, so the object info shown on screen is fetched again after the
        // upload.
        getPresenter().reloadObjectInfo();
    }
}
