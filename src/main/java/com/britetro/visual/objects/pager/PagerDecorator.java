/*
 * View side of a paged list: it reports how many items a page should hold and is told to render
 * loaded pages, including the first and last ones, as well as loading progress and errors.
 */
package com.britetro.visual.objects.pager;

import com.britetro.simpleobject.BritetroObject;
import com.britetro.visual.objects.base.IDecorator;

import java.util.List;

public interface PagerDecorator<T extends BritetroObject> extends IDecorator {

    int getPageSize();

    void showPage(List<T> objects);

    void showFirstPage(List<T> objects);

    void showLastPage(List<T> objects);

    void showPageLoadingError(String message);

    void showPageLoadingProgress();

    void updateViewFoReloadState();

    void setObjects(List<T> objects);
}
