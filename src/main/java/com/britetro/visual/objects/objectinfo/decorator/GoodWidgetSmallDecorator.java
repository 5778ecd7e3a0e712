/*
 * Good variant of the company-object decorator. It lets the parent bind the names and the image,
 * then adds the good flag icon through the parent's holder. It holds no state of its own, so
 * parceling relies on the parent's empty implementation.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Good;

public class GoodWidgetSmallDecorator
    extends CompanyObjectSmallDecorator<Good>
        implements Parcelable {

    public GoodWidgetSmallDecorator(){ }

    @Override
    public void decorateView(View view, Good object) {
        // This call must come first, because getHolder is null until the parent has decorated the
        // view.
        super.decorateView(view, object);

        getHolder().setObjectTypeIcon(R.drawable.flag_good);
    }

    protected GoodWidgetSmallDecorator(Parcel source) {
        super(source);
    }

    public static final Creator<GoodWidgetSmallDecorator> CREATOR = new Creator<GoodWidgetSmallDecorator>() {

        @Override
        public GoodWidgetSmallDecorator createFromParcel(Parcel source) {
            return new GoodWidgetSmallDecorator(source);
        }

        @Override
        public GoodWidgetSmallDecorator[] newArray(int size) {
            return new GoodWidgetSmallDecorator[size];
        }
    };
}
