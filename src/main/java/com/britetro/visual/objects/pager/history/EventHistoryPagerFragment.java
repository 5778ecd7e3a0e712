/*
 * Shows a paged list of event history entries for one card and opens a detail fragment when an
 * entry is tapped. The card id travels through the fragment arguments into onCreate, then into the
 * presenter built by createPresenter, which hands it to the paging source. Each row's view carries
 * its EventHistoryItem as a tag and uses this fragment as its click listener. onClick builds a
 * per-item Dagger component from the item's id and name and picks the fragment provider keyed by
 * the object's type.
 */
package com.britetro.visual.objects.pager.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.visual.EventHistoryDecorator;
import com.britetro.event.visual.EventHistoryViewHolder;
import com.britetro.network.Network;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.pager.FragmentComponent;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;

import javax.inject.Provider;

public class EventHistoryPagerFragment
        extends PagerFragment<EventHistoryItem, PagerDecorator<EventHistoryItem>, EventHistoryPagerPresenter>
        implements View.OnClickListener {
    private static final String sKeyCardId = "key_card_id";
    /**
     * Returned through getVisibleThreshold and getPageSize below; the pager base classes decide
     * how these values drive loading.
     */
    private static final int sVisibleThreshold = 7;
    private static final int sPageSize = 11;
    Network mNetwork;
    private long mCardId;
    private EventListComponent mListComponent;

    public static EventHistoryPagerFragment createInstance(long cardId) {
        EventHistoryPagerFragment fragment = new EventHistoryPagerFragment();
        fragment.setArguments(createArgs(cardId));
        return fragment;
    }

    public static Bundle createArgs(long cardId) {
        Bundle args = new Bundle();
        args.putLong(sKeyCardId, cardId);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument leaves card id 0. createPresenter copies this field, so a presenter
        // built before onCreate would also get 0.
        mCardId = getArguments().getLong(sKeyCardId, 0);
        mNetwork = BritetroApplication.getInstance().networkComponent().network();
        // The component is created only when absent, so repeated onCreate calls on the same
        // instance reuse one component.
        if (mListComponent == null)
            mListComponent = getAppComponent().eventListComponent();
    }

    @Override
    protected View initView(View view) {
        View root = super.initView(view);
        getStateLayout().setLoadingText(getString(R.string.event_loading_title));
        getObjectsList().addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        return root;
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new EventHistoryAdapter();
    }

    @Override
    public int getPageSize() {
        return sPageSize;
    }

    @Override
    public EventHistoryPagerPresenter createPresenter() {
        EventHistoryPagerPresenter presenter = new EventHistoryPagerPresenter();
        // The card id has to reach the source before any page is requested, because
        // getPageObjectObservable sends the stored card id unchanged.
        presenter.setCardId(mCardId);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The match is on the exact class, so untagged views and tags of any subclass of
        // EventHistoryItem do nothing.
        if (tag != null && tag.getClass() == EventHistoryItem.class) {
            EventHistoryItem item = (EventHistoryItem) tag;
            // Precondition: the item's event object is a CompanyObject; its name and type select
            // and configure the detail fragment.
            CompanyObject companyObject = (CompanyObject) item.getEventObject();
            String objectName = companyObject.getName();
            int objectType = companyObject.getType();

            // A new data-source module for each click binds this item's id, so the detail
            // fragment's sources load exactly this history entry.
            EventHistoryDataSourceModule dataSourceModule = new EventHistoryDataSourceModule(item.getId());
            FragmentComponent fragmentComponent = mListComponent.fragmentComponent(new EventFragmentsModule.Builder(objectName, item)
                            .build(), dataSourceModule);
            // The fragments map is keyed by object type, and objectType must have an entry; the
            // Provider behind that entry supplies the detail Fragment to show.
            Fragment fragment = (Fragment) ((Provider) fragmentComponent.fragments().get(objectType)).get();

            FragmentNavigatorUtils.fromFragmentActivity(this).showFragment(fragment);
        }
    }

    @Override
    public int getVisibleThreshold() {
        return sVisibleThreshold;
    }

    protected class EventHistoryAdapter extends ObjectAdapter<EventHistoryViewHolder> {
        /**
         * One decorator is shared by every row. On each bind, setItem and setViewHolder must run
         * before decorate() so it draws the current item into the current holder.
         */
        private EventHistoryDecorator mHistoryDecorator = new EventHistoryDecorator(getContext());

        @Override
        public EventHistoryViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.event_history_item_layout, parent, false);
            return new EventHistoryViewHolder(v);
        }

        @Override
        public void bindObjectViewHolder(EventHistoryViewHolder holder, int position) {
            mHistoryDecorator.setItem(getObjects().get(position));
            mHistoryDecorator.setViewHolder(holder);
            mHistoryDecorator.decorate();
            // The tag carries the item to onClick, and this fragment acts as the click listener
            // for every row.
            holder.itemView.setTag(getObjects().get(position));
            holder.itemView.setOnClickListener(EventHistoryPagerFragment.this);
        }
    }

}
