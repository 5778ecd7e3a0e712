/*
 * Single-choice filter with three fixed card-type labels; the label at index i belongs to the
 * CardType constant with ordinal i. All parceling goes through the superclass, since this class
 * adds no state of its own.
 */
package com.britetro.utility.classes.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.utility.R;

import java.util.ArrayList;

public class CardTypeFilter extends SingleFilterCategory implements Parcelable {

    public static final String NAME = "CardTypeFilter";
    /**
     * Shared by every instance; its order must follow CardType's declaration order, since
     * getPrettyValue indexes it by ordinal.
     */
    private static final ArrayList<String> sCardTypes = new ArrayList<>();

    static {
        sCardTypes.add("Все карты");
        sCardTypes.add("Бонусная");
        sCardTypes.add("Скидочная");
    }

    public CardTypeFilter(String name, int defaultSelectedIndex) {
        super(name, defaultSelectedIndex, sCardTypes, new CardTypeItemDecorator(), R.drawable.card_gray, R.drawable.card_blue);
    }

    public static String getPrettyValue(CardType type) {
        // Example: Bonus has ordinal 1 and gets the second label.
        return sCardTypes.get(type.ordinal());
    }

    protected CardTypeFilter(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<CardTypeFilter> CREATOR = new Creator<CardTypeFilter>() {
        @Override
        public CardTypeFilter createFromParcel(Parcel in) {
            return new CardTypeFilter(in);
        }

        @Override
        public CardTypeFilter[] newArray(int size) {
            return new CardTypeFilter[size];
        }
    };

    /**
     * Shows each label as is and gives no right-side value.
     */
    private static class CardTypeItemDecorator implements FilterItemDecorator<String> {
        @Override
        public String getValue(String object) {
            return object;
        }

        @Override
        public String getRightValue(String object) {return null;}
    }

    /**
     * toString gives lowercase tokens such as "bonus", separate from the display labels.
     */
    public enum CardType {
        All {
            @Override
            public String toString() {
                return "all";
            }
        },
        Bonus {
            @Override
            public String toString() {
                return "bonus";
            }
        },
        Sale {
            @Override
            public String toString() {
                return "sale";
            }
        }
    }
}
