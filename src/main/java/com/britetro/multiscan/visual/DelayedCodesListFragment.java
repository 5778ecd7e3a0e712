/*
 * Lists the delayed code registrations and lets the user act on each one. onCreateView builds the
 * RecyclerView, and onActivityCreated subscribes this fragment to CodeRegistrationManager events.
 * It also starts a one-shot load: CodeDataObservable reads the delayed codes on an io thread, and
 * CodesListSubscriber fills mItems on the main thread while the progress bar shows. Manager
 * callbacks later replace the list or show a snackbar, and onDestroyView undoes both the listener
 * and the subscription. Tapping a row opens a dialog or processes the code; the action button on
 * error rows resends the code.
 */
package com.britetro.multiscan.visual;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.classes.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DelayedCodesListFragment extends Fragment implements View.OnClickListener, CodeRegistrationManager.EventListener {
    private View mFlRoot;
    private ProgressBar mPbLoading;
    private RecyclerView mRvCodeList;
    private CodeAdapter mCodeAdapter;
    private LinearLayoutManager mLayoutManager;
    private Subscription mCodesSubscriber;
    /**
     * Stays null until the first load or update arrives; getItems() stands in an empty list until
     * then.
     */
    private List<CodeRegistration> mItems = null;
    /**
     * Shared singleton that supplies events, the code database and the send and process
     * operations.
     */
    CodeRegistrationManager mCodeRegistrationManager = CodeRegistrationManager.getInstance();

    public static DelayedCodesListFragment createInstance() {
        DelayedCodesListFragment fragment = new DelayedCodesListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_list_fragment_layout, container, false);
        mFlRoot = view.findViewById(R.id.flCodeListFragmentRoot);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        mRvCodeList = (RecyclerView) view.findViewById(R.id.rvCodeList);
        // The layout manager is stored and attached in the same step.
        mRvCodeList.setLayoutManager(mLayoutManager = new LinearLayoutManager(getActivity()));
        mRvCodeList.setAdapter(mCodeAdapter = new CodeAdapter());
        mRvCodeList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered before the load starts, so either one may fill the list
        // first; both replace its whole contents.
        mCodeRegistrationManager.registerEventListener(this);
        // subscribeOn makes CodeDataObservable.call run the database query off the main thread.
        // observeOn delivers the results on the main thread, where the views and mItems are
        // touched.
        mCodesSubscriber = Observable.create(new CodeDataObservable()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new CodesListSubscriber());
    }

    @Override
    public void onDestroyView() {
        // Both are undone here because the subscriber and the callbacks touch views that are about
        // to go away.
        mCodeRegistrationManager.removeEventListener(this);
        if (mCodesSubscriber != null) {
            mCodesSubscriber.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Tags are set in onBindViewHolder; the action button of a non-error row carries a null
        // tag, so its click is ignored here.
        CodeRegistration cr = (CodeRegistration) v.getTag();
        if (cr != null) {
            // The action button resends the code by its original value; any other view is the row
            // itself.
            if (v.getId() == R.id.bAction) {
                mCodeRegistrationManager.sendCode(cr.getOriginalValue());
            } else {
                if (!cr.isSupported()) {
                    NotSupportedCodeDialogFragment fragment = NotSupportedCodeDialogFragment.createInstance(cr);
                    fragment.show(getFragmentManager(), "not_supported_fragment");
                } else {
                    this.mCodeRegistrationManager.processCodeRegistrationData(getActivity(), cr);
                }
            }
        }
    }

    @Override
    public void onCodeRegistrationUpdate(CodeRegistration updated) {
        CodeRegistration.Status status = updated.getStatus();
        // SUCCESS shows the code in a formatted message, an error status shows its first available
        // error, and any other status shows nothing.
        if (status == CodeRegistration.Status.SUCCESS) {
            VisualUtility.snackbarWithDismissOnClick(mFlRoot,
                    String.format(getString(R.string.code_success_result_message), updated.getCode())).show();
        } else if (updated.isErrorStatus()) {
            VisualUtility.snackbarWithDismissOnClick(mFlRoot, updated.getError().getFirstAvailableError()).show();
        }
    }

    @Override
    public void onDelayedCodesUpdate(List<CodeRegistration> delayedCodes) {
        // The same list instance is reused, because the adapter always reads it through
        // getItems().
        if (mItems != null) {
            mItems.clear();
        } else {
            mItems = new ArrayList<CodeRegistration>();
        }

        // mItems keeps its own copy of the element references, so later changes to the caller's
        // list don't reach the adapter.
        mItems.addAll(delayedCodes);
        mCodeAdapter.notifyAboutChanges();
    }

    private class CodeAdapter extends RecyclerView.Adapter<CodeViewHolder> {

        @Override
        public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CodeViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.code_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(CodeViewHolder holder, int position) {
            CodeRegistration codeRegistration = getItems().get(position);
            holder.decorate(codeRegistration);
            // Holders are recycled, so non-error rows must clear the listener and tag that an
            // earlier error row may have left on the button.
            holder.bAction.setOnClickListener(codeRegistration.isErrorStatus() ? DelayedCodesListFragment.this : null);
            holder.bAction.setTag(codeRegistration.isErrorStatus() ? codeRegistration : null);
            // The whole row is always clickable, whatever its status.
            holder.itemView.setOnClickListener(DelayedCodesListFragment.this);
            holder.itemView.setTag(codeRegistration);
        }

        private void notifyAboutChanges() {
            // The whole list was replaced, and its size may have changed: a range-changed notice
            // of the rows on screen would not add or remove rows.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts 0 before the first load, since getItems() then returns the empty list.
            return getItems().size();
        }
    }

    private List<CodeRegistration> getItems() {
        // The shared empty list is immutable, so it is only ever read, never added to.
        return mItems == null ? Collections.EMPTY_LIST : mItems;
    }

    /**
     * Removing before adding moves an equal entry (per CodeRegistration.equals) to the end instead
     * of duplicating it; mItems must already be non-null.
     */
    private void addItem(CodeRegistration codeRegistration) {
        codeRegistration.getOriginalValue();
        if (mItems.contains(codeRegistration)) {
            mItems.remove(codeRegistration);
        }
        mItems.add(codeRegistration);
        mCodeAdapter.notifyAboutChanges();
    }

    private void removeItem(CodeRegistration codeRegistration) {
        // The adapter is notified only when an entry was actually removed.
        if (mItems.remove(codeRegistration)) {
            mCodeAdapter.notifyAboutChanges();
        }
    }

    private class CodeDataObservable implements Observable.OnSubscribe<List<CodeRegistration>> {
        @Override
        public void call(Subscriber<? super List<CodeRegistration>> subscriber) {
            // Runs on the io thread and blocks it until the database returns.
            List<CodeRegistration> codes = DelayedCodesListFragment.this.mCodeRegistrationManager.
                    getCodeDatabase().getDelayedCodes();
            // Nothing is emitted once the view has been destroyed and the subscription cancelled.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(codes);
                subscriber.onCompleted();
            }
        }
    }

    private class CodesListSubscriber extends Subscriber<List<CodeRegistration>> {
        @Override
        public void onStart() {
            // onStart runs during subscribe, before the query, so the spinner appears at once.
            setLoading(true);
        }

        @Override
        public void onCompleted() {
            setLoading(false);
        }

        @Override
        public void onError(Throwable e) {
            // A failed query hides the spinner and shows the error text on the fragment's view.
            setLoading(false);
            VisualUtility.snackbarWithDismissOnClick(getView(), e.getLocalizedMessage()).show();
        }

        @Override
        public void onNext(List<CodeRegistration> codeRegistrations) {
            if (mItems == null) {
                mItems = new ArrayList<CodeRegistration>();
            }
            mItems.clear();
            mItems.addAll(codeRegistrations);
            mCodeAdapter.notifyAboutChanges();
        }

        private void setLoading(boolean value) {
            // INVISIBLE keeps the bar's layout space, so the list doesn't shift when it toggles.
            mPbLoading.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
