/*
 * Binds a search EditText, an optional toolbar and an optional spinner, and turns typing into
 * debounced text-change callbacks for subclasses. The setters configure the views in builder
 * style. attach() then sets up the spinner and subscribes to an observable fed by a TextWatcher,
 * debounced by throttleWithTimeout and delivered on the main thread, before marking the manager
 * initialized and applying the enabled state. Unsubscribing that observable runs detach(), which
 * removes the watcher and clears the toolbar menu. The last accepted query lives in mCurrentText,
 * survives through saveState/restoreState, and is written into the field by setEditText.
 * toggleSearchField switches the toolbar between search mode and its normal menu.
 */
package com.britetro.visual.objects.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.britetro.R;
import com.britetro.utility.utility.Utility;
import com.britetro.visual.utils.MainThreadSubscription;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseThrottleSearchManager {

    private Toolbar mToolbar;

    @MenuRes
    private int mToolbarMenu;

    private EditText mEditText;

    private Subscription mThrottleSubscription;
    /**
     * Last accepted query. It starts empty, can be restored from a Bundle, and is pushed into the
     * field by setEditText.
     */
    private String mCurrentText = "";
    private boolean mIsEnabled = false;
    private Spinner mSpinner;
    private TextWatcher mTextWatcher;
    /**
     * True between attach and detach; setEnable only touches the views while this is set.
     */
    private boolean mIsInit = false;

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Debounce window. throttleWithTimeout emits only the latest text once 1400 ms pass with no
     * newer change. For example, typing a, ab, abc within one second delivers only abc, about 1.4
     * s after the last key.
     */
    private final long mTimeoutMills = 1400;

    protected static final String mKeyCurrentText = "throttle_search_manager_key_text";

    /**
     * Saves only the current query, under mKeyCurrentText, in a new Bundle.
     */
    public Bundle saveState() {
        Bundle res = new Bundle();
        res.putString(mKeyCurrentText, mCurrentText);
        return res;
    }

    public void restoreState(@Nullable Bundle icicle) {
        // A null Bundle keeps the current text; a Bundle without the key yields an empty string.
        if (icicle != null) {
            mCurrentText = icicle.getString(mKeyCurrentText, "");
        }
    }

    public void toggleSearchField() {
        // Needs a non-null edit text. The field's visibility before the toggle decides the
        // direction: visible means search mode is being closed.
        EditText editText = getEditText();
        boolean visible = editText.getVisibility() == View.VISIBLE;
        if (mSpinner != null) {
            mSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            // Opening search: the search menu replaces the toolbar menu, its clear item empties
            // the field, and the back arrow calls this method again to close search.
            if (!visible) {
                mToolbar.inflateMenu(R.menu.search_menu);
                mToolbar.getMenu().findItem(R.id.mSearchClear).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        editText.setText("");
                        return true;
                    }
                });
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSearchField();
                    }
                });
            } else {
                mToolbar.getMenu().clear();
                // Closing search: the caller's menu is restored only when one was given, and the
                // subclass resets the navigation.
                if (mToolbarMenu != 0) {
                    mToolbar.inflateMenu(mToolbarMenu);
                }
                configureToolbarNavigation();
            }
        }
        editText.setVisibility(visible ? View.GONE : View.VISIBLE);

        Context context = editText.getContext();
        // Closing hides the keyboard; opening focuses the field and asks the input method to show
        // it.
        if (visible) {
            Utility.hideSoftKeyboard(context, mEditText);
        } else {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, 0);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setEnable(boolean value) {
        // Only a real change is handled. Before attach the flag is only stored, and attach applies
        // it later through refreshEnableState.
        if (mIsEnabled != value) {
            mIsEnabled = value;
            if (isInit()) {
                refreshEnableState();
            }
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void unsubscribe() {
        // Unsubscribing runs detach through the subscription added in createThrottleObservable.
        // detach still needs mEditText to remove the watcher, so the field reference is cleared
        // only afterwards.
        if (mThrottleSubscription != null) {
            mThrottleSubscription.unsubscribe();
        }
        mEditText = null;
    }

    protected abstract void configureToolbarNavigation();

    protected void setCurrentText(String text) {
        mCurrentText = text;
    }

    public void attach() {
        if (mSpinner != null) {
            initSpinner(mSpinner);
        }
        if (mEditText != null) {
            // Subscribing runs configureObserving at once, so the watcher is already on the field
            // when this returns. Values arrive on the main thread, and errors and completion are
            // ignored.
            mThrottleSubscription = createThrottleObservable()
                    .throttleWithTimeout(mTimeoutMills, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            // The accepted value is the emitted s. It is stored before
                            // onTextChanged so the subclass can read it through getCurrentText.
                            if (!TextUtils.equals(getCurrentText(), mEditText.getText())) {
                                setCurrentText(s);
                                onTextChanged();
                            }
                        }
                    });
        }
        mIsInit = true;
        refreshEnableState();
        // Syncs right away without waiting for the debounce. If the field already differs from the
        // stored query, for example a restored abc while the field shows ab, the field's text is
        // taken and onTextChanged fires once.
        if (mIsEnabled && mEditText != null) {
            CharSequence currentText = mEditText.getText();
            if (!TextUtils.equals(currentText, mCurrentText)) {
                setCurrentText(currentText == null ? "" : currentText.toString());
                onTextChanged();
            }
        }
    }

    protected void refreshEnableState() {
        if (mEditText != null) {
            mEditText.setEnabled(mIsEnabled);
        }
        if (mToolbar != null) {
            // Enables or disables only the items in menu group R.id.gSearch of whatever menu is
            // currently inflated.
            mToolbar.getMenu().setGroupEnabled(R.id.gSearch, mIsEnabled);
        }
    }

    public void detach() {
        // Undoes attach: clears the toolbar menu and its click listener, removes the watcher,
        // cancels the debounce subscription and resets mIsInit.
        if (mToolbar != null) {
            mToolbar.setOnMenuItemClickListener(null);
            mToolbar.getMenu().clear();
        }
        if (mEditText !=null) {
            mEditText.removeTextChangedListener(mTextWatcher);
        }
        if (mThrottleSubscription != null) {
            mThrottleSubscription.unsubscribe();
        }
        mIsInit = false;
    }

    public void configureObserving(final Subscriber<? super String> subscriber) {
        // Forwards each text change as a String to the subscriber until it unsubscribes. Requires
        // a non-null mEditText.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEditText.addTextChangedListener(mTextWatcher);
    }

    private Observable<String> createThrottleObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                configureObserving(subscriber);
                // Ties teardown to the subscription, so unsubscribing mThrottleSubscription also
                // runs detach.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        detach();
                    }
                });
            }
        });
    }

    /**
     * Called after mCurrentText is updated. Being package-private, it can only be implemented by
     * subclasses in this package.
     */
    abstract void onTextChanged();

    protected void initSpinner(@NonNull Spinner spinner) {
        String[] objects = getSpinnerTitles();
        // Makes the spinner visible and fills it with getSpinnerTitles, using the toolbar item
        // layout for the closed view and the standard dropdown layout for the list.
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), R.layout.toolbar_spinner_actionbar_item,
                android.R.id.text1, objects);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection event is skipped
            boolean mFirstSelected = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android's Spinner reports its initial selection once the adapter is set, so only
                // later choices reach onSpinnerItemSelected.
                if (!mFirstSelected) {
                    onSpinnerItemSelected(position);
                } else {
                    mFirstSelected = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected String[] getSpinnerTitles() {
        // The default is a single empty title; subclasses override this to offer real choices.
        return new String[]{""};
    }

    abstract void onSpinnerItemSelected(int position);

    public int getSelectedSpinnerItem() {
        // Returns -1 when no spinner is set.
        return mSpinner == null ? -1 : mSpinner.getSelectedItemPosition();
    }

    public String getCurrentText() {
        return mCurrentText;
    }

    public BaseThrottleSearchManager setToolbar(Toolbar toolbar) {
        // With a menu of zero, nothing is restored when search closes.
        return setToolbar(toolbar, 0);
    }

    public BaseThrottleSearchManager setToolbar(Toolbar toolbar, @MenuRes int toolbarMenu) {
        mToolbarMenu = toolbarMenu;
        mToolbar = toolbar;
        return this;
    }

    public BaseThrottleSearchManager setEditText(EditText editText) {
        mEditText = editText;
        if (mEditText != null) {
            // Shows the stored query in the field, so restoreState should be called first for a
            // restored query to appear.
            mEditText.setText(getCurrentText());
        }
        return this;
    }

    public BaseThrottleSearchManager setSpinner(Spinner spinner) {
        mSpinner = spinner;
        return this;
    }

    public Spinner getSpinner() {
        return mSpinner;
    }
}
