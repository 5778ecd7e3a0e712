/*
 * Fills the small info view for an HtmlPage. The company-object base decorator does the shared
 * filling, then this class sets the HTML page type icon. For Parcel support, CREATOR calls the
 * protected Parcel constructor, which leaves all state reading to the base class.
 */
package com.britetro.visual.objects.objectinfo.htmlpage;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.HtmlPage;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;

public class HtmlPageSmallDecorator extends CompanyObjectSmallDecorator<HtmlPage> implements Parcelable {
    public static final Creator<HtmlPageSmallDecorator> CREATOR = new Creator<HtmlPageSmallDecorator>() {
        @Override
        public HtmlPageSmallDecorator createFromParcel(Parcel in) {
            return new HtmlPageSmallDecorator(in);
        }

        @Override
        public HtmlPageSmallDecorator[] newArray(int size) {
            return new HtmlPageSmallDecorator[size];
        }
    };

    public HtmlPageSmallDecorator() {}

    @Override
    public void decorateView(View view, HtmlPage object) {
        super.decorateView(view, object);
        // Set after super.decorateView so this icon replaces any icon the base decorator set on
        // the holder.
        getHolder().setObjectTypeIcon(R.drawable.flag_html_pages);
    }

    //region Parcelable
    protected HtmlPageSmallDecorator(Parcel in) {
        super(in);
    }
    //endregion
}
