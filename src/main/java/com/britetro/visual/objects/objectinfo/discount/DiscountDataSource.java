/*
 * Turns a discount id into an ObjectDataSource that supplies that Discount.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.discount.Discount;
import com.britetro.visual.objects.base.ObjectDataSource;

public interface DiscountDataSource {
    ObjectDataSource<Discount> fromDiscountId(long discountId);
}
