/*
 * Holds relative server path fragments as constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.britetro.app.network;

public class ServerLink {
    public static final String TASK = "/tasks/list";
    public static final String MESSAGE = "/talk";
    /**
     * Ends with the query key, so an id is appended directly after it.
     */
    public static final String EVENT_HISTORY_ITEM = "/event/history/?id=";
    public static final String MONEY = "/payout";
    public static final String COMPANIES = "/companies";
    public static final String DISCOUNT = "/discount";
    public static final String SETTINGS = "/profile/settings";
    public static final String DISCOUNT_ALIAS = "/s";
    private ServerLink() {
    }
}
