/*
 * Client-side layer for the event history and check-upload endpoints. Each public method forwards
 * to a REST interface and returns an Observable that runs the request on the io scheduler and
 * delivers results on the Android main thread. The REST interface is built on first use from the
 * application's network component, with a Jackson module of custom deserializers. It is cached in
 * mEventRestService until resetAdapters clears it, and the next call then rebuilds it. Object-type
 * arguments are checked against ObjectService's supported types before any request is made, and an
 * empty id set returns an empty result without a request.
 */
package com.britetro.event;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.britetro.app.BritetroApplication;
import com.britetro.event.serializer.CheckUploadDeserializer;
import com.britetro.event.serializer.EventHistoryByIdItemDeserializer;
import com.britetro.event.serializer.EventHistoryByIdsItemsDeserializer;
import com.britetro.event.serializer.EventHistoryPageDeserializer;
import com.britetro.event.serializer.LoyaltyProgramCompanyObjectDeserializer;
import com.britetro.event.serializer.LoyaltyProgramUserObjectsDeserializer;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserObject;
import com.britetro.utility.AppScope;
import com.britetro.utility.classes.PageObject;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@AppScope
public class EventService {

    /**
     * Resolves the builder from the application's network component on every get(). It is only
     * called while building the cached REST interface, so once per build.
     */
    Lazy<RestAdapterBuilder> mLazyRestAdapterBuilder = new Lazy<RestAdapterBuilder>() {
        @Override
        public RestAdapterBuilder get() {
            return BritetroApplication.getInstance().networkComponent().restAdapterBuilder();
        }
    };

    /**
     * Cached REST interface; null until first use and again after resetAdapters.
     */
    private EventRestService mEventRestService;

    @Inject
    public EventService() {
        //do nothing
    }

    /**
     * SimpleModule looks deserializers up by the exact raw class of a declared response type, so
     * the return types declared in EventRestService decide which one runs. Boolean replies go to
     * the upload deserializer, Collection to company objects, ArrayList to user objects and List
     * to history-by-ids lists. Changing a declared type, for example from ArrayList to List,
     * switches the parser.
     */
    private EventRestService getLazyEventRestService() {
        if (this.mEventRestService == null) {
            final SimpleModule sm = new SimpleModule();
            sm.addDeserializer(PageObject.class, new EventHistoryPageDeserializer());
            sm.addDeserializer(EventHistoryItem.class, new EventHistoryByIdItemDeserializer());
            sm.addDeserializer(Boolean.class, new CheckUploadDeserializer());
            sm.addDeserializer(Collection.class, new LoyaltyProgramCompanyObjectDeserializer());
            sm.addDeserializer(ArrayList.class, new LoyaltyProgramUserObjectsDeserializer());
            sm.addDeserializer(List.class, new EventHistoryByIdsItemsDeserializer());
            this.mEventRestService = mLazyRestAdapterBuilder.get().setType(RequestBuilder.RequestType.PRIVATE)
                    .registerModule(sm).build().create(EventRestService.class);
        }
        return this.mEventRestService;
    }

