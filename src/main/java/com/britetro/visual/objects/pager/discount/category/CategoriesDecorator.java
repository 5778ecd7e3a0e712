/*
 * Marker interface that narrows the pager decorator to categories, adding no members.
 */
package com.britetro.visual.objects.pager.discount.category;

import com.britetro.simpleobject.Category;
import com.britetro.visual.objects.pager.PagerDecorator;

public interface CategoriesDecorator extends PagerDecorator<Category>
{
}
