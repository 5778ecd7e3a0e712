/*
 * Decorates the small view of a Form object. It runs the parent decoration, then sets the form
 * flag drawable as the type icon on the holder. As a Parcelable, CREATOR rebuilds it through the
 * Parcel constructor, which leaves all reading to the superclass.
 */
package com.britetro.visual.objects.objectinfo.form;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Form;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;

public class FormSmallDecorator extends CompanyObjectSmallDecorator<Form> implements Parcelable{
    public FormSmallDecorator() {
    }

    @Override
    public void decorateView(View view, Form object) {
        super.decorateView(view, object);

        // The icon is set after super.decorateView, so it is applied last.
        getHolder().setObjectTypeIcon(R.drawable.flag_form);
    }

    public static final Parcelable.Creator<FormSmallDecorator> CREATOR = new Parcelable.Creator<FormSmallDecorator>() {
        @Override
        public FormSmallDecorator createFromParcel(Parcel in) {
            return new FormSmallDecorator(in);
        }

        @Override
        public FormSmallDecorator[] newArray(int size) {
            return new FormSmallDecorator[size];
        }
    };

    protected FormSmallDecorator(Parcel in) {
        super(in);
    }
}
