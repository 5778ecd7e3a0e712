/*
 * Callbacks a discounts pager view offers beyond the generic PagerDecorator of Discount: an
 * all-categories label, showing the category list, and per-discount progress, success or error of
 * a mark operation.
 */
package com.britetro.visual.objects.pager.discount.newdiscounts;

import com.britetro.discount.Discount;
import com.britetro.simpleobject.Category;
import com.britetro.visual.objects.pager.PagerDecorator;

import java.util.List;

public interface DiscountsPagerDecorator extends PagerDecorator<Discount> {

    String getAllCategoriesName ();

    void showCategories (List<Category> categories);
    
    void showMarkError (Discount discount, String errorMessage);
    
    void showMarkProgress (Discount discount);
    
    void showMarkSuccess (Discount discount);
}
