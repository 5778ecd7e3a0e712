/*
 * Holds the input of the first authorization step: the chosen country, the phone number with its
 * calling code prefixed, the captcha answer and id, and the last captcha image. Subclasses supply
 * the network observables. verify and refreshCaptcha move their results to the Android main thread
 * and drop the stored captcha image on any error, so getCaptchaBitmap returns null after a
 * failure.
 */
package com.britetro.authorization.authoperation;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.britetro.simpleobject.place.Country;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class FirstAuthStep implements AuthStep {

    /**
     * Selectable countries in fixed order; defaultCountryPosistion refers to a list position, not
     * a calling code.
     */
    public static final List<Country> AVAILABLE_COUNTRY = new ArrayList<>();

    static {
        AVAILABLE_COUNTRY.add(new Country("Россия", 7));
        AVAILABLE_COUNTRY.add(new Country("Белоруссия", 375));
        AVAILABLE_COUNTRY.add(new Country("Казахстан", 77));
        AVAILABLE_COUNTRY.add(new Country("Эстония", 372));
        AVAILABLE_COUNTRY.add(new Country("Турция", 90));
    }

    private static final int sDefaultCountryPos = 0;

    public static int defaultCountryPosistion() {
        return sDefaultCountryPos;
    }

    /**
     * Starts as the entry at the default position, so getCountry is non-null unless setCountry is
     * given null.
     */
    private Country mCountry = AVAILABLE_COUNTRY.get(sDefaultCountryPos);
    private String mCaptchaAnswer;
    private String mPhoneNumber;
    private String mCaptchaId;
    private Bitmap mCaptchaBitmap;

    public FirstAuthStep() {

    }

    @Override
    public Observable<Boolean> verify() {
        // Errors still reach the subscriber; doOnError only clears the captcha image first.
        return getVerifyObs().observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        invalidateCaptcha();
                    }
                });
    }

    public Observable<Bitmap> refreshCaptcha() {
        return getCaptchaObs().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Keeps the latest emitted image for getCaptchaBitmap.
                        mCaptchaBitmap = bitmap;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        invalidateCaptcha();
                    }
                });
    }

    @NonNull
    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public void setCaptchaAnswer(String answer) {
        mCaptchaAnswer = answer;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The calling code is prepended when the number is set, so the country must be chosen
        // first: with code 375 and 291234567 the stored value is 375291234567. A later setCountry
        // does not update it.
        mPhoneNumber = String.valueOf(getCountry().phoneCode).concat(phoneNumber);
    }

    @Nullable
    public Bitmap getCaptchaBitmap() {
        return mCaptchaBitmap;
    }

    public String getCaptchaAnswer() {
        return mCaptchaAnswer;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public boolean isNeedToShowCaptcha() {
        // A captcha is needed exactly when a subclass has set a non-empty captcha id.
        return !TextUtils.isEmpty(mCaptchaId);
    }

    protected String getCaptchaId() {
        return mCaptchaId;
    }

    protected void setCaptchaId(String captchaId) {
        mCaptchaId = captchaId;
    }

    @NonNull
    protected abstract Observable<Boolean> getVerifyObs();

    @NonNull
    protected abstract Observable<Bitmap> getCaptchaObs();

    private void invalidateCaptcha() {
        mCaptchaBitmap = null;
    }
}
