/*
 * Small list decorator for company gifts that adds the gift flag icon on top of the parent company
 * object decoration, and can be written to and rebuilt from a Parcel.
 */
package com.britetro.visual.objects.objectinfo.gift;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;

public class GiftSmallDecorator extends CompanyObjectSmallDecorator<Gift> implements Parcelable {

    public GiftSmallDecorator() {
        super();
    }

    @Override
    public void decorateView(View view, Gift object) {
        // The parent decorates first, so the flag icon is set after everything the parent does.
        super.decorateView(view, object);
        getHolder().setObjectTypeIcon(R.drawable.flag_gift);
    }

    protected GiftSmallDecorator(Parcel in) {
        super(in);
    }

    /**
     * Always rebuilds a plain GiftSmallDecorator through the Parcel constructor.
     */
    public static final Creator<GiftSmallDecorator> CREATOR = new Creator<GiftSmallDecorator>() {
        @Override
        public GiftSmallDecorator createFromParcel(Parcel in) {
            return new GiftSmallDecorator(in);
        }

        @Override
        public GiftSmallDecorator[] newArray(int size) {
            return new GiftSmallDecorator[size];
        }
    };
}
