/*
 * Dagger component at application scope, built from an AuthComponent plus the BritetroAppModule
 * and DiscountModule bindings. It hands out app-wide services, the context and the location
 * manager, and injects a few screens directly. It also opens child components: a method that takes
 * a module argument and returns a component can only be a subcomponent factory, so each child made
 * that way inherits every binding visible here.
 */
package com.britetro.app;

import android.content.Context;

import com.britetro.app.module.BritetroAppModule;
import com.britetro.company.CompanyService;
import com.britetro.discount.DiscountModule;
import com.britetro.discount.DiscountService;
import com.britetro.event.EventService;
import com.britetro.location.UserLocationManager;
import com.britetro.multiscan.CodeRegistrationComponent;
import com.britetro.multiscan.CodeRegistrationModule;
import com.britetro.news.FeedService;
import com.britetro.notification.NotificationComponent;
import com.britetro.notification.NotificationModule;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.utility.AppScope;
import com.britetro.visual.help.HelpManager;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierListComponent;
import com.britetro.visual.objects.cashier.CashierModule;
import com.britetro.visual.objects.objectinfo.FragmentModule;
import com.britetro.visual.objects.objectinfo.card.CardComponent;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;
import com.britetro.visual.objects.objectinfo.card.CardModule;
import com.britetro.visual.objects.objectinfo.card.UserCardBonusesFragment;
import com.britetro.visual.objects.objectinfo.certificate.CertificateComponent;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateModule;
import com.britetro.visual.objects.objectinfo.company.CompanyComponent;
import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;
import com.britetro.visual.objects.objectinfo.company.CompanyModule;
import com.britetro.visual.objects.objectinfo.coupon.CouponComponent;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponModule;
import com.britetro.visual.objects.objectinfo.discount.DiscountComponent;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetComponent;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetModule;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryComponent;
import com.britetro.visual.objects.objectinfo.feed.FeedComponent;
import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedModule;
import com.britetro.visual.objects.objectinfo.gift.GiftComponent;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftModule;
import com.britetro.visual.objects.objectinfo.gift.UserGiftComponent;
import com.britetro.visual.objects.objectinfo.gift.UserGiftModule;
import com.britetro.visual.objects.objectinfo.good.GoodComponent;
import com.britetro.visual.objects.objectinfo.good.GoodModule;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionComponent;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionModule;
import com.britetro.visual.objects.pager.bonus.BonusListComponent;
import com.britetro.visual.objects.pager.bonus.LoyaltyProgramBonusFragmentComponent;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule;
import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;
import com.britetro.visual.objects.pager.discount.DiscountPagerFragment;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetListComponent;
import com.britetro.visual.objects.pager.history.EventListComponent;

import dagger.Component;

/**
 * AuthComponent is a dependency, not a parent, so only what it exposes through methods such as
 * service() is visible here, never its modules' other bindings. The builder cannot finish without
 * an AuthComponent instance, so that component has to exist first.
 */
@AppScope
@Component(dependencies = {AuthComponent.class},
        modules = {BritetroAppModule.class, DiscountModule.class})
public interface AppComponent {

    //Services
    EventService eventService();

    // Provision methods like this one let code that holds only the component, such as
    // CommonDebugConfigurator, fetch a service without an inject target.
    CompanyService companyService();

    ObjectService objectService();

    FeedService feedService();

    DiscountService discountService();

    //CommonAppObjects
    Context appContext();

    // CommonDebugConfigurator reads this to register a domain-changed listener for the location
    // manager.
    UserLocationManager locationManager();

    //ForInject
    void inject(MainActivity mainActivity);

    // Each call returns a new child component, so scoped instances inside it are not shared with
    // earlier calls; the module argument carries values chosen at call time.
    CodeRegistrationComponent obtain(CodeRegistrationModule codeRegistrationModule);

    NotificationComponent notificationComponent(NotificationModule notificationModule);

    SubscriptionComponent subscriptionComponent(SubscriptionModule subscriptionModule);

    UserGiftComponent userGiftComponent(UserGiftModule userGiftModule);

    // Build the module with NativeModule.WebBuilder first. Its build() throws when a url-mode
    // builder has an empty url or a data-source-mode builder has no data source, so a bad setup
    // fails before this method runs.
    NativeComponent nativeComponent(NativeModule nativeModule);

    CardComponent cardComponent(CardModule cardModule);

    GiftComponent giftComponent(GiftModule giftModule);

    GoodComponent goodComponent(GoodModule goodModule);

    CompanyComponent companyComponent(CompanyModule companyModule);

    CertificateComponent certificateComponent(CertificateModule certificateModule);

    CouponComponent couponComponent(CouponModule couponModule);

    // Fully qualified because DiscountModule already names com.britetro.discount.DiscountModule,
    // which is installed in this component.
    DiscountComponent discountComponent(com.britetro.visual.objects.objectinfo.discount.DiscountModule discountModule);

    FeedComponent feedComponent(FeedModule feedModule);

    // Members injection for a fragment that gets its dependencies straight from this component
    // rather than from a child component.
    void inject(UserCardBonusesFragment userCardBonusesFragment);

    // Takes no module argument, so whatever this child needs must come from its own modules or
    // from bindings visible in this component.
    BonusListComponent bonusListComponent();

    EventHistoryComponent eventHistoryComponent();

    EventListComponent eventListComponent();

    DiscountWidgetListComponent discountWidgetListComponent();

    CashierComponent cashierComponent(CashierModule cashierModule);

    CashierListComponent cashierListComponent(FragmentModule cashierModule);

    CompanyWidgetComponent companyWidgetComponent(CompanyWidgetModule companyWidgetModule);

    void inject(DiscountPagerFragment fragment);

    //DataSources
    SubscriptionDataSource subscriptionDataSource();

    // Data sources are exposed so that callers holding only the component can get them;
    // subcomponents already see these bindings without these methods.
    CardDataSource cardDataSource();

    GiftDataSource giftDataSource();

    CompanyDataSource companyDataSource();

    CertificateDataSource certificateDataSource();

    CouponDataSource couponDataSource();

    DiscountDataSource discountDataSource();

    FeedDataSource feedDataSource();

    NonNativeDataSource nonNativeDataSource();

    UserObjectsPagerSource userPagerSource();

    //Manager
    HelpManager helpManager();

    //ComplexComponent
    LoyaltyProgramBonusFragmentComponent lpFragmentComponents(SingleLoyaltyProgramFragmentsModule lpModule);
}
