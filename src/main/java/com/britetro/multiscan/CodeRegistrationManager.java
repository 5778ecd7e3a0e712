/*
 * Registers scanned codes and serves a shared multi-card QR code. sendCode and removeCodes only
 * send intents to CodeRegistrationService. The worker-thread methods startProcessSendCode,
 * endProcessSendCode and removeCodesInternal update the CodeDatabase and post messages to a
 * main-looper Handler, which passes them on to every registered EventListener.
 * processCodeRegistrationData sends a finished registration to a named handler, the default
 * handler or the error handler. obtainMultiCardCode loads the code from preferences or REST on an
 * io thread, caches its QR bitmap in memory and in a DiskLruCache, and answers a one-shot listener
 * on the main thread. Logout runs reset, which clears all of this state.
 */
package com.britetro.multiscan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.zxing.BarcodeFormat;
import com.jakewharton.disklrucache.DiskLruCache;
import com.britetro.R;
import com.britetro.authorization.Authorization;
import com.britetro.multiscan.handler.AbstractDefaultCodeRegHandler;
import com.britetro.multiscan.handler.CheckSupportHandler;
import com.britetro.multiscan.handler.ErrorHandler;
import com.britetro.multiscan.storage.CodeDatabase;
import com.britetro.network.HttpResponse;
import com.britetro.network.HttpResponseException;
import com.britetro.network.Network;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.thirdparty.as400samplecode.QRCodeEncoder;
import com.britetro.utility.AppUtility;
import com.britetro.utility.ConvertUtility;

import dagger.Lazy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as a login/logout listener so that logging out wipes preferences, stored codes, caches and
 * the singleton reference.
 */
public class CodeRegistrationManager implements Authorization.LogInOutListener {

    /**
     * Intent actions and extra keys used between this manager and CodeRegistrationService; the
     * KEY_CODE_VALUE and KEY_CODES_TO_REMOVE extras carry the payloads of ACTION_SEND_CODE and
     * ACTION_REMOVE_CODES.
     */
    public static final String
            TAG = "CodeRegistrationManager",
            KEY_CODE_VALUE = "key_code_value",
            KEY_CODES_TO_REMOVE = "key_codes_to_remove",
            ACTION_SEND_CODE = "com.britetro.action.SEND_CODE",
            ACTION_REMOVE_CODES = "com.britetro.action.coderegistrationmanager.REMOVE_CODES",
            ACTION_CODE_EVENT = "com.britetro.coderegistrationmanager.ACTION_CODE_EVENT",
            KEY_RESULT_CODE = "com.britetro.coderegistrationmanager.KEY_RESULT_CODE",
            KEY_ERROR_TEXT = "com.britetro.coderegistrationmanager.KEY_ERROR_TEXT",
            KEY_CODE_REG_DATA = "com.britetro.coderegistrationmanager.KEY_CODE_REG_DATA";

    /**
     * Set by each constructor call, so the most recently built manager wins; reset sets it to
     * null, after which getInstance returns null.
     */
    @SuppressLint("StaticFieldLeak")
    private static CodeRegistrationManager sInstance;

    /**
     * Converted to pixels in the constructor to give the QR bitmap's width and height.
     */
    public static final int MULTI_CARD_CODE_IMAGE_DIMENSION_DP = 260;

    /**
     * Fallback used when no default handler is set, and the error handler's value until the
     * constructor replaces it.
     */
    private static final CodeRegistrationHandler mEmptyHandler = new CodeRegistrationHandler.EmptyCodeRegistrationHandler();
    /**
     * The preference file holds only the multi-card code, so clearCache can clear the whole file;
     * the image key names the DiskLruCache entry.
     */
    private static final String
            sPreferenceFileName = "code_registration_preference",
            sKeyMultiCardCode = "multicard_code",
            sKeyMultiCardQrCodeImage = "multicard_image";

    private Context mContext;
    Network mNetwork;
    private CodeDatabase mCodeDatabase;
    private CodeRegistrationThreadPoolExecutor mThreadPoolExecutor;
    /**
     * No duplicates and no nulls, enforced by registerEventListener; callbacks run only from the
     * main-thread handler.
     */
    private Collection<EventListener> mEventListeners = new ArrayList<>();
    private Preference mPreference;
    private CodeRegistrationHandler mErrorHandler = mEmptyHandler;
    private CodeRegistrationHandler mDefaultHandler;
    private PreProcessHandler mPreProcessHandler;
    private SupportHandler mSupportHandler;

