/*
 * Maps object type codes, numeric or textual, to the CompanyObject or UserObject subclass that
 * represents them. Each method starts from the base class and returns it unchanged when a code has
 * no case.
 */
package com.britetro.qrolikobject;

import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.subscription.Subscription;
import com.britetro.qrolikobject.subscription.UserSubscription;

public class ObjectClassFactory {

    /**
     * Known codes are 1 to 10 and 18. Any other code, such as News.TYPE 22, yields
     * CompanyObject.class rather than an error.
     */
    public static Class<? extends CompanyObject> getCompanyClassByObjectType(@CompanyObject.ObjectType int objectType) {
        Class<? extends CompanyObject> cClass = CompanyObject.class;
        switch (objectType) {
            case 1:
                cClass = Coupon.class;
                break;
            case 2:
                cClass = Good.class;
                break;
            case 3:
                cClass = Certificate.class;
                break;
            case 4:
                cClass = Gift.class;
                break;
            case 5:
                cClass = HtmlPage.class;
                break;
            case 6:
                cClass = Slide.class;
                break;
            case 7:
                cClass = Video.class;
                break;
            case 8:
                cClass = Card.class;
                break;
            case 9:
                cClass = Form.class;
                break;
            case 10:
                cClass = FormB2B.class;
                break;
            case 18:
                cClass = Subscription.class;
                break;
        }
        return cClass;
    }

    /**
     * Only codes 1, 3, 4, 5, 8, 9 and 18 have user classes. A code like 2, which maps to Good on
     * the company side, falls back to UserObject.class.
     */
    public static Class<? extends UserObject> getUserObjectClassByType(@UserObject.Type int type) {
        Class<? extends UserObject> cClass = UserObject.class;
        switch (type) {
            case 1:
                cClass = UserCoupon.class;
                break;
            case 5:
                cClass = UserHtmlPage.class;
                break;
            case 8:
                cClass = UserCard.class;
                break;
            case 4:
                cClass = UserGift.class;
                break;
            case 3:
                cClass = UserCertificate.class;
                break;
            case 9:
                cClass = UserForm.class;
                break;
            case 18:
                cClass = UserSubscription.class;
                break;
        }
        return cClass;
    }

    /**
     * Matches the exact, case-sensitive names below and returns CompanyObject.class for any other.
     * A null type throws NullPointerException, since a switch on a String calls hashCode.
     * "objectAbonnement" maps to the same Subscription class as numeric code 18.
     */
    public static Class<? extends CompanyObject> getCompanyClassByStrObjectType(String type) {
        Class<? extends CompanyObject> cClass = CompanyObject.class;
        switch (type) {
            case "coupons":
                cClass = Coupon.class;
                break;
            case "gifts":
                cClass = Gift.class;
                break;
            case "certificates":
                cClass = Certificate.class;
                break;
            case "objectAbonnement":
                cClass = Subscription.class;
                break;
            case "pages":
                cClass = HtmlPage.class;
                break;
            case "forms":
                cClass = Form.class;
                break;
        }
        return cClass;
    }

}
