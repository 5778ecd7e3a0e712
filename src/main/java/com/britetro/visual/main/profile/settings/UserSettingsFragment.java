/*
 * Shows the logged-in user's personal profile as an editable form and sends the edits back to the
 * server. The form covers name, sex, marital status, children, education, busyness, birthday and
 * address. On a fresh start the user is requested from the authorization service, and each user
 * that arrives replaces mEditedAccount and redraws the form through updateView. Widget listeners
 * write edits straight into that same object. Saving first runs the required-field validators
 * registered with SaveClickMiddleman, then checks that the city text still matches a picked city,
 * and only then passes mEditedAccount to updateUser. UserInfoSub drives the screen through
 * setState across four states: first loading, error, success and changing. City, street and house
 * get suggestions from loaders, and the nested BirthdayPicker reports the chosen date back to this
 * fragment.
 */
package com.britetro.visual.main.profile.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.network.PrettyException;
import com.britetro.simpleobject.User;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.GeoObject;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.utility.utility.Utility;
import com.britetro.utility.widget.ProgressButton;
import com.britetro.visual.common.BlockingWaitingLayout;
import com.britetro.visual.common.WaitingRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

/**
 * One instance serves as listener for the radio groups, the spinners, the city loader, the
 * birthday dialog, the retry view and the save button, so shared callbacks such as
 * onCheckedChanged and onItemSelected switch on the view id to decide which user property to set.
 */