    /**
     * At most one live session; startScanSession reuses it and endScanSession drops it.
     */
    private ScanSession mScanSession;
    private int mQrCodeDimension;
    /**
     * Opened lazily by getCache; null until then, after an open failure, and after clearCache.
     */
    private DiskLruCache mDiskLruCache;
    /**
     * In-memory copy of the QR image, filled by generateBitmap or decoded from disk, and cleared
     * by clearCache.
     */
    private Bitmap mMultiCardQRCodeBitmap;

    /**
     * One-shot: set by obtainMultiCardCode and set back to null after the first onNext or onError.
     */
    private CardCodeLoadedListener mCardCodeLoadedListener;
    /**
     * While this is subscribed a load is in flight, and loadMultiCardCode will not start another.
     */
    private Subscription mCardCodeSub;
    /**
     * Keyed by handler name; addHandler forbids the reserved default name.
     */
    private HashMap<String, CodeRegistrationHandler> mHandlers;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even when notifications
     * come from worker threads.
     */
    private final Handler mUiThreadHandler;

    /**
     * Values carried in Message.arg1 that choose the branch in the main-thread handler.
     */
    public final int
            ACTION_CODE_REG_UPDATE = 1,
            ACTION_CODES_REMOVED = 2;
    private final com.britetro.network.Error.PrettyPrinter mPrettyPrinter;

    /**
     * The builder is resolved only when getLazyRestService first builds mRestService; clear sets
     * mRestService back to null so it is rebuilt.
     */
    Lazy<RestAdapterBuilder> mLazyRestAdapterBuilder;
    CodeRegistrationRest mRestService;

    /**
     * Used when no pre-process handler is set: preProcess returns null, so every code goes to the
     * thread pool, and filterCode passes the value through unchanged.
     */
    private PreProcessHandler mDefaultPreProcessHandler = new PreProcessHandler() {

        @Override
        public CodeRegistration preProcess(Context context, String originalValue) {
            return null;
        }

        @Override
        public String filterCode(String originalValue) {
            return originalValue;
        }
    };

    /**
     * Used when no support handler is set; it never throws, so every registration counts as
     * supported.
     */
    private SupportHandler mDefaultSupportHandler = new SupportHandler() {
        @Override
        public void checkSupport(CodeRegistration codeRegistration) throws NotSupportedException {

        }
    };

    /**
     * Gets the result of one obtainMultiCardCode call on the main thread: the code string, or the
     * failure's localized message.
     */
    public interface CardCodeLoadedListener {
        void onCardCodeLoaded(String codes);

        void onCardCodeLoadError(String errorMessage);
    }

