/*
 * View contract for the category screen: loading progress, a loading error message, the
 * sub-categories to page through, and the category types the user may pick from.
 */
package com.britetro.visual.objects.objectinfo.discount;

import com.britetro.discount.CategoryType;
import com.britetro.simpleobject.Category;
import com.britetro.visual.objects.base.IDecorator;

import java.util.List;

public interface CategoryObjectsDecorator extends IDecorator {
  void showCategoriesLoadingProgress();

  void showCategoriesLoadingError(String message);

  void showSubCategories(List<Category> subCategories);

  void showAllowedTypes(List<CategoryType> allowedTypes);
}
