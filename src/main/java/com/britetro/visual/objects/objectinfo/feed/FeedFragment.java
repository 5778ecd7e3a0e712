/*
 * Shows one company feed item: title, HTML description and gallery, plus the company avatar,
 * company name, publish time and item name. Injection builds a FeedComponent from a FeedModule
 * wrapping this fragment's data source and fills mFeedPresenter, which getPresenter returns.
 * showObject first lets the parent render the item, then fills the extra views found in the
 * content view. The layout and view ids come from FragmentLayoutOptions.
 */
package com.britetro.visual.objects.objectinfo.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.news.FeedItem;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.objectinfo.BaseLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FeedFragment extends ObjectFragment<FeedPresenter, ObjectDecorator<FeedItem<CompanyObject>>, FeedItem<CompanyObject>> {

    @Inject
    FeedPresenter mFeedPresenter;

    @Override
    protected void injectFragmentComponents() {
        // A new component per injection gives this fragment its own fragment-scoped presenter
        // bound to getDataSource().
        FeedComponent feedComponent = getAppComponent().feedComponent(new FeedModule(getDataSource()));
        feedComponent.inject(this);
    }

    @Override
    public FeedPresenter getPresenter() {
        return mFeedPresenter;
    }

    @NonNull
    @Override
    protected LayoutOptions createLayoutOptions() {
        return new FragmentLayoutOptions();
    }

    @Override
    protected String getTitle() {
        // getObject must already return the item here, or these getters throw
        // NullPointerException.
        return getPresenter().getObject().getName();
    }

    @Override
    protected CharSequence getDescription() {
        String description = getPresenter().getObject().getDescription();
        // A null or empty description yields an empty string instead of going through
        // Html.fromHtml.
        return TextUtils.isEmpty(description) ? "" : Html.fromHtml(description);
    }

    @Override
    protected List<String> getGallery() {
        return getPresenter().getObject().getGallery();
    }

    @Override
    public void showObject(FeedItem<CompanyObject> object) {
        // The parent renders first so getContentView is ready before the extra fields are filled.
        super.showObject(object);
        decorateContent(object);
    }

    private void decorateContent(FeedItem<CompanyObject> object) {
        View view = getContentView();

        Context context = getContext();

        Company company = object.getCompanyObject().getCompany();

        ImageView companyAvatar = (ImageView) view.findViewById(R.id.ivCompanyImage);

        // Picasso loads the avatar asynchronously and sets it on the view when it arrives.
        Picasso.with(context)
                .load(company.getAvatar())
                .into(companyAvatar);

        TextView tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        tvCompanyName.setText(company.getName());

        TextView tvNewsDate = (TextView) view.findViewById(R.id.tvFeedTime);
        // The publish time in epoch milliseconds is shown in the fixed Europe/Moscow zone,
        // whatever the device's own zone is.
        DateTime dt = new DateTime(object.getPublishTimeMills(), DateTimeZone.forID("Europe/Moscow"));
        // The pattern is day.month.year, a quoted literal character, then 24-hour hours and
        // minutes.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd.MM.yyyy '\u0432' HH:mm");
        tvNewsDate.setText(dt.toString(dtf));

        TextView tvNewsName = (TextView)view.findViewById(R.id.tvFeedName);
        tvNewsName.setText(object.getName());
    }

    /**
     * Maps the base layout roles to ids in feed_fragment_layout: the state, top and content views.
     */
    private static class FragmentLayoutOptions extends BaseLayoutOptions {

        @Override
        public int stateViewId() {
            return R.id.stateLayout;
        }

        @Override
        public int fragmentLayout() {
            return R.layout.feed_fragment_layout;
        }

        @Override
        public int topViewId() {
            return R.id.topLayout;
        }

        @Override
        public int contentViewId() {
            return R.id.contentLayout;
        }
    }
}
