/*
 * Small decorator for UserHtmlPage items that adds nothing of its own. decoratedLayout returns 0,
 * and decorateView is overridden without calling super, so it writes nothing to the view. It is
 * Parcelable: CREATOR builds instances through the protected constructor, which lets
 * BaseSmallDecorator read its state from the Parcel.
 */
package com.britetro.visual.objects.objectinfo.htmlpage;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;

public class UserHtmlPageSmallDecorator extends BaseSmallDecorator<UserHtmlPage> implements Parcelable {
    public static final Creator<UserHtmlPageSmallDecorator> CREATOR = new Creator<UserHtmlPageSmallDecorator>() {
        @Override
        public UserHtmlPageSmallDecorator createFromParcel(Parcel in) {
            return new UserHtmlPageSmallDecorator(in);
        }

        @Override
        public UserHtmlPageSmallDecorator[] newArray(int size) {
            return new UserHtmlPageSmallDecorator[size];
        }
    };

    public UserHtmlPageSmallDecorator() {}

    @Override
    public int decoratedLayout() {
        return 0;
    }

    @Override
    public void decorateView(View view, UserHtmlPage object) {

    }

    //region Parcelable
    protected UserHtmlPageSmallDecorator(Parcel in) {
        super(in);
    }
    //endregion
}
