/*
 * Supplies one page of objects as an Observable for a page index, a page size and a query string,
 * which PagerPresenter passes on unchanged.
 */
package com.britetro.visual.objects.pager;

import com.britetro.simpleobject.BritetroObject;
import com.britetro.utility.classes.PageObject;

import rx.Observable;

public interface PagerSource<O extends BritetroObject> {

    Observable<PageObject<O>> getPageObjectObservable(int page, int pageSize, String query);

}
