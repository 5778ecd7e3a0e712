/*
 * Shows a paged list of company object widgets and lets the user open a widget's detail fragment
 * or receive it. Each row is drawn by a decorator taken from an injected map using the widget's
 * object type. The arguments carry the object type and a Parcelable PagerSource, and
 * createPresenter reads that source back to build the list presenter. onCreate injects
 * dependencies, onCreateView attaches a receive decorator to the receive presenter, and
 * onDestroyView detaches it. After a successful receive, the widget's row is redrawn and a
 * snackbar shows a title from the same decorator map.
 */
package com.britetro.visual.objects.pager.discount.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.utility.ObjectUtility;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceiveConfirmDialog;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceivePresenter;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;
import com.britetro.visual.objects.pager.PagerSource;
import com.britetro.visual.utils.BritetroObjectViewHolder;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class CompanyWidgetsPagerFragment extends PagerFragment<Discount.CompanyObjectWidget<CompanyObject>,
        PagerDecorator<Discount.CompanyObjectWidget<CompanyObject>>, CompanyWidgetsPagerPresenter>
        implements CompanyWidgetReceiveConfirmDialog.Listener {

    /**
     * These keys are shared by createArguments and createPresenter, so both sides must use the
     * same names or the data source cannot be read back.
     */
    private static final String sKeyObjectType = "key_object_type";
    private static final String sKeyDataSource = "key_presenter_data_source";

    @Inject
    Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>> mDecoratorMap;
    @Inject
    CompanyWidgetReceivePresenter mReceivePresenter;

    private DiscountWidgetListComponent mListComponent;

    /**
     * The arguments are set on the new instance, so they survive when the framework recreates the
     * fragment.
     */
    public static CompanyWidgetsPagerFragment createInstance(Context context, @CompanyObject.ObjectType int objectType,
                              PagerSource<Discount.CompanyObjectWidget> dataSource, boolean showToolbar){
        CompanyWidgetsPagerFragment fragment = new CompanyWidgetsPagerFragment();
        fragment.setArguments(createArguments(context, objectType, dataSource, showToolbar));
        return fragment;
    }

    /**
     * Builds the fragment with the toolbar turned off.
     */
    public static CompanyWidgetsPagerFragment createInstance(Context context, @CompanyObject.ObjectType int objectType,
                              PagerSource<Discount.CompanyObjectWidget> dataSource){
        return createInstance(context, objectType, dataSource, false);
    }

    /**
     * dataSource is cast to Parcelable, so it must implement Parcelable, as NetworkDataSource
     * does; otherwise this throws ClassCastException.
     */
    public static Bundle createArguments(Context context, @CompanyObject.ObjectType int objectType,
                                         PagerSource<Discount.CompanyObjectWidget> dataSource, boolean showToolbar){
        Bundle bundle = new Bundle();
        bundle.putInt(sKeyObjectType, objectType);
        bundle.putParcelable(sKeyDataSource, (Parcelable) dataSource);
        // Toolbar data is added only when showToolbar is true. The title comes from
        // ObjectUtility.multiObjectsName for the object type, with the two middle arguments null.
        if(showToolbar)
            PagerFragment.wrapArgsForToolbar(bundle, ObjectUtility.multiObjectsName(context, null,
                    null, objectType));
        return bundle;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; all state
     * travels through the arguments.
     */
    public CompanyWidgetsPagerFragment(){
    }

    /**
     * One listener is shared by every row. It reads the widget from the view tag set in
     * bindObjectViewHolder, so it needs no adapter position.
     */
    private final View.OnClickListener mOnWidgetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Discount.CompanyObjectWidget<CompanyObject> widget = (Discount.CompanyObjectWidget<CompanyObject>) v.getTag();
            int objectType = widget.getObjectType();
            String title = widget.getObject().getName();
            // Each click builds a new fragment component from the widget's name and the widget
            // itself. It then picks the fragment provider keyed by the widget's object type, so
            // that type needs an entry in the fragments map.
            Map<Integer, Provider<Fragment>> mapFragments = mListComponent.fragmentComponent(new CompanyWidgetFragmentsModule(title),
                    new CompanyWidgetDataSourceModule(widget)).fragments();
            FragmentNavigatorUtils.fromFragmentActivity(CompanyWidgetsPagerFragment.this)
                    .showFragment(mapFragments.get(objectType).get());
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list component is created once per instance. Injection must happen here, before
        // onCreateView uses mReceivePresenter.
        if(mListComponent == null)
            mListComponent = getAppComponent().discountWidgetListComponent();
        mListComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Every new view gets its own receive decorator around its root view and progress bar.
        // onDestroyView detaches it, so the presenter stops referring to a destroyed view.
        mReceivePresenter.attachDecorator(new ReceiveActionDecorator(getRootView(),
                getProgressBar()));
        return view;
    }

    @Override
    public void onDestroyView() {
        mReceivePresenter.detachDecorator();
        super.onDestroyView();
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new CompanyWidgetAdapter();
    }

    @Override
    public CompanyWidgetsPagerPresenter createPresenter() {
        // Rebuilds the presenter from the source that createArguments stored. The raw PagerSource
        // cast drops the generic type.
        return new CompanyWidgetsPagerPresenter((PagerSource) getArguments().getParcelable(sKeyDataSource));
    }

    @Override
    public void onReceiveConfirm(Discount.CompanyObjectWidget<CompanyObject> widget) {
        // Called when the dialog is confirmed. It builds the receive action for this widget and
        // starts it, and the outcome reaches the attached ReceiveActionDecorator.
        mReceivePresenter.actionObject(widget).doAction();
    }

    @Override
    public void onReceiveCancel() {

    }

    /**
     * Extends the base success handling: it redraws the received widget's row and shows a
     * dismissible snackbar titled by the decorator for the widget's object type.
     */
    private class ReceiveActionDecorator extends CheckActionDecorator<Discount.CompanyObjectWidget<CompanyObject>,
            Discount.CompanyObjectWidget.ReceiveAbility>{
        public ReceiveActionDecorator(@NonNull View rootView, @NonNull ProgressBar progressBar) {
            super(rootView, progressBar);
        }

        @Override
        public void showActionSuccess(Discount.CompanyObjectWidget<CompanyObject> actionObject,
                                      Discount.CompanyObjectWidget.ReceiveAbility result) {
            super.showActionSuccess(actionObject, result);
            getAdapter().updateWidget(actionObject);
            CompanyWidgetSmallDecorator<CompanyObject> decorator = mDecoratorMap.get(actionObject.getObjectType());
            VisualUtility.snackbarWithDismissOnClick(getRootView(),
                    decorator.makeReceiveSuccessTitle(getContext(), actionObject)).show();
        }
    }

    /**
     * The cast holds because createListAdapter returns a CompanyWidgetAdapter.
     */
    @Override
    protected CompanyWidgetAdapter getAdapter() {
        return (CompanyWidgetAdapter) super.getAdapter();
    }

    private class CompanyWidgetAdapter extends ObjectAdapter<BritetroObjectViewHolder>{

        /**
         * indexOf compares using equals. If no equal widget is in the list, pos is -1 and nothing
         * is redrawn.
         */
        public void updateWidget(Discount.CompanyObjectWidget<CompanyObject> widget){
            int pos = getObjects().indexOf(widget);
            if(pos >= 0)
                notifyItemChanged(pos);
        }

        @Override
        public BritetroObjectViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            return new BritetroObjectViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.discount_company_widget_object_layout, parent, false));
        }

        @Override
        public void bindObjectViewHolder(BritetroObjectViewHolder holder, int position) {
            Discount.CompanyObjectWidget<CompanyObject> widget = getObjects().get(position);
            int objectType = widget.getObjectType();
            // The decorator is chosen for each row by object type and bound to this fragment
            // before drawing. Every type in the list needs a key in mDecoratorMap.
            CompanyWidgetSmallDecorator<CompanyObject> decorator = mDecoratorMap.get(objectType);
            decorator.bindFragment(CompanyWidgetsPagerFragment.this);
            decorator.decorateView(holder.itemView, widget);
            // The tag and the shared listener let onClick recover this row's widget.
            holder.itemView.setTag(widget);
            holder.itemView.setOnClickListener(mOnWidgetClickListener);
        }
    }

}
