/*
 * Shows a paged list of UserObject cards whose data source arrives as a Parcelable in the fragment
 * arguments. onCreate injects the decorator map through BonusListComponent, and createPresenter
 * builds a BonusPagerPresenter from the stored source. BonusAdapter decorates each card by its
 * company object type. A click builds a child component from the item's name and the item itself,
 * then shows the fragment mapped to the same type.
 */
package com.britetro.visual.objects.pager.bonus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.pager.FragmentComponent;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class BonusPagerFragment extends PagerFragment<UserObject, PagerDecorator<UserObject>, BonusPagerPresenter> {

    /**
     * Bundle key under which the source is written by createPageSourceArgs and read back by
     * createPresenter.
     */
    private static final String sKeyDataSource = "key_data_source";

    @Inject
    Map<Integer, SmallDecorator<? extends UserObject>> mDecoratorMap;

    private BonusListComponent mBonusListComponent;

    public static BonusPagerFragment createInstance(@NonNull TypedPagerSource pagerSource) {
        BonusPagerFragment fragment = new BonusPagerFragment();
        Bundle args = createPageSourceArgs(pagerSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public, so the same arguments Bundle can be built without creating the fragment.
     */
    public static Bundle createPageSourceArgs(@NonNull TypedPagerSource pagerSource) {
        Bundle args = new Bundle();
        args.putParcelable(sKeyDataSource, pagerSource);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is made once per instance and kept, because click handlers later use it to
        // build child components.
        if (mBonusListComponent == null)
            mBonusListComponent = getAppComponent().bonusListComponent();
        mBonusListComponent.inject(this);
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new BonusAdapter();
    }

    @Override
    public BonusPagerPresenter createPresenter() {
        // Reads the source back from the arguments, so the fragment has to be created with
        // arguments from createPageSourceArgs.
        return new BonusPagerPresenter(getArguments().<TypedPagerSource>getParcelable(sKeyDataSource));
    }

    private class BonusAdapter extends ObjectAdapter<BritetroObjectViewHolder> {

        @Override
        public BritetroObjectViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            return new BritetroObjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bonus_card_item, parent, false));
        }

        @Override
        public void bindObjectViewHolder(BritetroObjectViewHolder holder, int position) {
            final UserObject bonus = getObjects().get(position);
            // One type value picks both the decorator here and the detail fragment on click, so
            // both maps are looked up with the same key.
            final int objectType = bonus.getCompanyObject().getType();
            SmallDecorator<UserObject> decorator = (SmallDecorator<UserObject>) mDecoratorMap.get(objectType);
            decorator.decorateView(holder.itemView, bonus);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new child component bound to this item's name and to
                    // this exact item, so the provider creates a fragment for this object.
                    LoyaltyProgramFragmentsModule fragmentsModule = new LoyaltyProgramFragmentsModule(bonus.getName());
                    MemoryUserObjectDataSourceModule dataSourceModule = new MemoryUserObjectDataSourceModule(bonus);
                    FragmentComponent fragmentComponent = mBonusListComponent.fragmentComponent(fragmentsModule, dataSourceModule);
                    Map<Integer, Provider<Fragment>> fragmentMap = fragmentComponent.fragments();
                    Fragment fragment = fragmentMap.get(objectType).get();
                    FragmentNavigatorUtils.fromFragmentActivity(BonusPagerFragment.this).showFragment(fragment);
                }
            });
        }

    }

}
