/*
 * Adapts a list of Country objects for an AutoCompleteTextView. Each country with a nonzero phone
 * code is drawn as a one-line row with the formatted code and a flag found by that code. Any other
 * item becomes a zero-height, gone view. setAutoCompleteText writes a chosen country into the
 * field as spannable text, with a flag image over leading spaces and a text appearance on the
 * digits. reinitAutoComplete builds a fresh adapter, writes the selected country, attaches the
 * adapter and sets the list selection to FirstAuthStep's default position.
 */
package com.britetro.visual.authorization;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.simpleobject.place.Country;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryTextViewAdapter
        extends ArrayAdapter<Country> {

    /**
     * Keyed by phone code; codes not in the map get no flag.
     */
    public final static Map<Integer, Integer> COUNTRY_FLAGS = new HashMap<>();
    static {
        COUNTRY_FLAGS.put( 7, R.drawable.russia );
        COUNTRY_FLAGS.put( 375, R.drawable.belarus );
        COUNTRY_FLAGS.put( 77, R.drawable.kazakhstan );
        COUNTRY_FLAGS.put( 372, R.drawable.estonia );
        COUNTRY_FLAGS.put( 90, R.drawable.turkey );
    }

    /**
     * 10dp converted to pixels once, for example 10 px at density 1 and 30 px at density 3.
     */
    private final float mDrawablePadding;

    public CountryTextViewAdapter(Context context, List<Country> objects) {
        super( context, android.R.layout.simple_dropdown_item_1line, objects);
        mDrawablePadding = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                10, context.getResources().getDisplayMetrics() );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        return getViewInternal( position, convertView, parent );
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent) {
        return getViewInternal( position, convertView, parent );
    }

    @Override
    public int getPosition( Country item) {
        return super.getPosition( item );
    }


    private View getViewInternal( int position, View convertView, ViewGroup parent) {
        View view;
        Country country = getItem( position );
        if ( country != null && country.phoneCode != 0 ) {
            // Passes null instead of convertView because a recycled view could be the hidden
            // placeholder, so each visible row is built fresh.
            view = super.getView( position, null, parent );
            String rowText = String.format( getContext().getString( R.string.authorization_country_code_suggestion_text),
                    country.phoneCode );
            TextView tv = (TextView)view;
            tv.setCompoundDrawablePadding( (int)mDrawablePadding );
            tv.setText(rowText);
            Integer drawableRes = COUNTRY_FLAGS.get( country.phoneCode );
            // 0 means no left drawable for codes without a flag.
            tv.setCompoundDrawablesWithIntrinsicBounds(drawableRes == null ? 0 : drawableRes, 0, 0, 0);
            tv.setTextColor(getContext().getResources().getColor(R.color.editTextColor));
        } else {
            // The adapter must return a view for every position, so an item without a phone code
            // still gets one, but it takes no space.
            TextView textView = new TextView(getContext());
            textView.setHeight(0);
            textView.setVisibility(View.GONE);
            view = textView;
        }
        return view;
    }


    private Drawable obtainCountryFlag( Country country) {
        int phoneCode = country.phoneCode;
        Integer drawableRes = COUNTRY_FLAGS.get( phoneCode );
        // Returns null for codes without a flag, and the caller then skips the image span.
        return  drawableRes == null ? null : getContext().getResources().getDrawable( drawableRes );
    }

    public void setAutoCompleteText( AutoCompleteTextView autoComplete, Country country) {
        // Four spaces are covered by the flag image, and two more separate it from the code
        // digits.
        String imageString = "    ";
        String paddingString = "  ";
        String phoneCode = imageString.concat( paddingString ).concat( String.valueOf(country.phoneCode) );
        SpannableString spannableString = new SpannableString( phoneCode );
        Drawable flag = obtainCountryFlag( country );
        if ( flag != null ) {
            flag.setBounds( 0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight() );
            ImageSpan imageSpan = new ImageSpan( flag );
            spannableString.setSpan( imageSpan, 0, imageString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
        }
        TextAppearanceSpan appearanceSpan = new TextAppearanceSpan( getContext(), R.style.AuthAutoCompleteTextAppearance );
        // For code 375 the text is nine characters: the image spans 0 to 4 and the appearance
        // spans 6 to 9.
        spannableString.setSpan( appearanceSpan, imageString.length() + paddingString.length(), phoneCode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
        autoComplete.setText( spannableString );
    }

    /**
     * position must be a valid index into countries, since get throws otherwise. The list
     * selection is set from FirstAuthStep's default, not from this position.
     */
    public static void reinitAutoComplete(AutoCompleteTextView autoComplete, int position, List<Country> countries) {
        Context context = autoComplete.getContext();
        CountryTextViewAdapter adapter = new CountryTextViewAdapter( context, countries );
        Country selected = countries.get( position );
        adapter.setAutoCompleteText( autoComplete, selected );
        autoComplete.setAdapter( adapter );
        autoComplete.setListSelection( FirstAuthStep.defaultCountryPosistion() );
    }
}