public class UserSettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<List<City>>, View.OnClickListener,
        DatePickerDialog.OnDateSetListener, WaitingRefreshLayout.PreloadListener, ProgressButton.ProgressButtonClickListener {
    /**
     * Bundle keys for the parcelled working user and the screen state; both are written in
     * onSaveInstanceState and read back in initView.
     */
    private static final String STATE_KEY_USER = "britetro_edited_user";
    private static final String STATE_KEY_STATE = "state_loading";

    /**
     * Values accepted by setState; the last one applied is kept in mCurrentState so that a request
     * interrupted by recreation can be detected and resent.
     */
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_CHANGING = 3;
    private static final int STATE_FIRST_LOADING = 4;

    /**
     * Starts as first loading so a fresh screen keeps the form hidden until a user arrives.
     */
    private int mCurrentState = STATE_FIRST_LOADING;

    Authorization mAuthorization;

    ProgressButton mBfSave;
    /**
     * Working copy of the user that the form edits; null until the first response or a restored
     * copy, and every form listener writes into it, so they rely on it being set.
     */
    User mEditedAccount;
    EditText mEtBirthday;
    View mContent;

    BlockingWaitingLayout _bwlBlocked;

    /**
     * Carries the progress, error-with-retry and success look of the first load; its refresh click
     * comes back through onRefreshClick.
     */
    WaitingRefreshLayout _wrlWaitingRefresh;

    /**
     * Found and wired only on the first updateView call; UserInfoSub.onStart and the save handler
     * read them once a user is present.
     */
    AutoCompleteTextView _actvCity;
    AutoCompleteTextView _actvStreet;
    AutoCompleteTextView _actvHouse;

    /**
     * Each required field adds one validator to mMiddlemanListeners while the form is filled; the
     * list is handed to the middleman on resume and after each updateView, and saving goes on only
     * when performClick returns true.
     */
    SaveClickMiddleman mClickMiddleman;
    ArrayList<SaveClickMiddleman.MiddlemanListener> mMiddlemanListeners;

    public static UserSettingsFragment newInstance() {
        return new UserSettingsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthorization = BritetroApplication.getInstance().authComponent().service();
        mClickMiddleman = new SaveClickMiddleman();
        mMiddlemanListeners = new ArrayList<>();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The container is used only for layout parameters; the fragment manager attaches the view
        // itself.
        View view = inflater.inflate(R.layout.user_setting, container, false);

        initView(view, savedInstanceState);

        // Asks for window insets to be dispatched again so the new view gets them; with no
        // container there is nothing to ask.
        if (container != null) {
            ViewCompat.requestApplyInsets(container);
        }
        return view;
    }

    /**
     * The single running user request; each new request cancels the previous one first, and
     * onDestroyView cancels it so that a late result does not touch views that are gone.
     */
    private Subscription mUserInfoSub;

    @Override
    public void onDestroyView() {
        if (mUserInfoSub != null)
            mUserInfoSub.unsubscribe();

        super.onDestroyView();
    }

    /**
     * Wires the toolbar and widgets, then restores state or starts loading. The saved screen state
     * is applied through setState before any data arrives, so a restored error or loading screen
     * appears at once.
     */
    private void initView(final View rootView, final Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tbBritetro);
        toolbar.setTitle(R.string.settings_user_personal_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        ActivityCompat.setSupportActionBar(getActivity(), toolbar);

        if (savedInstanceState != null) {
            mCurrentState = savedInstanceState.getInt(STATE_KEY_STATE);
        }

        ((EditText) rootView.findViewById(R.id.etFirstName)).setOnEditorActionListener(_clearFocusAndHideKeyboardAction);
        ((EditText) rootView.findViewById(R.id.etLastName)).setOnEditorActionListener(_clearFocusAndHideKeyboardAction);
        mEtBirthday = (EditText) rootView.findViewById(R.id.etBirthday);

        mBfSave = (ProgressButton) rootView.findViewById(R.id.bfSave);
        mBfSave.setProgressButtonClickListener(this);

        _bwlBlocked = (BlockingWaitingLayout) rootView.findViewById(R.id.bwlBlocked);
        mContent = rootView.findViewById(R.id.content);

        _wrlWaitingRefresh = (WaitingRefreshLayout) rootView.findViewById(R.id.wrlWaitingRefresh);
        _wrlWaitingRefresh.setPreloadListener(this);
        setState(mCurrentState);

        // The user is fetched on a fresh start, and a request cut off by recreation is sent again.
        // After recreation the parcelled copy keeps unsaved edits, and the fields are filled only
        // if a user was saved.
        if (savedInstanceState == null) {
            mUserInfoSub = mAuthorization.refreshUser()
                    .subscribe(new UserInfoSub());
        } else {
            mEditedAccount = savedInstanceState.getParcelable(STATE_KEY_USER);

            if (mEditedAccount != null) {
                updateView();
            }
            if (mCurrentState == STATE_FIRST_LOADING || mCurrentState == STATE_CHANGING) {
                refreshOrUpdateUser();
            }
        }
    }

    /**
     * Error and first loading hide the form. Success shows it and turns the save button back on,
     * with its progress off. Changing keeps the form visible but disables save and shows its
     * progress while an update runs. Any other value changes no view but is still stored in
     * mCurrentState.
     */
    private void setState(int state) {
        switch (state) {
            case STATE_ERROR:
                mContent.setVisibility(View.INVISIBLE);

                _wrlWaitingRefresh.setState(WaitingRefreshLayout.State.ERROR);

                _bwlBlocked.setState(13);
                break;
            case STATE_FIRST_LOADING:
                mContent.setVisibility(View.INVISIBLE);
                _bwlBlocked.setState(13);
                _wrlWaitingRefresh.setState(WaitingRefreshLayout.State.PROGRESS);
                break;
            case STATE_SUCCESS:
                mBfSave.setEnabled(true);
                mBfSave.setLoading(false);

                mContent.setVisibility(View.VISIBLE);
                _wrlWaitingRefresh.setState(WaitingRefreshLayout.State.SUCCESS);

                _bwlBlocked.setState(13);
                break;
            case STATE_CHANGING:
                mContent.setVisibility(View.VISIBLE);

                mBfSave.setEnabled(false);
                mBfSave.setLoading(true);

                _bwlBlocked.setState(12);
                break;
        }
        mCurrentState = state;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The middleman gets the same list object each time, so validators added later by
        // fillFields are included without another call.
        mClickMiddleman.setListeners(mMiddlemanListeners);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Validators are detached while paused, so a save click cannot run them in the background.
        mClickMiddleman.clearListeners();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user may be null if the first fetch had not finished; initView then skips filling
        // the form and fetches again.
        outState.putParcelable(STATE_KEY_USER, mEditedAccount);
        outState.putInt(STATE_KEY_STATE, mCurrentState);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A required-group error is put on one button, so all buttons are cleared on any change to
        // be sure it disappears.
        int count = group.getChildCount();
        for (int i=0;i<count;i++) {
            View v = group.getChildAt(i);
            if (v instanceof RadioButton)
                ((RadioButton) v).setError(null);
        }

        // Button ids are the numeric keys of the option map (see fillRadioGroup), so checkedId is
        // stored as the option code directly; key "2" gives a button with id 2, and checking it
        // calls setSex(2).
        switch (group.getId()) {
            case R.id.rgSex:
                mEditedAccount.setSex(checkedId);
                break;
            case R.id.rgChild:
                mEditedAccount.setHaveChildren(checkedId);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the adapter's getItemId, which parses the option key at that position;
        // with sorted keys "1", "2", "3", choosing position 1 stores 2.
        switch (parent.getId()) {
            case R.id.sFamily:
                mEditedAccount.setMaritalStatus((int) id);
                break;
            case R.id.sEducation:
                mEditedAccount.setEducation((int) id);
                break;
            case R.id.sBusiness:
                mEditedAccount.setBusyness((int) id);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fills every widget from the given user. Each call that passes required as true appends a
     * validator, which gives first name, sex, marital status, children, education, busyness and
     * city; last name, street and house are optional.
     */
    protected void fillFields(User account) {
        updateBirthdayField();

        fillEditText(R.id.etFirstName, account.getFirstName(), getString(R.string.user_profile_setting_name), _firstNameTextWatcher, true);
        fillEditText(R.id.etLastName, account.getLastName(), getString(R.string.user_profile_setting_last_name), _surnameTextWatcher);
        fillRadioGroup(R.id.rgSex, account.getSex(), account.sexList, true);

        fillSpinner(R.id.sFamily,
                mEditedAccount.getMaritalStatus(),
                account.maritalStatusList,
                true);

        fillRadioGroup(R.id.rgChild, account.getHaveChildren(), account.haveChildrenList, true);

        fillSpinner(R.id.sEducation,
                mEditedAccount.getEducation(),
                account.educationList,
                true);

        fillSpinner(R.id.sBusiness,
                mEditedAccount.getBusyness(),
                account.busynessList,
                true);

        fillEditText(R.id.etCity, account.getCity() == null ? "" : account.getCity().name,getString(R.string.user_profile_settings_city_name) , null, true);
        fillEditText(R.id.etStreet, account.getStreet(), getString(R.string.user_profile_settings_street_name), null);
        fillEditText(R.id.etHouse, account.getHouse(), getString(R.string.user_profile_settings_house_name), null);
    }

    /**
     * Writes the birthday as day.month.year, or clears the field when no birth year is set. For
     * example, stored day 7, month 3, year 1990 passes month 2 to Calendar, which is zero-based,
     * and shows 07.03.1990.
     */
    protected void updateBirthdayField() {
        String birthDayLabel;

        if (mEditedAccount.getBirthYear() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(getBirthYear(), getBirthMonth(), getBirthDay());
            birthDayLabel = TextFormatterUtility.timeInMillsToDate(calendar.getTimeInMillis(), "dd.MM.yyyy");
        } else
            birthDayLabel = "";

        mEtBirthday.setText(birthDayLabel);
    }

    /**
     * Same fill with the field treated as optional, so no validator is added.
     */
    protected void fillEditText(int id, String value, String hint, UserSettingTextWatcher textWatcher) {
        fillEditText(id, value, hint, textWatcher, false);
    }

    protected void fillEditText(final int id, String value, String hint, UserSettingTextWatcher textWatcher, boolean required) {
        final EditText et = (EditText) mContent.findViewById(id);
        et.setHint(hint);
        // Text is replaced only when it differs, which keeps the cursor in place and avoids firing
        // watchers with the same value.
        if (!TextUtils.equals(et.getText(),value))
            et.setText(value);
        if (textWatcher != null) {
            // Removing before adding keeps a watcher attached once, even though the form is
            // refilled after every response.
            et.removeTextChangedListener(textWatcher);
            et.addTextChangedListener(textWatcher);
        }

        if (required) {
            mMiddlemanListeners.add(new SaveClickMiddleman.MiddlemanListener() {
                @Override
                public boolean onSaveClick() {
                    // The validator reads the field's live text at save time, not the value it was
                    // filled with.
                    boolean isCorrect = !TextUtils.isEmpty(et.getText());

                    if (!isCorrect)
                        et.setError("Необходимо заполнить поле");

                    return isCorrect;
                }
            });
        }
    }

    /**
     * Rebuilds the group's buttons from the option map on every fill. Keys are sorted as strings
     * and each one is parsed as the button id, so every key must be a numeric string.
     */
    protected void fillRadioGroup(int id, int checkedId, HashMap<String, String> data, boolean required) {
        final RadioGroup rg = (RadioGroup) mContent.findViewById(id);
        rg.clearCheck();
        rg.removeAllViews();
        rg.setOrientation(RadioGroup.HORIZONTAL);

        List<String> sortedList = new ArrayList<>(data.keySet());
        Collections.sort(sortedList);
        RadioButton rb = null;
        for (String i: sortedList) {
            rb = ((RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.radio_button,null));
            rb.setText(data.get(i));
            rb.setId(Integer.parseInt(i));
            rg.addView(rb);
        }

        // The listener is set after the initial check.
        rg.check(checkedId);
        rg.setOnCheckedChangeListener(this);

        // The last button made is kept so the validator has a view to show its error on; an empty
        // map leaves it null, and then no validator is added.
        final RadioButton rrb = rb;
        if (rrb != null && required) {
            mMiddlemanListeners.add(new SaveClickMiddleman.MiddlemanListener() {
                @Override
                public boolean onSaveClick() {
                    // An id above zero counts as a choice; with nothing checked the group reports
                    // -1.
                    boolean isCorrect = rg.getCheckedRadioButtonId() > 0;
                    if (!isCorrect)
                        rrb.setError("Необходимо выбрать значение");

                    return isCorrect;
                }
            });
        }
    }

    /**
     * Builds a spinner whose rows are the option labels in sorted key order. The adapter maps each
     * position back to its key through getItemId, so onItemSelected stores the option code rather
     * than the position.
     */
    protected void fillSpinner(final int sid, int selected, HashMap<String, String> data, boolean required) {
        List<String> sortedList = new ArrayList<>(data.keySet());
        Collections.sort(sortedList);
        ArrayList<String> values = new ArrayList<>();
        for (String i: sortedList) {
            String dataValue = data.get(i);
            values.add(dataValue);
        }

        Spinner spinner = (Spinner) mContent.findViewById(sid);
        SpinnerAdapter adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, values) {
            private List<String> _itemIds = sortedList;

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v;

                // An empty label becomes a zero-height hidden row, so it cannot be picked from the
                // list, though it can still be the current selection, which the validator then
                // flags.
                if (TextUtils.isEmpty(getItem(position))) {
                    TextView tv = new TextView(getContext());
                    // Set height to 0, visibility to Gone
                    tv.setHeight(0);
                    v = tv;
                    v.setVisibility(View.GONE);
                } else {
                    // Pass convertView as null to prevent reuse of special case views
                    v =  super.getDropDownView(position, null, parent);
                    v.setVisibility(View.VISIBLE);
                }

                return v;
            }

            @Override
            public long getItemId(int position) {
                return Long.parseLong(_itemIds.get(position));
            }
        };


        spinner.setAdapter(adapter);
        // The position is the stored value minus one, so value 3 selects the third row, and 0 or
        // less selects the first.
        spinner.setSelection(selected - 1 >= 0 ? selected - 1 : 0);

        spinner.setOnItemSelectedListener(this);

        if (required) {
            mMiddlemanListeners.add(new SaveClickMiddleman.MiddlemanListener() {
                @Override
                public boolean onSaveClick() {
                    // The selected view is the adapter's item view, a text view for this layout;
                    // if there is none, the check passes.
                    TextView selected = (TextView)spinner.getSelectedView();
                    boolean isCorrect = true;
                    if (selected != null && TextUtils.isEmpty(selected.getText())) {
                        selected.setError("Необходимо выбрать значение");
                        isCorrect = false;
                    }

                    return isCorrect;
                }
            });
        }
    }

    @Override
    public Loader<List<City>> onCreateLoader(int id, Bundle args) {
        // Cities are looked up within the user's country, so the user and its country must be set
        // before the first city search.
        return new CityLoader(getContext(), mEditedAccount.getCountry().id);
    }

    @Override
    public void onLoadFinished(Loader<List<City>> loader, List<City> data) {
        AutoCompleteTextView s = (AutoCompleteTextView) mContent.findViewById(R.id.etCity);
        // A new adapter is built for each result; the list is shown only when there are matches
        // and it is not already open.
        ArrayAdapter<City> adapter = new ArrayAdapter<City>(getContext(), android.R.layout.simple_dropdown_item_1line, data) {
        };

        s.setAdapter(adapter);
        if (data.isEmpty())
            s.dismissDropDown();
        else if (!s.isPopupShowing())
            s.showDropDown();
    }

    @Override
    public void onLoaderReset(Loader<List<City>> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etBirthday:
                // Shown with the child fragment manager so that BirthdayPicker finds this fragment
                // as its parent and calls back onDateSet here.
                BirthdayPicker.createPicker(getBirthDay(), getBirthMonth(), getBirthYear())
                        .show(getChildFragmentManager(), "birthdayPicker");
                break;
        }
    }

    private int getBirthDay() {
        return mEditedAccount.getBirthDay();
    }

    private int getBirthMonth() {
        // Stored months run from 1 to 12, while the picker and Calendar use 0 to 11; an unset
        // month of 0 opens January.
        return mEditedAccount.getBirthMonth() > 0 ? mEditedAccount.getBirthMonth() - 1 : 0;
    }

    private int getBirthYear() {
        // An unset year falls back to 1985, so the picker still opens on a valid date.
        return mEditedAccount.getBirthYear() > 0 ? mEditedAccount.getBirthYear() : 1985;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mEditedAccount.setBirthDay(dayOfMonth);
        // The picker's zero-based month is stored one higher, so 2 from the picker is saved as 3.
        mEditedAccount.setBirthMonth(monthOfYear + 1);
        mEditedAccount.setBirthYear(year);

        updateBirthdayField();
    }

    @Override
    public void onRefreshClick() {
        // Retry from the error view either fetches the user again or resends the edited one,
        // depending on whether a user is held.
        refreshOrUpdateUser();
    }

    @Override
    public View getContentView() {
        // Gives the waiting-refresh layout the form it shows and hides.
        return mContent;
    }

    /**
     * Hides the keyboard, runs the required-field validators, then checks the city. The city
     * counts only if the field text still equals the name of the city last picked; otherwise its
     * id is set to -1 in place. For example, after picking a city named Kazan and then editing the
     * text to Kaza, the id becomes -1, street and house are cleared, the city field shows an error
     * and nothing is sent.
     */
    @Override
    public void onProgressButtonClick() {
        Utility.hideSoftKeyboard(getContext(), mContent);

        if (mClickMiddleman.performClick()) {
            City city = mEditedAccount.getCity();
            if (city != null)
                city.id = TextUtils.equals(_actvCity.getText().toString(), city.name) ?
                        city.id : -1;

            if (city == null || city.id == -1) {
                _actvStreet.setText("");
                _actvHouse.setText("");

                _actvCity.setError("Необходимо выбрать город из списка!");
            } else {
                // The previous request is cancelled so that only one UserInfoSub updates the
                // screen.
                if (mUserInfoSub != null)
                    mUserInfoSub.unsubscribe();

                mUserInfoSub = mAuthorization.updateUser(mEditedAccount)
                        .subscribe(new UserInfoSub());
            }
        }
    }

    private void refreshOrUpdateUser() {
        if (mUserInfoSub != null)
            mUserInfoSub.unsubscribe();

        // A null user means nothing has loaded yet, so it is fetched; otherwise the working copy
        // is sent as an update.
        mUserInfoSub = (mEditedAccount == null ? mAuthorization.refreshUser(): mAuthorization.updateUser(mEditedAccount))
                .subscribe(new UserInfoSub());
    }

    /**
     * Receives fetch and update results. onStart runs when the subscription is made, before any
     * result, and picks loading or changing from whether a user is already held.
     */
    private class UserInfoSub extends Subscriber<User> {
        @Override
        public void onStart() {
            if (mEditedAccount == null)
                setState(STATE_FIRST_LOADING);
            else {
                // Street and house have no watcher writing into the user, only item clicks do, so
                // typed text is copied in here just before an update is sent.
                mEditedAccount.setStreet(_actvStreet.getText().toString());
                mEditedAccount.setHouse(_actvHouse.getText().toString());
                setState(STATE_CHANGING);
            }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A failed first load shows the error view with retry; a failed update returns to the
            // editable form with the edits kept.
            setState(mCurrentState == STATE_FIRST_LOADING ? STATE_ERROR : STATE_SUCCESS);

            PrettyException pe = (PrettyException) e;
            com.britetro.network.Error error = pe.getError();
            final Map<String, List<String>> errors = error.getFieldsErrors();

            if (!errors.isEmpty()) {
                // Field errors are posted to the content view's queue, so they are set after this
                // callback returns.
                mContent.post(new Runnable() {
                    @Override
                    public void run() {
                        setErrors(errors);
                    }
                });
            } else {
                // With no field errors, the first available message is shown as a toast.
                Toast.makeText(getContext(), error.getFirstAvailableError(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onNext(User user) {
            // The server's user replaces the working copy, so the form shows what was saved.
            mEditedAccount = user;
            mBfSave.setEnabled(true);
            mBfSave.setLoading(false);

            // The state is checked before setState(STATE_SUCCESS) overwrites it, so the success
            // toast appears for updates but not for the first load.
            if (mCurrentState != STATE_FIRST_LOADING) {
                Toast.makeText(getContext(), getString(R.string.user_profile_settings_success_message), Toast.LENGTH_LONG).show();
            }

            setState(STATE_SUCCESS);

            updateView();
        }
    }

    /**
     * Each server field name is matched to a view tag, and only the first message for each field
     * is shown. A field with no tagged view throws NullPointerException, which is caught so the
     * remaining fields still get their errors.
     */
    private void setErrors(Map<String, List<String>> errors) {
        for (String field : errors.keySet()) {
            try {
                View taggedView = mContent.findViewWithTag(field);
                ((EditText) taggedView).setError(errors.get(field).get(0));
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Keeps _needCheck false while the text differs from the logged-in user's stored value and
     * sets it true again once they match.
     */
    abstract class UserSettingTextWatcher implements TextWatcher {
        boolean _needCheck = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.equals(s, getWatchedText()) && _needCheck)
                _needCheck = false;

            if (TextUtils.equals(s, getWatchedText()))
                _needCheck = true;
        }

        abstract public String getWatchedText();
    }

    /**
     * Validators are detached, then rebuilt by fillFields, then handed back, so a save click never
     * runs a half-built set.
     */
    private void updateView() {
        mClickMiddleman.clearListeners();
        fillFields(mEditedAccount);

        // Listeners of the address fields are attached only once
        if (_actvCity == null) {
            _actvCity = (AutoCompleteTextView) mContent.findViewById(R.id.etCity);
            _actvCity.setOnEditorActionListener(_clearFocusAndHideKeyboardAction);
            _actvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reuses the editor action to hide the keyboard and move focus off the field.
                    _clearFocusAndHideKeyboardAction.onEditorAction(_actvCity, 0, null);

                    int curId = ((City) parent.getItemAtPosition(position)).id;
                    City curCity = mEditedAccount.getCity();
                    // The user's city object is updated in place, so the user must already carry
                    // one. Street and house are cleared only when a different city is picked,
                    // since they belong to the old city.
                    if (curId != curCity.id) {
                        curCity.id = curId;
                        curCity.name = parent.getItemAtPosition(position).toString();

                        _actvHouse.setText("");
                        _actvStreet.setText("");
                    }
                }
            });

            _actvCity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence changedText, int start, int before, int count) {
                    // An empty text closes the list; isPerformingCompletion is true while the text
                    // comes from a picked suggestion, so no new search starts then.
                    if (TextUtils.isEmpty(changedText))
                        _actvCity.dismissDropDown();
                    else if (!_actvCity.isPerformingCompletion()) {
                        // The loader is created once with this fragment as its callback; later
                        // edits only give it new text and mark its content changed to run the
                        // search again.
                        Loader cityLoader = getLoaderManager().getLoader(R.id.city_load_id);
                        if (cityLoader == null) {
                            cityLoader = getLoaderManager().initLoader(R.id.city_load_id, null, UserSettingsFragment.this);
                        }
                        CityLoader cl = (CityLoader) cityLoader;
                        cl.setCityText(changedText.toString());
                        cl.onContentChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            _actvHouse = (AutoCompleteTextView) mContent.findViewById(R.id.etHouse);
            _actvHouse.setOnEditorActionListener(_clearFocusAndHideKeyboardAction);
            _actvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    _clearFocusAndHideKeyboardAction.onEditorAction(_actvHouse, 0, null);
                    mEditedAccount.setHouse(parent.getItemAtPosition(position).toString());
                }
            });

            _actvStreet = (AutoCompleteTextView) mContent.findViewById(R.id.etStreet);
            _actvStreet.setOnEditorActionListener(_clearFocusAndHideKeyboardAction);
            _actvStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    _clearFocusAndHideKeyboardAction.onEditorAction(_actvStreet, 0, null);
                    mContent.requestFocus();
                    mEditedAccount.setStreet(parent.getItemAtPosition(position).toString());
                }
            });

            _actvStreet.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s))
                        _actvStreet.dismissDropDown();
                    else if (!_actvStreet.isPerformingCompletion()) {
                        // Street and house share one loader id. Kind 1 marks a street search and
                        // kind 2 a house search, and GeoObjectCallback uses that kind to send
                        // results to the matching field.
                        Loader streetLoader = getLoaderManager().getLoader(R.id.geo_object_loader_id);
                        if (streetLoader == null) {
                            streetLoader = getLoaderManager().initLoader(R.id.geo_object_loader_id, null, new GeoObjectCallback());
                        }
                        GeoObjectLoader cl = (GeoObjectLoader) streetLoader;
                        cl.setKindForSearch(1);
                        // The query joins a country prefix, the city text and the typed street
                        // with commas, so street suggestions are limited to the chosen city.
                        cl.setText("Россия, " + _actvCity.getText().toString() + ", " + s.toString());
                        cl.onContentChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            _actvHouse.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s))
                        _actvHouse.dismissDropDown();
                    else if (!_actvHouse.isPerformingCompletion()) {
                        Loader houseLoader = getLoaderManager().getLoader(R.id.geo_object_loader_id);
                        if (houseLoader == null) {
                            houseLoader = getLoaderManager().initLoader(R.id.geo_object_loader_id, null, new GeoObjectCallback());
                        }
                        GeoObjectLoader cl = (GeoObjectLoader) houseLoader;
                        cl.setKindForSearch(2);
                        // House queries add the street text as well, so they depend on both fields
                        // above.
                        cl.setText("Россия, " + _actvCity.getText().toString() + ", "
                                + _actvStreet.getText().toString() + ", " + s.toString());
                        cl.onContentChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Consuming every touch keeps the field from taking focus or showing the keyboard; the
            // picker opens only when the finger lifts.
            mEtBirthday.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        onClick(v);

                    return true;
                }
            });
        }

        mClickMiddleman.setListeners(mMiddlemanListeners);
    }

    /**
     * Writes each first-name change into the working user before the base class updates its flag.
     */
    UserSettingTextWatcher _firstNameTextWatcher = new UserSettingTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            mEditedAccount.setFirstName(s.toString());
            super.afterTextChanged(s);
        }

        @Override
        public String getWatchedText() {
            // The comparison value comes from the logged-in user held by the service, not from the
            // working copy.
            return mAuthorization.getLoggedInUser().getFirstName();
        }
    };

    UserSettingTextWatcher _surnameTextWatcher = new UserSettingTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            mEditedAccount.setLastName(s.toString());
            super.afterTextChanged(s);
        }

        @Override
        public String getWatchedText() {
            return mAuthorization.getLoggedInUser().getLastName();
        }
    };

    /**
     * Hides the keyboard and moves focus to the form. Returning false lets the default editor
     * action still run.
     */
    TextView.OnEditorActionListener _clearFocusAndHideKeyboardAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Utility.hideSoftKeyboard(getContext(), v);
            if (mContent != null)
                mContent.requestFocus();
            return false;
        }
    };

    /**
     * Receives street and house suggestions; results from any other loader id are ignored.
     */
    class GeoObjectCallback implements LoaderManager.LoaderCallbacks<ArrayList<GeoObject>> {
        @Override
        public Loader<ArrayList<GeoObject>> onCreateLoader(int id, Bundle args) {
            return new GeoObjectLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<GeoObject>> loader, ArrayList<GeoObject> data) {
            int tfId;
            if (loader.getId() == R.id.geo_object_loader_id) {
                GeoObjectLoader goLoader = (GeoObjectLoader) loader;
                // The loader's search kind picks the field; an unknown kind drops the result.
                switch (goLoader.getKindForSearch()) {
                    case 1:
                        tfId = R.id.etStreet;
                        break;
                    case 2:
                        tfId = R.id.etHouse;
                        break;
                    default:
                        return;
                }
                AutoCompleteTextView atv = (AutoCompleteTextView) mContent.findViewById(tfId);
                // Null or empty results close the list instead of showing an empty one.
                if (data == null || data.isEmpty()) {
                    atv.dismissDropDown();
                } else {
                    atv.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, data));
                    if (!data.isEmpty())
                        atv.showDropDown();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<GeoObject>> loader) {

        }
    }

    /**
     * Date dialog whose starting day, zero-based month and year travel in its arguments, so they
     * survive recreation; the chosen date is forwarded to the parent fragment.
     */
    public static class BirthdayPicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        int _day;
        int _month;
        int _year;

        public static BirthdayPicker createPicker(int day, int month, int year) {
            BirthdayPicker bp = new BirthdayPicker();

            Bundle args = new Bundle();
            args.putInt("day", day);
            args.putInt("year", year);
            args.putInt("month", month);
            bp.setArguments(args);

            return bp;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            _year = getArguments().getInt("year");
            _month = getArguments().getInt("month");
            _day = getArguments().getInt("day");

            // _month is zero-based, as produced by getBirthMonth.
            DatePickerDialog dpg = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, this, _year, _month, _day);

            // Allowed ages are from 6 to 95 years
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int maxYear = currentYear - 6;
            int minYear = currentYear - 95;
            // Counting back 95 years gives January 1 as the earliest date, and counting back 6
            // years gives December 31 as the latest.
            calendar.set(minYear, 0, 1);
            dpg.getDatePicker().setMinDate(calendar.getTimeInMillis());
            calendar.set(maxYear, 11, 31);
            dpg.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            return dpg;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                if (getParentFragment() instanceof DatePickerDialog.OnDateSetListener) {
                    ((DatePickerDialog.OnDateSetListener) getParentFragment()).onDateSet(view, year, monthOfYear, dayOfMonth);
                }
            } catch (ClassCastException e) {
                Log.d("Britetro_", "parent fragmentClass must implement OnDateSetListener!");
                return;
            } finally {
                dismiss();
            }
        }
    }
}
