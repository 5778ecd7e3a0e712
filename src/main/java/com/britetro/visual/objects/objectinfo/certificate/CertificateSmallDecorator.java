/*
 * Compact view decorator for certificates that draws everything the way the generic company-object
 * small decorator does, then sets the certificate flag as the type icon. It can be written to and
 * rebuilt from a Parcel through CREATOR.
 */
package com.britetro.visual.objects.objectinfo.certificate;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.R;
import com.britetro.qrolikobject.Certificate;
import com.britetro.visual.objects.objectinfo.decorator.CompanyObjectSmallDecorator;

public class CertificateSmallDecorator extends CompanyObjectSmallDecorator<Certificate>
        implements Parcelable {

    @Override
    public void decorateView(View view, Certificate object) {
        super.decorateView(view, object);
        // Setting the icon after the base call means the base cannot overwrite this icon during
        // the same decorateView.
        getHolder().setObjectTypeIcon(R.drawable.flag_certificate);
    }


    public static final Parcelable.Creator<CertificateSmallDecorator> CREATOR = new Parcelable.Creator<CertificateSmallDecorator>() {
        @Override
        public CertificateSmallDecorator createFromParcel(Parcel in) {
            return new CertificateSmallDecorator(in);
        }

        @Override
        public CertificateSmallDecorator[] newArray(int size) {
            return new CertificateSmallDecorator[size];
        }
    };

    public CertificateSmallDecorator() { }
    
    /**
     * The class adds no fields, so rebuilding from a Parcel only delegates to the superclass
     * constructor.
     */
    protected CertificateSmallDecorator(Parcel in) { super(in); }
}