    @SuppressWarnings("unchecked")
    public <T extends CompanyObject> Observable<List<T>> getLoyaltyProgramCompanyObjects(long historyId,
                                                                                         int objectType) throws IllegalArgumentException {
        // Validation runs when this method is called, not when the Observable is subscribed, so an
        // unsupported type surfaces as a thrown IllegalArgumentException rather than through
        // onError.
        String strType = throwIfNotSupported(objectType);

        return this.getLazyEventRestService().getLoyaltyProgramCompanyObjects(historyId, strType)
                .map(new Func1<Collection<CompanyObject>, List<T>>() {
                    @Override
                    public List<T> call(Collection<CompanyObject> ts) {
                        // The cast needs the deserializer to return a List instance. The element
                        // type T is not checked at runtime, so callers must choose T to match
                        // objectType.
                        return (List<T>) ts;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    public <T extends UserObject> Observable<List<T>> getLoyaltyProgramUserObjects(long historyId,
                                                                                   @CompanyObject.ObjectType int objectType) throws IllegalArgumentException {
        final String strType = throwIfNotSupported(objectType);

        return this.getLazyEventRestService().getLoyaltyProgramUserObjects(historyId, strType)
                .map(new Func1<ArrayList<UserObject>, List<T>>() {
                    @Override
                    public List<T> call(ArrayList<UserObject> ts) {
                        return (List<T>) ts;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * Maps a numeric object type to its string form through
     * ObjectService.SUPPORTED_STR_OBJECT_TYPES; a missing or empty entry counts as unsupported.
     */
    private String throwIfNotSupported(int objectType) {
        String strType = ObjectService.SUPPORTED_STR_OBJECT_TYPES.get(objectType);
        if (TextUtils.isEmpty(strType)) {
            throw new IllegalArgumentException("object with type " + objectType + " do not support!");
        }
        return strType;
    }

    public Observable<List<EventHistoryItem>> getEventHistoryItems(Set<Long> historyIds) {
        Observable<List<EventHistoryItem>> listObservable;
        // A null or empty set skips the network and emits a single empty list at once, without the
        // io/main scheduler switch.
        if (historyIds != null && !historyIds.isEmpty()) {
            StringBuilder historyIdsStr = new StringBuilder();
            int i = 0;
            // Joins ids in the set's iteration order with commas and no spaces, so {3, 7} becomes
            // "3,7"; the counter keeps a comma from coming before the first id.
            for (long hid : historyIds) {
                if (i != 0) {
                    historyIdsStr.append(",");
                }
                historyIdsStr.append(hid);
                ++i;
            }

            listObservable = this.getLazyEventRestService().getEventHistoryItems(historyIdsStr.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io());
        } else {
            listObservable = Observable.just(Collections.<EventHistoryItem>emptyList());
        }

        return listObservable;
    }

    public <T> Observable<EventHistoryItem<T>> getEventHistoryItem(long historyId) {
        Observable<EventHistoryItem<T>> listObservable;
        // The double cast through the raw Observable attaches the caller-chosen T without any
        // runtime check.
        listObservable = (Observable<EventHistoryItem<T>>) (Observable) this.getLazyEventRestService().getEventHistoryItem(historyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        return listObservable;
    }


    public Observable<PageObject<EventHistoryItem>> getEventHistory(long companyId, int limit, long fromHistoryId) {

        // comma-separated list of the action types requested from the history
        String actionTypes =
                        String.valueOf(1)
                        .concat(",")
                        .concat(String.valueOf(5))
                        .concat(",")
                        .concat(String.valueOf(8))
                        .concat(",")
                        .concat(String.valueOf(4))
                        .concat(",")
                        .concat(String.valueOf(6));

        // A positive fromHistoryId requests the page after that item and is the only branch that
        // sends limit. Otherwise the first page is loaded with the company id when companyId is
        // positive, or without one.
        if (fromHistoryId <= 0) {
            if (companyId > 0) {
                return this.getLazyEventRestService().getEventHistory(companyId, actionTypes)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
            } else {
                return this.getLazyEventRestService().getEventHistory(actionTypes)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
            }
        } else {
            return this.getLazyEventRestService().getMoreEventHistory(fromHistoryId, companyId, limit, actionTypes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io());
        }
    }

    public Observable<Boolean> uploadCheckFile(long checkId, String fileName, byte[] data, String mimeType) {
        // A null or empty mimeType falls back to image/jpeg.
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
        RequestBody body = RequestBody.create(mediaType, data);
        // The whole byte array becomes one multipart part under this fixed form field name, with
        // fileName as the part's filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "app\\modules\\cheating\\services\\AddCheck[checkscan][]", fileName, body);


        // Because Boolean responses pass through CheckUploadDeserializer, a parsed response always
        // emits true and failures arrive only as errors.
        return this.getLazyEventRestService().uploadCheckFile(checkId, part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> uploadLastCheckFile(long checkId) {
        // The second argument is the fixed string "1"; no file data is sent.
        return this.getLazyEventRestService().uploadLastCheckFile(checkId, "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * The next call to any request method rebuilds the interface with a freshly obtained builder.
     */
    public void resetAdapters() {
        this.mEventRestService = null;
    }
}
