/*
 * Binds a company object into the small company-object layout. It builds a view holder on the
 * given view, fills the object and company names, and loads the preview image from its URL. The
 * holder is kept after each decorateView call, so subclasses can add to the same view through
 * getHolder.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.britetro.R;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.utils.BritetroObjectViewHolder;
import com.squareup.picasso.Picasso;

public class CompanyObjectSmallDecorator<C extends CompanyObject>
    extends BaseSmallDecorator<C>
        implements Parcelable {
    private BritetroObjectViewHolder mHolder;

    public CompanyObjectSmallDecorator(){ }

    @Override
    public int decoratedLayout() {
        return R.layout.company_object_small_layout;
    }

    @Override
    public void decorateView(View view, C object) {
        // A new holder is made on every call, so getHolder returns the holder for the last
        // decorated view, and null before the first call.
        mHolder = new BritetroObjectViewHolder(view);

        mHolder.setObjectName(object.getName());
        // An object with no company shows an empty company name rather than failing.
        mHolder.setCompanyName(object.getCompany() == null ? "" : object.getCompany().getName());

        ImageView previewImage = mHolder.getIvObjectImage();
        // The layout may lack a preview image view, and then image loading is skipped. The same
        // white placeholder drawable is shown while loading and on error.
        if(previewImage != null){
            Picasso.
                with(view.getContext()).
                    load(object.getPreviewImageUrl()).error(R.drawable.white_160x90).
                    placeholder(R.drawable.white_160x90).
                    into(previewImage);
        }
    }

    public BritetroObjectViewHolder getHolder() {
        return mHolder;
    }

    protected CompanyObjectSmallDecorator(Parcel source) {
        //for parcellable
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //for parcellable
    }

    @Override
    public int describeContents() {
        //for parcellable
        return 0;
    }

    public static final Creator<CompanyObjectSmallDecorator> CREATOR = new Creator<CompanyObjectSmallDecorator>() {
        @Override
        public CompanyObjectSmallDecorator createFromParcel(Parcel source) {
            return new CompanyObjectSmallDecorator(source);
        }

        @Override
        public CompanyObjectSmallDecorator[] newArray(int size) {
            return new CompanyObjectSmallDecorator[size];
        }
    };
}
