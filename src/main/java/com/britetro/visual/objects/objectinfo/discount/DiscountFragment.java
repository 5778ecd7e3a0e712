/*
 * Shows the details screen for one Discount: a description row, a days-left row, a collapsible
 * company and contact group, an optional collapsible address group and, for the listed company
 * widget types, a horizontal preview list of widgets. Dagger fills the object presenter through
 * DiscountModule. The receive presenter and the map from widget object type to small decorator
 * come from a DiscountWidgetListComponent built in onCreate. showObject appends groups and
 * previews after the description row, and resetUIState removes them so the next showObject starts
 * from the description alone. Tapping a preview widget opens a fragment chosen by its object type,
 * and confirming a receive runs mReceivePresenter, whose ReceiveWidgetDecorator shows progress, a
 * snackbar and the updated item.
 */
package com.britetro.visual.objects.objectinfo.discount;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.objectinfo.BaseLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;
import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;
import com.britetro.visual.objects.objectinfo.company.CompanyFragment;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.widget.AddressWidgetFragment;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceiveConfirmDialog;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceivePresenter;
import com.britetro.visual.objects.pager.FragmentComponent;
import com.britetro.visual.objects.pager.MemoryPagerSource;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetDataSourceModule;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetsPagerFragment;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetListComponent;
import com.britetro.visual.utils.BritetroObjectViewHolder;
import com.britetro.visual.widgets.CollapsibleTextView;
import com.britetro.visual.widgets.PropertyLayoutUtils;
import com.britetro.visual.widgets.PropertyLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Фрагмент основной информации о одном конкретном скидочном объекте
 *
 */

