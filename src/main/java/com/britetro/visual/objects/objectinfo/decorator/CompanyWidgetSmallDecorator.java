/*
 * Binds a company-object widget into the small layout. An optional first decorator fills the inner
 * company object's fields, then this class sets the name, a status or price text on the left, and
 * a receive button. The button carries the widget as its tag, and a click builds a confirm dialog
 * and shows it in the bound fragment's child fragment manager. The button label, dialog title and
 * price message all derive from the receive type and the receive ability. decorateView must run
 * before createConfirmDialog or any click, because both read the holder that decorateView stores.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.utility.ObjectUtility;
import com.britetro.simpleobject.Currency;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceiveConfirmDialog;
import com.britetro.visual.utils.BritetroObjectViewHolder;

public class CompanyWidgetSmallDecorator<T extends CompanyObject>
        extends BaseSmallDecorator<Discount.CompanyObjectWidget<T>>
                implements Parcelable {
    private static final String sTagReceiveFragment = "tag_receive_widget_confirm";

    /**
     * Optional decorator for the inner company object; when it is null, only the widget fields are
     * bound. It is the only state this class writes to the parcel.
     */
    @Nullable
    private SmallDecorator<T> mFirstDecorator;
    private BritetroObjectViewHolder mHolder;

    private final View.OnClickListener mWidgetReceiveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fragment is held weakly, so if none is bound or it has been collected, the click
            // does nothing.
            Fragment fragment = getFragment();
            if(fragment != null) {
                // The tag is the widget set on the button in bindDiscountWidgetView, cast back to
                // its type.
                DialogFragment dialogFragment = createConfirmDialog((Discount.CompanyObjectWidget<T>) v.getTag());
                dialogFragment.show(fragment.getChildFragmentManager(), sTagReceiveFragment);
            }
        }
    };

    public <V extends SmallDecorator<T> & Parcelable>
        CompanyWidgetSmallDecorator(){

        // The cast to V selects the one-argument constructor, which gives a decorator with no
        // first decorator.
        this((V) null);
    }

    public <V extends SmallDecorator<T> & Parcelable>
        CompanyWidgetSmallDecorator(@Nullable V firstDecorator){
        init(firstDecorator);
    }

    private void init(@Nullable SmallDecorator<T> firstDecorator) {
        mFirstDecorator = firstDecorator;
    }

    @Override
    public int decoratedLayout() {
        return R.layout.company_object_small_layout;
    }

    @Override
    public void decorateView(View view, Discount.CompanyObjectWidget<T> decoratedObject){
        // The first decorator runs first on the same view with the inner object. Fields this class
        // sets afterwards, such as the object name, replace its values.
        if(mFirstDecorator != null){
            mFirstDecorator.decorateView(view, decoratedObject.getObject());
        }

        // The holder must be stored before bindDiscountWidgetView runs, because makeBuyButtonText
        // reads its context from mHolder.
        mHolder = new BritetroObjectViewHolder(view);
        bindDiscountWidgetView(decoratedObject, mHolder);
    }

    public String makeReceiveSuccessTitle(Context context, Discount.CompanyObjectWidget<CompanyObject> object){
        // Fills the success format string with the single-object name for the widget's object
        // type.
        String objectName = ObjectUtility.singleObjectName(context, null, null, object.getObjectType());
        String format = context.getString(R.string.discount_widget_receive_success);
        return String.format(format, objectName);
    }

    /**
     * Chooses flags from the receive ability, then applies them to the holder. The left view shows
     * leftText when it has an icon and rightText otherwise, and it is visible only when it has an
     * icon or is green. Example: a paid widget that can be received sets green and no icon, so the
     * left view shows the price in green and the button shows the buy label. A free widget sets
     * neither flag, so the left view is hidden and only the button shows.
     */
    public void bindDiscountWidgetView(Discount.CompanyObjectWidget<T> object, BritetroObjectViewHolder holder){

        Context context = holder.itemView.getContext();
        String rightText = "";
        String leftText = "";
        boolean showLeftText = true;
        boolean leftTextHasIcon = false;
        boolean leftTextIsGreen = false;
        boolean showButton = false;

        Discount.CompanyObjectWidget.ReceiveAbility ability = object.getReceiveAbility();
        String buttonText = makeBuyButtonText(object);
        Currency currency = object.getCurrency();

        // When the widget can be received, the receive type decides the button and the price.
        // Otherwise the reason code decides the message, and the button is hidden.
        if(ability.isAbility()){
            // receive type: 1 - free, 2 - paid
            switch (object.getReceiveType()){
                case 1:
                    showButton = true;
                    break;
                case 2:
                    showButton = true;

                    leftTextIsGreen = true;
                    int price = object.getPrice();
                    rightText = currency.createDeclineSum(price);
                    break;
                // Unknown receive type: showLeftText is false, so the left text and the button
                // keep whatever state the view already had.
                default:
                    leftText = context.getString(R.string.discount_reason_not_receive);
                    showLeftText = false;
                    leftTextHasIcon = true;

                    showButton = false;
                    break;
            }
        }else{
            // Reasons are matched as exact values. Any value not listed, including a combination
            // such as 3, takes the default message.
            switch (ability.getReason()){
                case 1:
                    leftText = context.getString(R.string.discount_reason_not_authorized);
                    showLeftText = true;
                    leftTextHasIcon = true;

                    showButton = false;
                    break;
                case 2:
                    String multiObjectsName = ObjectUtility.multiObjectsName(context, null, null, object.getObjectType());
                    leftText = String.format(context.getString(R.string.discount_reason_have_no_objects), multiObjectsName);
                    showLeftText = true;
                    leftTextHasIcon = true;

                    showButton = false;
                    break;
                case 4:
                    String objectName = ObjectUtility.singleObjectName(context, null, object.getObjectType());
                    leftText = String.format(context.getString(R.string.discount_reason_have_max_objects), objectName);
                    showLeftText = true;
                    leftTextHasIcon = true;

                    showButton = false;
                    break;
                // Not enough money: the missing balance is formatted in the widget's currency,
                // shown in green, and placed inside the message text.
                case 8:
                    leftTextIsGreen = true;
                    int diff = ability.getBalanceDifference();
                    rightText = currency.createDeclineSum(diff);
                    leftText = String.format(context.getString(R.string.discount_reason_not_enough_cash), rightText);
                    showLeftText = true;
                    leftTextHasIcon = true;

                    showButton = false;
                    break;
                default:
                    leftText = context.getString(R.string.discount_reason_not_receive);
                    showLeftText = true;
                    leftTextHasIcon = true;

                    showButton = false;
                    break;
            }
        }

        // The object name is set in every case, even when the rest of the view is left unchanged.
        holder.setObjectName(object.getObject().getName());

        if(showLeftText) {
            boolean visibility = leftTextHasIcon || leftTextIsGreen;

            holder.getObjectLeftTextView().setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            holder.setObjectLeftText(!leftTextHasIcon ? rightText : leftText);
            int textColor;
            if (leftTextIsGreen) {
                textColor = context.getResources().getColor(R.color.appGreen);
            } else {
                textColor = context.getResources().getColor(R.color.textColor);
            }
            holder.getObjectLeftTextView().setTextColor(textColor);
            holder.setObjectLeftDrawable(0);

            Button rightButton = holder.getRightButton();
            rightButton.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
            rightButton.setEnabled(showButton);
            // A shown button gets wrap-content width and carries the widget as its tag for the
            // click listener. A hidden button gets zero width so it takes no space, since
            // INVISIBLE alone still keeps its size, and its tag and listener are cleared.
            if(showButton){
                ViewGroup.LayoutParams lp = rightButton.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rightButton.setLayoutParams(lp);
                rightButton.setTag(object);
                rightButton.setText(buttonText);
                rightButton.setOnClickListener(mWidgetReceiveClick);
            }else{
                ViewGroup.LayoutParams lp = rightButton.getLayoutParams();
                lp.width = 0;
                rightButton.setLayoutParams(lp);
                rightButton.setText("");
                rightButton.setTag(null);
                rightButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Returns the free or buy label for a receivable widget of type 1 or 2, and an empty string
     * otherwise. It reads the context from mHolder, so a view must already have been decorated.
     */
    private String makeBuyButtonText(Discount.CompanyObjectWidget<T> object){
        Context context = mHolder.itemView.getContext();

        String buttonText = "";
        Discount.CompanyObjectWidget.ReceiveAbility ability = object.getReceiveAbility();
        boolean isAbility = ability.isAbility();
        if(isAbility) {
            switch (object.getReceiveType()) {
                case 1:
                    buttonText = context.getString(R.string.discount_receive_free);
                    break;
                case 2:
                    buttonText = context.getString(R.string.discount_receive_buy);
                    break;
                default:
                    break;
            }
        }

        return buttonText;
    }

    /**
     * The title is the single-object name with the button label as prefix and " ?" as postfix.
     * Only paid widgets (type 2) get a message with the formatted price; every other type passes a
     * null message to the dialog.
     */
    public CompanyWidgetReceiveConfirmDialog createConfirmDialog(Discount.CompanyObjectWidget<T> object){
        Context context = mHolder.itemView.getContext();

        String buttonText = makeBuyButtonText(object);
        String postfix = " ?";
        String dialogTitle = ObjectUtility.singleObjectName(context, buttonText, postfix, object.getObjectType());

        String message = null;
        switch(object.getReceiveType()) {
            case 2:
                Currency currency = object.getCurrency();
                int price = object.getPrice();
                String sPrice = currency.createDeclineSum(price);
                message = String.format(context.getString(R.string.discount_widget_by_message), sPrice);
                break;
            default:
                break;
        }

        return CompanyWidgetReceiveConfirmDialog.
                createInstance(object, dialogTitle, message, buttonText);
    }

    public BritetroObjectViewHolder getHolder() {
        return mHolder;
    }

    protected CompanyWidgetSmallDecorator(Parcel in) {
        // Reads back the first decorator written by writeToParcel, so the read order must match
        // the write order. A null that was written reads back as null.
        init((SmallDecorator<T>)in.readParcelable(getClass().getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFirstDecorator, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompanyWidgetSmallDecorator> CREATOR = new Creator<CompanyWidgetSmallDecorator>() {
        @Override
        public CompanyWidgetSmallDecorator createFromParcel(Parcel source) {
            return new CompanyWidgetSmallDecorator(source);
        }

        @Override
        public CompanyWidgetSmallDecorator[] newArray(int size) {
            return new CompanyWidgetSmallDecorator[size];
        }
    };
}
