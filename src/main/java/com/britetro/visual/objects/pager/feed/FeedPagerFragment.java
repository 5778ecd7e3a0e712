/*
 * Shows the user's news feed as a paged list of cards under a toolbar with search and a menu entry
 * for managing followed companies. The base pager view is wrapped in a toolbar layout, and that
 * toolbar becomes the activity's action bar once the activity exists. A search manager inflates
 * the toolbar menu and routes its clicks. FeedPagerPresenter supplies pages of ten items, and the
 * adapter binds each item by feed type. Clicking a card opens a FeedFragment backed by that item,
 * and a successful return from the companies screen reloads the feed only while it is still empty.
 */
package com.britetro.visual.objects.pager.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.News;
import com.britetro.qrolikobject.card.Card;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.BritetroObject;
import com.britetro.utility.widget.CircleImageView;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.base.MemoryObjectDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedFragment;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FeedPagerFragment extends PagerFragment<FeedItem, PagerDecorator<FeedItem>,
        FeedPagerPresenter> {

    private static final int sPageSize = 10;
    /**
     * Request code that links the companies screen's result back to onActivityResult.
     */
    private static final int sRequestSubscribeOnCompanies = 1;
    private Toolbar mToolbar;
    private final View.OnClickListener mOnFeedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive while the fragment is not resumed are dropped, so no fragment is
            // shown then.
            if (isResumed()) {
                //noinspection unchecked
                FeedItem<CompanyObject> feed = (FeedItem) v.getTag(R.id.key_item);
                // The detail screen gets this very item wrapped in an in-memory data source.
                Bundle arguments = FeedFragment.createStarterArgs(feed.getName(),
                        MemoryObjectDataSource.newInstance(feed), null);
                Fragment fragment = Fragment.instantiate(getContext(),
                        FeedFragment.class.getCanonicalName(), arguments);
                FragmentNavigatorUtils.fromFragmentActivity(FeedPagerFragment.this)
                        .showFragment(fragment);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Relies on initView having already set mToolbar, and requires the host activity to be an
        // AppCompatActivity.
        activity.setSupportActionBar(mToolbar);
    }

    @Override
    protected View initView(View rootView) {
        View view = super.initView(rootView);
        // The toolbar layout is inflated without a parent, then the base pager view is added
        // inside it, so the returned root is the toolbar layout with the list nested in it.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).
                inflate(R.layout.toolbar_pager_layout, null, false);
        viewGroup.addView(view);
        mToolbar = (Toolbar) viewGroup.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(R.string.feed_type_my_news);
        return viewGroup;
    }

    @Override
    protected void configureProgressLayout(StateLayout stateLayout) {
        stateLayout.setLoadingText(getString(R.string.feed_progress_title));
    }

    @Override
    protected void initSearchManager(@NonNull ThrottleSearchManager searchManager,
                                     @Nullable Bundle saveState) {
        // The search field is the EditText found inside the same toolbar that initView set up.
        super.initSearchManager(searchManager, saveState);
        //noinspection deprecation
        searchManager.setToolbar(mToolbar, R.menu.feed_menu)
                .setEditText((EditText) mToolbar.findViewById(R.id.etSearch))
                .attach();
    }

    @Override
    public ThrottleSearchManager createSearchManager() {
        return new FeedSearchManager();
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new FeedAdapter();
    }

    @Override
    public FeedPagerPresenter createPresenter() {
        return new FeedPagerPresenter();
    }

    @Override
    public int getPageSize() {
        return sPageSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the companies request is handled here; any other request code goes to the base
        // fragment.
        switch (requestCode) {
            case sRequestSubscribeOnCompanies:
                // Reloads only on success with an empty list; a feed that already has items is
                // left as it is.
                if (resultCode == Activity.RESULT_OK &&
                        getAdapter().getObjects().size() == 0) {
                    getPresenter().reloadObjects();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startCompaniesFragment() {
        // Started for a result so that onActivityResult can react when the companies screen
        // closes.
        Intent intent = new Intent(getActivity(), CompaniesActivity.class);
        startActivityForResult(intent, sRequestSubscribeOnCompanies);
    }

    //search manager for news

    private class FeedSearchManager extends ThrottleSearchManager {

        /**
         * Shows the toolbar and inflates the feed menu before the base attach runs. The search
         * item toggles the search field, the favorite-companies item opens the companies screen,
         * and any other item is reported as unhandled.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void attach() {
            Toolbar toolbar = mToolbar;
            toolbar.setVisibility(View.VISIBLE);
            toolbar.inflateMenu(R.menu.feed_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled = true;
                    int itemId = item.getItemId();

                    if (itemId == R.id.mSearch) {
                        getSearchManager().toggleSearchField();
                    } else if (itemId == R.id.mFavoriteCompanies) {
                        startCompaniesFragment();
                    } else {
                        handled = false;
                    }

                    return handled;
                }
            });

            super.attach();
        }
    }

    //Adapter for news

    private class FeedAdapter extends ObjectAdapter<FeedAdapter.FeedViewHolder> {

        @Override
        public FeedViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout parameters but not attached, as RecyclerView
            // requires.
            View viewHolder = LayoutInflater.from(getActivity()).
                    inflate(R.layout.feed_card_view_layout, parent, false);
            return new FeedViewHolder(viewHolder);
        }

        @Override
        public void bindObjectViewHolder(FeedViewHolder holder, int position) {
            FeedItem<CompanyObject> feedItem = getObjects().get(position);
            BritetroObject object = feedItem.getCompanyObject();
            int feedType = feedItem.getFeedType();
            Company company = null;
            String image = null;
            String name = null;
            CharSequence description = null;
            // White is the stripe color when the feed type matches no case below; image, name,
            // description and company then stay null.
            int typeColor = Color.WHITE;

            // Each type casts the item's object to its own class. Company news and the other news
            // type share one branch and differ only in stripe color.
            switch (feedType) {
                case FeedItem.FEED_TYPE_COMPANY:
                case FeedItem.FEED_TYPE_BRITETRO:
                    News news = (News) object;
                    company = news.getCompany();
                    image = news.getBigImageUrl();
                    name = news.getName();
                    description = news.getStyleDescription();
                    if (feedType == FeedItem.FEED_TYPE_BRITETRO) {
                        typeColor = getResources().getColor(R.color.britetro_main_color);
                    } else {
                        typeColor = Color.WHITE;
                    }
                    break;

                case FeedItem.FEED_TYPE_DISCOUNT:
                    typeColor = getResources().getColor(R.color.appRed);
                    Discount discount = (Discount) object;
                    company = discount.getCompany();
                    image = discount.getPreviewImageUrl();
                    name = discount.getName();
                    description = discount.getStyleDescription();
                    break;

                case FeedItem.FEED_TYPE_CARD:
                    typeColor = getResources().getColor(R.color.appGreen);
                    Card card = (Card) object;
                    company = card.getCompany();
                    image = card.getBigImageUrl();
                    name = card.getName();
                    description = card.getStyleDescription();
                    break;
            }

            holder.mFeedType.setBackgroundColor(typeColor);

            // Items without an image hide the image view completely instead of leaving an empty
            // slot.
            if (!TextUtils.isEmpty(image)) {
                holder.mFeedObjectImage.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).
                        load(image).
                        placeholder(null).
                        into(holder.mFeedObjectImage);
            } else {
                holder.mFeedObjectImage.setVisibility(View.GONE);
            }

            holder.mFeedName.setText(name);
            holder.mFeedDescription.setText(description);

            // A recycled holder with no company cancels any pending avatar load and clears the
            // image, so an earlier row's avatar cannot show up here.
            if (company != null) {
                holder.mCompanyName.setText(company.getName());
                Picasso.with(getContext()).load(company.getAvatar()).placeholder(null).into(holder.mCompanyAvatar);
            } else {
                holder.mCompanyName.setText(null);
                Picasso.with(getContext()).cancelRequest(holder.mCompanyAvatar);
                holder.mCompanyAvatar.setImageDrawable(null);
            }

            // Publish time is always shown in Moscow time, whatever the device zone, as
            // day.month.year, a quoted literal word, then hour:minute. For example, 0 ms shows as
            // 01.01.1970, the word, then 03:00.
            DateTime dt = new DateTime(feedItem.getPublishTimeMills(), DateTimeZone.forID("Europe/Moscow"));
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy 'в' HH:mm");
            holder.mFeedDate.setText(dt.toString(dtf));

            // The tag carries the item to mOnFeedClickListener, which all rows share.
            holder.itemView.setTag(R.id.key_item, feedItem);
            holder.itemView.setOnClickListener(mOnFeedClickListener);
        }

        /**
         * Holds the card's child views, looked up once when the holder is created and reused on
         * every bind.
         */
        class FeedViewHolder extends RecyclerView.ViewHolder {

            View mFeedType;
            CircleImageView mCompanyAvatar;
            ImageView mFeedObjectImage;
            TextView mCompanyName;
            TextView mFeedDate;
            TextView mFeedName;
            TextView mFeedDescription;

            public FeedViewHolder(View itemView) {
                super(itemView);
                mFeedType = itemView.findViewById(R.id.vFeedType);
                mCompanyAvatar = (CircleImageView) itemView.findViewById(R.id.ivCompanyImage);
                mFeedObjectImage = (ImageView) itemView.findViewById(R.id.ivFeedMainImage);
                mCompanyName = (TextView) itemView.findViewById(R.id.tvTitle);
                mFeedDate = (TextView) itemView.findViewById(R.id.tvFeedTime);
                mFeedName = (TextView) itemView.findViewById(R.id.tvFeedName);
                mFeedDescription = (TextView) itemView.findViewById(R.id.tvFeedDescription);
            }
        }
    }
}
