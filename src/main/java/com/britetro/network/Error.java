/*
 * Immutable-style error value holding a simple text message plus a map from field name to a list
 * of messages, with JSON, Parcel and equality support. The static factories build it from plain
 * strings, from exceptions through a PrettyPrinter that turns them into localized text, or from an
 * HttpResponseException whose cause carries a parsed server error. The private constructor
 * replaces null inputs with an empty string and an empty map, so every getter can rely on non-null
 * state.
 */
package com.britetro.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.britetro.network.serializer.ErrorDeserializer;
import com.britetro.network.serializer.ErrorSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = ErrorDeserializer.class)
@JsonSerialize(using = ErrorSerializer.class)
public class Error implements Parcelable {

    public interface PrettyPrinter {
        String getExceptionErrorText(Throwable ioex);
        String otherError();
    }

    /**
     * Passing a null exception makes BasePrettyPrinter fall back to the generic network_unexpected
     * text.
     */
    public static Error newInstance(Context context) {
        return newInstance(new BasePrettyPrinter(context), null);
    }

    public static Error newInstance(@NonNull PrettyPrinter printer, @Nullable Exception ex) {
        return new Error(printer.getExceptionErrorText(ex));
    }


    /**
     * When the cause is an HttpStatusException whose parsed body holds no usable message, the text
     * comes from the status code instead. For example, a 500 with an empty body yields the
     * internal-server-error string. Any other cause is described by its exception type.
     */
    public static Error newHttpError(Context context, @NonNull HttpResponseException hrex) {
        HttpPrettyPrinter prettyPrinter = new HttpPrettyPrinter(context);
        Exception exception = hrex.getCause();
        Error error;
        if (exception instanceof HttpStatusException) {
            HttpStatusException hEx = (HttpStatusException) exception;
            error = hEx.getError();
            if (TextUtils.isEmpty(error.getFirstAvailableError())) {
                error = new Error(prettyPrinter.getStatusErrorText(hEx.getStatusCode()));
            }
        } else {

            error = new Error(prettyPrinter.getExceptionErrorText(exception));
        }
        return error;
    }

    public static Error newInstance(String simpleError, Map<String, ArrayList<String>> complexError) {
        return new Error(simpleError, complexError);
    }


    public static Error valueOf(String error) {
        return new Error(error);
    }

    private String mSimpleError;
    private Map<String, List<String>> mFieldErrors;

    @SuppressWarnings({ "unchecked" })
    private Error(String simpleError, Map<String, ArrayList<String>> complexError) {
        mSimpleError = simpleError == null ? "" : simpleError;
        // The caller's map is kept as-is through an unchecked cast that relies on ArrayList being
        // a List, so later changes to that map show through.
        mFieldErrors = complexError == null ? Collections.<String, List<String>>emptyMap() : (Map<String, List<String>>) (Map) complexError;
    }

    public Error() {
        this(null, null);
    }

    public Error(String simpleErrorText) {
        this(simpleErrorText, null);
    }

    public Error(Map<String, ArrayList<String>> complexError) {
        this(null, complexError);
    }

    public static class BasePrettyPrinter implements PrettyPrinter {

        private Context mContext;

        public BasePrettyPrinter(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        @Override
        public String getExceptionErrorText(Throwable ce) {
            // Uses the exception's own localized message when it has one. A null exception or an
            // empty message falls back to otherError.
            String t = ce == null ? null : ce.getLocalizedMessage();
            return TextUtils.isEmpty(t) ? otherError() : t;
        }

        @Override
        public String otherError() {
            return mContext.getString(R.string.network_unexpected);
        }

    }

    public String getSimpleError() {
        return mSimpleError;
    }

    public boolean haveFieldErrors() {
        return !mFieldErrors.isEmpty();
    }

    /**
     * Field messages take priority over the simple message. It returns the first entry of the
     * first non-empty list in the map's iteration order, which for a HashMap is not fixed.
     */
    public String getFirstAvailableError() {
        if (haveFieldErrors()) {
            for (List<String> errors : mFieldErrors.values()) {
                if (errors != null && !errors.isEmpty()) {
                    return errors.get(0);
                }
            }
        }
        return getSimpleError();
    }

    public String getFirstFieldError(String fieldName) {
        List<String> errors = getAllFieldErrors(fieldName);
        // Returns null, not an empty string, when the field has no messages.
        return !errors.isEmpty() ? errors.get(0) : null;
    }

    public Map<String, List<String>> getFieldsErrors() {
        return mFieldErrors;
    }

    @SuppressWarnings({ "unchecked" })
    public Collection<String> getAllFieldsErrors() {
        List<String> all = new ArrayList<>();
        for (List<String> errors : mFieldErrors.values()) {
            if (errors != null) {
                all.addAll(errors);
            }
        }
        return all;
    }

    public List<String> getAllFieldErrors(String fieldName) {
        List<String> errors = haveFieldErrors() && mFieldErrors.containsKey(fieldName) ? mFieldErrors.get(fieldName) : null;
        return errors != null ? errors : Collections.<String>emptyList();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Requires the exact Error class, so a subclass instance is never equal to an Error.
        if (obj.getClass() != Error.class) {
            return false;
        }

        Error error = (Error)obj;
        return TextUtils.equals(getSimpleError(), error.getSimpleError()) &&
                getFieldsErrors().equals(error.getFieldsErrors());
    }

    @Override
    public int hashCode() {
        // Combines the same two values that equals compares, so equal errors hash alike. The null
        // check matters for instances read from a Parcel, where the string can be null.
        return 31 * (mSimpleError == null ? 0 : mSimpleError.hashCode()) + mFieldErrors.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the values back in this same order (string, then map), so
        // the two must change together.
        dest.writeString(mSimpleError);
        dest.writeMap(mFieldErrors);
    }

    @SuppressWarnings({ "unchecked" })
    protected Error(Parcel in) {
        this.mSimpleError = in.readString();
        this.mFieldErrors = new HashMap<>();
        in.readMap(this.mFieldErrors, getClass().getClassLoader());
    }

    public static final Parcelable.Creator<Error> CREATOR = new Parcelable.Creator<Error>() {
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    /**
     * Shared empty instance that HttpStatusException returns when it has no parsed error. Its text
     * is "" and it has no field errors.
     */
    public static final Error EMPTY = new Error();
}
