/*
 * Checked exception whose message the presenter shows when the selected type is not allowed.
 */
package com.britetro.visual.objects.objectinfo.discount;

public class CategoryTypeNotFoundException extends Exception{

    public CategoryTypeNotFoundException(String detailMessage) {
        super(detailMessage);
    }

}
