/*
 * Shows one company: its title, avatar gallery, rating, review count, description with category, a
 * collapsible contacts group, and an embedded feedback pager fragment. initView starts from the
 * base root view and caches the rating and property views that later calls write into.
 * injectFragmentComponents must run before getPresenter returns anything. showObject fills each
 * section from the given company. updateCompany and updateCommentsCount implement
 * CompanyFeedbackParent and refresh the rating and the count on their own.
 */
package com.britetro.visual.objects.objectinfo.company;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.place.Contact;
import com.britetro.visual.objects.objectinfo.BaseLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.objects.pager.company.CompanyFeedbackPagerFragment;
import com.britetro.visual.objects.pager.company.CompanyFeedbackParent;
import com.britetro.visual.widgets.CollapsibleTextView;
import com.britetro.visual.widgets.PropertyLayoutUtils;
import com.britetro.visual.widgets.PropertyLinearLayout;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class CompanyFragment extends ObjectFragment<CompanyPresenter, CompanyDecorator, Company>
        implements CompanyFeedbackParent {

    /**
     * This is the tag given to the feedback pager when it is added. The lookup in showObject uses
     * the flFeedback container id, not this tag.
     */
    private static final String sTagCommentsFragment = "company_comments_fragment";

    /**
     * This field is filled by injectFragmentComponents and is null before that.
     */
    @Inject CompanyPresenter mPresenter;

    /**
     * Container that receives the contacts group in fillContact.
     */
    private PropertyLinearLayout mPropertyLayout;

    private RatingBar mCompanyRating;
    private TextView mTvCompanyRating;
    private TextView mTvCommentsCount;

    @Override
    protected View initView() {
        View root = super.initView();
        mPropertyLayout = (PropertyLinearLayout) root.findViewById(R.id.pllContent);

        View ratingComments = root.findViewById(R.id.llRatingComments);
        mCompanyRating = (RatingBar) ratingComments.findViewById(R.id.rbCompanyRating);
        // Only the rating bar is forced visible here; the text views keep the visibility the
        // layout gives them.
        mCompanyRating.setVisibility(View.VISIBLE);
        mTvCompanyRating = (TextView) ratingComments.findViewById(R.id.tvRating);
        mTvCommentsCount = (TextView) ratingComments.findViewById(R.id.tvCommentsCount);

        return root;
    }

    @NonNull
    @Override
    protected LayoutOptions createLayoutOptions() {
        // Supplies the company layout and the ids of its top, content and state views.
        return new FragmentLayoutOptions();
    }

    @Override
    public void showObject(Company object) {
        super.showObject(object);

        // add feedback fragment to Fragment Manager
        Fragment commentsFragment = getChildFragmentManager().findFragmentById(R.id.flFeedback);
        // The pager is added only when flFeedback holds no fragment, so repeated showObject calls
        // or a restored child fragment manager do not stack a second copy. A pager already present
        // keeps the company id it was created with.
        if (commentsFragment == null) {
            commentsFragment = CompanyFeedbackPagerFragment.createInstance(object.getId());
            // commit is asynchronous, so the pager is attached after this method returns.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flFeedback, commentsFragment, sTagCommentsFragment)
                    .commit();
        }

        // init view
        updateCompany(object);
        // The description and contacts read straight from the passed company, not from the
        // presenter's object.
        fillDescription(object);
        fillContact(object.getContact());
    }

    @Override
    protected String getTitle() {
        // getTitle, getDescription and getGallery all read the presenter's current object, so they
        // need the presenter to hold one already.
        return getPresenter().getObject().getName();
    }

    @Override
    protected CharSequence getDescription() { return getPresenter().getObject().getDescription(); }

    @Override
    protected List<String> getGallery() {
        // The gallery is always a one-entry list holding the avatar value, whatever that value is.
        return Collections.singletonList(getPresenter().getObject().getAvatar());
    }

    @Override
    protected void injectFragmentComponents() {
        // A new CompanyComponent is built over the fragment's data source on every call, and
        // inject then sets mPresenter.
        CompanyComponent companyComponent =
                getAppComponent().companyComponent(new CompanyModule(getDataSource()));
        companyComponent.inject(this);
    }

    @Override
    public CompanyPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateCompany(Company company) {
        // The new rate is copied into the presenter's object so later reads of that object match
        // what is shown. For example, 4.5 sets the stars to 4.5 and the text to "4.5", while 4
        // shows "4.0".
        float newRate = company.getRate();
        getPresenter().getObject().setRate(newRate);
        mCompanyRating.setRating(newRate);
        mTvCompanyRating.setText(String.valueOf(newRate));
    }

    @Override
    public void updateCommentsCount(int count) {
        // The format string receives the number and the word form that the plurals resource picks
        // for that count, so counts such as 1 and 5 can get different words.
        mTvCommentsCount.setText(String.format(getString(R.string.company_reviews_count), count,
                        getResources().getQuantityString(R.plurals.company_comments_count, count)));
    }

    private void fillDescription(Company company) {
        // The layout must contain llDescriptionPropertyRoot, with the icon, category, value and
        // description views inside it.
        View descrView = getRootView().findViewById(R.id.llDescriptionPropertyRoot);
        ImageView iconView = (ImageView) descrView.findViewById(R.id.ivPropertyIcon);
        iconView.setImageResource(R.drawable.info_blue);

        Category category = company.getCategory();
        TextView tvCategory = (TextView) descrView.findViewById(R.id.tvCategoryName);
        // The category is hidden when it is the Category.EMPTY instance (compared by reference)
        // and also when its name is null or empty.
        if(category == Category.EMPTY || TextUtils.isEmpty(category.getName())) {
            tvCategory.setVisibility(View.GONE);
        }
        else {
            // Visibility is set in both branches because the same view is reused each time
            // showObject runs.
            tvCategory.setText(category.getName());
            tvCategory.setVisibility(View.VISIBLE);
        }

        TextView propertyView = (TextView) descrView.findViewById(R.id.tvPropertyValue);
        propertyView.setText(company.getName());

        CollapsibleTextView descripetionView = (CollapsibleTextView) descrView.findViewById(R.id.ctvDescription);
        descripetionView.setMultiLineText(company.getDescription());
    }

    private void fillContact(Contact contact) {
        List<PropertyLinearLayout.Property> properties = PropertyLayoutUtils.contactProperties(this, contact);

        // A company with no contact properties gets no header and adds nothing to mPropertyLayout.
        if(!properties.isEmpty()) {
            // The header row goes at index 0 with only a title and an icon, ahead of the contact
            // rows.
            properties.add(
                    0,
                    new PropertyLinearLayout.Property(
                            getString(R.string.company_contacts_title),
                            null,
                            R.drawable.briefcase_blue,
                            null
                    )
            );

            // The collapsible group is built from the header plus the contact rows, with separate
            // titles for the hide and show buttons.
            PropertyLinearLayout.Group propertyGroup = PropertyLinearLayout.Group.createCollapsible(
                    properties,
                    2,
                    getString(R.string.company_contact_hide_button_title),
                    getString(R.string.company_contact_show_button_title)
            );

            // check if there more than one property
            if(propertyGroup.size() > 1) {
                mPropertyLayout.addGroup(propertyGroup);
            }
        }


    }

    /**
     * A static nested class, so it holds no reference to the fragment. topLayout is also the id
     * that CompanyInfoBehavior casts to AppBarLayout, and the layout must contain flFeedback for
     * both showObject and that behavior's measuring.
     */
    private static class FragmentLayoutOptions extends BaseLayoutOptions {
        @Override
        public int fragmentLayout() {
            return R.layout.company_fragment_layout;
        }

        @Override
        public int topViewId() {
            return R.id.topLayout;
        }

        @Override
        public int contentViewId() {
            return R.id.contentLayout;
        }

        @Override
        public int stateViewId() {
            return R.id.stateLayout;
        }
    }

}
