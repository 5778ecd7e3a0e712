/*
 * Manages the user's session against a REST backend: password login, logout, a three-step
 * registration and a three-step password recovery, and the keys and tokens the network layer
 * needs. Keys, tokens, the user, the device id and cookies live in one AuthStore, and three
 * Retrofit adapters (NONE, PUBLIC, PRIVATE), built lazily, share one Jackson module of custom
 * deserializers. Login runs on the io scheduler: it fetches a missing public key, fetches auth
 * data if the store has no credentials, then loads the user and notifies listeners on the main
 * thread. Logout is a published, already connected observable; while it runs, begin and login
 * calls are chained behind it by wrapWithLogOutObservable. Registration and recovery steps share
 * their server results through a step factory.
 */
package com.britetro.authorization;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.BaseAuthOperation;
import com.britetro.authorization.authoperation.CacheAuthStepFactory;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;
import com.britetro.authorization.serializer.AuthTokenObjectDeserializer;
import com.britetro.authorization.serializer.PublicKeyDeserializer;
import com.britetro.authorization.serializer.RecoverySendCodeDeserializer;
import com.britetro.authorization.serializer.RegistrationSendCodeDeserializer;
import com.britetro.authorization.serializer.UserInfoDeserializer;
import com.britetro.network.AuthorizationDataProvider;
import com.britetro.network.BitmapConverterFactory;
import com.britetro.network.Network;
import com.britetro.network.PrettyException;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.simpleobject.User;
import com.britetro.utility.classes.ExitApplication;
import com.britetro.utility.network.cookie.CookieStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;

/**
 * Through AuthorizationDataProvider the network layer asks this class which field carries the key,
 * what key value to send after a given status code, whether to refresh, and which cookie store to
 * use.
 */
public class Authorization implements AuthorizationDataProvider {

    /**
     * Assigned by the constructor, so it holds the most recently constructed instance; returned by
     * getInstance.
     */
    private static Authorization sInstance;

    /**
     * Field name used for PUBLIC and PRIVATE requests; NONE requests get null from
     * getKeyFieldName.
     */
    private static final String sKeyFieldName = "key";

    private Context mContext;
    private Network mNetwork;
    /**
     * Created once from the network's current domains; reset() reinitialises it in place rather
     * than replacing it.
     */
    private @NonNull final AuthStore mAuthStore;
    private Provider<RestAdapterBuilder> mBuilderProvider;

    /**
     * Cached adapters, one per request type, built on first use and dropped by invalidateAdapters
     * so the next call rebuilds them.
     */
    private AuthService mAuthService;
    private AuthServicePublic mAuthServicePublic;
    private AuthServicePrivate mAuthServicePrivate;
    private SimpleModule mAuthModule;

    /**
     * Non-null only while a logout is in flight; its own doOnNext clears it once the logout emits.
     * isAccountExists and wrapWithLogOutObservable read it.
     */
    private ConnectableObservable<Void> mLogOutObs;
    /**
     * Set on a 401 response; the next logout then skips the server logout request and clears it.
     */
    private boolean mIsNotAuthorized = false;

    private List<LogInOutListener> mLogInOutListeners;
    private LogInOutFinishListener mLogInOutFinishListener;

    /**
     * Cached so repeated begin calls return the same operation and its progress; cleared by the
     * end methods and by a successful login.
     */
    private AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep> mRegistration;
    private AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep> mRecovery;

    Authorization(Context context, Network network, Provider<RestAdapterBuilder> builderProvider) {
        mContext = context;
        mNetwork = network;
        mBuilderProvider = builderProvider;

        mLogInOutListeners = new ArrayList<>();
        mAuthStore = new AuthStore(mContext, mNetwork.getCurrentFullMobileDomain(), mNetwork.getCurrentDomainMain());

        sInstance = this;
    }

    @Deprecated
    public static Authorization getInstance() {
        return sInstance;
    }

    public Network getNetwork() {
        return mNetwork;
    }

    /**
     * Reuses the cached operation if present; the result is delayed behind any logout in flight.
     */
    public Observable<AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep>> beginRegistration() {
        if (mRegistration == null) {
            mRegistration = new BaseAuthOperation<>(new RegistrationStepFactory());
        }
        return wrapWithLogOutObservable(Observable.just(mRegistration));
    }

