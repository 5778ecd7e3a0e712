/*
 * Lists the discounts of one category as a paged list of cards and opens a discount detail
 * fragment when a card is tapped. createInstance stores the category in the arguments. onCreate
 * injects the data source and hands the category to the presenter, which loads the pages. The
 * adapter binds every card through one shared decorator and tags each card view with its Discount.
 * The single click listener reads that tag back to build the detail arguments.
 */
package com.britetro.visual.objects.pager.discount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.simpleobject.Category;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;

import javax.inject.Inject;

public class DiscountPagerFragment extends PagerFragment<Discount, PagerDecorator<Discount>, DiscountPagerPresenter> {

    /**
     * This field is filled by getAppComponent().inject in onCreate, and the click listener
     * dereferences it, so injection has to happen before any card can be clicked.
     */
    @Inject DiscountDataSource mDiscountDataSource;

    private static final String sKeySubCategory = "";

    public static DiscountPagerFragment createInstance(Category mSubCategory) {
        DiscountPagerFragment fragment = new DiscountPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable(sKeySubCategory, mSubCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
        // The presenter's data source queries with whatever category it holds, so the category
        // must be set here before any page is requested; a missing argument leaves it null.
        getPresenter().setCategory((Category) getArguments().getParcelable(sKeySubCategory));
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new DiscountAdapter();
    }

    @Override
    public DiscountPagerPresenter createPresenter() {
        return new DiscountPagerPresenter();
    }

    private class DiscountAdapter extends ObjectAdapter<DiscountViewHolder> {

        /**
         * One decorator serves every row, which is why bindObjectViewHolder points it at the
         * current holder immediately before each decorateView call.
         */
        DiscountSmallDecorator mDecorator = new DiscountSmallDecorator();

        @Override
        public DiscountViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated without attaching it to the parent, because the RecyclerView
            // adds the row view itself; both elevations are then fixed at 4.
            View view = LayoutInflater.from(getContext()).inflate(mDecorator.decoratedLayout(),
                    parent, false);
            ((CardView) view.findViewById(R.id.card_view)).setMaxCardElevation(4);
            ((CardView) view.findViewById(R.id.card_view)).setCardElevation(4);
            return new DiscountViewHolder(view);
        }

        @Override
        public void bindObjectViewHolder(DiscountViewHolder holder, int position) {
            Discount discount = getObjects().get(position);
            mDecorator.setViewHolder(holder);
            mDecorator.decorateView(holder.itemView, discount);
            // The tag carries the bound discount to the shared listener. Rows are recycled, so the
            // tag is reset on every bind to avoid opening a stale discount.
            holder.itemView.setTag(discount);
            holder.itemView.setOnClickListener(mOnDiscountClickListener);
        }
    }

    private final View.OnClickListener mOnDiscountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Discount discount = (Discount)v.getTag();
            Bundle args = DiscountFragment.createStarterArgs(discount.getName(),
                    mDiscountDataSource.fromDiscountId(discount.getId()),
                    null);
            // The detail fragment is instantiated by class name with the starter arguments and
            // shown through the hosting activity's navigator.
            FragmentNavigatorUtils.fromFragmentActivity(DiscountPagerFragment.this)
                    .showFragment(Fragment.instantiate(getContext(),
                            DiscountFragment.class.getCanonicalName(),
                            args));
        }
    };
}
