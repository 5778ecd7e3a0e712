/*
 * A settings entry that lets the user pick a city from a search dialog and stores the choice as a
 * JSON string. Clicking builds the dialog. Its show listener wires up the list and subscribes to a
 * text-watcher stream debounced by one second. That stream feeds reloadObjects, which runs a
 * background search and replaces the shared mCities list. Tapping a row cancels the dialog, whose
 * dismiss listener unsubscribes and detaches everything, and then persists the city. The typed
 * text survives saved instance state and is replayed the next time the dialog is shown.
 */
package com.britetro.visual.main.profile.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.place.City;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.utility.utility.Utility;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityPreference extends Preference
{
    /**
     * Parsed copy of the persisted JSON; null when nothing valid is stored. After attachment, only
     * persistCity updates it.
     */
    private City mSelectedCity;
    /**
     * Subscription to the debounced text stream; it lives from dialog show to dismiss.
     */
    private Subscription mThrottleSubscriber;
    /**
     * Subscription of the latest search; it is replaced for each new text.
     */
    private Subscription mSubscriber;
    private EditText mEtCity;
    private RecyclerView mRvCites;
    /**
     * Starts as the immutable empty list and is replaced wholesale by each search result; the
     * adapter reads rows from it by position.
     */
    private List<City> mCities = Collections.emptyList();
    private final ObjectMapper mObjectMapper = new ObjectMapper();
    private Dialog mDialog;
    private TextWatcher mTextWatcher;
    /**
     * Text of the last search started; reloadObjects uses it to skip repeats, and it is also the
     * value kept in saved state.
     */
    private String mCurrentText;

    public CityPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager)
    {
        super.onAttachedToHierarchy(preferenceManager);

        // Reads the stored city once the preference has access to its storage, so the summary
        // shows the saved name from the start.
        mSelectedCity = getPersistedCity();
        refreshCitySummary(mSelectedCity);
    }

    @Override
    protected void onClick()
    {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.city_preference_layout, null);

        Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.tbBritetro);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDialog == null)
                    return;

                mDialog.cancel();
            }
        });
        toolbar.setTitle("");

        // The focus listener removes itself after the first focus gain, so the keyboard is
        // requested only once per dialog.
        mEtCity = ((EditText) dialogView.findViewById(R.id.etCity));
        mEtCity.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtCity, InputMethodManager.SHOW_IMPLICIT);
                    mEtCity.setOnFocusChangeListener(null);
                }
            }
        });
        mRvCites = ((RecyclerView) dialogView.findViewById(R.id.rvCites));
        // A new dialog and new views are built on every click; the show and dismiss listeners set
        // up and tear down their wiring.
        mDialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .create();
        mDialog.setOnShowListener(mShowListener);
        mDialog.setOnDismissListener(mDismissListener);
        mDialog.show();
    }

    private void refreshCitySummary(City selected)
    {
        if (selected == null)
            setSummary("");
        else
            setSummary(selected.name);
    }

    //Show Listener DISMISS LISTENER WILL NOT WORK IF ACTIVITY DESTROYS, ALL SUBSCRIBERS WILL NOT UNSUBSCRIBED

    private final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            if (!mCities.isEmpty())
                mCities.clear();

            // Clearing the last text lets a later search for the same text run again.
            mCurrentText = "";
            mRvCites.clearOnScrollListeners();
            if (mEtCity != null)
            {
                mEtCity.clearFocus();
                // Detaches the watcher, so edits to the closed field no longer feed the stream.
                mEtCity.removeTextChangedListener(mTextWatcher);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtCity.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

            // Stops any running search and the debounced stream, so neither calls back into the
            // views of the closed dialog.
            if (mSubscriber != null)
                mSubscriber.unsubscribe();

            if (mThrottleSubscriber != null)
                mThrottleSubscriber.unsubscribe();
        }
    };

    private final DialogInterface.OnShowListener mShowListener = new DialogInterface.OnShowListener()
    {
        @Override
        public void onShow(DialogInterface dialog)
        {
            // Hides the keyboard as soon as the user starts dragging the list.
            mRvCites.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        Utility.hideSoftKeyboard(getContext(), mEtCity);
                }
            });
            mRvCites.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvCites.addItemDecoration(new DividerItemDecoration(getContext(), 1));
            mRvCites.setAdapter(new CityListAdapter());

            mEtCity.requestFocus();
            // throttleWithTimeout passes a text on only after one second without new input. Typing
            // "Ber" and then "Berl" within a second sends only "Berl" to reloadObjects, on the
            // main thread.
            mThrottleSubscriber = createThrottleObservable()
                    .throttleWithTimeout(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>()
                    {
                        @Override
                        public void onCompleted()
                        {

                        }

                        @Override
                        public void onError(Throwable e)
                        {

                        }

                        @Override
                        public void onNext(String s)
                        {
                            reloadObjects(s);
                        }
                    });

            // Replays text restored from saved state. mCurrentText is cleared first because
            // reloadObjects ignores a text equal to it. setText fires the watcher, which the
            // subscription above has already registered.
            if (!TextUtils.isEmpty(mCurrentText))
            {
                String restoredText = mCurrentText;
                mCurrentText = "";
                mEtCity.setText(restoredText);
            }
        }
    };
    //Show Listener

    private void reloadObjects(String text)
    {
        // A text equal to the last search is skipped.
        if (TextUtils.equals(mCurrentText, text))
            return;

        mCurrentText = text;
        // Unsubscribing the previous search drops its pending result, so only the newest text
        // updates the list.
        if (mSubscriber != null)
            mSubscriber.unsubscribe();

        mSubscriber = Observable.create(new Observable.OnSubscribe<List<City>>()
        {
            @Override
            public void call(Subscriber<? super List<City>> subscriber)
            {
                // Runs on the computation scheduler and reads the mCurrentText field at that
                // moment, not the text argument.
                UserLocationManager locationManager = BritetroApplication.getAppComponent(getContext()).locationManager();
                try
                {
                    List<City> cities = locationManager.searchCity(mCurrentText, 1L);
                    subscriber.onNext(cities);
                    subscriber.onCompleted();
                } catch (IOException e)
                {
                    // The error reaches CitiesSubscriber.onError, which ignores it, so the list
                    // keeps its previous rows.
                    subscriber.onError(new IOException("error while loading cities"));
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CitiesSubscriber());
    }

    private void proceedCityClick(City city)
    {
        if (mDialog == null)
            return;

        // Cancelling also runs the dismiss listener's cleanup before the city is saved.
        mDialog.cancel();
        persistCity(city);
    }

    private City getPersistedCity()
    {
        // An empty stored string or JSON that fails to parse yields null.
        String persistedString = getPersistedString("");
        City city = null;
        if (!TextUtils.isEmpty(persistedString))
        {
            try
            {
                city = mObjectMapper.readValue(persistedString, City.class);
            } catch (IOException e)
            {

            }
        }

        return city;
    }

    private void persistCity(City city)
    {
        String persistedCity = getPersistedString("");
        try
        {
            String newCityString = mObjectMapper.writeValueAsString(city);
            // Stores the city only when its JSON differs from the stored string and the change
            // listener accepts it; otherwise mSelectedCity and the summary stay as they were.
            if (!TextUtils.equals(persistedCity, newCityString) && callChangeListener(city))
            {
                persistString(newCityString);
                mSelectedCity = city;
                refreshCitySummary(mSelectedCity);
            }
        } catch (IOException e)
        {
            Log.d("Britetro_", "error while saving city");
        }
    }

    public City getSelectedCity()
    {
        return mSelectedCity;
    }

    /**
     * Adapter to proceed cities
     */
    private class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder>
    {

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new CityViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.city_autocomplete_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, final int position)
        {
            // Rows are read by adapter position from the shared mCities list.
            String name = mCities.get(position).name;
            holder.tvCityName.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Utility.hideSoftKeyboard(getContext(), mEtCity);
                    // The click uses the position captured at bind time to look up the city in the
                    // current list.
                    proceedCityClick(mCities.get(position));
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mCities.size();
        }

        class CityViewHolder extends RecyclerView.ViewHolder
        {
            TextView tvCityName;

            public CityViewHolder(View itemView)
            {
                super(itemView);
                tvCityName = (TextView) itemView.findViewById(R.id.tvCityName);
            }
        }
    }
    //Adapter to proceed cities

    private Observable<String> createThrottleObservable()
    {
        // The watcher is created at subscription time and kept in mTextWatcher so the dismiss
        // listener can remove it. Each edit emits the whole field text while the subscriber is
        // still subscribed.
        return Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(final Subscriber<? super String> subscriber)
            {
                mTextWatcher = new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        if (!subscriber.isUnsubscribed())
                            subscriber.onNext(s.toString());
                    }
                };

                mEtCity.addTextChangedListener(mTextWatcher);
            }
        });
    }

    private class CitiesSubscriber extends Subscriber<List<City>>
    {
        @Override
        public void onCompleted()
        {

        }

        @Override
        public void onError(Throwable e)
        {

        }

        @Override
        public void onNext(List<City> cities)
        {
            // Replaces the list and redraws every row; this runs on the main thread.
            mCities = cities;
            mRvCites.getAdapter().notifyDataSetChanged();
        }
    }

    //SAVE STATE
    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SaveState savedState = new SaveState(superState);
        // Only the search text is saved; the selected city comes back from persistent storage
        // instead.
        savedState.currentText = mCurrentText;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Null states and states of any other class, including plain base states, go straight to
        // the superclass.
        if (state == null || !state.getClass().equals(SaveState.class))
        {
            super.onRestoreInstanceState(state);
            return;
        }

        SaveState savedState = (SaveState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // The restored text is replayed by the show listener the next time the dialog opens.
        mCurrentText = savedState.currentText;
    }

    private static class SaveState extends BaseSavedState
    {
        String currentText = "";

        public SaveState(Parcel source)
        {
            super(source);
            // Reads the fields in the order writeToParcel writes them: superclass state first,
            // then the text.
            currentText = source.readString();
        }

        public SaveState(Parcelable source)
        {
            super(source);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeString(currentText);
        }

        public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>()
        {
            @Override
            public SaveState createFromParcel(Parcel in)
            {
                return new SaveState(in);
            }

            @Override
            public SaveState[] newArray(int size)
            {
                return new SaveState[size];
            }
        };
    }
    //SAVE STATE
}