    /**
     * mContext must be assigned before the pretty printer, database and dimension, because each of
     * them uses it.
     */
    public CodeRegistrationManager(Context context, Network network, Lazy<RestAdapterBuilder> lazyRestAdapterBuilder) {
        mNetwork = network;
        mLazyRestAdapterBuilder = lazyRestAdapterBuilder;
        mPreference = new Preference();
        mContext = context;
        mPrettyPrinter = new CodeRegistrationErrorPrettyPrinter(mContext);
        mCodeDatabase = new CodeDatabase(context, mPrettyPrinter);
        mThreadPoolExecutor = new CodeRegistrationThreadPoolExecutor();
        mQrCodeDimension = ConvertUtility.dpToPixels(mContext, MULTI_CARD_CODE_IMAGE_DIMENSION_DP);
        mHandlers = new HashMap<>();
        mUiThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other arg1 value is ignored.
                switch (msg.arg1) {
                    case ACTION_CODE_REG_UPDATE: {
                        // Layout set by notifyUiAboutCodeRegUpdate: [0] is the updated
                        // registration and [1] is the current delayed-codes list.
                        Object[] msgObj = (Object[]) msg.obj;
                        CodeRegistration cr = (CodeRegistration) msgObj[0];
                        List<CodeRegistration> delayedCodes = (List<CodeRegistration>) msgObj[1];
                        // Each listener gets the single update first, then the delayed list if one
                        // was supplied. A copy is iterated: a listener may end the scan session,
                        // which removes the session's listener.
                        for (EventListener listener : new ArrayList<>(mEventListeners)) {
                            listener.onCodeRegistrationUpdate(cr);
                            if (delayedCodes != null) {
                                listener.onDelayedCodesUpdate(delayedCodes);
                            }
                        }
                        break;
                    }
                    // Here msg.obj is only the delayed-codes list that remains after the removal.
                    case ACTION_CODES_REMOVED: {
                        List<CodeRegistration> codes = (List<CodeRegistration>) msg.obj;
                        // Copied for the same reason as above, so a listener can unregister during
                        // the callback.
                        for (EventListener listener : new ArrayList<>(mEventListeners)) {
                            listener.onDelayedCodesUpdate(codes);
                        }
                        break;
                    }
                }
            }
        };
        // Replaces the empty error handler, so errors reach ErrorHandler by default.
        setErrorHandler(new ErrorHandler());
        setSupportHandler(new CheckSupportHandler());
        // Publishes this instance for getInstance.
        sInstance = this;
    }

    public static CodeRegistrationManager getInstance() {
        return sInstance;
    }

    public CodeDatabase getCodeDatabase() {
        return mCodeDatabase;
    }

    public void removeSingleCode(CodeRegistration code) {
        removeCodes(Collections.singletonList(code));
    }

    /**
     * Copies the list because the parcelable extra needs an ArrayList. The database is not changed
     * here; that happens in removeCodesInternal.
     */
    public void removeCodes(List<CodeRegistration> codes) {
        Intent codeRegService = new Intent(mContext, CodeRegistrationService.class);
        codeRegService.setAction(ACTION_REMOVE_CODES);
        codeRegService.putParcelableArrayListExtra(KEY_CODES_TO_REMOVE, new ArrayList<>(codes));
        mContext.startService(codeRegService);
    }

    /**
     * Deletes the rows, then tells listeners the delayed-codes list that remains.
     */
    protected void removeCodesInternal(ArrayList<CodeRegistration> codes) {
        mCodeDatabase.removeCodeRegistrations(codes);
        notifyUiAboutCodesRemoved();
    }

    /**
     * Only queues the raw scanned value for the service; startProcessSendCode does the actual
     * work.
     */
    public void sendCode(String originalValue) {
        Intent codeRegService = new Intent(mContext, CodeRegistrationService.class);
        codeRegService.setAction(CodeRegistrationManager.ACTION_SEND_CODE);
        codeRegService.putExtra(CodeRegistrationManager.KEY_CODE_VALUE, originalValue);
        mContext.startService(codeRegService);
    }

    public void registerEventListener(EventListener listener) {
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void removeEventListener(EventListener victim) {
        if (victim != null && mEventListeners.contains(victim)) {
            mEventListeners.remove(victim);
        }
    }

    /**
     * A call made while a load is running starts nothing new; the listener just stored by
     * obtainMultiCardCode gets that running load's result.
     */
    private void loadMultiCardCode() {
        if (mCardCodeSub == null || mCardCodeSub.isUnsubscribed()) {
            Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onStart();
                        try {
                            // getSavedMultiCardCode returns an empty string when nothing is saved,
                            // and only then is the server asked.
                            String cardCode = getSavedMultiCardCode();
                            if (TextUtils.isEmpty(cardCode)) {
                                cardCode = getLazyRestService().getMultiCardCode().execute().body();
                                if (cardCode == null) {
                                    throw new IOException("multicard code response has no body");
                                }
                                // Checked after the blocking request, so a reset that unsubscribed
                                // during the call does not save the fetched code again.
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                // Clears the stored code, the memory bitmap and the disk image
                                // before saving, so no image made from an older code survives next
                                // to the new one.
                                clearCache();
                                saveMultiCardCode(cardCode);
                            }
                            Bitmap multiCardImage = getSavedMultiCardImage();
                            // A bitmap is generated only when neither memory nor disk has one. It
                            // is written to disk only if encoding produced a bitmap.
                            if (multiCardImage == null && !subscriber.isUnsubscribed()) {
                                multiCardImage = generateBitmap();
                                if (multiCardImage != null) {
                                    saveQrCodeBitmap(multiCardImage);
                                }

                            }
                            subscriber.onNext(cardCode);
                            subscriber.onCompleted();
                        } catch (Exception ex) {
                            subscriber.onError(ex);
                        }
                    }
                }
            };
            // The blocking work runs on the io scheduler and the result is delivered on the main
            // thread, where the listener field is read and cleared.
            mCardCodeSub = Observable.create(onSubscribe).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Cleared after both outcomes, so each listener is called at most
                            // once.
                            if (mCardCodeLoadedListener != null) {
                                mCardCodeLoadedListener.onCardCodeLoadError(e.getLocalizedMessage());
                            }
                            mCardCodeLoadedListener = null;
                        }

                        @Override
                        public void onNext(String s) {
                            if (mCardCodeLoadedListener != null) {
                                mCardCodeLoadedListener.onCardCodeLoaded(s);
                            }
                            mCardCodeLoadedListener = null;
                        }
                    });
        }
    }

    /**
     * Returns an empty string when no code is stored.
     */
    public String getSavedMultiCardCode() {
        SharedPreferences cardCodePreference = mContext.getSharedPreferences(sPreferenceFileName, Context.MODE_PRIVATE);
        return cardCodePreference.getString(sKeyMultiCardCode, "");
    }

    /**
     * A null Data or one that reports an error goes to the error handler. Otherwise the handler
     * registered under data's handler name is tried first. If it is missing or its handle returns
     * false, the default handler is used, or the empty handler if none is set.
     */
    public void processCodeRegistrationData(Context context, CodeRegistration codeRegistration) {
        final CodeRegistration.Data data = codeRegistration.getData();
        if (data == null) {
            mErrorHandler.handle(context, codeRegistration);
        } else {
            if (!data.haveError()) {
                String handlerName = data.getHandlerName();
                boolean isHandled = false;
                if (mHandlers.containsKey(handlerName)) {
                    CodeRegistrationHandler handler = mHandlers.get(handlerName);
                    isHandled = handler.handle(context, codeRegistration);
                }
                if (!isHandled) {
                    CodeRegistrationHandler handler;
                    if (mDefaultHandler != null) {
                        handler = mDefaultHandler;
                    } else {
                        handler = mEmptyHandler;
                    }
                    handler.handle(context, codeRegistration);
                }
            } else {
                mErrorHandler.handle(context, codeRegistration);
            }
        }
    }

    /**
     * Returns true when a handler with the same name was replaced and false when the name was new.
     * The reserved default name throws IllegalHandlerNameException.
     */
    public boolean addHandler(CodeRegistrationHandler handler) {
        if (handler.getHandlerName().equals("com.britetro.mulstican.code_registration.DEFAULT_HANDLER")) {
            throw new IllegalHandlerNameException("'com.britetro.mulstican.code_registration.DEFAULT_HANDLER' name is reserved for default handler");
        } else {
            return mHandlers.put(handler.getHandlerName(), handler) != null;
        }
    }

    /**
     * Null is allowed; processCodeRegistrationData then falls back to the empty handler.
     */
    public void setDefaultHandler(AbstractDefaultCodeRegHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    public void setPreProcessHandler(PreProcessHandler preProcessHandler) {
        mPreProcessHandler = preProcessHandler;
    }

    public Bitmap getMultiCardQRCodeBitmap() {
        return mMultiCardQRCodeBitmap;
    }

    /**
     * Creates and starts a session only if none is live; repeated calls return the same session.
     */
    @NonNull
    public ScanSession startScanSession() {
        if (mScanSession == null) {
            mScanSession = new ScanSession(mContext);
            mScanSession.startSession();
        }
        return mScanSession;
    }

    /**
     * Ends the session and drops it, so the next startScanSession creates a new one.
     */
    public void endScanSession() {
        if (mScanSession != null) {
            mScanSession.endSession();
            mScanSession = null;
        }
    }

    /**
     * Adds the raw value to the database and tells listeners right away, so the new entry shows
     * before any result.
     */
    @WorkerThread
    protected void startProcessSendCode(String originalValue) {
        Log.d(TAG, "start send code process from service");
        CodeRegistration cr = mCodeDatabase.addCode(originalValue);
        notifyUiAboutCodeRegUpdate(cr);
        try {
            // preProcess sees the unfiltered value, but the filtered value is the one stored and
            // sent.
            CodeRegistration preProcessCr = getPreProcessHandler().preProcess(mContext, originalValue);
            originalValue = getPreProcessHandler().filterCode(originalValue);
            if (preProcessCr != null) {
                // A non-null pre-process result finishes the code at once with its data and error,
                // and no network work is done.
                endProcessSendCode(cr.getId(), originalValue, preProcessCr.getData(), preProcessCr.getError());
            } else {
                // Otherwise a pool worker gets this manager, the row id and the filtered value.
                mThreadPoolExecutor.execute(new CodeRegistrationThreadPoolExecutor.WorkerThread(this, cr.getId(), originalValue));
            }
        } catch (RejectedExecutionException rex) {
            endProcessSendCode(null, rex, cr.getId(), originalValue);
        }
    }

    /**
     * Result path for a pre-processed code: stores the given data and error and notifies
     * listeners, without a support check.
     */
    @WorkerThread
    protected void endProcessSendCode(long id, String originalValue, CodeRegistration.Data data, com.britetro.network.Error error) {
        CodeRegistration cr = mCodeDatabase.updateCodeStatus(id, originalValue, data, error);
        notifyUiAboutCodeRegUpdate(cr);
        Log.d(TAG, "end send code process by pre process handler");
    }

    /**
     * Result path for a network attempt: stores the response or exception, then runs the support
     * check.
     */
    @WorkerThread
    protected void endProcessSendCode(HttpResponse response, Exception ex, long id, String originalValue) {
        CodeRegistration cr = mCodeDatabase.updateCodeStatus(id, originalValue, response, ex);
        try {
            getSupportHandler().checkSupport(cr);
        } catch (NotSupportedException nsex) {
            // An unsupported code is kept with NotSupportedException as its error in multi-scan
            // mode. Otherwise its row is deleted, but listeners still get the last registration
            // object.
            if (getPreference().isMultiScanMode()) {
                cr = mCodeDatabase.updateCodeStatus(cr.getId(), originalValue, response, nsex);
            } else {
                mCodeDatabase.removeCodeRegistrations(Collections.singletonList(cr));
            }
        }
        notifyUiAboutCodeRegUpdate(cr);
        Log.d(TAG, "end send code process");
    }

    /**
     * Each update also carries the current delayed-codes list, so listeners can refresh both at
     * once.
     */
    private void notifyUiAboutCodeRegUpdate(CodeRegistration codeRegistration) {
        List<CodeRegistration> delayedCodes = mCodeDatabase.getDelayedCodes();
        Object[] msgObj = new Object[2];
        msgObj[0] = codeRegistration;
        msgObj[1] = delayedCodes;
        notifyUi(msgObj, ACTION_CODE_REG_UPDATE);
    }

    private void notifyUiAboutCodesRemoved() {
        List<CodeRegistration> delayedCodes = mCodeDatabase.getDelayedCodes();
        notifyUi(delayedCodes, ACTION_CODES_REMOVED);
    }

    /**
     * The message is taken from the handler's pool; arg1 chooses the branch and obj carries the
     * payload.
     */
    private void notifyUi(Object obj, int arg1) {
        Message message = mUiThreadHandler.obtainMessage();
        message.obj = obj;
        message.arg1 = arg1;
        mUiThreadHandler.sendMessage(message);
    }

    /**
     * Built on first use and reused until clear sets it back to null. The module changes how every
     * String response is read: the body's "data" member is returned as text, so {"data":"ABC"}
     * yields "ABC".
     */
    protected CodeRegistrationRest getLazyRestService() {
        if (mRestService == null) {
            SimpleModule module = new SimpleModule("CODE_REGISTRATION_PARSER_MODULE");
            module.addDeserializer(String.class, new JsonDeserializer<String>() {
                @Override
                public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
                    JsonNode rootNode = new ObjectMapper().readTree(jp);
                    String multiCardCode = rootNode.get("data").asText();
                    return multiCardCode;
                }
            });
            // PRIVATE is the request type given to the builder for this service.
            mRestService = mLazyRestAdapterBuilder.get()
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .registerModule(module)
                    .build()
                    .create(CodeRegistrationRest.class);
        }
        return mRestService;
    }

    /**
     * Checks memory first, then disk. The disk is read only while a code is saved, so an image
     * without a matching code is ignored.
     */
    @Nullable
    private Bitmap getSavedMultiCardImage() {
        if (mMultiCardQRCodeBitmap != null) {
            return mMultiCardQRCodeBitmap;
        } else {
            DiskLruCache diskLruCache = getCache();
            if (diskLruCache != null && !TextUtils.isEmpty(getSavedMultiCardCode())) {
                try {
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(sKeyMultiCardQrCodeImage);
                    if (snapshot != null) {
                        try {
                            // Entry index 0 matches the single value per entry set in getCache.
                            InputStream is = snapshot.getInputStream(0); //index 0 for stream
                            mMultiCardQRCodeBitmap = BitmapFactory.decodeStream(is);
                            return mMultiCardQRCodeBitmap;
                        } finally {
                            snapshot.close();
                        }
                    }
                } catch (IOException ioex) {
                    Log.d("Britetro_", "fail while getting multicard image snapshot : " + ioex.getMessage());
                }
            }
        }
        return null;
    }

    private void saveMultiCardCode(String code) {
        SharedPreferences cardCodePreference = mContext.getSharedPreferences(sPreferenceFileName, Context.MODE_PRIVATE);
        cardCodePreference.edit().putString(sKeyMultiCardCode, code).apply();
    }

    /**
     * Writes a PNG at quality 100 into value 0. The stream is closed before commit, and the edit
     * is aborted if compression fails or an IOException occurs, so a partial image is never
     * committed.
     */
    private void saveQrCodeBitmap(@Nonnull Bitmap bitmap) {
        DiskLruCache diskLruCache = getCache();
        if (diskLruCache != null) {
            DiskLruCache.Editor editor = null;
            try {
                editor = diskLruCache.edit(sKeyMultiCardQrCodeImage);
                final OutputStream stream = editor.newOutputStream(0);
                boolean compressed;
                try {
                    compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } finally {
                    stream.close();
                }
                if (!compressed) {
                    Log.d("Britetro_", "cannot save qr image : failed while compression");
                    editor.abortUnlessCommitted();
                } else {
                    editor.commit();
                }
            } catch (IOException e) {
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            }
        }
    }

    /**
     * Opens cacheDir/code_registration with the app version code as the cache version, so an
     * upgrade drops old entries. It holds one value per entry and at most 100 * 1024 = 102400
     * bytes. A failed open returns null and is tried again on the next call.
     */
    private DiskLruCache getCache() {
        if (mDiskLruCache == null) {
            try {
                File codeRegCacheDir = new File(mContext.getCacheDir() + File.separator + "code_registration");
                mDiskLruCache = DiskLruCache.open(codeRegCacheDir, AppUtility.getVersionCode(mContext), 1, 100 * 1024);
            } catch (IOException ioex) {
                Log.d("Britetro_", "fail while open cache : " + ioex.getMessage());
                mDiskLruCache = null;
            }
        }
        return mDiskLruCache;
    }

    /**
     * Encodes the page link for "/r/" plus the saved code as a square QR image of mQrCodeDimension
     * pixels, and keeps it in memory.
     */
    @WorkerThread
    private Bitmap generateBitmap() throws Exception {
        final QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(
                mNetwork.makePageLink("/r/" + getSavedMultiCardCode()),
                null,
                "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(),
                mQrCodeDimension);
        mMultiCardQRCodeBitmap = qrCodeEncoder.encodeAsBitmap();
        return mMultiCardQRCodeBitmap;
    }

    /**
     * Also drops the REST service, so the next request builds it again.
     */
    private void clear() {
        clearCache();
        mRestService = null;
    }

    /**
     * getCache opens the cache first so delete can remove the directory even if nothing opened it
     * before. The field is then set to null so the next getCache reopens a fresh cache. Delete
     * failures are ignored.
     */
    private void clearCache() {
        mContext.getSharedPreferences(sPreferenceFileName, Context.MODE_PRIVATE).edit().clear().apply();
        mMultiCardQRCodeBitmap = null;
        if (getCache() != null) {
            try {
                mDiskLruCache.delete();
            } catch (IOException e) { }
            mDiskLruCache = null;
        }
    }

    public CodeRegistrationHandler getErrorHandler() {
        return mErrorHandler;
    }

    public void setErrorHandler(CodeRegistrationHandler errorHandler) {
        mErrorHandler = errorHandler;
    }

    /**
     * Returns the built-in pass-through handler when none is set.
     */
    public PreProcessHandler getPreProcessHandler() {
        return mPreProcessHandler == null ? mDefaultPreProcessHandler : mPreProcessHandler;
    }

    /**
     * Returns the built-in accept-all handler when none is set.
     */
    public SupportHandler getSupportHandler() {
        return mSupportHandler == null ? mDefaultSupportHandler : mSupportHandler;
    }

    public void setSupportHandler(SupportHandler supportHandler) {
        this.mSupportHandler = supportHandler;
    }

    public com.britetro.network.Error.PrettyPrinter getPrettyPrinter() {
        return mPrettyPrinter;
    }

    public Preference getPreference() {
        return mPreference;
    }

    /**
     * Unsubscribes first so an in-flight load stops before its state is wiped. It then clears the
     * default shared preferences, the code database, the multi-card cache and the REST service,
     * and unpublishes the singleton.
     */
    public void reset() {
        if (mCardCodeSub != null) {
            mCardCodeSub.unsubscribe();
        }
        getPreference().reset();
        getCodeDatabase().clear();
        clear();
        sInstance = null;
    }

    /**
     * Replaces any earlier listener, which will then get no callback. Null is allowed, and the
     * load still fills the caches.
     */
    @UiThread
    public void obtainMultiCardCode(@Nullable CardCodeLoadedListener cardCodeLoadedListener) {
        mCardCodeLoadedListener = cardCodeLoadedListener;
        loadMultiCardCode();
    }

    @Override
    public void onLogIn() {

    }

    /**
     * Logging out throws away all code-registration state through reset.
     */
    @Override
    public void onLogOut() {
        reset();
    }

    /**
     * Both callbacks run on the main thread through the manager's Handler.
     */
    public interface EventListener {

        void onCodeRegistrationUpdate(CodeRegistration codeRegistration);

        void onDelayedCodesUpdate(List<CodeRegistration> codeRegistrations);

    }

    /**
     * A non-null preProcess result skips the network; filterCode rewrites the value that is stored
     * and sent.
     */
    public interface PreProcessHandler {
        CodeRegistration preProcess(Context context, String originalValue);
        String filterCode(String originalValue);
    }

    /**
     * Throwing NotSupportedException marks a network result as unsupported; endProcessSendCode
     * then keeps or deletes it depending on the scan mode.
     */
    public interface SupportHandler {
        void checkSupport(CodeRegistration codeRegistration) throws NotSupportedException;
    }

    public class Preference {

        public static final String
                KEY_PREFERENCE = "pref_key_code_registration_settings",
                KEY_PREF_SCAN_MODE = "pref_key_scan_mode";

        /**
         * Reads the default shared preferences; single-scan (false) when the key is absent.
         */
        public boolean isMultiScanMode() {
            return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_PREF_SCAN_MODE, false);
        }

        /**
         * Clears the whole default preferences file, not only this class's keys.
         */
        public void reset() {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().clear().apply();
        }
    }

    private static class CodeRegistrationErrorPrettyPrinter extends com.britetro.network.Error.BasePrettyPrinter {

        public CodeRegistrationErrorPrettyPrinter(Context context) {
            super(context);
        }

        @Override
        public String getExceptionErrorText(Throwable exception) {
            // Rejected pool submissions get their own string. An HttpResponseException is replaced
            // by its cause before the base printer formats it.
            if (exception instanceof RejectedExecutionException) {
                return getContext().getString(R.string.reject_execution_code_error);
            } else {
                return super.getExceptionErrorText(
                        (exception instanceof HttpResponseException) ? ((HttpResponseException)exception).getCause() : exception
                );
            }
        }
    }
}