    public Observable<AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep>> beginRecovery() {
        if (mRecovery == null) {
            mRecovery = new BaseAuthOperation<>(new RecoveryStepFactory());
        }
        return wrapWithLogOutObservable(Observable.just(mRecovery));
    }

    /**
     * Drops the cached operation so the next beginRegistration starts from the first step.
     */
    public void endRegistration() {
        mRegistration = null;
    }

    public void endRecovery() {
        mRecovery = null;
    }

    /**
     * Emits the logged-in user, after any running logout has finished.
     */
    public Observable<User> logIn(String login, String password) {
        return wrapWithLogOutObservable(newLogInObservable(login, password));
    }

    /**
     * The null check stops a second logout from starting while one is running. publish() plus
     * connect() starts the work at once even with no subscriber, and lets later calls chain onto
     * the same run.
     */
    public void logOut() {
        if (mLogOutObs == null) {
            mLogOutObs = newLogOutObservable().doOnNext(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    mLogOutObs = null;
                }
            }).publish();

            mLogOutObs.connect();
        }
    }

    @UiThread
    public void addLogInOutListener(LogInOutListener listener) {
        // Duplicates and null are ignored; the list is unsynchronised and is iterated on the main
        // thread by the notify methods, hence the UiThread contract.
        if (listener != null && !mLogInOutListeners.contains(listener)) {
            mLogInOutListeners.add(listener);
        }
    }

    @UiThread
    public void removeLogInOutListener(LogInOutListener victim) {
        if (victim != null) {
            mLogInOutListeners.remove(victim);
        }
    }

    public void setLogInOutFinishListener(LogInOutFinishListener finishListener) {
        mLogInOutFinishListener = finishListener;
    }

    public User getLoggedInUser() {
        // Returns User.EMPTY when nobody is logged in, as isAccountExists assumes.
        return mAuthStore.getUser();
    }

    /**
     * False during a logout even if the store still holds a user; the EMPTY check is by reference.
     */
    public boolean isAccountExists() {
        return mLogOutObs == null && mAuthStore.getUser() != User.EMPTY;
    }

    @WorkerThread
    public String obtainDeviceId() {
        return mAuthStore.obtainDeviceId();
    }

    /**
     * Sends every profile field, with the city split into id and name; the response is switched to
     * the main thread and stored by UserInfoFlatMap before being emitted.
     */
    public Observable<User> updateUser(@NonNull User newUser) {
        return getPrivateAdapter().updateUser(newUser.getFirstName(), newUser.getLastName(), newUser.getSex(),
                newUser.getBirthMonth(), newUser.getBirthYear(), newUser.getBirthDay(), newUser.getMaritalStatus(),
                newUser.getHaveChildren(), newUser.getEducation(), newUser.getBusyness(), newUser.getCity().id,
                newUser.getCity().getName(), newUser.getStreet(), newUser.getHouse()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new UserInfoFlatMap());
    }

    /**
     * Performs a blocking request on the io scheduler; the body is typed Object because the auth
     * module maps Object to UserInfoDeserializer, and UserInfoFlatMap casts it to User and stores
     * it.
     */
    public Observable<User> refreshUser() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        subscriber.onStart();
                        final Object user = getPrivateAdapter().getUser().execute().body();
                        // A null body is turned into a PrettyException via throwUnexpected instead
                        // of emitting null.
                        if (user == null) {
                            throwUnexpected("user info response is null!");
                        }
                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    } catch (IOException ioex) {
                        subscriber.onError(ioex);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new UserInfoFlatMap());
    }

    /**
     * Reinitialises the store for the current domains and drops the adapters so they are rebuilt
     * on next use.
     */
    public void reset() {
        mAuthStore.reset(mNetwork.getCurrentFullMobileDomain(), mNetwork.getCurrentDomainMain());
        invalidateAdapters();
    }

    @Override
    public String getKeyFieldName(RequestBuilder.RequestType requestType) {
        return requestType == RequestBuilder.RequestType.NONE ? null : sKeyFieldName;
    }

    /**
     * A 401 triggers the app exit and returns null. Otherwise PUBLIC returns the public key and
     * PRIVATE the access token, each refreshed if empty or if the status demands it; NONE returns
     * null. Example: PRIVATE with 426 makes isNeedToRefresh true, so a new access token is fetched
     * with the refresh token.
     */
    @Override
    public String processStatusCode(RequestBuilder.RequestType requestType, int statusCode) throws IOException {
        String s = null;
        if (statusCode == 401) {
            // client is not authorized
            onNotAuthorizedError();
        } else {
            switch (requestType) {
                case PUBLIC:
                    s = obtainPublicKey(statusCode);
                    break;

                case PRIVATE:
                    s = obtainAccessToken(statusCode);
                    break;
            }
        }

        return s;
    }

    @Override
    public boolean isNeedToRefresh(RequestBuilder.RequestType requestType, int statusCode) {
        return requestType != RequestBuilder.RequestType.NONE && (statusCode == 426 || statusCode == 401);
    }

    @Override
    public CookieStore getCookieStore() {
        return mAuthStore.getCookieStore();
    }

    /**
     * The flag makes the later logout skip its server call. The exit is posted to the main thread
     * because this runs on a network thread; the created observable emits one null and never
     * completes.
     */
    private void onNotAuthorizedError() {
        mIsNotAuthorized = true;

        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ((ExitApplication)mContext.getApplicationContext()).exit(mContext, 2);
            }
        });
    }

    /**
     * Built once and shared by all three adapters. Deserializers are registered per target type,
     * so any response declared as Boolean, String, Object, Void, AuthTokenObject or
     * PasswordRecoveryObject goes through these.
     */
    private SimpleModule getAuthModule() {
        if (mAuthModule == null) {
            mAuthModule = new SimpleModule()
                    .addDeserializer(AuthTokenObject.class, new AuthTokenObjectDeserializer())
                    .addDeserializer(Boolean.class, new RegistrationSendCodeDeserializer())
                    .addDeserializer(PasswordRecoveryObject.class, new RecoverySendCodeDeserializer())
                    .addDeserializer(Object.class, new UserInfoDeserializer())
                    .addDeserializer(String.class, new PublicKeyDeserializer())
                    .addDeserializer(Void.class, new StdDeserializer<Void>(Void.class) {
                        @Override
                        public Void deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
                            Log.d("", "");
                            return null;
                        }
                    });
        }
        return mAuthModule;
    }

    /**
     * Only the public adapter gets the bitmap converter, which the captcha download in
     * BaseFirstAuthStep needs.
     */
    private AuthServicePublic getPublicAdapter() {
        if (mAuthServicePublic == null) {
            RestAdapterBuilder restBuilder = mBuilderProvider.get();
            restBuilder.retrofitBuilder().addConverterFactory(new BitmapConverterFactory());

            mAuthServicePublic = restBuilder.setType(RequestBuilder.RequestType.PUBLIC)
                    .registerModule(getAuthModule())
                    .build().create(AuthServicePublic.class);
        }
        return mAuthServicePublic;
    }

    /**
     * The PRIVATE type makes its requests carry the access token supplied by processStatusCode.
     */
    private AuthServicePrivate getPrivateAdapter() {
        if (mAuthServicePrivate == null) {
            mAuthServicePrivate = mBuilderProvider.get().setType(RequestBuilder.RequestType.PRIVATE)
                    .registerModule(getAuthModule())
                    .build().create(AuthServicePrivate.class);
        }
        return mAuthServicePrivate;
    }

    /**
     * The NONE type means no key field is added, so the public key can be fetched without already
     * having one.
     */
    private AuthService getAdapter() {
        if (mAuthService == null) {
            mAuthService = mBuilderProvider.get().setType(RequestBuilder.RequestType.NONE)
                    .registerModule(getAuthModule())
                    .build().create(AuthService.class);
        }
        return mAuthService;
    }

    private void invalidateAdapters() {
        mAuthServicePublic = null;
        mAuthServicePrivate = null;
        mAuthService = null;
    }

    /**
     * Keeps the stored key unless it is empty or the status code calls for a refresh, such as 426.
     */
    private String obtainPublicKey(int statusCode) throws IOException {
        String pk = mAuthStore.getPublicKey();
        if (TextUtils.isEmpty(pk) || isNeedToRefresh(RequestBuilder.RequestType.PUBLIC, statusCode)) {
            pk = refreshPublicKey();
        }
        return pk;
    }

    /**
     * Blocking call made on the caller's thread; an empty key throws, otherwise the key is saved
     * before being returned.
     */
    private String refreshPublicKey() throws IOException {
        String pk = getAdapter().publicKey().execute().body();
        if (TextUtils.isEmpty(pk)) {
            throwUnexpected("public key response is empty");
        }
        mAuthStore.savePublicKey(pk);

        return pk;
    }

    /**
     * On refresh, the stored refresh token goes through the public adapter; the store is updated
     * with the new auth data before its access token is returned.
     */
    private String obtainAccessToken(int statusCode) throws IOException {
        String at = mAuthStore.getAccessToken();
        if (TextUtils.isEmpty(at) || isNeedToRefresh(RequestBuilder.RequestType.PRIVATE, statusCode)) {
            at = refreshAuthData(getPublicAdapter().refreshToken(mAuthStore.getRefreshToken())).getAccessToken();
        }
        return at;
    }

    @NonNull
    private AuthData refreshAuthData(Call<AuthData> call) throws IOException {
        final AuthData authData = call.execute().body();
        if (authData == null) {
            throwUnexpected("auth data response is null!");
        }
        return refreshAuthData(authData);
    }

    @NonNull
    private AuthData refreshAuthData(@NonNull AuthData authData) {
        mAuthStore.applyAuthData(authData);

        return authData;
    }

    /**
     * Registers the account with the token from the second step, then logs in with the same
     * credentials.
     */
    private Observable<User> logInFromRegistration(String login, String password, String token, String userName) {
        return newLogInObservable(getPublicAdapter().registerUser(login, token, userName, password), login, password);
    }

    /**
     * Sets the new password with the token from the second step, then logs in with it.
     */
    private Observable<User> logInFromRecovery(String login, String password, String token) {
        return newLogInObservable(getPublicAdapter().recoveryUserPassword(login, password, token), login, password);
    }

    /**
     * Auth data from registration or recovery is written to the store as it arrives; concatMap
     * then runs the normal login, which skips its own login request if the store now reports
     * credentials and only loads the user.
     */
    private Observable<User> newLogInObservable(@NonNull Observable<AuthData> authDataObs, final String login, final String password) {
        Observable<AuthData> registerObs = authDataObs.doOnNext(new Action1<AuthData>() {
                @Override
                public void call(AuthData authData) {
                    refreshAuthData(authData);
                }
            });

        return registerObs.concatMap(new Func1<AuthData, Observable<? extends User>>() {
                    @Override
                    public Observable<? extends User> call(AuthData authData) {
                        return newLogInObservable(login, password);
                    }
                });
    }

    /**
     * Work runs on io; listeners are notified on the main thread only in doOnCompleted, so a
     * failed login notifies nobody.
     */
    private Observable<User> newLogInObservable(final String login, final String password) {
        return Observable.create(new LogInOnSubscribe(login, password)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        notifyLoggedIn();
                }
            });
    }

    /**
     * Listeners are notified on the main thread when the single null arrives, which
     * LogOutOnSubscribe emits even on failure.
     */
    private Observable<Void> newLogOutObservable() {
        return Observable.create(new LogOutOnSubscribe()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        notifyLoggedOut();
                    }
                });
    }

    /**
     * The logout observable is read once, at call time. If a logout is running, the given
     * observable is subscribed only after the logout emits, so a login cannot overlap the logout's
     * store reset; otherwise it is returned unchanged.
     */
    private <T> Observable<T> wrapWithLogOutObservable(final Observable<T> observable) {
        Observable<T> wrappedObs;
        if (mLogOutObs != null) {
            wrappedObs = mLogOutObs.concatMap(new Func1<Void, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Void aVoid) {
                        return observable;
                    }
                });
        } else {
            wrappedObs = observable;
        }
        return wrappedObs;
    }

    /**
     * Always throws, wrapping an UnexpectedException with an Error built from the context.
     */
    private void throwUnexpected(String logMessage) throws PrettyException {
        throw PrettyException.newInstance(com.britetro.network.Error.newInstance(mContext), new UnexpectedException(logMessage));
    }

    /**
     * Clears the cached operations so the next begin starts fresh; the finish listener is called
     * after every ordinary listener.
     */
    private void notifyLoggedIn() {
        if (mLogInOutListeners != null && !mLogInOutListeners.isEmpty()) {
            for (Authorization.LogInOutListener listener : mLogInOutListeners) {
                listener.onLogIn();
            }
        }
        mRecovery = null;
        mRegistration = null;
        if (mLogInOutFinishListener != null) mLogInOutFinishListener.onLogInFinished();
    }

    private void notifyLoggedOut() {
        if (mLogInOutListeners != null && !mLogInOutListeners.isEmpty()) {
            for (Authorization.LogInOutListener listener : mLogInOutListeners) {
                listener.onLogOut();
            }
        }
        if (mLogInOutFinishListener != null) {
            mLogInOutFinishListener.onLogOutFinished();
        }
    }

    /**
     * Runs the whole login on the subscribing thread (io). Any exception resets the store before
     * being passed on, so no partial credentials remain.
     */
    private class LogInOnSubscribe implements Observable.OnSubscribe<User> {
        String mLogin;
        String mPassword;

        LogInOnSubscribe(String login, String password) {
            mLogin = login;
            mPassword = password;
        }

        @Override
        public void call(Subscriber<? super User> subscriber) {
            if (!subscriber.isUnsubscribed()) {
                try {
                    // A missing public key is fetched first, since the PUBLIC login request needs
                    // it.
                    final String pk = mAuthStore.getPublicKey();
                    if (TextUtils.isEmpty(pk)) {
                        refreshPublicKey();
                    }

                    // The login request is skipped when the store already has credentials, as
                    // after registration or recovery.
                    if (!mAuthStore.hasAuthCredentials()) {
                        refreshAuthData(getPublicAdapter().logIn(mLogin, mPassword, mAuthStore.getIMEI()));
                    }

                    // The user is stored before onNext so subscribers and listeners see it via
                    // getLoggedInUser.
                    final User user = (User) getPrivateAdapter().getUser().execute().body();
                    if (user == null) {
                        throwUnexpected("user info response is null!");
                    }
                    mAuthStore.setUser(user);

                    subscriber.onNext(user);
                    subscriber.onCompleted();
                } catch (Exception ioex) {
                    mAuthStore.reset();

                    subscriber.onError(ioex);
                }
            }
        }
    }

    /**
     * Emits exactly one null and completes, whatever happens on the server side.
     */
    private class LogOutOnSubscribe implements Observable.OnSubscribe<Void> {

        @Override

        public void call(Subscriber<? super Void> subscriber) {
            if (!subscriber.isUnsubscribed()) {
                try {
                    // After this block the flag is false in every case: either it was already
                    // false or it is cleared here.
                    if (!mIsNotAuthorized) {
                        getPrivateAdapter().logout(mAuthStore.obtainDeviceId(), 1).execute();
                    }
                    mIsNotAuthorized = false;
                } catch (Exception ioex) {
                    // Failures are only logged. The finally block always resets the store and
                    // emits one null, after which listeners are notified on the main thread, so a
                    // logout completes locally even when offline.
                    Log.d("Britetro_", "fail while log out : " + ioex.getMessage());
                } finally {
                    mAuthStore.reset();

                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }
    }

    /**
     * Casts the Object body from the auth module to User, saves it in the store, and re-emits it.
     */
    private class UserInfoFlatMap implements Func1<Object, Observable<User>> {

        @Override
        public Observable<User> call(Object o) {
            final User changed = (User)o;
            mAuthStore.setUser(changed);

            return Observable.just(changed);
        }
    }

    /**
     * Holds the results one step passes to the next within one operation: the first step stores
     * the recovery object (with its attempt count) and the second stores the auth token the third
     * step sends.
     */
    private abstract class BaseStepFactory extends CacheAuthStepFactory<FirstAuthStep, SecondAuthStep, ThirdAuthStep> {
        private AuthTokenObject mAuthTokenObject;
        private PasswordRecoveryObject mRecoveryObject;
    }

    /**
     * The second step receives mRegistration as it is when the step is created, so it can notify
     * that operation's listener.
     */
    private class RegistrationStepFactory extends BaseStepFactory {

        @Override
        protected FirstAuthStep createFirstStep() {
            return new FirstRegistrationStep(this);
        }

        @Override
        protected SecondAuthStep createSecondStep() {
            return new SecondRegistrationStep(this, mRegistration);
        }

        @Override
        protected ThirdAuthStep createThirdStep() {
            return new ThirdRegistrationStep(this);
        }

    }

    /**
     * Same as the registration factory but with recovery endpoints and the mRecovery operation.
     */
    private class RecoveryStepFactory extends BaseStepFactory {

        @Override
        protected FirstAuthStep createFirstStep() {
            return new FirstRecoveryStep(this);
        }

        @Override
        protected SecondAuthStep createSecondStep() {
            return new SecondRecoveryStep(this, mRecovery);
        }

        @Override
        protected ThirdAuthStep createThirdStep() {
            return new ThirdRecoveryStep(this);
        }

    }

    private abstract class BaseFirstAuthStep extends FirstAuthStep {
        /**
         * Field names looked up in a verify error to find a new captcha id or a wrong-captcha
         * message.
         */
        final String mKeyCaptchaId = "captchaId";
        final String mKeyCaptchaWrong = "captcha";

        BaseStepFactory mFactory;
        private boolean mIsNeedToShowCaptcha = false;

        BaseFirstAuthStep(BaseStepFactory factory) {
            mFactory = factory;
        }

        @Override
        @NonNull
        protected Observable<Bitmap> getCaptchaObs() {
            return getPublicAdapter().loadCaptcha(getCaptchaId());
        }

        @Override
        @NonNull
        protected Observable<Boolean> getVerifyObs() {
            String answer = getCaptchaAnswer();
            final String phoneNumber = getPhoneNumber();
            if (TextUtils.isEmpty(answer)) answer = "";
            final String finalAnswer = answer;
            return obtainRecoveryObjectObs(phoneNumber, finalAnswer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<PasswordRecoveryObject, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(PasswordRecoveryObject passwordRecoveryObject) {
                            mFactory.clearSecondStepCache();
                            mFactory.mRecoveryObject = passwordRecoveryObject;

                            return Observable.just(true);
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mFactory.clearSecondStepCache();
                            mFactory.mRecoveryObject = null;
                        }
                    });
        }

        @Override
        public boolean isNeedToShowCaptcha() {
            return mIsNeedToShowCaptcha && super.isNeedToShowCaptcha();
        }

        @Override
        public void processVerifyError(com.britetro.network.Error error) {
            String captchaId = error.getFirstFieldError(mKeyCaptchaId);
            String captchaError = error.getFirstFieldError(mKeyCaptchaWrong);

            if (!TextUtils.isEmpty(captchaId)) {
                setCaptchaId(captchaId);
            }

            mIsNeedToShowCaptcha = !TextUtils.isEmpty(captchaError) || !TextUtils.isEmpty(captchaId);
        }

        protected abstract Observable<PasswordRecoveryObject> obtainRecoveryObjectObs(String login, String answer);
    }

    private abstract class BaseSecondAuthStep extends SecondAuthStep {
        private static final String sKeySmsCodeError = "smsCode";

        /**
         * Default limit, overwritten by the recovery object's attempt count on every error.
         */
        private int mSmsTryLimit = 3;
        private int mCurrentSmsTryLimit = 0;

        private AuthOperation<?, SecondAuthStep, ThirdAuthStep> mOperation;
        BaseStepFactory mFactory;

        public BaseSecondAuthStep(BaseStepFactory factory, @NonNull AuthOperation<?, SecondAuthStep, ThirdAuthStep> operation) {
            mOperation = operation;
            mFactory = factory;
        }

        @Override
        public void processVerifyError(com.britetro.network.Error error) {
            mSmsTryLimit = mFactory.mRecoveryObject.getAttempts();
            String smsCodeError = error.getFirstFieldError(sKeySmsCodeError);

            if (!TextUtils.isEmpty(smsCodeError)) {
                if (mCurrentSmsTryLimit >= mSmsTryLimit - 1) {
                    resetStep();

                    if (mOperation.getOperationListener() != null) {
                        mOperation.getOperationListener().onSecondStepReset(this);
                    }
                } else {
                    mCurrentSmsTryLimit++;
                }
            }
        }

        @Override
        public Observable<Boolean> verify() {
            final String login = mFactory.obtainFirstStep().getPhoneNumber();
            return obtainAuthTokenObs(login, getSMSCode()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<AuthTokenObject, Boolean>() {
                        @Override
                        public Boolean call(AuthTokenObject authTokenObject) {
                            mFactory.mAuthTokenObject = authTokenObject;
                            return true;
                        }
                    });
        }

        /**
         * Zeroes the wrong-code counter.
         */
        protected void resetStep() {
            mCurrentSmsTryLimit = 0;
        }

        protected abstract Observable<AuthTokenObject> obtainAuthTokenObs(String login, String smsCode);
    }

    private class FirstRegistrationStep extends BaseFirstAuthStep {

        FirstRegistrationStep(BaseStepFactory factory) {
            super(factory);
        }

        @Override
        protected Observable<PasswordRecoveryObject> obtainRecoveryObjectObs(String login, String answer) {
            // Requests the SMS code for registration.
            return getPublicAdapter().createRegistrationSms(login, answer);
        }
    }

    private class FirstRecoveryStep extends BaseFirstAuthStep {

        FirstRecoveryStep(BaseStepFactory factory) {
            super(factory);
        }

        @Override
        protected Observable<PasswordRecoveryObject> obtainRecoveryObjectObs(String login, String answer) {
            // Requests the SMS code for password recovery.
            return getPublicAdapter().createRecoverySms(login, answer);
        }
    }

    private class SecondRecoveryStep extends BaseSecondAuthStep {

        public SecondRecoveryStep(BaseStepFactory factory, @NonNull AuthOperation<?, SecondAuthStep, ThirdAuthStep> operation) {
            super(factory, operation);
        }

        @Override
        protected Observable<AuthTokenObject> obtainAuthTokenObs(String login, String smsCode) {
            // Confirms the recovery SMS code and returns the token for the third step.
            return getPublicAdapter().recoveryApproveSms(login, smsCode).observeOn(AndroidSchedulers.mainThread());
        }
    }

    private class SecondRegistrationStep extends BaseSecondAuthStep {

        SecondRegistrationStep(BaseStepFactory factory, AuthOperation<?, SecondAuthStep, ThirdAuthStep> operation) {
            super(factory, operation);
        }

        @Override
        protected Observable<AuthTokenObject> obtainAuthTokenObs(String login, String smsCode) {
            // Confirms the registration SMS code and returns the token for the third step.
            return getPublicAdapter().registrationApproveSms(login, smsCode).observeOn(AndroidSchedulers.mainThread());
        }
    }

    private abstract class BaseThirdAuthStep extends ThirdAuthStep {
        BaseStepFactory mFactory;

        BaseThirdAuthStep(BaseStepFactory factory) {
            mFactory = factory;
        }


        /**
         * Reads the token saved by the second step and runs the full login chain; the emitted User
         * is mapped to true. A successful login also clears the cached operations through
         * notifyLoggedIn.
         */
        @Override
        public Observable<Boolean> verify() {
            final String token = mFactory.mAuthTokenObject.getToken();
            final String login = mFactory.obtainFirstStep().getPhoneNumber();

            return obtainLogInObs(login, getUserPassword(), token, getUserName())
                    .observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<User, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(User aVoid) {
                    return Observable.just(true);
                }
            });
        }

        protected abstract Observable<User> obtainLogInObs(String login, String password, String token, String userName);
    }

    private class ThirdRegistrationStep extends BaseThirdAuthStep {

        ThirdRegistrationStep(BaseStepFactory factory) {
            super(factory);
        }

        @Override
        protected Observable<User> obtainLogInObs(String login, String password, String token, String userName) {
            return logInFromRegistration(login, password, token, userName);
        }
    }

    private class ThirdRecoveryStep extends BaseThirdAuthStep {

        ThirdRecoveryStep(BaseStepFactory factory) {
            super(factory);
        }

        @Override
        protected Observable<User> obtainLogInObs(String login, String password, String token, String userName) {
            // The user name is not sent for recovery.
            return logInFromRecovery(login, password, token);
        }
    }

    /**
     * Called on the main thread for each listener, in the order added, before the finish listener.
     */
    public interface LogInOutListener {

        void onLogIn();

        void onLogOut();
    }

    /**
     * At most one, set through setLogInOutFinishListener, called after all LogInOutListeners.
     */
    public interface LogInOutFinishListener {

        void onLogInFinished();

        void onLogOutFinished();
    }
}