public class DiscountFragment extends ObjectFragment<ObjectPresenter<Discount, ObjectDecorator<Discount>>,
                                                     ObjectDecorator<Discount>,
                                                     Discount>
                              implements CompanyWidgetReceiveConfirmDialog.Listener {

    // Внедрение
    @Inject
    ObjectPresenter<Discount, ObjectDecorator<Discount>> mPresenter;
    /**
     * Not filled by Dagger; onCreate takes it from mListComponent, and onPresenterConfigured
     * attaches the receive decorator to it.
     */
    CompanyWidgetReceivePresenter mReceivePresenter;

    private TextView mTvName;
    private View mInfoView;
    private CollapsibleTextView mTvDiscountInfo;

    /**
     * Holds the description row as its first child, inflated in initDescriptionContainer, followed
     * by the groups that showObject adds; resetPropertyLayout relies on that order.
     */
    private PropertyLinearLayout mPropertyContentView;

    /**
     * Built only while still null, so a repeated onCreate on the same instance reuses the same
     * component.
     */
    private DiscountWidgetListComponent mListComponent;
    /**
     * Keyed by widget object type; the adapter binding, the success snackbar title and the
     * fragment binding all look up this map, so every object type shown in a preview needs an
     * entry.
     */
    private Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>> mWidgetDecoratorMap;

    /**
     * Gets one header view and one list view appended for each widget type that
     * addPreviewWidgetsList shows; emptied in resetUIState.
     */
    private ViewGroup mWidgetsPreviewContainer;

    /**
     * Made visible while a receive action runs and set INVISIBLE again on success or error.
     */
    private ProgressBar mProgressBar;

    private boolean mIsReceiveInProgress = false;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Регистрация компонента с подкомпонентами
        if ( mListComponent == null ) {
            mListComponent = getAppComponent().discountWidgetListComponent();
        }

        // Получение получение презентера и декорации для получения виджета и виджетов для отображения на основной странице
        mReceivePresenter =  mListComponent.receivePresenter();

        mWidgetDecoratorMap = mListComponent.decoratorOptions();
    }

    @Override
    protected void onPresenterConfigured() {
        super.onPresenterConfigured();

        // The decorator is handed mProgressBar, which initView looks up; onDestroyView detaches it
        // again before the base view is torn down.
        mReceivePresenter.attachDecorator( new ReceiveWidgetDecorator(getRootView(), mProgressBar ) );
    }

    @Override
    protected View initView() {
        View view = super.initView();

        mProgressBar = (ProgressBar) view.findViewById( R.id.pbObjectProgress );
        // The preview container is looked up in the content view, not in the inflated root like
        // the other views.
        mWidgetsPreviewContainer = (ViewGroup) getContentView().findViewById(R.id.llWidgetsPreview );
        mPropertyContentView = (PropertyLinearLayout) view.findViewById( R.id.pllContent );
        // Must run after mPropertyContentView is found, because it inflates the description row
        // into that view as its first child.
        initDescriptionContainer();

        return view;
    }


    @NonNull
    @Override
    protected LayoutOptions createLayoutOptions() {
        // The slider flag only changes which top view id the options report.
        return new FragmentLayoutOptions(isSlider());
    }

    @Override
    protected void injectFragmentComponents() {
        // Dagger
        DiscountComponent component = getAppComponent()
                .discountComponent( new DiscountModule(getDataSource()) );

        // Fills mPresenter with a presenter built on the data source that was passed to
        // DiscountModule.
        component.inject( this );
    }

    @Override
    public ObjectPresenter<Discount, ObjectDecorator<Discount>> getPresenter() {
        return mPresenter;
    }

    @Override
    public void resetUIState() {
        super.resetUIState();
        // Clears the menu items so a newly shown object starts with an empty toolbar menu.
        getToolbar().getMenu().clear();

        // Property group
        resetPropertyLayout();

        // Очистка превью виджетов
        mWidgetsPreviewContainer.removeAllViews();
    }

    @Override
    public void showObjectLoadingComplete() {
        super.showObjectLoadingComplete();

        // In slider mode the description row is not filled from the loaded discount here.
        if( !isSlider() ) {
            showInfoPart( getPresenter().getObject() );
        }
    }

    /**
     * Switches the header to a contact: the toolbar title and description row show the contact's
     * name and address until unbindContactPreview restores the discount's title and text.
     */
    @Override
    public void bindContactPreview(Contact contact) {
        getToolbar().setTitle(contact.getName());
        showInfoPart(contact);
    }

    @Override
    protected String getTitle() {
        return getPresenter().getObject().getName();
    }

    @Override
    protected CharSequence getDescription() {
        return mPresenter.getObject().getStyleDescription();
    }

    @Override
    protected List<String> getGallery() {
        return mPresenter.getObject().getGallery();
    }

    @Override
    public void unbindContactPreview() {
        getToolbar().setTitle( getTitle() );
        showInfoPart( getPresenter().getObject() );
    }

    @Override
    public void onDestroyView() {
        // Detached before super.onDestroyView so that the decorator, which holds the root view and
        // progress bar, is not left on the presenter once the view is gone.
        mReceivePresenter.detachDecorator();
        super.onDestroyView();
    }

    @Override
    public void showObject(Discount object) {
        // The base class runs first; every group below is appended after the description row.
        super.showObject( object );
        // Показываем время до конца акции (property group)
        String daysLeft = getString(R.string.discount_days_left_prefix)
                .concat(": ")
                .concat( object.getDaysLeftDescr() );

        // The row text is the days-left prefix string, then ": ", then getDaysLeftDescr(), so a
        // prefix P and a description D give "P: D". It shows the duration string next to a clock
        // icon and has no click listener.
        PropertyLinearLayout.Group durationGroup = PropertyLinearLayout
                .Group.createSingle(
                        new PropertyLinearLayout.Property(
                                daysLeft,
                                getString(R.string.discount_duration),
                                R.drawable.clock_blue,
                                null ));
        mPropertyContentView.addGroup( durationGroup );

        // Информация о компании и контактная информация (сворачиваемая группа)
        final Company company = object.getCompany();

        // The company-name row goes first and the contact rows follow it, all in one collapsible
        // group; the name row's second text is the category name, or null when the discount has no
        // category.
        List<PropertyLinearLayout.Property> companyProperties = new ArrayList<>();
        SpannableString name = new SpannableString( company.getName() );
        // The underline span covers the whole name, from 0 to its length, so the name reads as a
        // link to the company card.
        name.setSpan( new UnderlineSpan(), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        // Свойство для называния компании в качестве ссылки и открытие карточки компании
        PropertyLinearLayout.Property companyName = new PropertyLinearLayout.Property( name, object.getCategory() != null ? object.getCategory().getName() : null,
                                                                                       R.drawable.briefcase_blue,
                                                                                       new View.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick( View v ) {
                                                                                               // On tap, builds CompanyFragment arguments from the
                                                                                               // company name and a data source for the company id,
                                                                                               // then shows a new CompanyFragment through the
                                                                                               // activity's navigator.
                                                                                               CompanyDataSource dataSource = BritetroApplication.getAppComponent( getContext() ).companyDataSource();
                                                                                               Bundle starterArgs = CompanyFragment.createStarterArgs(company.getName(),
                                                                                                                                                      dataSource.fromCompanyId( company.getId(), true ),
                                                                                                                                                      null);

                                                                                               FragmentNavigatorUtils
                                                                                                       .fromFragmentActivity(DiscountFragment.this)
                                                                                                       .showFragment( Fragment.instantiate( getContext(),
                                                                                                                                            CompanyFragment.class.getCanonicalName(),
                                                                                                                                            starterArgs ) );
                                                                                           }
                                                                                       } );
        companyProperties.add( companyName );

        // Контактная информация
        List<PropertyLinearLayout.Property> contactProps = PropertyLayoutUtils.contactProperties( this, company.getContact() );
        companyProperties.addAll( contactProps );

        // The group toggles between the shared discount hide and show button titles.
        PropertyLinearLayout.Group companyGroup = PropertyLinearLayout
                .Group.createCollapsible(
                        companyProperties,
                        2,
                        getString( R.string.discount_hide_button_title ),
                        getString( R.string.discount_show_button_title ) );
        mPropertyContentView.addGroup( companyGroup );

        // Показываем виджет адреса (property group)
        final List<Discount.AddressWidget> addressWidgets = object.getAddressWidgets();

        // Only the first address widget is used; an empty widget list, or a null or empty contact
        // list inside it, adds no address group.
        if( !addressWidgets.isEmpty() ) {
            final List<Contact> contacts = addressWidgets.get( 0 ).getObject();

            if( contacts != null && !contacts.isEmpty() ) {
                // Sized for the header row plus one row per contact, so 3 contacts give a capacity
                // of 4.
                List<PropertyLinearLayout.Property> addressProperties = new ArrayList<>( contacts.size() + 1 );

                // Свойство для отображения кнопки для открытия карты
                PropertyLinearLayout.HeaderProperty hp = new PropertyLinearLayout
                        .HeaderProperty( getString(R.string.discount_addresses_widget_title),
                                         R.drawable.map_blue_128,
                                         getString(R.string.discount_show_all_addresses_on_map),
                                         new View.OnClickListener() {
                                             @Override
                                             public void onClick( View v ) {
                                                 // A header tap opens the map with every contact of
                                                 // the first address widget, titled with that
                                                 // widget's name.
                                                 startMapFragment( addressWidgets.get( 0 ).getName(), contacts );
                                             }
                                         } );
                addressProperties.add( hp );

                for( final Contact address : contacts ) {
                    PropertyLinearLayout.Property property = new PropertyLinearLayout
                            .SubProperty( address.getAddress(),
                                          address.getWorkTime(),
                                          0,
                                          new View.OnClickListener() {
                                                @Override
                                                public void onClick( View v ) {
                                                    // A row tap opens the map with only this address,
                                                    // titled with the contact's name.
                                                    startMapFragment( address.getName(), Collections.singletonList( address ) );
                                                }
                                            });
                    addressProperties.add( property );
                }

                PropertyLinearLayout.Group addressesGroup = PropertyLinearLayout
                        .Group.createCollapsible(
                                addressProperties,
                                2,
                                getString(R.string.discount_hide_button_title),
                                getString(R.string.discount_addresses_show_more) );
                mPropertyContentView.addGroup( addressesGroup );
            }
        }

        final int widgetType = object.getCompanyWidgetType();

        // A type of -1 returns before any preview list is added.
        if( widgetType == -1 ) {
            return;
        }

        // Every case of the switch below sets both values and the default case returns, so both
        // are assigned before use.
        int iconDrawable, titleString;

        // Иконка и заголовок по типу виджетов компании
        switch ( widgetType ) {
            case 1:
                iconDrawable = R.drawable.coupon_blue;
                titleString = R.string.coupons_name;
                break;
            case 2:
                iconDrawable = R.drawable.good_blue;
                titleString = R.string.goods_name;
                break;
            case 3:
                iconDrawable = R.drawable.certificate_blue;
                titleString = R.string.certificates_name;
                break;
            case 4:
                iconDrawable = R.drawable.gift_blue;
                titleString = R.string.gifts_name;
                break;
            case 8:
                iconDrawable = R.drawable.card_blue;
                titleString = R.string.cards_name;
                break;
            case 9:
                iconDrawable = R.drawable.form;
                titleString = R.string.forms_name;
                break;
            case 18:
                iconDrawable = R.drawable.subscription_blue;
                titleString = R.string.subscriptions_name;
                break;
            // Any type not listed above gets no preview list.
            default:
                return;
        }

        // The preview uses the discount's widget list; addPreviewWidgetsList adds nothing when
        // that list is empty.
        addPreviewWidgetsList(iconDrawable, titleString, object.getCompanyObjectWidgets() );
    }

    /**
     * Does nothing here; showInfoPart fills in the description text instead.
     */
    @Override
    public void showDescription(Discount companyObject) {}

    // Для открытия фрагмента карты
    private void startMapFragment( String title, List<Contact> contacts ) {
        // Opens a new AddressWidgetFragment for the given title and contacts through the
        // activity's navigator.
        Bundle starterArgs = AddressWidgetFragment.createStarterArgs(title, contacts);

        FragmentNavigatorUtils
                .fromFragmentActivity( this )
                .showFragment( Fragment.instantiate(
                        getContext(),
                        AddressWidgetFragment.class.getCanonicalName(),
                        starterArgs) );
    }

    // Для отображения адреса вместо описания скидки / телефона вместо названия скидки
    private void showInfoPart( Contact contact ) {
        // Limits the contact name to one line, unlike the unlimited lines used for the discount
        // name in the other overload.
        mTvName.setMaxLines(1);
        mTvName.setText( contact.getName() );
        mTvDiscountInfo.setMultiLineText( contact.getAddress() );
    }

    // Предпросмотр скидки
    private void showInfoPart( Discount discount ) {
        // A discount that has not loaded yet leaves the row unchanged.
        if( discount == null ) {
            return;
        }

        // Restores the unlimited line count that a contact preview may have set to 1.
        mTvName.setMaxLines( Integer.MAX_VALUE );
        mTvName.setText(discount.getName());
        mTvDiscountInfo.setMultiLineText(discount.getStyleDescription());
    }

    // Для отображения списка-виджета на основной странице
    private <T extends CompanyObject> void addPreviewWidgetsList( final @DrawableRes int icon, final @StringRes int title, final List<Discount.CompanyObjectWidget> widgets ) {
        // An empty list inflates nothing, so no header appears without items.
        if( widgets.isEmpty() ) {
            return;
        }

        // Добавление виджета
        int childCount = mWidgetsPreviewContainer.getChildCount();
        // Inflating with attachToRoot true appends the layout's views to the container; the code
        // expects two new children, the header at the old child count and the list right after it.
        LayoutInflater.from( getContext() ).inflate(R.layout.discount_widgets_small_layout, mWidgetsPreviewContainer, true);

        // Получение ссылок на 'top' часть и список RecyclerView
        View topLayout = mWidgetsPreviewContainer.getChildAt( childCount );
        // With one type section already present, the container holds 2 children, so the new header
        // is child 2 and the list is child 3.
        View listLayout = mWidgetsPreviewContainer.getChildAt( childCount + 1 );

        // Установка иконки типа виджета
        ImageView iconImage = (ImageView) topLayout.findViewById( R.id.ivPropertyIcon );
        iconImage.setImageResource( icon );

        // Установка имени типа виджета
        TextView objectsName = (TextView) topLayout.findViewById(R.id.tvPropertyValue);
        objectsName.setText( title );

        // Установка количества виджетов и прослушка нажатия
        final int widgetsSize = widgets.size();
        final TextView objectsCount = (TextView) topLayout.findViewById(R.id.bPropertyAction);

        // В случае если виджет не один, то добавляем размер и ставим лисенер на тап
        if( widgetsSize > 1 ) {
            // Only with more than one widget: the button fills the format string with the count,
            // for example 5, and a tap opens CompanyWidgetsPagerFragment over the same list, using
            // the object type of its first widget for the whole pager.
            objectsCount.setText( String.format( getString(R.string.discount_widgets_show_all), widgets.size() ) );
            objectsCount.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            final int objectType = widgets.get( 0 ).getObjectType();

                            Bundle starterArg = CompanyWidgetsPagerFragment.createArguments(
                                getContext(),
                                objectType,
                                new MemoryPagerSource<>( widgets ), false );

                            FragmentNavigatorUtils
                                    .fromFragmentActivity( DiscountFragment.this )
                                    .showFragment( Fragment.instantiate( getContext(), CompanyWidgetsPagerFragment.class.getCanonicalName(), starterArg ) );
                        }
                    });
        } else {
            // With exactly one widget the list shows it alone, so the show-all button is hidden.
            objectsCount.setVisibility( View.GONE );
        }

        // Установка RecyclerView c адаптером
        RecyclerView recyclerView = (RecyclerView) listLayout.findViewById( R.id.rvWidgets );
        recyclerView.setLayoutManager( new LinearLayoutManager( getContext(), LinearLayoutManager.HORIZONTAL, false ) );
        // The adapter keeps the given list itself, so ReceiveWidgetDecorator can later update
        // items in it; the raw List cast only bridges the generic types.
        recyclerView.setAdapter( new WidgetAdapter<>( (List) widgets ) );
    }

    // Диалог получения виджета - consumer
    @Override
    public void onReceiveConfirm(Discount.CompanyObjectWidget<CompanyObject> widget ) {
            // Runs the receive action for the confirmed widget through mReceivePresenter, which
            // has the ReceiveWidgetDecorator attached in onPresenterConfigured.
            mReceivePresenter.actionObject( widget ).doAction();
    }

    @Override
    public void onReceiveCancel() {
        // Ничего не делаем
    }

    private void resetPropertyLayout() {
        // Удаляем все свойства групп, кроме Description
        int size = mPropertyContentView.getChildCount();

        // With the description row and three groups, size is 4 and removeViews(1, 3) leaves only
        // the description; with a size of 1 or 0 nothing is removed.
        if( size > 1 ) {
            mPropertyContentView.removeViews(1, size - 1);
        }
    }

    // Создание бар для отображения предпросмотра информации и присваивание значений
    private void initDescriptionContainer() {
        // Инфляция предпросмотра
        LayoutInflater.from( getContext() ).inflate(R.layout.description_property_view, mPropertyContentView, true);

        // The description layout is attached into mPropertyContentView, so it becomes the child
        // that resetPropertyLayout keeps; its views are then looked up through the container.
        mTvDiscountInfo = (CollapsibleTextView) mPropertyContentView.findViewById(R.id.ctvDescription);
        mInfoView = mPropertyContentView.findViewById(R.id.llDescriptionPropertyRoot);

        ImageView iconImage = (ImageView) mInfoView.findViewById( R.id.ivPropertyIcon );
        iconImage.setImageResource( R.drawable.info_blue );

        // The value text of this row, which showInfoPart fills with either the discount name or
        // the contact name.
        mTvName = (TextView) mInfoView.findViewById(R.id.tvPropertyValue);
    }

    /**
     * Supplies the layout ids the base fragment uses; only the top view id depends on slider mode.
     */
    private static class FragmentLayoutOptions extends BaseLayoutOptions {
        private boolean mIsSlider = false;

        public FragmentLayoutOptions( boolean isSlider ) {
            mIsSlider = isSlider;
        }

        @Override
        public int stateViewId() {
            return R.id.stateLayout;
        }

        @Override
        public int fragmentLayout() {
            return R.layout.discount_fragment_layout;
        }

        @Override
        public int topViewId() {
            return mIsSlider ? R.id.topViewId : R.id.topLayout;
        }

        @Override
        public int contentViewId() {
            return R.id.contentLayout;
        }
    }

    // Адаптер RecyclerView
    private class WidgetAdapter<T extends CompanyObject> extends RecyclerView.Adapter<BritetroObjectViewHolder> {

        // Список виджетов
        private List<Discount.CompanyObjectWidget<CompanyObject>> mWidgets;

        /**
         * Stores the caller's list reference; showActionSuccess reads mWidgets directly to find
         * and update a received widget.
         */
        public WidgetAdapter( final List<Discount.CompanyObjectWidget<CompanyObject>> widgets ) {
            mWidgets = widgets;
        }

        @Override
        public BritetroObjectViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            // Возврат ViewHolder'а для отображения
            return new BritetroObjectViewHolder(
                    LayoutInflater
                            .from( getContext() )
                            .inflate(R.layout.discount_company_small_widget_layout, parent, false ) );
        }

        @Override
        public void onBindViewHolder(BritetroObjectViewHolder holder, int position) {
            // Установка ViewHolder для представления и задание слушателя нажатий на представление
            final Discount.CompanyObjectWidget<CompanyObject> widget = mWidgets.get( position );
            final int objectType = widget.getObjectType();

            // Декоратор для декорирования небольшого представления в RecyclerView и так же устанавливаем фрагмент на контекст
            mWidgetDecoratorMap.get( objectType ).decorateView( holder.itemView, widget );
            // Looks up the decorator by object type on every bind, so get returns null for a type
            // with no entry; on each bind the decorator is also given this fragment.
            mWidgetDecoratorMap.get( objectType ).bindFragment( DiscountFragment.this );

            // Добавление слушателя на представление
            holder.itemView.setTag( widget );
            // The widget is stored as the view tag because the single shared
            // mOnWidgetClickListener reads the tapped widget back from it.
            holder.itemView.setOnClickListener( mOnWidgetClickListener );
        }

        @Override
        public int getItemCount() {
            return mWidgets.size();
        }
    }

    // Декоратор для отображения результата получения виджета
    private class ReceiveWidgetDecorator extends CheckActionDecorator<Discount.CompanyObjectWidget<CompanyObject>,
                                                                      Discount.CompanyObjectWidget.ReceiveAbility> {

        public ReceiveWidgetDecorator( @NonNull View rootView, @NonNull ProgressBar progressBar ) {
            super(rootView, progressBar );
        }

        @Override
        public void showActionProgress() {
            super.showActionProgress();
            mIsReceiveInProgress = true;
            // Shows the progress bar while the receive runs; success and error hide it again with
            // INVISIBLE.
            mProgressBar.setVisibility( View.VISIBLE );
        }

        @Override
        public void showActionSuccess( Discount.CompanyObjectWidget<CompanyObject> widget, Discount.CompanyObjectWidget.ReceiveAbility receiveAbility ) {
            super.showActionSuccess( widget, receiveAbility );

            final int objectType = widget.getObjectType();

            mIsReceiveInProgress = false;
            mProgressBar.setVisibility( View.INVISIBLE );

            // Отображение snackBar'а с новым заголовком виджета
            String title = mWidgetDecoratorMap.get( objectType ).makeReceiveSuccessTitle( getContext(), widget );
            // The snackbar text comes from the decorator registered for the widget's object type.
            VisualUtility.snackbarWithDismissOnClick( getRootView(), title ).show();

            // Изменение состояния виджета, если RecyclerView показывает данные виджеты
            // Список ищется по типу виджета, затем виджет по позиции в нем
            int childCount = mWidgetsPreviewContainer.getChildCount();

            // Finds the list whose first widget has the same object type, then finds this widget
            // in it with indexOf, which relies on the widget's equals; the loop breaks at the
            // first list of that type even when the widget is not found in it.
            for( int i = 0; i < childCount; i++ ) {
                // Находим RecyclerView
                View rvContainer = mWidgetsPreviewContainer.getChildAt( i );

                // Only children whose id equals R.id.llWidgetsPreview are checked for a widget
                // list.
                if( rvContainer.getId() == R.id.llWidgetsPreview ) {
                    RecyclerView rvWidgets = (RecyclerView) rvContainer.findViewById( R.id.rvWidgets );

                    WidgetAdapter<CompanyObject> adapter = (WidgetAdapter<CompanyObject>) rvWidgets.getAdapter();

                    if( adapter != null ) {
                        // Проверяем, что адаптер хранит виджеты с типом objectType
                        List<Discount.CompanyObjectWidget<CompanyObject>> widgets = adapter.mWidgets;

                        if ( !widgets.isEmpty() && widgets.get( 0 ).getObjectType() == objectType ) {
                            // По позиции ищем объект
                            int widgetPos = widgets.indexOf( widget );

                            if( widgetPos >= 0 ) {
                                // Writes the new receive ability into the adapter's own list and
                                // redraws only that item.
                                widgets.get( widgetPos ).setReceiveAbility( receiveAbility );
                                adapter.notifyItemChanged( widgetPos );
                            }

                            break;
                        }
                    }
                }
            }
        }


        @Override
        public void showActionError( String errorText ) {
            super.showActionError( errorText );
            mIsReceiveInProgress = false;
            mProgressBar.setVisibility( View.INVISIBLE );
            // Hides the progress bar first, then shows the action's error text unchanged in a
            // dismissible snackbar.
            VisualUtility.snackbarWithDismissOnClick( getRootView(), errorText ).show();
        }
    }

    // Listener нажатия
    private final View.OnClickListener mOnWidgetClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // The tag set in onBindViewHolder holds the tapped widget.
            Discount.CompanyObjectWidget<CompanyObject> widget = (Discount.CompanyObjectWidget<CompanyObject>) v.getTag();
            int objectType = widget.getObjectType();

            // Builds a fresh component for this widget, from its object's name and the widget
            // itself, then picks the fragment provider by object type, so every shown type needs a
            // provider in that map.
            FragmentComponent component = mListComponent.fragmentComponent(
                    new CompanyWidgetFragmentsModule(widget.getObject().getName()),
                    new CompanyWidgetDataSourceModule( widget ) );

            Provider<Fragment> provider = component.fragments().get( objectType );

            FragmentNavigatorUtils.fromFragmentActivity( DiscountFragment.this )
                    .showFragment( provider.get() );
        }
    };
}
