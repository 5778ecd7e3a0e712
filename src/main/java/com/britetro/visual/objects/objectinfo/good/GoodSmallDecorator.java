/*
 * Renders a Good into a properties table and a title. Each non-empty property becomes a striped
 * row with a name and a colored value. decorateView clears the table and the stripe counter, then
 * adds originality, company, country, price, article, barcode and shelf life in that order.
 * Originality is not read from the Good itself; it comes in through setOriginality and is used on
 * the next redraw.
 */
package com.britetro.visual.objects.objectinfo.good;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.qrolikobject.Good;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.simpleobject.place.Country;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;

import org.joda.time.DateTime;

public class GoodSmallDecorator extends BaseSmallDecorator<Good> implements Parcelable
{
    /**
     * Rows added since the table was last cleared, used for striping. It is reset when the table
     * is cleared, so each redraw starts on the same color.
     */
    private int mCount = 0;

    /**
     * Null until setOriginality is called, and while it is null no originality row is drawn.
     */
    private LoyaltyProgramData.Originality mGoodOriginality;

    public void setOriginality(LoyaltyProgramData.Originality originality)
    {
        mGoodOriginality = originality;
    }

    @Override
    public int decoratedLayout()
    {
        return R.layout.good_object_info_layout;
    }

    @Override
    public void decorateView(View view, Good object)
    {
        Context context = view.getContext();

        TableLayout tableLayout = view.findViewById(R.id.tlProperties);

        // The table and the title are looked up separately, so a layout that lacks one still gets
        // the other filled.
        if (tableLayout != null)
        {
            tableLayout.removeAllViews();
            mCount = 0;

            // originality type 0 means "not specified"
            if (mGoodOriginality != null && mGoodOriginality.getType() != 0)
            {
                int originalityColor = 0;
                int originalityRes = 0;

                // Types 1, 2 and 3 map to fake in red, doubtful in a resource color, and original
                // in green; any other type leaves both values at zero, and no row is added.
                switch (mGoodOriginality.getType())
                {
                    case 1:
                        originalityColor = Color.RED;
                        originalityRes = R.string.good_originality_value_fake;
                        break;
                    case 2:
                        originalityColor = context.getResources().getColor(R.color.good_originality_under_question_text_color);
                        originalityRes = R.string.good_originality_value_doubt;
                        break;
                    case 3:
                        originalityColor = context.getResources().getColor(R.color.appGreen);
                        originalityRes = R.string.good_originality_value_original;
                        break;
                }

                // A resource color that resolves to 0 also suppresses the row, because zero
                // doubles as the unset marker.
                if (originalityRes != 0 && originalityColor != 0)
                {
                    addPropertyToTable(R.string.good_property_originality_title,
                            context.getString(originalityRes),
                            tableLayout,
                            originalityColor);
                }
            }

            if (object.isShowCompanyName())
            {
                addPropertyToTable(R.string.good_property_company, object.getCompany().getName(), tableLayout);
            }

            Country country = object.getCountry();

            if (country != null)
            {
                addPropertyToTable(R.string.good_property_country, country.name, tableLayout);
            }

            // A price of 0 counts as absent; any other price is passed as a raw integer with a
            // comma argument to kopekToRubles for display.
            if (object.getPrice() != 0)
            {
                int price = object.getPrice();

                String sPrice = TextFormatterUtility.kopekToRubles(price, ",");

                addPropertyToTable(R.string.good_property_price, sPrice, tableLayout);
            }

            // Article and barcode are always offered; addPropertyToTable drops them when they are
            // null or empty.
            addPropertyToTable(R.string.good_property_article, object.getArticle(), tableLayout);

            addPropertyToTable(R.string.good_property_barcode, object.getBarCode(), tableLayout);

            long shelfLifeMs = object.getExpiresDateMs();

            // A value of 0 hides the row. A positive value is shown as dd.MM.yyyy and turns red
            // once the current time is past it, so an expiry a day ago is red and one due tomorrow
            // is green.
            if (shelfLifeMs != 0)
            {
                String slValue;
                int color;

                // a negative expiry date means unlimited shelf life
                if (shelfLifeMs < 0)
                {
                    slValue = context.getString(R.string.good_shelf_life_unlimited);
                    color = context.getResources().getColor(R.color.appGreen);
                }
                else
                {
                    DateTime dateTime = DateTime.now();

                    color = dateTime.getMillis() > shelfLifeMs ? Color.RED : context.getResources().getColor(R.color.appGreen);
                    slValue = TextFormatterUtility.timeInMillsToDate(shelfLifeMs, "dd.MM.yyyy");
                }

                addPropertyToTable(R.string.good_property_shelf_life, slValue, tableLayout, color);
            }
        }

        TextView tvName = view.findViewById(R.id.tvTitle);

        if (tvName != null)
        {
            tvName.setText(object.getName());
        }
    }

    /**
     * Shows the value in the primary text color.
     */
    private void addPropertyToTable(int nameRes, String value, TableLayout tableLayout)
    {
        addPropertyToTable(nameRes, value, tableLayout, tableLayout.getContext().getResources().getColor(R.color.primaryTextColor));
    }

    /**
     * Null or empty values add nothing and do not advance mCount, so the stripes keep alternating
     * over the rows actually shown: the first row is dark gray, the second white, and so on.
     */
    private void addPropertyToTable(int nameRes, String value, TableLayout tableLayout, int color)
    {
        if (!TextUtils.isEmpty(value))
        {
            Context context = tableLayout.getContext();
            TableRow tr = (TableRow) LayoutInflater.from(context).inflate(R.layout.good_property_item_layout, null, false);
            String name = context.getString(nameRes);

            TextView tvPropName = tr.findViewById(R.id.tvPropertyName);
            tvPropName.setText(name);

            TextView tvPropValue = tr.findViewById(R.id.tvPropertyValue);
            tvPropValue.setTextColor(color);
            tvPropValue.setText(value);

            tableLayout.addView(tr);

            if (mCount % 2 == 0)
            {
                tr.setBackgroundColor(context.getResources().getColor(R.color.good_dark_gray));
            }
            else
            {
                tr.setBackgroundColor(Color.WHITE);
            }

            mCount++;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Nothing is written, and the Parcel constructor reads nothing, so after a round trip
     * mGoodOriginality is null and mCount is 0 until setOriginality and a redraw run again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    public GoodSmallDecorator()
    {
    }

    protected GoodSmallDecorator(Parcel in)
    {
    }

    /**
     * Parcelable needs this to rebuild instances; each instance comes back in the default empty
     * state.
     */
    public static final Creator<GoodSmallDecorator> CREATOR = new Creator<GoodSmallDecorator>()
    {
        @Override
        public GoodSmallDecorator createFromParcel(Parcel source)
        {
            return new GoodSmallDecorator(source);
        }

        @Override
        public GoodSmallDecorator[] newArray(int size)
        {
            return new GoodSmallDecorator[size];
        }
    };
}
