/*
 * Contract for sources that deliver an object of type T as an RxJava Observable.
 */
package com.britetro.visual.objects.base;

import rx.Observable;

public interface IObjectDataSource<T> {

    Observable<T> objectObservable();
}
