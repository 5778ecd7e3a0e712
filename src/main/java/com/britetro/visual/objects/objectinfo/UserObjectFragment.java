/*
 * Fills ObjectFragment's hooks from the presenter's loaded user object. The title, gallery and
 * description come from its company object. When the sheet leaves the collapsed preview, the small
 * info view shows the object's name and its company's name instead of the contact. Each hook reads
 * the presenter's object, so they are valid only after loading.
 */
package com.britetro.visual.objects.objectinfo;

import android.widget.TextView;

import com.britetro.R;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;

import java.util.ArrayList;
import java.util.List;

public abstract class UserObjectFragment<P extends ObjectPresenter<U, D>, D extends CompanyObjectDecorator<U>, U extends UserObject<C>, C extends CompanyObject> extends AbstractCompanyObjectFragment<P, D, U> {
    private boolean mIsHaveStateCallback = false;

    @Override
    protected String getTitle() {
        return getPresenter().getObject().getCompanyObject().getName();
    }

    @Override
    protected List<String> getGallery() {
        C companyObject = getPresenter().getObject().getCompanyObject();
        return new ArrayList<>(companyObject.getGallery());
    }

    @Override
    protected CharSequence getDescription() {
        return getPresenter().getObject().getCompanyObject().getStyleDescription();
    }

    @Override
    protected void unbindContactPreview() {
        super.unbindContactPreview();
        U object = getPresenter().getObject();
        ((TextView) getSmallObjectInfoView().findViewById(R.id.tvBonusName)).setText(object.getName());
        ((TextView) getSmallObjectInfoView().findViewById(R.id.tvTitle)).setText(object.getCompanyObject().getCompany().getName());
    }
}
