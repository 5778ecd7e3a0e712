/*
 * Assembles the app's object graph from provider objects: a Builder collects the app module, an
 * auth component and an optional discount module, build() creates the root, and initialize() links
 * each provider to the providers it depends on. Root getters and inject methods hand out app-wide
 * objects, most cached once per root through DoubleCheck. Each sub-component factory method
 * returns a new inner-class instance that keeps its module, builds its own providers, and reaches
 * the root's providers through the enclosing instance, so every sub-component shares the root's
 * cached objects. Many sub-components publish Integer-keyed maps of fragment or decorator
 * providers.
 */
package com.britetro.app;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.app.module.BritetroAppModule;
import com.britetro.app.module.BritetroAppModule_ProvideApplicationContextFactory;
import com.britetro.app.module.BritetroAppModule_ProvideCardDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideCertificateDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideCompanyDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideCouponDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideDiscountDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideFeedDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideGiftDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideHelpManagerFactory;
import com.britetro.app.module.BritetroAppModule_ProvideLocationManagerFactory;
import com.britetro.app.module.BritetroAppModule_ProvideNetworkFactory;
import com.britetro.app.module.BritetroAppModule_ProvideNonNativeDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideRestAdapterBuilderFactory;
import com.britetro.app.module.BritetroAppModule_ProvideSubscriptionDataSourceFactory;
import com.britetro.app.module.BritetroAppModule_ProvideUserObjectPagerSourceFactory;
import com.britetro.authorization.Authorization;
import com.britetro.company.CompanyService;
import com.britetro.company.CompanyService_Factory;
import com.britetro.discount.Discount;
import com.britetro.discount.DiscountModule_ProvideDiscountServiceFactory;
import com.britetro.discount.DiscountService;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.EventService;
import com.britetro.event.EventService_Factory;
import com.britetro.location.UserLocationManager;
import com.britetro.multiscan.CodeRegistrationComponent;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.multiscan.CodeRegistrationModule;
import com.britetro.multiscan.CodeRegistrationModule_ProvideBarcodeGraphicalOverlayFactory;
import com.britetro.multiscan.CodeRegistrationModule_ProvideCodeRegistrationManagerFactory;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.BarCodeCaptureActivity_MembersInjector;
import com.britetro.multiscan.visual.BarcodeGraphicOverlay;
import com.britetro.network.Network;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.news.FeedItem;
import com.britetro.news.FeedService;
import com.britetro.news.FeedService_Factory;
import com.britetro.notification.NotificationComponent;
import com.britetro.notification.NotificationDataSourceModule;
import com.britetro.notification.NotificationDataSourceModule_ProvideCardDataSourceFactory;
import com.britetro.notification.NotificationDataSourceModule_ProvideDiscountDataSourceFactory;
import com.britetro.notification.NotificationDataSourceModule_ProvideFeedDataSourceFactory;
import com.britetro.notification.NotificationFragmentComponent;
import com.britetro.notification.NotificationFragmentsModule;
import com.britetro.notification.NotificationFragmentsModule_ProvideCardFragmentFactory;
import com.britetro.notification.NotificationFragmentsModule_ProvideDiscountFragmentFactory;
import com.britetro.notification.NotificationFragmentsModule_ProvideFeedFragmentFactory;
import com.britetro.notification.NotificationModule;
import com.britetro.notification.NotificationModule_ProvideNotificationServiceFactory;
import com.britetro.notification.NotificationService;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.Good;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.ObjectService_Factory;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserForm;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.help.HelpManager;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.main.MainActivity_MembersInjector;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierDecoratorsModule;
import com.britetro.visual.objects.cashier.CashierDecoratorsModule_ProvideCertificateDecoratorOptionsFactory;
import com.britetro.visual.objects.cashier.CashierDecoratorsModule_ProvideCouponDecoratorOptionsFactory;
import com.britetro.visual.objects.cashier.CashierDecoratorsModule_ProvideGiftBuyIssueDecoratorOptionsFactory;
import com.britetro.visual.objects.cashier.CashierDecoratorsModule_ProvideGiftDecoratorOptionsFactory;
import com.britetro.visual.objects.cashier.CashierDecoratorsModule_ProvideSubscriptionDecoratorOptionsFactory;
import com.britetro.visual.objects.cashier.CashierFragmentComponent;
import com.britetro.visual.objects.cashier.CashierFragmentsModule;
import com.britetro.visual.objects.cashier.CashierFragmentsModule_ProvideCashierTargetFactory;
import com.britetro.visual.objects.cashier.CashierFragmentsModule_ProvideCertificateFragmentFactory;
import com.britetro.visual.objects.cashier.CashierFragmentsModule_ProvideCompanyGiftFragmentFactory;
import com.britetro.visual.objects.cashier.CashierFragmentsModule_ProvideCouponFragmentFactory;
import com.britetro.visual.objects.cashier.CashierFragmentsModule_ProvideGiftFragmentFactory;
import com.britetro.visual.objects.cashier.CashierFragmentsModule_ProvideSubscriptionFragmentFactory;
import com.britetro.visual.objects.cashier.CashierListComponent;
import com.britetro.visual.objects.cashier.CashierModule;
import com.britetro.visual.objects.cashier.CashierModule_ProvideCashierDebitPresenterFactory;
import com.britetro.visual.objects.cashier.CashierModule_ProvideCouponUsePresenterFactory;
import com.britetro.visual.objects.cashier.CashierModule_ProvideGiftActivatePresenterFactory;
import com.britetro.visual.objects.cashier.CashierModule_ProvideGiftBuyAndIssuePresenterFactory;
import com.britetro.visual.objects.cashier.CashierModule_ProvideGiftReturnPresenterFactory;
import com.britetro.visual.objects.cashier.CashierModule_ProvideGitIssuePresenterFactory;
import com.britetro.visual.objects.cashier.CashierModule_ProvideSubscriptionUsePresenterFactory;
import com.britetro.visual.objects.cashier.CashierObjectsFragment;
import com.britetro.visual.objects.cashier.CashierObjectsFragment_MembersInjector;
import com.britetro.visual.objects.cashier.CashierTarget;
import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitPresenter;
import com.britetro.visual.objects.cashier.coupon.CouponUsePresenter;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftPresenter;
import com.britetro.visual.objects.cashier.gift.BuyIssueGiftFragment;
import com.britetro.visual.objects.cashier.gift.BuyIssueGiftFragment_MembersInjector;
import com.britetro.visual.objects.cashier.gift.UserGiftActivatePresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftIssuePresenter;
import com.britetro.visual.objects.cashier.gift.UserGiftReturnPresenter;
import com.britetro.visual.objects.cashier.subscription.UseSubscriptionPresenter;
import com.britetro.visual.objects.objectinfo.FragmentModule;
import com.britetro.visual.objects.objectinfo.FragmentModule_ProvideFragmentFactory;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;
import com.britetro.visual.objects.objectinfo.card.CardComponent;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;
import com.britetro.visual.objects.objectinfo.card.CardModule;
import com.britetro.visual.objects.objectinfo.card.CardModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.card.CardPresenter;
import com.britetro.visual.objects.objectinfo.card.UserCardBonusesFragment;
import com.britetro.visual.objects.objectinfo.card.UserCardBonusesFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.certificate.CertificateComponent;
import com.britetro.visual.objects.objectinfo.certificate.CertificateDataSource;
import com.britetro.visual.objects.objectinfo.certificate.CertificateModule;
import com.britetro.visual.objects.objectinfo.certificate.CertificateModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.certificate.CertificatePresenter;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateFragment;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.company.CompanyComponent;
import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;
import com.britetro.visual.objects.objectinfo.company.CompanyFragment;
import com.britetro.visual.objects.objectinfo.company.CompanyFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.company.CompanyModule;
import com.britetro.visual.objects.objectinfo.company.CompanyModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.company.CompanyPresenter;
import com.britetro.visual.objects.objectinfo.coupon.CouponComponent;
import com.britetro.visual.objects.objectinfo.coupon.CouponDataSource;
import com.britetro.visual.objects.objectinfo.coupon.CouponModule;
import com.britetro.visual.objects.objectinfo.coupon.CouponModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.coupon.CouponPresenter;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponFragment;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.DiscountComponent;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.discount.DiscountModule;
import com.britetro.visual.objects.objectinfo.discount.DiscountModule_ProvideDiscountPresenterFactory;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetComponent;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetFragment;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetModule;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetPresenter;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceivePresenter;
import com.britetro.visual.objects.objectinfo.discount.widget.DiscountWidgetReceivePresenterModule;
import com.britetro.visual.objects.objectinfo.discount.widget.DiscountWidgetReceivePresenterModule_ProvideWidgetReceivePresenterFactory;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryComponent;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryFragment;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryModule;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryPresenter;
import com.britetro.visual.objects.objectinfo.feed.FeedComponent;
import com.britetro.visual.objects.objectinfo.feed.FeedDataSource;
import com.britetro.visual.objects.objectinfo.feed.FeedFragment;
import com.britetro.visual.objects.objectinfo.feed.FeedFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.feed.FeedModule;
import com.britetro.visual.objects.objectinfo.feed.FeedModule_ProvideFeedPresenterFactory;
import com.britetro.visual.objects.objectinfo.feed.FeedPresenter;
import com.britetro.visual.objects.objectinfo.gift.GiftComponent;
import com.britetro.visual.objects.objectinfo.gift.GiftDataSource;
import com.britetro.visual.objects.objectinfo.gift.GiftModule;
import com.britetro.visual.objects.objectinfo.gift.GiftModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.gift.UserGiftComponent;
import com.britetro.visual.objects.objectinfo.gift.UserGiftFragment;
import com.britetro.visual.objects.objectinfo.gift.UserGiftFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.gift.UserGiftModule;
import com.britetro.visual.objects.objectinfo.gift.UserGiftModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.gift.UserGiftPresenter;
import com.britetro.visual.objects.objectinfo.good.GoodComponent;
import com.britetro.visual.objects.objectinfo.good.GoodFragment;
import com.britetro.visual.objects.objectinfo.good.GoodFragment_MembersInjector;
import com.britetro.visual.objects.objectinfo.good.GoodModule;
import com.britetro.visual.objects.objectinfo.good.GoodModule_ProvidePresenterFactory;
import com.britetro.visual.objects.objectinfo.good.GoodPresenter;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionComponent;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionDataSource;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionModule;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionModule_ProvideSubscriptionPresenterFactory;
import com.britetro.visual.objects.objectinfo.subscription.SubscriptionPresenter;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionFragment;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionFragment_MembersInjector;
import com.britetro.visual.objects.pager.DecoratorOptionsModule;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideFormSmallDecoratorFactory;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideGoodDecoratorGroupFactory;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideHtmlPageDecoratorFactory;
import com.britetro.visual.objects.pager.DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory;
import com.britetro.visual.objects.pager.DecoratorsMapModule;
import com.britetro.visual.objects.pager.DecoratorsMapModule_ProvideCertificateDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.DecoratorsMapModule_ProvideCouponDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.DecoratorsMapModule_ProvideGiftDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.DecoratorsMapModule_ProvideSubscriptionDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.bonus.BonusDecoratorsMapModule;
import com.britetro.visual.objects.pager.bonus.BonusDecoratorsMapModule_ProvideFormDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.bonus.BonusDecoratorsMapModule_ProvideHtmlPageDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.bonus.BonusFragmentComponent;
import com.britetro.visual.objects.pager.bonus.BonusListComponent;
import com.britetro.visual.objects.pager.bonus.BonusPagerFragment;
import com.britetro.visual.objects.pager.bonus.BonusPagerFragment_MembersInjector;
import com.britetro.visual.objects.pager.bonus.FragmentsModule_ProvideCertificateFragmentFactory;
import com.britetro.visual.objects.pager.bonus.FragmentsModule_ProvideCouponFragmentFactory;
import com.britetro.visual.objects.pager.bonus.FragmentsModule_ProvideGiftFragmentFactory;
import com.britetro.visual.objects.pager.bonus.FragmentsModule_ProvideSubscriptionFragmentFactory;
import com.britetro.visual.objects.pager.bonus.LoyaltyProgramBonusFragmentComponent;
import com.britetro.visual.objects.pager.bonus.LoyaltyProgramFragmentsModule;
import com.britetro.visual.objects.pager.bonus.LoyaltyProgramFragmentsModule_ProvideFormFragmentFactory;
import com.britetro.visual.objects.pager.bonus.LoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory;
import com.britetro.visual.objects.pager.bonus.MemoryUserObjectDataSourceModule;
import com.britetro.visual.objects.pager.bonus.MemoryUserObjectDataSourceModule_ProvideCertificateDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.MemoryUserObjectDataSourceModule_ProvideCouponDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.MemoryUserObjectDataSourceModule_ProvideGiftDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.MemoryUserObjectDataSourceModule_ProvideHtmlPageDatSourceFactory;
import com.britetro.visual.objects.pager.bonus.MemoryUserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule_ProvideCertificateFragmentFactory;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule_ProvideCouponFragmentFactory;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule_ProvideFormFragmentFactory;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule_ProvideGiftFragmentFactory;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule_ProvideSubscriptionFragmentFactory;
import com.britetro.visual.objects.pager.bonus.UserObjectDataSourceModule_ProvideCertificateDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.UserObjectDataSourceModule_ProvideCouponDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.UserObjectDataSourceModule_ProvideGiftDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.UserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory;
import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;
import com.britetro.visual.objects.pager.discount.DiscountPagerFragment;
import com.britetro.visual.objects.pager.discount.DiscountPagerFragment_MembersInjector;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetDataSourceModule;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetDataSourceModule_ProvideWidgetDataSourceFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentListComponent;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule_ProvideCardWidgetFragmentFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule_ProvideCertificateWidgetFragmentFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule_ProvideCouponWidgetFragmentFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule_ProvideGiftWidgetFragmentFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule_ProvideGoodWidgetFragmentFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetFragmentsModule_ProvideSubscriptionWidgetFragmentFactory;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetsPagerFragment;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetsPagerFragment_MembersInjector;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideCardSmallDecoratorFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideCertificateDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideCouponDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideFormSmallDecoratorFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideGiftDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideGoodDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetDecoratorOptionsModule_ProvideSubscriptionDecoratorOptionsFactory;
import com.britetro.visual.objects.pager.discount.widget.DiscountWidgetListComponent;
import com.britetro.visual.objects.pager.history.EventFragmentComponent;
import com.britetro.visual.objects.pager.history.EventFragmentsModule;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideCardFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideCertificateFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideCouponFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideFormB2BPageFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideFormPageFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideGiftFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideGoodFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideHtmlPageFragmentFactory;
import com.britetro.visual.objects.pager.history.EventFragmentsModule_ProvideSubscriptionFragmentFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideGoodDataSourceFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideNonNativeDataSourceFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideUserCardDataSourceFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideUserCertificateFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideUserCouponDataSourceFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideUserGiftFactory;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule_ProvideUserSubscriptionFactory;
import com.britetro.visual.objects.pager.history.EventHistoryPagerFragment;
import com.britetro.visual.objects.pager.history.EventListComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Root component. Every field below is assigned once in initialize() and never reassigned
 * afterwards. Inner component classes read these fields directly through the enclosing instance.
 * That is how the cached data sources, services, context and network reach every screen-level
 * component without being passed in again.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck, so the first get() stores the module's Context and every later get()
   * returns that same object. The location manager, help manager, barcode overlay, code
   * registration manager and many fragment factories in the inner components all read the Context
   * through this one provider.
   */
  private Provider<Context> provideApplicationContextProvider;
  /**
   * Cached once per root. The location manager, the event-history page fragments and the code
   * registration manager all take this provider, so they share one Network object.
   */
  private Provider<Network> provideNetworkProvider;
  /**
   * Not cached. Each get() asks the auth component's service() again, so callers always receive
   * whatever that component returns at the moment of the call.
   */
  private Provider<Authorization> serviceProvider;
  private Provider<UserLocationManager> provideLocationManagerProvider;
  /**
   * Fills the fields of a MainActivity. It holds a reference to the cached location manager
   * provider, not a value, so the manager is created on the first injection or the first
   * locationManager() call, whichever comes first.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private Provider<HelpManager> provideHelpManagerProvider;
  /**
   * This data-source provider and the eight after it are each wrapped in DoubleCheck in
   * initialize(). Inner components wrap them in their own modules, so one instance per root backs
   * every screen that lists that kind of object.
   */
  private Provider<GiftDataSource> provideGiftDataSourceProvider;
  private Provider<CouponDataSource> provideCouponDataSourceProvider;
  private Provider<CertificateDataSource> provideCertificateDataSourceProvider;
  private Provider<SubscriptionDataSource> provideSubscriptionDataSourceProvider;
  private Provider<CardDataSource> provideCardDataSourceProvider;
  private Provider<DiscountDataSource> provideDiscountDataSourceProvider;
  private Provider<FeedDataSource> provideFeedDataSourceProvider;
  private Provider<CompanyDataSource> provideCompanyDataSourceProvider;
  private Provider<NonNativeDataSource> provideNonNativeDataSourceProvider;
  /**
   * Cached pager source. The same instance is injected into UserCardBonusesFragment and returned
   * by userPagerSource().
   */
  private Provider<UserObjectsPagerSource> provideUserObjectPagerSourceProvider;
  /**
   * Injects the cached discount data source into a DiscountPagerFragment. It is built right after
   * that data source is assigned.
   */
  private MembersInjector<DiscountPagerFragment> discountPagerFragmentMembersInjector;
  private MembersInjector<UserCardBonusesFragment> userCardBonusesFragmentMembersInjector;
  /**
   * Not wrapped in DoubleCheck, so every get() runs the module's rest-adapter-builder method
   * again. The company service, the discount service and the code registration manager each
   * receive this provider.
   */
  private Provider<RestAdapterBuilder> provideRestAdapterBuilderProvider;
  /**
   * Cached company service. It is built from the rest adapter builder, and the discount service
   * below depends on it.
   */
  private Provider<CompanyService> companyServiceProvider;
  /**
   * Cached discount service. It is created from the Builder's
   * com.britetro.discount.DiscountModule, not from the object-info DiscountModule imported by
   * simple name.
   */
  private Provider<DiscountService> provideDiscountServiceProvider;
  private Provider<FeedService> feedServiceProvider;
  private Provider<EventService> eventServiceProvider;
  /**
   * Cached object service. Every presenter in CashierComponentImpl is built from this provider, so
   * all cashier components of one root share a single ObjectService.
   */
  private Provider<ObjectService> objectServiceProvider;

  /**
   * Reachable only through Builder.build(), which has already checked that britetroAppModule and
   * authComponent are set and has filled in a default discountModule. So initialize can read the
   * builder fields without null checks.
   */
  private DaggerAppComponent(Builder builder) {  
    // The assert runs only when the VM has assertions enabled. Without that, a null builder would
    // fail at the first builder field read in initialize() with a NullPointerException.
    assert builder != null;
    // Every provider must be in place before any getter, inject or sub-component method runs. The
    // constructor is private and only reached from build(), so no caller can see a
    // half-initialized component.
    initialize(builder);
  }

  /**
   * Both britetroAppModule and authComponent must be set on the returned Builder before build(), or
   * build() throws IllegalStateException.
   */
  public static Builder builder() {  
    // Each call returns a new, empty Builder. Two components built from separate builders keep
    // separate DoubleCheck caches, so each has its own singletons even when handed the same module
    // objects.
    return new Builder();
  }


  /**
   * Fields are assigned in dependency order. Each factory receives the provider objects it needs
   * when it is created, so a provider must be assigned before any statement that passes it.
   * Otherwise that factory would capture null and fail on its first get(). For example, the
   * location manager needs the context, network and auth providers, which are all set before it.
   * The Context provider comes first because the help manager, the location manager and many inner
   * fragment factories take it.
   */
  private void initialize(final Builder builder) {  this.provideApplicationContextProvider = DoubleCheck.provider(BritetroAppModule_ProvideApplicationContextFactory.create(builder.britetroAppModule));
  // Assigned before the location manager, which needs it.
  this.provideNetworkProvider = DoubleCheck.provider(BritetroAppModule_ProvideNetworkFactory.create(builder.britetroAppModule));
  // Adapts the auth component's service() call to the Provider interface so it can be passed to
  // the location manager factory like any module-backed provider.
  this.serviceProvider = new Factory<Authorization>(){
    // Copies the auth component into the Factory at construction. Setting a different auth
    // component on the Builder after build() therefore has no effect on this root.
    private final AuthComponent authComponent = builder.authComponent;
    @Override
    public Authorization get() {    
      // checkNotNull throws a NullPointerException with this message when service() returns null.
      // Nothing caches the result, so service() runs again on every get().
      return Preconditions.checkNotNull(authComponent.service(), "Cannot return null from a non-@Nullable component method");
    }
  };    this.provideLocationManagerProvider = DoubleCheck.provider(BritetroAppModule_ProvideLocationManagerFactory.create(builder.britetroAppModule, provideApplicationContextProvider, provideNetworkProvider, serviceProvider));
  // MainActivity's injector takes the cached location manager. Because that manager is wrapped in
  // DoubleCheck, repeated injections of different activities hand them the same manager.
  this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideLocationManagerProvider);
  // Assigned before the DiscountPagerFragment injector on the next step, which captures this
  // provider.
  this.provideDiscountDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideDiscountDataSourceFactory.create(builder.britetroAppModule));
  this.discountPagerFragmentMembersInjector = DiscountPagerFragment_MembersInjector.create(provideDiscountDataSourceProvider);
  // Assigned before the UserCardBonusesFragment injector that captures it.
  this.provideUserObjectPagerSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideUserObjectPagerSourceFactory.create(builder.britetroAppModule));
  this.userCardBonusesFragmentMembersInjector = UserCardBonusesFragment_MembersInjector.create(provideUserObjectPagerSourceProvider);
  // The company service, discount service and code registration manager all call get() on this
  // provider. Because it is not cached, each of those gets its own result from the module method.
  this.provideRestAdapterBuilderProvider = BritetroAppModule_ProvideRestAdapterBuilderFactory.create(builder.britetroAppModule);
  // Must exist before the discount service provider, which takes it as a dependency.
  this.companyServiceProvider = DoubleCheck.provider(CompanyService_Factory.create(provideRestAdapterBuilderProvider));
  // builder.discountModule is never null here, because build() fills in a default before
  // constructing the root. Both the rest adapter builder and the already cached company service
  // flow into the discount service.
  this.provideDiscountServiceProvider = DoubleCheck.provider(DiscountModule_ProvideDiscountServiceFactory.create(builder.discountModule, provideRestAdapterBuilderProvider, companyServiceProvider));
  // This factory and the next two take no dependencies, so these services are built without any
  // module. Each is still cached once per root.
  this.feedServiceProvider = DoubleCheck.provider(FeedService_Factory.create());
  this.eventServiceProvider = DoubleCheck.provider(EventService_Factory.create());
  this.objectServiceProvider = DoubleCheck.provider(ObjectService_Factory.create());
  // The help manager depends only on the Context provider set at the start of initialize().
  this.provideHelpManagerProvider = DoubleCheck.provider(BritetroAppModule_ProvideHelpManagerFactory.create(builder.britetroAppModule, provideApplicationContextProvider));
  // The data sources from here to the end of initialize() each depend only on the app module.
  // Their relative order does not matter, but each must be set before any inner component wraps
  // it.
  this.provideGiftDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideGiftDataSourceFactory.create(builder.britetroAppModule));
  this.provideCouponDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideCouponDataSourceFactory.create(builder.britetroAppModule));
  this.provideCertificateDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideCertificateDataSourceFactory.create(builder.britetroAppModule));
  this.provideSubscriptionDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideSubscriptionDataSourceFactory.create(builder.britetroAppModule));
  this.provideCardDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideCardDataSourceFactory.create(builder.britetroAppModule));
  this.provideFeedDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideFeedDataSourceFactory.create(builder.britetroAppModule));
  this.provideCompanyDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideCompanyDataSourceFactory.create(builder.britetroAppModule));
  // Read by the bonus fragment component for its HTML page and form source, and wrapped by the
  // event-history data-source module.
  this.provideNonNativeDataSourceProvider = DoubleCheck.provider(BritetroAppModule_ProvideNonNativeDataSourceFactory.create(builder.britetroAppModule));
  }

  @Override
  public void inject(MainActivity mainActivity) {  
    // Sets the activity's injected members. Members read before this call stay unset.
    mainActivityMembersInjector.injectMembers(mainActivity);
  }


  @Override
  public void inject(DiscountPagerFragment fragment) {  
    // Gives the fragment the cached discount data source. This is the same object
    // discountDataSource() returns and the one the notification discount fragments wrap.
    discountPagerFragmentMembersInjector.injectMembers(fragment);
  }


  @Override
  public void inject(UserCardBonusesFragment target) {  
    // Gives the fragment the cached pager source, the same one userPagerSource() returns.
    userCardBonusesFragmentMembersInjector.injectMembers(target);
  }


  @Override
  public Context appContext() {  
    // Returns the same Context on every call, because the provider is cached.
    return provideApplicationContextProvider.get();
  }


  @Override
  public DiscountService discountService() {  
    // The first call creates the discount service and, through its dependency, the company
    // service. Later calls return the stored discount service.
    return provideDiscountServiceProvider.get();
  }


  @Override
  public FeedService feedService() {  
    // Cached, so the feed service is built on the first call and reused afterwards.
    return feedServiceProvider.get();
  }


  @Override
  public EventService eventService() {  
    // Cached. The first call builds the event service and later calls reuse it.
    return eventServiceProvider.get();
  }


  @Override
  public CompanyService companyService() {  
    // Returns the same company service the discount service was built with, because both read the
    // one cached provider.
    return companyServiceProvider.get();
  }


  @Override
  public ObjectService objectService() {  
    // Returns the same ObjectService that every cashier presenter receives.
    return objectServiceProvider.get();
  }


  @Override
  public UserLocationManager locationManager() {  
    // Returns the same manager injected into MainActivity. Whichever of the two runs first creates
    // it.
    return provideLocationManagerProvider.get();
  }


  @Override
  public HelpManager helpManager() {  
    // Cached help manager built from the application Context.
    return provideHelpManagerProvider.get();
  }


  @Override
  public GiftDataSource giftDataSource() {  
    // Cached. The notification, bonus and cashier gift fragments, including the company gift
    // fragment, wrap this same source.
    return provideGiftDataSourceProvider.get();
  }


  @Override
  public CouponDataSource couponDataSource() {  
    // Cached. The notification, bonus and cashier coupon fragments wrap this same source.
    return provideCouponDataSourceProvider.get();
  }


  @Override
  public CertificateDataSource certificateDataSource() {  
    // Cached. The notification, bonus and cashier certificate fragments all wrap this source.
    return provideCertificateDataSourceProvider.get();
  }


  @Override
  public SubscriptionDataSource subscriptionDataSource() {  
    // Cached. The notification, bonus and cashier subscription fragments wrap this source.
    return provideSubscriptionDataSourceProvider.get();
  }


  @Override
  public CardDataSource cardDataSource() {  
    // Cached. Among the inner components, only the notification fragment component wraps it, for
    // its card fragment.
    return provideCardDataSourceProvider.get();
  }


  @Override
  public DiscountDataSource discountDataSource() {  
    // Cached. This is the same source injected into DiscountPagerFragment and wrapped for
    // notification discount fragments.
    return provideDiscountDataSourceProvider.get();
  }


  @Override
  public FeedDataSource feedDataSource() {  
    // Cached. The notification feed fragment wraps this source.
    return provideFeedDataSourceProvider.get();
  }


  @Override
  public CompanyDataSource companyDataSource() {  
    // Cached company data source. No inner component in this class reads it; only this getter
    // hands it out.
    return provideCompanyDataSourceProvider.get();
  }


  @Override
  public NonNativeDataSource nonNativeDataSource() {  
    // Cached. The bonus fragment component and the event fragment component each wrap it for their
    // HTML page and form fragments.
    return provideNonNativeDataSourceProvider.get();
  }


  @Override
  public UserObjectsPagerSource userPagerSource() {  
    // Returns the same pager source injected into UserCardBonusesFragment.
    return provideUserObjectPagerSourceProvider.get();
  }


  @Override
  public NotificationComponent notificationComponent(NotificationModule notificationModule) {  
    // Each call builds a new notification component with its own cached NotificationService. A
    // null module makes its constructor throw a NullPointerException.
    return new NotificationComponentImpl(notificationModule);
  }


  @Override
  public NativeComponent nativeComponent(NativeModule nativeModule) {  
    // A new component per call. Its isNativeType value is cached only within that instance.
    return new NativeComponentImpl(nativeModule);
  }


  @Override
  public BonusListComponent bonusListComponent() {  
    // Takes no module. The new component creates its own decorator modules, so every call starts
    // with fresh decorator providers.
    return new BonusListComponentImpl();
  }


  @Override
  public EventListComponent eventListComponent() {  
    // Takes no module. The returned component only holds a decorator module that is later shared
    // by its fragment components.
    return new EventListComponentImpl();
  }


  @Override
  public CashierListComponent cashierListComponent(FragmentModule fragmentModule) {  
    // Each call gets its own cached Fragment from the given FragmentModule. Cashier fragment
    // components built from the returned list see that Fragment.
    return new CashierListComponentImpl(fragmentModule);
  }


  @Override
  public DiscountWidgetListComponent discountWidgetListComponent() {  
    // A new list component per call, with its own cached receive presenter.
    return new DiscountWidgetListComponentImpl();
  }


  @Override
  public CompanyComponent companyComponent(CompanyModule companyModule) {  
    // Each returned component caches its own CompanyPresenter.
    return new CompanyComponentImpl(companyModule);
  }


  @Override
  public CompanyWidgetComponent companyWidgetComponent(CompanyWidgetModule companyWidgetModule) {  
    // Each returned component caches its own widget presenter and receive presenter.
    return new CompanyWidgetComponentImpl(companyWidgetModule);
  }


  @Override
  public CouponComponent couponComponent(CouponModule couponModule) {  
    // Builds a coupon component around the given module. A null module throws a
    // NullPointerException in its constructor.
    return new CouponComponentImpl(couponModule);
  }


  @Override
  public GoodComponent goodComponent(GoodModule goodModule) {  
    // Builds a good component around the given module. A null module throws a NullPointerException
    // in its constructor.
    return new GoodComponentImpl(goodModule);
  }


  @Override
  public CertificateComponent certificateComponent(CertificateModule certificateModule) {  
    // Builds a certificate component around the given module. A null module throws a
    // NullPointerException in its constructor.
    return new CertificateComponentImpl(certificateModule);
  }


  @Override
  public UserGiftComponent userGiftComponent(UserGiftModule userGiftModule) {  
    // Builds a user gift component around the given module. A null module throws a
    // NullPointerException in its constructor.
    return new UserGiftComponentImpl(userGiftModule);
  }


  @Override
  public GiftComponent giftComponent(GiftModule giftModule) {  
    // Builds a gift component around the given module. A null module throws a NullPointerException
    // in its constructor.
    return new GiftComponentImpl(giftModule);
  }


  @Override
  public SubscriptionComponent subscriptionComponent(SubscriptionModule subscriptionModule) {  
    // Builds a subscription component around the given module. A null module throws a
    // NullPointerException in its constructor.
    return new SubscriptionComponentImpl(subscriptionModule);
  }


  @Override
  public CardComponent cardComponent(CardModule cardModule) {  
    // Builds a card component. The returned component caches its CardPresenter.
    return new CardComponentImpl(cardModule);
  }


  @Override
  public DiscountComponent discountComponent(DiscountModule discountModule) {  
    // Here DiscountModule is the imported object-info type, not the Builder's one.
    return new DiscountComponentImpl(discountModule);
  }


  @Override
  public FeedComponent feedComponent(FeedModule feedModule) {  
    // Builds a feed component. The returned component caches its FeedPresenter.
    return new FeedComponentImpl(feedModule);
  }


  @Override
  public EventHistoryComponent eventHistoryComponent() {  
    // Takes no module. The new component creates its own EventHistoryModule.
    return new EventHistoryComponentImpl();
  }


  @Override
  public CodeRegistrationComponent obtain(CodeRegistrationModule codeRegistrationModule) {  
    // Each call creates a separate component, so each gets its own cached CodeRegistrationManager.
    return new CodeRegistrationComponentImpl(codeRegistrationModule);
  }


  @Override
  public CashierComponent cashierComponent(CashierModule cashierModule) {  
    // Each call creates a separate component with its own seven cached presenters, all built on
    // the root's single ObjectService.
    return new CashierComponentImpl(cashierModule);
  }


  @Override
  public LoyaltyProgramBonusFragmentComponent lpFragmentComponents(SingleLoyaltyProgramFragmentsModule singleLoyaltyProgramModule) {  
    // Unlike the bonus fragment component, this one is created directly from the root and not from
    // a BonusListComponent.
    return new LoyaltyProgramBonusFragmentComponentImpl(singleLoyaltyProgramModule);
  }


  /**
   * Notification scope. It caches one NotificationService per instance and builds fragment
   * components that turn the root's data sources into notification list fragments.
   */
  private final class NotificationComponentImpl implements NotificationComponent {
    private final NotificationModule notificationModule;

    private Provider<NotificationService> provideNotificationServiceProvider;

    private NotificationComponentImpl(NotificationModule notificationModule) {  
      // checkNotNull throws a NullPointerException for a null module before any provider is built.
      this.notificationModule = Preconditions.checkNotNull(notificationModule);
      initialize(notificationModule);
    }

    private void initialize(final NotificationModule notificationModule) {  
      // DoubleCheck caches the service per NotificationComponentImpl. Two notification components
      // give two services.
      this.provideNotificationServiceProvider = DoubleCheck.provider(NotificationModule_ProvideNotificationServiceFactory.create(notificationModule));
    }

    @Override
    public NotificationService service() {    
      // Returns the service cached when this component was first asked for it.
      return provideNotificationServiceProvider.get();
    }


    @Override
    public NotificationFragmentComponent fragmentComponent(NotificationDataSourceModule module) {  
      // A new fragment component per call, each holding its own wrapped data-source providers.
      return new NotificationFragmentComponentImpl(module);
    }

    /**
     * Builds the notification list fragments. Its own modules adapt the root's data sources, and
     * the results are published as a map from Integer key to fragment provider.
     */
    private final class NotificationFragmentComponentImpl implements NotificationFragmentComponent {
      private final NotificationDataSourceModule notificationDataSourceModule;

      private final NotificationFragmentsModule notificationFragmentsModule;

      private final DecoratorOptionsModule decoratorOptionsModule;

      /**
       * Several fields here share names with root fields. Inside this class, unqualified names
       * mean these fields, so the root's providers are reached through DaggerAppComponent.this.
       */
      private Provider<ObjectDataSource<UserCoupon>> provideCouponDataSourceProvider;
      private Provider<SmallDecorator<UserCoupon>> provideCouponDecoratorGroupProvider;
      private Provider<Fragment> provideCouponFragmentProvider;
      private Provider<ObjectDataSource<UserCertificate>> provideCertificateDataSourceProvider;
      private Provider<SmallDecorator<UserCertificate>> provideCertificateDecoratorGroupProvider;
      private Provider<Fragment> provideCertificateFragmentProvider;
      private Provider<ObjectDataSource<UserGift>> provideGiftDataSourceProvider;
      private Provider<SmallDecorator<UserGift>> provideGiftDecoratorGroupProvider;
      private Provider<Fragment> provideGiftFragmentProvider;
      private Provider<ObjectDataSource<UserSubscription>> provideSubscriptionDataSourceProvider;
      private Provider<SmallDecorator<UserSubscription>> provideSubscriptionDecoratorGroupProvider;
      private Provider<Fragment> provideSubscriptionFragmentProvider;
      private Provider<ObjectDataSource<UserCard>> provideCardDataSourceProvider;
      private Provider<Fragment> provideCardFragmentProvider;
      private Provider<ObjectDataSource<Discount>> provideDiscountDataSourceProvider;
      private Provider<Fragment> provideDiscountFragmentProvider;
      private Provider<ObjectDataSource<FeedItem<CompanyObject>>> provideFeedDataSourceProvider;
      private Provider<Fragment> provideFeedFragmentProvider;
      private Provider<Map<Integer, Provider<Fragment>>> mapOfIntegerAndProviderOfFragmentProvider;

      private NotificationFragmentComponentImpl(NotificationDataSourceModule notificationDataSourceModule) {  
        this.notificationDataSourceModule = Preconditions.checkNotNull(notificationDataSourceModule);
        // The fragments and decorator modules are created with no-argument constructors. Callers
        // can supply only the data-source module.
        this.notificationFragmentsModule = new NotificationFragmentsModule();
        this.decoratorOptionsModule = new DecoratorOptionsModule();
        initialize(notificationDataSourceModule);
      }

      private void initialize(final NotificationDataSourceModule notificationDataSourceModule) {  
        // Wraps the root's cached coupon source through the notification data-source module. The
        // qualified name is needed because this class's own field of the same name would otherwise
        // be read while it is still null.
        this.provideCouponDataSourceProvider = UserObjectDataSourceModule_ProvideCouponDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideCouponDataSourceProvider);
        // Not cached, so each get() runs the decorator module's coupon method again.
        this.provideCouponDecoratorGroupProvider = DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory.create(decoratorOptionsModule);
        // The unqualified data-source name here means this class's field, set just above, and the
        // Context provider is the root's. Swapping these two steps would hand the fragment factory
        // a null provider.
        this.provideCouponFragmentProvider = FragmentsModule_ProvideCouponFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideCouponDataSourceProvider, provideCouponDecoratorGroupProvider);
        this.provideCertificateDataSourceProvider = UserObjectDataSourceModule_ProvideCertificateDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideCertificateDataSourceProvider);
        this.provideCertificateDecoratorGroupProvider = DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory.create(decoratorOptionsModule);
        // Certificate fragments follow the same pattern as coupons: the root source is wrapped
        // first, then the decorator, then the fragment factory that takes both.
        this.provideCertificateFragmentProvider = FragmentsModule_ProvideCertificateFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideCertificateDataSourceProvider, provideCertificateDecoratorGroupProvider);
        this.provideGiftDataSourceProvider = UserObjectDataSourceModule_ProvideGiftDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideGiftDataSourceProvider);
        this.provideGiftDecoratorGroupProvider = DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory.create(decoratorOptionsModule);
        // Gift fragments follow the same three-step order as coupons.
        this.provideGiftFragmentProvider = FragmentsModule_ProvideGiftFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideGiftDataSourceProvider, provideGiftDecoratorGroupProvider);
        this.provideSubscriptionDataSourceProvider = UserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideSubscriptionDataSourceProvider);
        this.provideSubscriptionDecoratorGroupProvider = DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory.create(decoratorOptionsModule);
        // Subscription fragments follow the same three-step order.
        this.provideSubscriptionFragmentProvider = FragmentsModule_ProvideSubscriptionFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideSubscriptionDataSourceProvider, provideSubscriptionDecoratorGroupProvider);
        // Card, discount and feed sources are wrapped by methods of NotificationDataSourceModule
        // itself rather than by the shared user-object data-source module.
        this.provideCardDataSourceProvider = NotificationDataSourceModule_ProvideCardDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideCardDataSourceProvider);
        // Card fragments take no decorator, only the Context and the wrapped card source. The same
        // holds for the discount and feed fragments below.
        this.provideCardFragmentProvider = NotificationFragmentsModule_ProvideCardFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideCardDataSourceProvider);
        this.provideDiscountDataSourceProvider = NotificationDataSourceModule_ProvideDiscountDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideDiscountDataSourceProvider);
        // Uses the discount source wrapped just above, which in turn reads the root's cached
        // discount source.
        this.provideDiscountFragmentProvider = NotificationFragmentsModule_ProvideDiscountFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideDiscountDataSourceProvider);
        this.provideFeedDataSourceProvider = NotificationDataSourceModule_ProvideFeedDataSourceFactory.create(notificationDataSourceModule, DaggerAppComponent.this.provideFeedDataSourceProvider);
        // Feed fragments take the Context and the wrapped feed source.
        this.provideFeedFragmentProvider = NotificationFragmentsModule_ProvideFeedFragmentFactory.create(notificationFragmentsModule, provideApplicationContextProvider, provideFeedDataSourceProvider);
        // Seven entries: 1 coupon, 3 certificate, 4 gift, 18 subscription, 8 card, 20 discount and
        // 22 feed. The map holds providers, so no fragment is built until a caller calls get() on
        // an entry, and each such get() calls the fragment factory again. For example,
        // fragments().get(20).get() builds a discount fragment from the Context and the wrapped
        // discount source. A key with no entry, such as 2, gives null from Map.get.
        this.mapOfIntegerAndProviderOfFragmentProvider = MapProviderFactory.<Integer, Fragment>builder(7)      .put(1, provideCouponFragmentProvider)      .put(3, provideCertificateFragmentProvider)      .put(4, provideGiftFragmentProvider)      .put(18, provideSubscriptionFragmentProvider)      .put(8, provideCardFragmentProvider)      .put(20, provideDiscountFragmentProvider)      .put(22, provideFeedFragmentProvider)      .build();
      }

      @Override
      public Map<Integer, Provider<Fragment>> fragments() {    
        // Returns the provider map assembled in initialize(). Fragments are created only when a
        // caller calls get() on an entry.
        return mapOfIntegerAndProviderOfFragmentProvider.get();
      }

    }
  }

  /**
   * Holds one native-type flag, cached, and a provider for non-native fragments that is not
   * cached.
   */
  private final class NativeComponentImpl implements NativeComponent {
    private final NativeModule nativeModule;

    private Provider<Boolean> provideIsNativeTypeProvider;
    private Provider<Fragment> provideNonNativeFragmentProvider;

    private NativeComponentImpl(NativeModule nativeModule) {  
      // A null module throws a NullPointerException before initialize runs.
      this.nativeModule = Preconditions.checkNotNull(nativeModule);
      initialize(nativeModule);
    }

    private void initialize(final NativeModule nativeModule) {  
      // The module is asked once for the flag, and every later isNativeType() call returns the
      // same Boolean.
      this.provideIsNativeTypeProvider = DoubleCheck.provider(NativeModule_ProvideIsNativeTypeFactory.create(nativeModule));
      // Not cached. Each get() on this provider runs the module's non-native fragment method
      // again.
      this.provideNonNativeFragmentProvider = NativeModule_ProvideNonNativeFragmentFactory.create(nativeModule);
    }

    @Override
    public void inject(EventHistoryPagerFragment eventHistoryPagerFragment) {  
      // The no-op injector leaves the fragment untouched. This component gives
      // EventHistoryPagerFragment no members.
      MembersInjectors.noOp().injectMembers(eventHistoryPagerFragment);
    }

    @Override
    public Boolean isNativeType() {    
      // The first call computes the flag and later calls return the stored value.
      return provideIsNativeTypeProvider.get();
    }


    @Override
    public Provider<Fragment> nonNativeFragment() {    
      // Returns the provider itself, not a fragment, so callers decide when to call get(). Each
      // get() asks the module again.
      return provideNonNativeFragmentProvider;
    }

  }

  /**
   * Bonus pager scope. It builds typed decorator groups, adapts each to a SmallDecorator of any
   * UserObject, and exposes them as an Integer-keyed map for BonusPagerFragment. Its fragment
   * components reuse these group providers.
   */
  private final class BonusListComponentImpl implements BonusListComponent {
    private final DecoratorOptionsModule decoratorOptionsModule;

    private final BonusDecoratorsMapModule bonusDecoratorsMapModule;

    private MembersInjector<BonusPagerFragment> bonusPagerFragmentMembersInjector;
    private Provider<SmallDecorator<UserCoupon>> provideCouponDecoratorGroupProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideCouponDecoratorOptionsProvider;
    private Provider<SmallDecorator<UserCertificate>> provideCertificateDecoratorGroupProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideCertificateDecoratorOptionsProvider;
    private Provider<SmallDecorator<UserGift>> provideGiftDecoratorGroupProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideGiftDecoratorOptionsProvider;
    private Provider<SmallDecorator<UserSubscription>> provideSubscriptionDecoratorGroupProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideSubscriptionDecoratorOptionsProvider;
    private Provider<SmallDecorator<UserForm>> provideFormSmallDecoratorProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideFormDecoratorOptionsProvider;
    private Provider<SmallDecorator<UserHtmlPage>> provideHtmlPageDecoratorProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideHtmlPageDecoratorOptionsProvider;
    private Provider<Map<Integer, Provider<SmallDecorator<? extends UserObject>>>> mapOfIntegerAndProviderOfSmallDecoratorOfProvider;
    private Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mapOfIntegerAndSmallDecoratorOfProvider;

    private BonusListComponentImpl() {  

      // Both modules are created here with no-argument constructors, so every bonus list component
      // starts with fresh decorator modules.
      this.decoratorOptionsModule = new DecoratorOptionsModule();
      this.bonusDecoratorsMapModule = new BonusDecoratorsMapModule();
      initialize();
    }

    private void initialize() {  
      // Each pair of steps builds a typed decorator group first, then adapts it into a
      // wildcard-typed map entry. The group must be assigned before its adapter captures it.
      this.provideCouponDecoratorGroupProvider = DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideCouponDecoratorOptionsProvider = DecoratorsMapModule_ProvideCouponDecoratorOptionsFactory.create(bonusDecoratorsMapModule, provideCouponDecoratorGroupProvider);
      // Certificate pair, in the same group-then-adapter order.
      this.provideCertificateDecoratorGroupProvider = DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideCertificateDecoratorOptionsProvider = DecoratorsMapModule_ProvideCertificateDecoratorOptionsFactory.create(bonusDecoratorsMapModule, provideCertificateDecoratorGroupProvider);
      // Gift pair, in the same order.
      this.provideGiftDecoratorGroupProvider = DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideGiftDecoratorOptionsProvider = DecoratorsMapModule_ProvideGiftDecoratorOptionsFactory.create(bonusDecoratorsMapModule, provideGiftDecoratorGroupProvider);
      // Subscription pair, in the same order.
      this.provideSubscriptionDecoratorGroupProvider = DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideSubscriptionDecoratorOptionsProvider = DecoratorsMapModule_ProvideSubscriptionDecoratorOptionsFactory.create(bonusDecoratorsMapModule, provideSubscriptionDecoratorGroupProvider);
      // The HTML page and form decorators use BonusDecoratorsMapModule's own adapter methods
      // rather than the shared DecoratorsMapModule ones.
      this.provideHtmlPageDecoratorProvider = DecoratorOptionsModule_ProvideHtmlPageDecoratorFactory.create(decoratorOptionsModule);
      this.provideHtmlPageDecoratorOptionsProvider = BonusDecoratorsMapModule_ProvideHtmlPageDecoratorOptionsFactory.create(bonusDecoratorsMapModule, provideHtmlPageDecoratorProvider);
      this.provideFormSmallDecoratorProvider = DecoratorOptionsModule_ProvideFormSmallDecoratorFactory.create(decoratorOptionsModule);
      this.provideFormDecoratorOptionsProvider = BonusDecoratorsMapModule_ProvideFormDecoratorOptionsFactory.create(bonusDecoratorsMapModule, provideFormSmallDecoratorProvider);
      // Six entries, keyed 1 coupon, 3 certificate, 4 gift, 18 subscription, 5 HTML page and 9
      // form. The map holds providers; none of them is cached.
      this.mapOfIntegerAndProviderOfSmallDecoratorOfProvider = MapProviderFactory.<Integer, SmallDecorator<? extends UserObject>>builder(6)      .put(1, provideCouponDecoratorOptionsProvider)      .put(3, provideCertificateDecoratorOptionsProvider)      .put(4, provideGiftDecoratorOptionsProvider)      .put(18, provideSubscriptionDecoratorOptionsProvider)      .put(5, provideHtmlPageDecoratorOptionsProvider)      .put(9, provideFormDecoratorOptionsProvider)      .build();
      // MapFactory turns the provider map into a value map by calling get() on every entry each
      // time it is asked. Since no entry is cached, every decoratorOptions() call and every
      // injection yields a new map of values freshly produced by the modules.
      this.mapOfIntegerAndSmallDecoratorOfProvider = MapFactory.<Integer, SmallDecorator<? extends UserObject>>create(mapOfIntegerAndProviderOfSmallDecoratorOfProvider);
      // Built last, because it captures the value-map provider assigned just above.
      this.bonusPagerFragmentMembersInjector = BonusPagerFragment_MembersInjector.create(mapOfIntegerAndSmallDecoratorOfProvider);
    }

    @Override
    public void inject(BonusPagerFragment fragment) {  
      // Gives the fragment a resolved map of decorators produced at injection time.
      bonusPagerFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public Map<Integer, SmallDecorator<? extends UserObject>> decoratorOptions() {    
      // Each call produces a newly resolved map of decorators, because the entry providers are not
      // cached.
      return mapOfIntegerAndSmallDecoratorOfProvider.get();
    }


    @Override
    public BonusFragmentComponent fragmentComponent(LoyaltyProgramFragmentsModule loyaltyProgramFragmentsModule, MemoryUserObjectDataSourceModule bonusProgramDataSourceModule) {  
      // The second parameter is a MemoryUserObjectDataSourceModule. Each call builds a separate
      // fragment component over the same decorator providers of this list component.
      return new BonusFragmentComponentImpl(loyaltyProgramFragmentsModule, bonusProgramDataSourceModule);
    }

    /**
     * Builds bonus program fragments. It is inner to BonusListComponentImpl, so it reads that
     * list's decorator group providers as well as the root's data sources and Context.
     */
    private final class BonusFragmentComponentImpl implements BonusFragmentComponent {
      private final MemoryUserObjectDataSourceModule memoryUserObjectDataSourceModule;
      private final LoyaltyProgramFragmentsModule loyaltyProgramFragmentsModule;

      private Provider<ObjectDataSource<UserCoupon>> provideCouponDataSourceProvider;
      private Provider<Fragment> provideCouponFragmentProvider;
      private Provider<ObjectDataSource<UserCertificate>> provideCertificateDataSourceProvider;
      private Provider<Fragment> provideCertificateFragmentProvider;
      private Provider<ObjectDataSource<UserGift>> provideGiftDataSourceProvider;
      private Provider<Fragment> provideGiftFragmentProvider;
      private Provider<ObjectDataSource<UserSubscription>> provideSubscriptionDataSourceProvider;
      private Provider<Fragment> provideSubscriptionFragmentProvider;
      private Provider<ObjectDataSource<NonNativeObject>> provideHtmlPageDatSourceProvider;
      private Provider<Fragment> provideHtmlPageFragmentProvider;
      private Provider<Fragment> provideFormFragmentProvider;
      private Provider<Map<Integer, Provider<Fragment>>> mapOfIntegerAndProviderOfFragmentProvider;

      private BonusFragmentComponentImpl(LoyaltyProgramFragmentsModule loyaltyProgramFragmentsModule, MemoryUserObjectDataSourceModule memoryUserObjectDataSourceModule) {  
        // Both modules are checked before initialize. initialize takes them in the opposite
        // parameter order, but they are passed by name, so the right module reaches each step.
        this.loyaltyProgramFragmentsModule = Preconditions.checkNotNull(loyaltyProgramFragmentsModule);
        this.memoryUserObjectDataSourceModule = Preconditions.checkNotNull(memoryUserObjectDataSourceModule);
        initialize(memoryUserObjectDataSourceModule, loyaltyProgramFragmentsModule);
      }

      private void initialize(final MemoryUserObjectDataSourceModule memoryUserObjectDataSourceModule, final LoyaltyProgramFragmentsModule loyaltyProgramFragmentsModule) {  
        // Wraps the root's cached coupon source in the memory data-source module. The qualified
        // name skips this class's own field of the same name.
        this.provideCouponDataSourceProvider = MemoryUserObjectDataSourceModule_ProvideCouponDataSourceFactory.create(memoryUserObjectDataSourceModule, DaggerAppComponent.this.provideCouponDataSourceProvider);
        // This class declares no decorator fields, so the decorator here is the enclosing list
        // component's group provider, shared by every fragment component created from that list.
        this.provideCouponFragmentProvider = FragmentsModule_ProvideCouponFragmentFactory.create(loyaltyProgramFragmentsModule, provideApplicationContextProvider, provideCouponDataSourceProvider, provideCouponDecoratorGroupProvider);
        // Certificate, gift and subscription repeat the coupon pattern: wrap the root source, then
        // build the fragment with the list's decorator group.
        this.provideCertificateDataSourceProvider = MemoryUserObjectDataSourceModule_ProvideCertificateDataSourceFactory.create(memoryUserObjectDataSourceModule, DaggerAppComponent.this.provideCertificateDataSourceProvider);
        this.provideCertificateFragmentProvider = FragmentsModule_ProvideCertificateFragmentFactory.create(loyaltyProgramFragmentsModule, provideApplicationContextProvider, provideCertificateDataSourceProvider, provideCertificateDecoratorGroupProvider);
        this.provideGiftDataSourceProvider = MemoryUserObjectDataSourceModule_ProvideGiftDataSourceFactory.create(memoryUserObjectDataSourceModule, DaggerAppComponent.this.provideGiftDataSourceProvider);
        this.provideGiftFragmentProvider = FragmentsModule_ProvideGiftFragmentFactory.create(loyaltyProgramFragmentsModule, provideApplicationContextProvider, provideGiftDataSourceProvider, provideGiftDecoratorGroupProvider);
        this.provideSubscriptionDataSourceProvider = MemoryUserObjectDataSourceModule_ProvideSubscriptionDataSourceFactory.create(memoryUserObjectDataSourceModule, DaggerAppComponent.this.provideSubscriptionDataSourceProvider);
        this.provideSubscriptionFragmentProvider = FragmentsModule_ProvideSubscriptionFragmentFactory.create(loyaltyProgramFragmentsModule, provideApplicationContextProvider, provideSubscriptionDataSourceProvider, provideSubscriptionDecoratorGroupProvider);
        // No field of this name exists in this class or in the list component, so the unqualified
        // name reaches the root's cached non-native data source.
        this.provideHtmlPageDatSourceProvider = MemoryUserObjectDataSourceModule_ProvideHtmlPageDatSourceFactory.create(memoryUserObjectDataSourceModule, provideNonNativeDataSourceProvider);
        // The HTML page and form fragments both read the same data-source provider. It is not
        // cached, so each fragment get() asks the memory module again.
        this.provideHtmlPageFragmentProvider = LoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory.create(loyaltyProgramFragmentsModule, provideApplicationContextProvider, provideHtmlPageDatSourceProvider);
        this.provideFormFragmentProvider = LoyaltyProgramFragmentsModule_ProvideFormFragmentFactory.create(loyaltyProgramFragmentsModule, provideApplicationContextProvider, provideHtmlPageDatSourceProvider);
        // Uses the same six keys as the list component's decorator map (1, 3, 4, 18, 5 and 9), so
        // a decorator and a fragment looked up with the same key belong to the same kind of
        // object.
        this.mapOfIntegerAndProviderOfFragmentProvider = MapProviderFactory.<Integer, Fragment>builder(6)      .put(1, provideCouponFragmentProvider)      .put(3, provideCertificateFragmentProvider)      .put(4, provideGiftFragmentProvider)      .put(18, provideSubscriptionFragmentProvider)      .put(5, provideHtmlPageFragmentProvider)      .put(9, provideFormFragmentProvider)      .build();
      }

      @Override
      public Map<Integer, Provider<Fragment>> fragments() {    
        // Returns the provider map. Each entry's get() builds a new fragment through its factory.
        return mapOfIntegerAndProviderOfFragmentProvider.get();
      }

    }
  }

  /**
   * Holds only a DecoratorOptionsModule and has no initialize step. Every event fragment component
   * it creates builds decorator groups from this one module.
   */
  private final class EventListComponentImpl implements EventListComponent {
    private final DecoratorOptionsModule decoratorOptionsModule;

    private EventListComponentImpl() {  

      // Created once per list component and read by its inner fragment components.
      this.decoratorOptionsModule = new DecoratorOptionsModule();

    }

    @Override
    public EventFragmentComponent fragmentComponent(EventFragmentsModule eventFragmentsModule, EventHistoryDataSourceModule eventHistoryDataSourceModule) {  
      // A new fragment component per call. Both modules must be non-null, or its constructor
      // throws a NullPointerException.
      return new EventFragmentComponentImpl(eventFragmentsModule, eventHistoryDataSourceModule);
    }

    /**
     * Builds event-history fragments from the event modules, the list's decorator module and the
     * root's Context, Network and non-native source.
     */
    private final class EventFragmentComponentImpl implements EventFragmentComponent {
      private final EventHistoryDataSourceModule eventHistoryDataSourceModule;
      private final EventFragmentsModule eventFragmentsModule;

      private Provider<ObjectDataSource<EventHistoryItem<UserCoupon>>> provideUserCouponDataSourceProvider;
      private Provider<SmallDecorator<UserCoupon>> provideCouponDecoratorGroupProvider;
      private Provider<Fragment> provideCouponFragmentProvider;
      private Provider<ObjectDataSource<EventHistoryItem<Good>>> provideGoodDataSourceProvider;
      private Provider<SmallDecorator<Good>> provideGoodDecoratorGroupProvider;
      private Provider<Fragment> provideGoodFragmentProvider;
      private Provider<ObjectDataSource<EventHistoryItem<UserCertificate>>> provideUserCertificateProvider;
      private Provider<SmallDecorator<UserCertificate>> provideCertificateDecoratorGroupProvider;
      private Provider<Fragment> provideCertificateFragmentProvider;
      private Provider<ObjectDataSource<EventHistoryItem<UserGift>>> provideUserGiftProvider;
      private Provider<SmallDecorator<UserGift>> provideGiftDecoratorGroupProvider;
      private Provider<Fragment> provideGiftFragmentProvider;
      private Provider<ObjectDataSource<EventHistoryItem<UserSubscription>>> provideUserSubscriptionProvider;
      private Provider<SmallDecorator<UserSubscription>> provideSubscriptionDecoratorGroupProvider;
      private Provider<Fragment> provideSubscriptionFragmentProvider;
      private Provider<ObjectDataSource<EventHistoryItem<UserCard>>> provideUserCardDataSourceProvider;
      private Provider<Fragment> provideCardFragmentProvider;
      private Provider<ObjectDataSource<NonNativeObject>> provideNonNativeDataSourceProvider;
      private Provider<Fragment> provideHtmlPageFragmentProvider;
      private Provider<Fragment> provideFormPageFragmentProvider;
      private Provider<Fragment> provideFormB2BPageFragmentProvider;
      private Provider<Map<Integer, Provider<Fragment>>> mapOfIntegerAndProviderOfFragmentProvider;

      private EventFragmentComponentImpl(EventFragmentsModule eventFragmentsModule, EventHistoryDataSourceModule eventHistoryDataSourceModule) {  
        this.eventFragmentsModule = Preconditions.checkNotNull(eventFragmentsModule);
        // Both modules are checked before any provider is created.
        this.eventHistoryDataSourceModule = Preconditions.checkNotNull(eventHistoryDataSourceModule);
        initialize(eventFragmentsModule, eventHistoryDataSourceModule);
      }

      private void initialize(final EventFragmentsModule eventFragmentsModule, final EventHistoryDataSourceModule eventHistoryDataSourceModule) {  
        // The qualified name reaches the root's cached non-native source, since this class's own
        // field has the same name and is still null at this point.
        this.provideNonNativeDataSourceProvider = EventHistoryDataSourceModule_ProvideNonNativeDataSourceFactory.create(eventHistoryDataSourceModule, DaggerAppComponent.this.provideNonNativeDataSourceProvider);
        // The HTML page, form and B2B form fragments each take the root's Network as well as the
        // Context and the wrapped non-native source.
        this.provideHtmlPageFragmentProvider = EventFragmentsModule_ProvideHtmlPageFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideNetworkProvider, provideNonNativeDataSourceProvider);
        this.provideFormPageFragmentProvider = EventFragmentsModule_ProvideFormPageFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideNetworkProvider, provideNonNativeDataSourceProvider);
        this.provideFormB2BPageFragmentProvider = EventFragmentsModule_ProvideFormB2BPageFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideNetworkProvider, provideNonNativeDataSourceProvider);
        // Event-history sources for coupons, goods, certificates, gifts, subscriptions and cards
        // come only from the event data-source module. Unlike the notification and bonus
        // components, they do not wrap a root data source.
        this.provideUserCouponDataSourceProvider = EventHistoryDataSourceModule_ProvideUserCouponDataSourceFactory.create(eventHistoryDataSourceModule);
        // Decorator groups here are this class's own fields, built from the enclosing list's
        // DecoratorOptionsModule, and none of them is cached.
        this.provideCouponDecoratorGroupProvider = DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory.create(decoratorOptionsModule);
        this.provideCouponFragmentProvider = EventFragmentsModule_ProvideCouponFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideUserCouponDataSourceProvider, provideCouponDecoratorGroupProvider);
        // Goods appear under key 2. This component and the discount widget components are the only
        // places in this class that register a good fragment.
        this.provideGoodDataSourceProvider = EventHistoryDataSourceModule_ProvideGoodDataSourceFactory.create(eventHistoryDataSourceModule);
        this.provideGoodDecoratorGroupProvider = DecoratorOptionsModule_ProvideGoodDecoratorGroupFactory.create(decoratorOptionsModule);
        this.provideGoodFragmentProvider = EventFragmentsModule_ProvideGoodFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideGoodDataSourceProvider, provideGoodDecoratorGroupProvider);
        // Certificate, gift and subscription fragments follow the same source, decorator, fragment
        // order as coupons.
        this.provideUserCertificateProvider = EventHistoryDataSourceModule_ProvideUserCertificateFactory.create(eventHistoryDataSourceModule);
        this.provideCertificateDecoratorGroupProvider = DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory.create(decoratorOptionsModule);
        this.provideCertificateFragmentProvider = EventFragmentsModule_ProvideCertificateFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideUserCertificateProvider, provideCertificateDecoratorGroupProvider);
        this.provideUserGiftProvider = EventHistoryDataSourceModule_ProvideUserGiftFactory.create(eventHistoryDataSourceModule);
        this.provideGiftDecoratorGroupProvider = DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory.create(decoratorOptionsModule);
        this.provideGiftFragmentProvider = EventFragmentsModule_ProvideGiftFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideUserGiftProvider, provideGiftDecoratorGroupProvider);
        this.provideUserSubscriptionProvider = EventHistoryDataSourceModule_ProvideUserSubscriptionFactory.create(eventHistoryDataSourceModule);
        this.provideSubscriptionDecoratorGroupProvider = DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory.create(decoratorOptionsModule);
        this.provideSubscriptionFragmentProvider = EventFragmentsModule_ProvideSubscriptionFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideUserSubscriptionProvider, provideSubscriptionDecoratorGroupProvider);
        // Card fragments take no decorator, only the Context and the event card source.
        this.provideUserCardDataSourceProvider = EventHistoryDataSourceModule_ProvideUserCardDataSourceFactory.create(eventHistoryDataSourceModule);
        this.provideCardFragmentProvider = EventFragmentsModule_ProvideCardFragmentFactory.create(eventFragmentsModule, provideApplicationContextProvider, provideUserCardDataSourceProvider);
        // Nine entries: 5 HTML page, 9 form, 10 B2B form, 1 coupon, 2 good, 3 certificate, 4 gift,
        // 18 subscription and 8 card. For example, fragments().get(10).get() builds a B2B form
        // page fragment from the Context, the Network and the wrapped non-native source.
        this.mapOfIntegerAndProviderOfFragmentProvider = MapProviderFactory.<Integer, Fragment>builder(9)      .put(5, provideHtmlPageFragmentProvider)      .put(9, provideFormPageFragmentProvider)      .put(10, provideFormB2BPageFragmentProvider)      .put(1, provideCouponFragmentProvider)      .put(2, provideGoodFragmentProvider)      .put(3, provideCertificateFragmentProvider)      .put(4, provideGiftFragmentProvider)      .put(18, provideSubscriptionFragmentProvider)      .put(8, provideCardFragmentProvider)      .build();
      }

      @Override
      public Map<Integer, Provider<Fragment>> fragments() {    
        // Returns the provider map. Fragments are built only on each entry's get().
        return mapOfIntegerAndProviderOfFragmentProvider.get();
      }

    }
  }

  /**
   * Cashier list scope. It builds typed cashier decorators, adapts them into a value map for
   * CashierObjectsFragment, keeps a separate company gift decorator, and caches one Fragment that
   * all its cashier fragment components build on.
   */
  private final class CashierListComponentImpl implements CashierListComponent {
    private final DecoratorsMapModule decoratorsMapModule;

    private final CashierDecoratorsModule cashierDecoratorsModule;

    private final FragmentModule fragmentModule;

    private Provider<SmallDecorator<UserCoupon>> provideCouponDecoratorOptionsProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideCouponDecoratorOptionsProvider2;
    private Provider<SmallDecorator<UserCertificate>> provideCertificateDecoratorOptionsProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideCertificateDecoratorOptionsProvider2;
    private Provider<SmallDecorator<UserGift>> provideGiftDecoratorOptionsProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideGiftDecoratorOptionsProvider2;
    private Provider<SmallDecorator<UserSubscription>> provideSubscriptionDecoratorOptionsProvider;
    private Provider<SmallDecorator<? extends UserObject>> provideSubscriptionDecoratorOptionsProvider2;
    private Provider<Map<Integer, Provider<SmallDecorator<? extends UserObject>>>> mapOfIntegerAndProviderOfSmallDecoratorOfProvider;
    private Provider<Map<Integer, SmallDecorator<? extends UserObject>>> mapOfIntegerAndSmallDecoratorOfProvider;
    private Provider<SmallDecorator<Gift>> provideGiftBuyIssueDecoratorOptionsProvider;
    private MembersInjector<CashierObjectsFragment> cashierObjectsFragmentMembersInjector;
    private Provider<Fragment> provideFragmentProvider;

    private CashierListComponentImpl(FragmentModule fragmentModule) {  
      // A null FragmentModule throws a NullPointerException. The two decorator modules are always
      // created here.
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      this.decoratorsMapModule = new DecoratorsMapModule();
      this.cashierDecoratorsModule = new CashierDecoratorsModule();
      initialize(fragmentModule);
    }

    private void initialize(final FragmentModule fragmentModule) {  
      // Each pair keeps two providers: the typed one from CashierDecoratorsModule, which the
      // cashier fragment factories read, and an adapted copy ending in 2 that goes into the
      // decorator map.
      this.provideCouponDecoratorOptionsProvider = CashierDecoratorsModule_ProvideCouponDecoratorOptionsFactory.create(cashierDecoratorsModule);
      this.provideCouponDecoratorOptionsProvider2 = DecoratorsMapModule_ProvideCouponDecoratorOptionsFactory.create(decoratorsMapModule, provideCouponDecoratorOptionsProvider);
      // Certificate pair, in the same typed-then-adapted order.
      this.provideCertificateDecoratorOptionsProvider = CashierDecoratorsModule_ProvideCertificateDecoratorOptionsFactory.create(cashierDecoratorsModule);
      this.provideCertificateDecoratorOptionsProvider2 = DecoratorsMapModule_ProvideCertificateDecoratorOptionsFactory.create(decoratorsMapModule, provideCertificateDecoratorOptionsProvider);
      // Gift pair, in the same order.
      this.provideGiftDecoratorOptionsProvider = CashierDecoratorsModule_ProvideGiftDecoratorOptionsFactory.create(cashierDecoratorsModule);
      this.provideGiftDecoratorOptionsProvider2 = DecoratorsMapModule_ProvideGiftDecoratorOptionsFactory.create(decoratorsMapModule, provideGiftDecoratorOptionsProvider);
      // Subscription pair, in the same order.
      this.provideSubscriptionDecoratorOptionsProvider = CashierDecoratorsModule_ProvideSubscriptionDecoratorOptionsFactory.create(cashierDecoratorsModule);
      this.provideSubscriptionDecoratorOptionsProvider2 = DecoratorsMapModule_ProvideSubscriptionDecoratorOptionsFactory.create(decoratorsMapModule, provideSubscriptionDecoratorOptionsProvider);
      // Four entries, keyed 1 coupon, 3 certificate, 4 gift and 18 subscription, each holding the
      // adapted provider.
      this.mapOfIntegerAndProviderOfSmallDecoratorOfProvider = MapProviderFactory.<Integer, SmallDecorator<? extends UserObject>>builder(4)      .put(1, provideCouponDecoratorOptionsProvider2)      .put(3, provideCertificateDecoratorOptionsProvider2)      .put(4, provideGiftDecoratorOptionsProvider2)      .put(18, provideSubscriptionDecoratorOptionsProvider2)      .build();
      // Each get() resolves every entry again, so the injected fragment and decoratorOptions()
      // receive separately built decorator maps.
      this.mapOfIntegerAndSmallDecoratorOfProvider = MapFactory.<Integer, SmallDecorator<? extends UserObject>>create(mapOfIntegerAndProviderOfSmallDecoratorOfProvider);
      // The company gift decorator is typed on Gift and kept out of the map. It reaches the
      // fragment injector and the company gift fragment directly.
      this.provideGiftBuyIssueDecoratorOptionsProvider = CashierDecoratorsModule_ProvideGiftBuyIssueDecoratorOptionsFactory.create(cashierDecoratorsModule);
      // Built after both providers it captures are assigned.
      this.cashierObjectsFragmentMembersInjector = CashierObjectsFragment_MembersInjector.create(mapOfIntegerAndSmallDecoratorOfProvider, provideGiftBuyIssueDecoratorOptionsProvider);
      // Cached per list component. fragment(), every cashier target and every cashier fragment
      // created from this list see the same Fragment.
      this.provideFragmentProvider = DoubleCheck.provider(FragmentModule_ProvideFragmentFactory.create(fragmentModule));
    }

    @Override
    public void inject(CashierObjectsFragment fragment) {  
      // Gives the fragment the resolved decorator map and the company gift decorator.
      cashierObjectsFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public Fragment fragment() {    
      // Returns the cached Fragment. The first call asks FragmentModule for it.
      return provideFragmentProvider.get();
    }


    @Override
    public Map<Integer, SmallDecorator<? extends UserObject>> decoratorOptions() {    
      // Each call resolves a new map, because no entry provider is cached.
      return mapOfIntegerAndSmallDecoratorOfProvider.get();
    }


    @Override
    public SmallDecorator<Gift> companyGiftDecoratorOptions() {    
      // Not cached, so each call runs the cashier module's gift buy-issue method again.
      return provideGiftBuyIssueDecoratorOptionsProvider.get();
    }


    @Override
    public CashierFragmentComponent fragmentComponent(CashierFragmentsModule cashierFragmentsModule) {  
      // A new fragment component per call. All of them share this list's cached Fragment.
      return new CashierFragmentComponentImpl(cashierFragmentsModule);
    }

    /**
     * Builds cashier action fragments from the list's cached Fragment, a cashier target, the
     * root's data sources and the list's typed decorators.
     */
    private final class CashierFragmentComponentImpl implements CashierFragmentComponent {
      private final CashierFragmentsModule cashierFragmentsModule;

      private Provider<CashierTarget> provideCashierTargetProvider;
      private Provider<Fragment> provideCompanyGiftFragmentProvider;
      private Provider<Fragment> provideCouponFragmentProvider;
      private Provider<Fragment> provideCertificateFragmentProvider;
      private Provider<Fragment> provideGiftFragmentProvider;
      private Provider<Fragment> provideSubscriptionFragmentProvider;
      private Provider<Map<Integer, Provider<Fragment>>> mapOfIntegerAndProviderOfFragmentProvider;

      private CashierFragmentComponentImpl(CashierFragmentsModule cashierFragmentsModule) {  
        // A null module throws a NullPointerException before any provider is built.
        this.cashierFragmentsModule = Preconditions.checkNotNull(cashierFragmentsModule);
        initialize(cashierFragmentsModule);
      }

      private void initialize(final CashierFragmentsModule cashierFragmentsModule) {  
        // Not cached. Each fragment factory's get() makes the module produce a target again from
        // the list's cached Fragment.
        this.provideCashierTargetProvider = CashierFragmentsModule_ProvideCashierTargetFactory.create(cashierFragmentsModule, provideFragmentProvider);
        // Neither this class nor the list component declares a gift data-source field, so the
        // unqualified name reaches the root's cached gift source. The decorator comes from the
        // list component.
        this.provideCompanyGiftFragmentProvider = CashierFragmentsModule_ProvideCompanyGiftFragmentFactory.create(cashierFragmentsModule, provideFragmentProvider, provideCashierTargetProvider, provideApplicationContextProvider, provideGiftDataSourceProvider, provideGiftBuyIssueDecoratorOptionsProvider);
        // Passes the list's typed coupon decorator, not the adapted map copy. Coupon data still
        // comes from the root's cached source.
        this.provideCouponFragmentProvider = CashierFragmentsModule_ProvideCouponFragmentFactory.create(cashierFragmentsModule, provideFragmentProvider, provideCashierTargetProvider, provideApplicationContextProvider, provideCouponDataSourceProvider, provideCouponDecoratorOptionsProvider);
        // Certificate, gift and subscription fragments take the same six inputs as coupons.
        this.provideCertificateFragmentProvider = CashierFragmentsModule_ProvideCertificateFragmentFactory.create(cashierFragmentsModule, provideFragmentProvider, provideCashierTargetProvider, provideApplicationContextProvider, provideCertificateDataSourceProvider, provideCertificateDecoratorOptionsProvider);
        this.provideGiftFragmentProvider = CashierFragmentsModule_ProvideGiftFragmentFactory.create(cashierFragmentsModule, provideFragmentProvider, provideCashierTargetProvider, provideApplicationContextProvider, provideGiftDataSourceProvider, provideGiftDecoratorOptionsProvider);
        this.provideSubscriptionFragmentProvider = CashierFragmentsModule_ProvideSubscriptionFragmentFactory.create(cashierFragmentsModule, provideFragmentProvider, provideCashierTargetProvider, provideApplicationContextProvider, provideSubscriptionDataSourceProvider, provideSubscriptionDecoratorOptionsProvider);
        // Four entries, keyed 1, 3, 4 and 18. The company gift fragment is not in the map and is
        // reached only through companyGiftFragment().
        this.mapOfIntegerAndProviderOfFragmentProvider = MapProviderFactory.<Integer, Fragment>builder(4)      .put(1, provideCouponFragmentProvider)      .put(3, provideCertificateFragmentProvider)      .put(4, provideGiftFragmentProvider)      .put(18, provideSubscriptionFragmentProvider)      .build();
      }

      @Override
      public Fragment companyGiftFragment() {    
        // Not cached, so each call builds a new company gift fragment through its factory.
        return provideCompanyGiftFragmentProvider.get();
      }


      @Override
      public Map<Integer, Provider<Fragment>> fragments() {    
        // Returns the provider map of the four cashier fragments.
        return mapOfIntegerAndProviderOfFragmentProvider.get();
      }

    }
  }

  /**
   * Discount widget list scope. Its decorators are already typed on CompanyObject, so no wildcard
   * adapters are needed. It exposes a resolved decorator map and a cached receive presenter to
   * CompanyWidgetsPagerFragment.
   */
  private final class DiscountWidgetListComponentImpl implements DiscountWidgetListComponent {
    private final DiscountWidgetDecoratorOptionsModule discountWidgetDecoratorOptionsModule;

    private final DiscountWidgetReceivePresenterModule discountWidgetReceivePresenterModule;

    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideCouponDecoratorOptionsProvider;
    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideGoodDecoratorOptionsProvider;
    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideCertificateDecoratorOptionsProvider;
    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideGiftDecoratorOptionsProvider;
    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideSubscriptionDecoratorOptionsProvider;
    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideCardSmallDecoratorProvider;
    private Provider<CompanyWidgetSmallDecorator<CompanyObject>> provideFormSmallDecoratorProvider;
    private Provider<Map<Integer, Provider<CompanyWidgetSmallDecorator<CompanyObject>>>> mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider;
    private Provider<Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>>> mapOfIntegerAndCompanyWidgetSmallDecoratorOfCompanyObjectProvider;
    private Provider<CompanyWidgetReceivePresenter> provideWidgetReceivePresenterProvider;
    private MembersInjector<CompanyWidgetsPagerFragment> companyWidgetsPagerFragmentMembersInjector;

    private DiscountWidgetListComponentImpl() {  

      // Both modules are created here, so each list component has its own receive-presenter
      // module.
      this.discountWidgetDecoratorOptionsModule = new DiscountWidgetDecoratorOptionsModule();
      this.discountWidgetReceivePresenterModule = new DiscountWidgetReceivePresenterModule();
      initialize();
    }

    private void initialize() {  
      // The seven decorator providers are not cached, and each get() runs the module method again.
      this.provideCouponDecoratorOptionsProvider = DiscountWidgetDecoratorOptionsModule_ProvideCouponDecoratorOptionsFactory.create(discountWidgetDecoratorOptionsModule);
      this.provideGoodDecoratorOptionsProvider = DiscountWidgetDecoratorOptionsModule_ProvideGoodDecoratorOptionsFactory.create(discountWidgetDecoratorOptionsModule);
      this.provideCertificateDecoratorOptionsProvider = DiscountWidgetDecoratorOptionsModule_ProvideCertificateDecoratorOptionsFactory.create(discountWidgetDecoratorOptionsModule);
      this.provideGiftDecoratorOptionsProvider = DiscountWidgetDecoratorOptionsModule_ProvideGiftDecoratorOptionsFactory.create(discountWidgetDecoratorOptionsModule);
      this.provideSubscriptionDecoratorOptionsProvider = DiscountWidgetDecoratorOptionsModule_ProvideSubscriptionDecoratorOptionsFactory.create(discountWidgetDecoratorOptionsModule);
      this.provideCardSmallDecoratorProvider = DiscountWidgetDecoratorOptionsModule_ProvideCardSmallDecoratorFactory.create(discountWidgetDecoratorOptionsModule);
      this.provideFormSmallDecoratorProvider = DiscountWidgetDecoratorOptionsModule_ProvideFormSmallDecoratorFactory.create(discountWidgetDecoratorOptionsModule);
      // Seven entries, keyed 1 coupon, 2 good, 3 certificate, 4 gift, 18 subscription, 8 card and
      // 9 form.
      this.mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider = MapProviderFactory.<Integer, CompanyWidgetSmallDecorator<CompanyObject>>builder(7)      .put(1, provideCouponDecoratorOptionsProvider)      .put(2, provideGoodDecoratorOptionsProvider)      .put(3, provideCertificateDecoratorOptionsProvider)      .put(4, provideGiftDecoratorOptionsProvider)      .put(18, provideSubscriptionDecoratorOptionsProvider)      .put(8, provideCardSmallDecoratorProvider)      .put(9, provideFormSmallDecoratorProvider)      .build();
      // Resolves every entry anew on each get(), as in the other list components.
      this.mapOfIntegerAndCompanyWidgetSmallDecoratorOfCompanyObjectProvider = MapFactory.<Integer, CompanyWidgetSmallDecorator<CompanyObject>>create(mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider);
      // Cached per list component, so the presenter injected into the pager fragment and the one
      // from receivePresenter() are the same object.
      this.provideWidgetReceivePresenterProvider = DoubleCheck.provider(DiscountWidgetReceivePresenterModule_ProvideWidgetReceivePresenterFactory.create(discountWidgetReceivePresenterModule));
      // Built last, because it captures the value map and the cached presenter.
      this.companyWidgetsPagerFragmentMembersInjector = CompanyWidgetsPagerFragment_MembersInjector.create(mapOfIntegerAndCompanyWidgetSmallDecoratorOfCompanyObjectProvider, provideWidgetReceivePresenterProvider);
    }

    @Override
    public void inject(CompanyWidgetsPagerFragment fragment) {  
      // Gives the pager fragment a freshly resolved decorator map and the cached receive
      // presenter.
      companyWidgetsPagerFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public CompanyWidgetReceivePresenter receivePresenter() {    
      // Returns the same receive presenter the pager fragment was injected with.
      return provideWidgetReceivePresenterProvider.get();
    }


    @Override
    public Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>> decoratorOptions() {    
      // Each call builds a new map by resolving all seven decorator providers.
      return mapOfIntegerAndCompanyWidgetSmallDecoratorOfCompanyObjectProvider.get();
    }


    @Override
    public CompanyWidgetFragmentListComponent fragmentComponent(CompanyWidgetFragmentsModule companyWidgetFragmentsModule, CompanyWidgetDataSourceModule companyWidgetDataSourceModule) {  
      // A new fragment list component per call. Both modules must be non-null.
      return new CompanyWidgetFragmentListComponentImpl(companyWidgetFragmentsModule, companyWidgetDataSourceModule);
    }

    /**
     * Builds widget fragments for one company widget list. It passes the enclosing list's provider
     * map of decorators, not resolved values, into the fragment factories.
     */
    private final class CompanyWidgetFragmentListComponentImpl implements CompanyWidgetFragmentListComponent {
      private final CompanyWidgetDataSourceModule companyWidgetDataSourceModule;
      private final CompanyWidgetFragmentsModule companyWidgetFragmentsModule;

      private Provider<ObjectDataSource<Discount.CompanyObjectWidget<CompanyObject>>> provideWidgetDataSourceProvider;
      private Provider<Fragment> provideCouponWidgetFragmentProvider;
      private Provider<Fragment> provideGoodWidgetFragmentProvider;
      private Provider<Fragment> provideCertificateWidgetFragmentProvider;
      private Provider<Fragment> provideGiftWidgetFragmentProvider;
      private Provider<Fragment> provideSubscriptionWidgetFragmentProvider;
      private Provider<Fragment> provideCardWidgetFragmentProvider;
      private Provider<Map<Integer, Provider<Fragment>>> mapOfIntegerAndProviderOfFragmentProvider;

      private CompanyWidgetFragmentListComponentImpl(CompanyWidgetFragmentsModule companyWidgetFragmentsModule, CompanyWidgetDataSourceModule companyWidgetDataSourceModule) {  
        this.companyWidgetFragmentsModule = Preconditions.checkNotNull(companyWidgetFragmentsModule);
        // Both modules are checked before initialize.
        this.companyWidgetDataSourceModule = Preconditions.checkNotNull(companyWidgetDataSourceModule);
        initialize(companyWidgetFragmentsModule, companyWidgetDataSourceModule);
      }

      private void initialize(final CompanyWidgetFragmentsModule companyWidgetFragmentsModule, final CompanyWidgetDataSourceModule companyWidgetDataSourceModule) {  
        // Depends only on the module and is not cached, so each widget fragment's get() asks the
        // module again.
        this.provideWidgetDataSourceProvider = CompanyWidgetDataSourceModule_ProvideWidgetDataSourceFactory.create(companyWidgetDataSourceModule);
        // The enclosing list's decorator provider map is passed as is. Decorators are produced
        // only when that map's entries are called.
        this.provideCouponWidgetFragmentProvider = CompanyWidgetFragmentsModule_ProvideCouponWidgetFragmentFactory.create(companyWidgetFragmentsModule, provideApplicationContextProvider, provideWidgetDataSourceProvider, mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider);
        this.provideGoodWidgetFragmentProvider = CompanyWidgetFragmentsModule_ProvideGoodWidgetFragmentFactory.create(companyWidgetFragmentsModule, provideApplicationContextProvider, provideWidgetDataSourceProvider, mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider);
        this.provideCertificateWidgetFragmentProvider = CompanyWidgetFragmentsModule_ProvideCertificateWidgetFragmentFactory.create(companyWidgetFragmentsModule, provideApplicationContextProvider, provideWidgetDataSourceProvider, mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider);
        this.provideGiftWidgetFragmentProvider = CompanyWidgetFragmentsModule_ProvideGiftWidgetFragmentFactory.create(companyWidgetFragmentsModule, provideApplicationContextProvider, provideWidgetDataSourceProvider, mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider);
        this.provideSubscriptionWidgetFragmentProvider = CompanyWidgetFragmentsModule_ProvideSubscriptionWidgetFragmentFactory.create(companyWidgetFragmentsModule, provideApplicationContextProvider, provideWidgetDataSourceProvider, mapOfIntegerAndProviderOfCompanyWidgetSmallDecoratorOfCompanyObjectProvider);
        // The card widget fragment takes no decorator map, only the Context and the widget source.
        this.provideCardWidgetFragmentProvider = CompanyWidgetFragmentsModule_ProvideCardWidgetFragmentFactory.create(companyWidgetFragmentsModule, provideApplicationContextProvider, provideWidgetDataSourceProvider);
        // Six entries, keyed 1, 2, 3, 4, 18 and 8. The decorator map also has key 9, but here
        // fragments().get(9) returns null.
        this.mapOfIntegerAndProviderOfFragmentProvider = MapProviderFactory.<Integer, Fragment>builder(6)      .put(1, provideCouponWidgetFragmentProvider)      .put(2, provideGoodWidgetFragmentProvider)      .put(3, provideCertificateWidgetFragmentProvider)      .put(4, provideGiftWidgetFragmentProvider)      .put(18, provideSubscriptionWidgetFragmentProvider)      .put(8, provideCardWidgetFragmentProvider)      .build();
      }

      @Override
      public Map<Integer, Provider<Fragment>> fragments() {    
        // Returns the provider map of the six widget fragments.
        return mapOfIntegerAndProviderOfFragmentProvider.get();
      }

    }
  }

  /**
   * Company screen scope. One cached CompanyPresenter is shared by the injected fragment and
   * presenter().
   */
  private final class CompanyComponentImpl implements CompanyComponent {
    private final CompanyModule companyModule;

    private Provider<CompanyPresenter> providePresenterProvider;
    private MembersInjector<CompanyFragment> companyFragmentMembersInjector;

    private CompanyComponentImpl(CompanyModule companyModule) {  
      // A null module throws a NullPointerException before the presenter provider exists.
      this.companyModule = Preconditions.checkNotNull(companyModule);
      initialize(companyModule);
    }

    private void initialize(final CompanyModule companyModule) {  
      // Cached, so the module's presenter method runs at most once per component.
      this.providePresenterProvider = DoubleCheck.provider(CompanyModule_ProvidePresenterFactory.create(companyModule));
      // Built after the presenter provider it captures.
      this.companyFragmentMembersInjector = CompanyFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(CompanyFragment fragment) {  
      // Gives the fragment the cached presenter.
      companyFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public CompanyPresenter presenter() {    
      // Returns the presenter the fragment received, or creates it if no fragment was injected
      // yet.
      return providePresenterProvider.get();
    }

  }

  /**
   * Company widget scope. It caches one widget presenter and one receive presenter, both shared
   * between the injected fragment and the getters.
   */
  private final class CompanyWidgetComponentImpl implements CompanyWidgetComponent {
    private final CompanyWidgetModule companyWidgetModule;
    private final DiscountWidgetReceivePresenterModule discountWidgetReceivePresenterModule;

    private Provider<CompanyWidgetPresenter> providePresenterProvider;
    private Provider<CompanyWidgetReceivePresenter> provideWidgetReceivePresenterProvider;
    private MembersInjector<CompanyWidgetFragment> companyWidgetFragmentMembersInjector;

    private CompanyWidgetComponentImpl(CompanyWidgetModule companyWidgetModule) {  
      this.companyWidgetModule = Preconditions.checkNotNull(companyWidgetModule);
      // This component makes its own receive-presenter module, so its receive presenter is
      // separate from any discount widget list's.
      this.discountWidgetReceivePresenterModule = new DiscountWidgetReceivePresenterModule();
      initialize(companyWidgetModule);
    }

    private void initialize(final CompanyWidgetModule companyWidgetModule) {  
      // Cached per component.
      this.providePresenterProvider = DoubleCheck.provider(CompanyWidgetModule_ProvidePresenterFactory.create(companyWidgetModule));
      // Cached per component, separately from the presenter above.
      this.provideWidgetReceivePresenterProvider = DoubleCheck.provider(DiscountWidgetReceivePresenterModule_ProvideWidgetReceivePresenterFactory.create(discountWidgetReceivePresenterModule));
      // Captures both cached providers, so the fragment gets the same objects the getters return.
      this.companyWidgetFragmentMembersInjector = CompanyWidgetFragment_MembersInjector.create(providePresenterProvider, provideWidgetReceivePresenterProvider);
    }

    @Override
    public void inject(CompanyWidgetFragment fragment) {  
      // Gives the fragment the cached widget presenter and receive presenter.
      companyWidgetFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public CompanyWidgetPresenter presenter() {    
      return providePresenterProvider.get();
    }


    @Override
    public CompanyWidgetReceivePresenter receivePresenter() {    
      // Returns the same object injected into CompanyWidgetFragment.
      return provideWidgetReceivePresenterProvider.get();
    }

  }

  /**
   * Coupon screen scope. Its presenter provider is not cached, so injection and presenter() each
   * call the module.
   */
  private final class CouponComponentImpl implements CouponComponent {
    private final CouponModule couponModule;

    private Provider<CouponPresenter> providePresenterProvider;
    private MembersInjector<UserCouponFragment> userCouponFragmentMembersInjector;

    private CouponComponentImpl(CouponModule couponModule) {  
      // A null module throws a NullPointerException.
      this.couponModule = Preconditions.checkNotNull(couponModule);
      initialize(couponModule);
    }

    private void initialize(final CouponModule couponModule) {  
      // Not wrapped in DoubleCheck. Whether the fragment's presenter and a later presenter()
      // result are the same object depends on what CouponModule returns.
      this.providePresenterProvider = CouponModule_ProvidePresenterFactory.create(couponModule);
      this.userCouponFragmentMembersInjector = UserCouponFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(UserCouponFragment fragment) {  
      // Each injection calls the coupon module's presenter method.
      userCouponFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public CouponPresenter presenter() {    
      // Calls the module's presenter method on every call.
      return providePresenterProvider.get();
    }

  }

  /**
   * Good screen scope. It follows the same uncached-presenter pattern as the coupon component.
   */
  private final class GoodComponentImpl implements GoodComponent {
    private final GoodModule goodModule;

    private Provider<GoodPresenter> providePresenterProvider;
    private MembersInjector<GoodFragment> goodFragmentMembersInjector;

    private GoodComponentImpl(GoodModule goodModule) {  
      this.goodModule = Preconditions.checkNotNull(goodModule);
      initialize(goodModule);
    }

    private void initialize(final GoodModule goodModule) {  
      // Not cached, so every injection and every presenter() call run the good module's method.
      this.providePresenterProvider = GoodModule_ProvidePresenterFactory.create(goodModule);
      this.goodFragmentMembersInjector = GoodFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(GoodFragment fragment) {  
      goodFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public GoodPresenter presenter() {    
      // Calls the module on every call.
      return providePresenterProvider.get();
    }

  }

  /**
   * Certificate screen scope. It uses the same uncached-presenter pattern.
   */
  private final class CertificateComponentImpl implements CertificateComponent {
    private final CertificateModule certificateModule;

    private Provider<CertificatePresenter> providePresenterProvider;
    private MembersInjector<UserCertificateFragment> userCertificateFragmentMembersInjector;

    private CertificateComponentImpl(CertificateModule certificateModule) {  
      this.certificateModule = Preconditions.checkNotNull(certificateModule);
      initialize(certificateModule);
    }

    private void initialize(final CertificateModule certificateModule) {  
      // Not cached. Each get() asks CertificateModule again.
      this.providePresenterProvider = CertificateModule_ProvidePresenterFactory.create(certificateModule);
      this.userCertificateFragmentMembersInjector = UserCertificateFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(UserCertificateFragment fragment) {  
      userCertificateFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public CertificatePresenter presenter() {    
      // Calls the module on every call.
      return providePresenterProvider.get();
    }

  }

  /**
   * User gift screen scope. It uses the same uncached-presenter pattern.
   */
  private final class UserGiftComponentImpl implements UserGiftComponent {
    private final UserGiftModule userGiftModule;

    private Provider<UserGiftPresenter> providePresenterProvider;
    private MembersInjector<UserGiftFragment> userGiftFragmentMembersInjector;

    private UserGiftComponentImpl(UserGiftModule userGiftModule) {  
      this.userGiftModule = Preconditions.checkNotNull(userGiftModule);
      initialize(userGiftModule);
    }

    private void initialize(final UserGiftModule userGiftModule) {  
      // Not cached. Each get() asks UserGiftModule again.
      this.providePresenterProvider = UserGiftModule_ProvidePresenterFactory.create(userGiftModule);
      this.userGiftFragmentMembersInjector = UserGiftFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(UserGiftFragment fragment) {  
      userGiftFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public UserGiftPresenter presenter() {    
      // Calls the module on every call.
      return providePresenterProvider.get();
    }

  }

  /**
   * Gift screen scope. Its presenter is a generic ObjectPresenter over Gift, injected into
   * BuyIssueGiftFragment and not cached.
   */
  private final class GiftComponentImpl implements GiftComponent {
    private final GiftModule giftModule;

    private Provider<ObjectPresenter<Gift, ObjectDecorator<Gift>>> providePresenterProvider;
    private MembersInjector<BuyIssueGiftFragment> buyIssueGiftFragmentMembersInjector;

    private GiftComponentImpl(GiftModule giftModule) {  
      this.giftModule = Preconditions.checkNotNull(giftModule);
      initialize(giftModule);
    }

    private void initialize(final GiftModule giftModule) {  
      // Not cached. Every injection and presenter() call run the gift module's method.
      this.providePresenterProvider = GiftModule_ProvidePresenterFactory.create(giftModule);
      this.buyIssueGiftFragmentMembersInjector = BuyIssueGiftFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(BuyIssueGiftFragment fragment) {  
      // Each injection calls the gift module's presenter method.
      buyIssueGiftFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public ObjectPresenter<Gift, ObjectDecorator<Gift>> presenter() {    
      // Calls the module on every call.
      return providePresenterProvider.get();
    }

  }

  /**
   * Subscription screen scope. Its presenter is not cached either.
   */
  private final class SubscriptionComponentImpl implements SubscriptionComponent {
    private final SubscriptionModule subscriptionModule;

    private Provider<SubscriptionPresenter> provideSubscriptionPresenterProvider;
    private MembersInjector<UserSubscriptionFragment> userSubscriptionFragmentMembersInjector;

    private SubscriptionComponentImpl(SubscriptionModule subscriptionModule) {  
      this.subscriptionModule = Preconditions.checkNotNull(subscriptionModule);
      initialize(subscriptionModule);
    }

    private void initialize(final SubscriptionModule subscriptionModule) {  
      // Not cached. Each get() asks SubscriptionModule again.
      this.provideSubscriptionPresenterProvider = SubscriptionModule_ProvideSubscriptionPresenterFactory.create(subscriptionModule);
      this.userSubscriptionFragmentMembersInjector = UserSubscriptionFragment_MembersInjector.create(provideSubscriptionPresenterProvider);
    }

    @Override
    public void inject(UserSubscriptionFragment fragment) {  
      userSubscriptionFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public SubscriptionPresenter presenter() {    
      // Calls the module on every call.
      return provideSubscriptionPresenterProvider.get();
    }

  }

  /**
   * Card screen scope. Its presenter is cached, so the fragment and presenter() share one
   * CardPresenter.
   */
  private final class CardComponentImpl implements CardComponent {
    private final CardModule cardModule;

    private Provider<CardPresenter> providePresenterProvider;
    private MembersInjector<UserCardFragment> userCardFragmentMembersInjector;

    private CardComponentImpl(CardModule cardModule) {  
      this.cardModule = Preconditions.checkNotNull(cardModule);
      initialize(cardModule);
    }

    private void initialize(final CardModule cardModule) {  
      // Cached, unlike the coupon, good, certificate, user gift, gift and subscription presenters.
      this.providePresenterProvider = DoubleCheck.provider(CardModule_ProvidePresenterFactory.create(cardModule));
      this.userCardFragmentMembersInjector = UserCardFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(UserCardFragment fragment) {  
      // Gives the fragment the cached presenter.
      userCardFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public CardPresenter presenter() {    
      // Returns the same presenter the fragment was injected with.
      return providePresenterProvider.get();
    }

  }

  /**
   * The DiscountModule here is the imported object-info one, not the
   * com.britetro.discount.DiscountModule held by the Builder. The presenter is cached per instance.
   */
  private final class DiscountComponentImpl implements DiscountComponent {
    private final DiscountModule discountModule;

    private Provider<ObjectPresenter<Discount, ObjectDecorator<Discount>>> provideDiscountPresenterProvider;
    private MembersInjector<DiscountFragment> discountFragmentMembersInjector;

    private DiscountComponentImpl(DiscountModule discountModule) {  
      this.discountModule = Preconditions.checkNotNull(discountModule);
      initialize(discountModule);
    }

    private void initialize(final DiscountModule discountModule) {  
      // Wrapped in DoubleCheck, so the module's presenter method runs at most once per component.
      this.provideDiscountPresenterProvider = DoubleCheck.provider(DiscountModule_ProvideDiscountPresenterFactory.create(discountModule));
      this.discountFragmentMembersInjector = DiscountFragment_MembersInjector.create(provideDiscountPresenterProvider);
    }

    @Override
    public void inject(DiscountFragment fragment) {  
      // Gives the fragment the cached discount presenter.
      discountFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public ObjectPresenter<Discount, ObjectDecorator<Discount>> presenter() {    
      // Returns the presenter shared with DiscountFragment.
      return provideDiscountPresenterProvider.get();
    }

  }

  /**
   * Feed screen scope. Its cached FeedPresenter is shared by the injected fragment and
   * presenter().
   */
  private final class FeedComponentImpl implements FeedComponent {
    private final FeedModule feedModule;

    private Provider<FeedPresenter> provideFeedPresenterProvider;
    private MembersInjector<FeedFragment> feedFragmentMembersInjector;

    private FeedComponentImpl(FeedModule feedModule) {  
      this.feedModule = Preconditions.checkNotNull(feedModule);
      initialize(feedModule);
    }

    private void initialize(final FeedModule feedModule) {  
      // Cached per component.
      this.provideFeedPresenterProvider = DoubleCheck.provider(FeedModule_ProvideFeedPresenterFactory.create(feedModule));
      this.feedFragmentMembersInjector = FeedFragment_MembersInjector.create(provideFeedPresenterProvider);
    }

    @Override
    public void inject(FeedFragment fragment) {  
      // Gives the fragment the cached feed presenter.
      feedFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public FeedPresenter presenter() {    
      // Returns the same presenter the fragment received.
      return provideFeedPresenterProvider.get();
    }

  }

  /**
   * Event history scope. It takes no arguments, creates its own module and caches one presenter.
   */
  private final class EventHistoryComponentImpl implements EventHistoryComponent {
    private final EventHistoryModule eventHistoryModule;

    private Provider<EventHistoryPresenter> providePresenterProvider;
    private MembersInjector<EventHistoryFragment> eventHistoryFragmentMembersInjector;

    private EventHistoryComponentImpl() {  

      // Created here with no arguments, so callers cannot supply the event history module.
      this.eventHistoryModule = new EventHistoryModule();
      initialize();
    }

    private void initialize() {  
      // Cached, so the fragment and presenter() share one presenter.
      this.providePresenterProvider = DoubleCheck.provider(EventHistoryModule_ProvidePresenterFactory.create(eventHistoryModule));
      this.eventHistoryFragmentMembersInjector = EventHistoryFragment_MembersInjector.create(providePresenterProvider);
    }

    @Override
    public void inject(EventHistoryFragment fragment) {  
      // Gives the fragment the cached presenter.
      eventHistoryFragmentMembersInjector.injectMembers(fragment);
    }


    @Override
    public EventHistoryPresenter presenter() {    
      return providePresenterProvider.get();
    }

  }

  /**
   * Barcode scanning scope. The overlay is produced anew on each request, while the registration
   * manager is cached per component.
   */
  private final class CodeRegistrationComponentImpl implements CodeRegistrationComponent {
    private final CodeRegistrationModule codeRegistrationModule;

    private Provider<CodeRegistrationManager> provideCodeRegistrationManagerProvider;
    private Provider<BarcodeGraphicOverlay> provideBarcodeGraphicalOverlayProvider;
    private MembersInjector<BarCodeCaptureActivity> barCodeCaptureActivityMembersInjector;

    private CodeRegistrationComponentImpl(CodeRegistrationModule codeRegistrationModule) {  
      // A null module throws a NullPointerException before any provider is built.
      this.codeRegistrationModule = Preconditions.checkNotNull(codeRegistrationModule);
      initialize(codeRegistrationModule);
    }

    private void initialize(final CodeRegistrationModule codeRegistrationModule) {  
      // Not cached. The overlay injected into the capture activity and the one from
      // barcodeOverlay() come from separate module calls.
      this.provideBarcodeGraphicalOverlayProvider = CodeRegistrationModule_ProvideBarcodeGraphicalOverlayFactory.create(codeRegistrationModule, provideApplicationContextProvider);
      // Built after the overlay provider it captures.
      this.barCodeCaptureActivityMembersInjector = BarCodeCaptureActivity_MembersInjector.create(provideBarcodeGraphicalOverlayProvider);
      // Cached. The manager receives the root's Context and Network and the uncached rest adapter
      // builder provider.
      this.provideCodeRegistrationManagerProvider = DoubleCheck.provider(CodeRegistrationModule_ProvideCodeRegistrationManagerFactory.create(codeRegistrationModule, provideApplicationContextProvider, provideNetworkProvider, provideRestAdapterBuilderProvider));
    }

    @Override
    public void inject(BarCodeCaptureActivity barCodeCaptureActivity) {  
      // Sets the activity's overlay from a new module call.
      barCodeCaptureActivityMembersInjector.injectMembers(barCodeCaptureActivity);
    }


    @Override
    public CodeRegistrationManager manager() {    
      // Returns the manager cached by this component.
      return provideCodeRegistrationManagerProvider.get();
    }


    @Override
    public BarcodeGraphicOverlay barcodeOverlay() {    
      // Each call asks the module for an overlay again.
      return provideBarcodeGraphicalOverlayProvider.get();
    }

  }

  /**
   * Cashier actions scope. It caches seven presenters per component, all built on the root's
   * single ObjectService.
   */
  private final class CashierComponentImpl implements CashierComponent {
    private final CashierModule cashierModule;

    private Provider<CouponUsePresenter> provideCouponUsePresenterProvider;
    private Provider<UserCertificateDebitPresenter> provideCashierDebitPresenterProvider;
    private Provider<UseSubscriptionPresenter> provideSubscriptionUsePresenterProvider;
    private Provider<UserGiftReturnPresenter> provideGiftReturnPresenterProvider;
    private Provider<UserGiftIssuePresenter> provideGitIssuePresenterProvider;
    private Provider<UserGiftActivatePresenter> provideGiftActivatePresenterProvider;
    private Provider<BuyAndIssueGiftPresenter> provideGiftBuyAndIssuePresenterProvider;

    private CashierComponentImpl(CashierModule cashierModule) {  
      // A null module throws a NullPointerException before any presenter provider exists.
      this.cashierModule = Preconditions.checkNotNull(cashierModule);
      initialize(cashierModule);
    }

    private void initialize(final CashierModule cashierModule) {  
      // Each of the seven presenters is cached per component and receives the root's cached
      // ObjectService provider. Their order does not matter, because none depends on another.
      this.provideCouponUsePresenterProvider = DoubleCheck.provider(CashierModule_ProvideCouponUsePresenterFactory.create(cashierModule, objectServiceProvider));
      this.provideCashierDebitPresenterProvider = DoubleCheck.provider(CashierModule_ProvideCashierDebitPresenterFactory.create(cashierModule, objectServiceProvider));
      this.provideSubscriptionUsePresenterProvider = DoubleCheck.provider(CashierModule_ProvideSubscriptionUsePresenterFactory.create(cashierModule, objectServiceProvider));
      this.provideGiftReturnPresenterProvider = DoubleCheck.provider(CashierModule_ProvideGiftReturnPresenterFactory.create(cashierModule, objectServiceProvider));
      this.provideGitIssuePresenterProvider = DoubleCheck.provider(CashierModule_ProvideGitIssuePresenterFactory.create(cashierModule, objectServiceProvider));
      this.provideGiftActivatePresenterProvider = DoubleCheck.provider(CashierModule_ProvideGiftActivatePresenterFactory.create(cashierModule, objectServiceProvider));
      this.provideGiftBuyAndIssuePresenterProvider = DoubleCheck.provider(CashierModule_ProvideGiftBuyAndIssuePresenterFactory.create(cashierModule, objectServiceProvider));
    }

    @Override
    public CouponUsePresenter couponUsePresenter() {    
      // Returns the cached coupon-use presenter.
      return provideCouponUsePresenterProvider.get();
    }


    @Override
    public UserCertificateDebitPresenter certificateDebitPresenter() {    
      // Returns the cached certificate debit presenter, held under the cashier-debit provider
      // name.
      return provideCashierDebitPresenterProvider.get();
    }


    @Override
    public UseSubscriptionPresenter subscriptionUsePresenter() {    
      // Returns the cached subscription-use presenter.
      return provideSubscriptionUsePresenterProvider.get();
    }


    @Override
    public UserGiftReturnPresenter giftReturnPresenter() {    
      // Returns the cached gift return presenter.
      return provideGiftReturnPresenterProvider.get();
    }


    @Override
    public UserGiftIssuePresenter giftIssuePresenter() {    
      // Returns the cached gift issue presenter, held under the field with the Git spelling.
      return provideGitIssuePresenterProvider.get();
    }


    @Override
    public UserGiftActivatePresenter giftActivatePresenter() {    
      // Returns the cached gift activation presenter.
      return provideGiftActivatePresenterProvider.get();
    }


    @Override
    public BuyAndIssueGiftPresenter giftBuyAndIssuePresenter() {    
      // Returns the cached gift buy-and-issue presenter.
      return provideGiftBuyAndIssuePresenterProvider.get();
    }

  }

  /**
   * Fragments for one loyalty program. It builds its own decorator groups and publishes the same
   * six keys as the bonus fragment component, but its fragment factories take no data source.
   */
  private final class LoyaltyProgramBonusFragmentComponentImpl implements LoyaltyProgramBonusFragmentComponent {
    private final SingleLoyaltyProgramFragmentsModule singleLoyaltyProgramFragmentsModule;

    private final DecoratorOptionsModule decoratorOptionsModule;

    private Provider<SmallDecorator<UserCoupon>> provideCouponDecoratorGroupProvider;
    private Provider<Fragment> provideCouponFragmentProvider;
    private Provider<SmallDecorator<UserCertificate>> provideCertificateDecoratorGroupProvider;
    private Provider<Fragment> provideCertificateFragmentProvider;
    private Provider<SmallDecorator<UserGift>> provideGiftDecoratorGroupProvider;
    private Provider<Fragment> provideGiftFragmentProvider;
    private Provider<SmallDecorator<UserSubscription>> provideSubscriptionDecoratorGroupProvider;
    private Provider<Fragment> provideSubscriptionFragmentProvider;
    private Provider<Fragment> provideHtmlPageFragmentProvider;
    private Provider<Fragment> provideFormFragmentProvider;
    private Provider<Map<Integer, Provider<Fragment>>> mapOfIntegerAndProviderOfFragmentProvider;

    private LoyaltyProgramBonusFragmentComponentImpl(SingleLoyaltyProgramFragmentsModule singleLoyaltyProgramFragmentsModule) {  
      this.singleLoyaltyProgramFragmentsModule = Preconditions.checkNotNull(singleLoyaltyProgramFragmentsModule);
      // Created here, so these decorator groups are separate from any bonus list component's.
      this.decoratorOptionsModule = new DecoratorOptionsModule();
      initialize(singleLoyaltyProgramFragmentsModule);
    }

    private void initialize(final SingleLoyaltyProgramFragmentsModule singleLoyaltyProgramFragmentsModule) {  
      // Each decorator group is built before the fragment factory that captures it.
      this.provideCouponDecoratorGroupProvider = DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory.create(decoratorOptionsModule);
      // Unlike the bonus fragment component, this factory gets only the Context and a decorator.
      // Any data must come from SingleLoyaltyProgramFragmentsModule itself.
      this.provideCouponFragmentProvider = SingleLoyaltyProgramFragmentsModule_ProvideCouponFragmentFactory.create(singleLoyaltyProgramFragmentsModule, provideApplicationContextProvider, provideCouponDecoratorGroupProvider);
      this.provideCertificateDecoratorGroupProvider = DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideCertificateFragmentProvider = SingleLoyaltyProgramFragmentsModule_ProvideCertificateFragmentFactory.create(singleLoyaltyProgramFragmentsModule, provideApplicationContextProvider, provideCertificateDecoratorGroupProvider);
      this.provideGiftDecoratorGroupProvider = DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideGiftFragmentProvider = SingleLoyaltyProgramFragmentsModule_ProvideGiftFragmentFactory.create(singleLoyaltyProgramFragmentsModule, provideApplicationContextProvider, provideGiftDecoratorGroupProvider);
      this.provideSubscriptionDecoratorGroupProvider = DecoratorOptionsModule_ProvideSubscriptionDecoratorGroupFactory.create(decoratorOptionsModule);
      this.provideSubscriptionFragmentProvider = SingleLoyaltyProgramFragmentsModule_ProvideSubscriptionFragmentFactory.create(singleLoyaltyProgramFragmentsModule, provideApplicationContextProvider, provideSubscriptionDecoratorGroupProvider);
      // The HTML page and form fragments take only the Context.
      this.provideHtmlPageFragmentProvider = SingleLoyaltyProgramFragmentsModule_ProvideHtmlPageFragmentFactory.create(singleLoyaltyProgramFragmentsModule, provideApplicationContextProvider);
      this.provideFormFragmentProvider = SingleLoyaltyProgramFragmentsModule_ProvideFormFragmentFactory.create(singleLoyaltyProgramFragmentsModule, provideApplicationContextProvider);
      // Same six keys as the bonus fragment map: 1, 3, 4, 18, 5 and 9.
      this.mapOfIntegerAndProviderOfFragmentProvider = MapProviderFactory.<Integer, Fragment>builder(6)      .put(1, provideCouponFragmentProvider)      .put(3, provideCertificateFragmentProvider)      .put(4, provideGiftFragmentProvider)      .put(18, provideSubscriptionFragmentProvider)      .put(5, provideHtmlPageFragmentProvider)      .put(9, provideFormFragmentProvider)      .build();
    }

    @Override
    public Map<Integer, Provider<Fragment>> fragments() {    
      // Returns the provider map. Each entry's get() builds a new fragment through its factory.
      return mapOfIntegerAndProviderOfFragmentProvider.get();
    }

  }

  /**
   * Collects the modules for DaggerAppComponent. britetroAppModule and authComponent are required.
   * discountModule is optional.
   */
  public static final class Builder {
    /**
     * Required. build() throws an IllegalStateException if it is unset.
     */
    private BritetroAppModule britetroAppModule;
    /**
     * Written with the fully qualified name because the simple name DiscountModule already refers
     * to the imported object-info module.
     */
    private com.britetro.discount.DiscountModule discountModule;
    /**
     * Required. build() throws an IllegalStateException if it is unset.
     */
    private AuthComponent authComponent;

    private Builder() {  
    }

    public AppComponent build() {  
      // Checked first, so when both required parts are missing, the exception names
      // BritetroAppModule.
      if (britetroAppModule == null) {    
        throw new IllegalStateException(BritetroAppModule.class.getCanonicalName() + " must be set");
      }
      if (discountModule == null) {    
        // The default is stored in the Builder itself. It stays there even if the auth check below
        // throws, and a later build() reuses it.
        this.discountModule = new com.britetro.discount.DiscountModule();
      }
      if (authComponent == null) {    
        // Thrown after the default discount module has been filled in.
        throw new IllegalStateException(AuthComponent.class.getCanonicalName() + " must be set");
      }
      // Each build() makes a new root with its own caches. Repeated builds from one Builder share
      // the same module objects.
      return new DaggerAppComponent(this);
    }

    public Builder britetroAppModule(BritetroAppModule britetroAppModule) {  
      // checkNotNull throws a NullPointerException for null, so a set module cannot be cleared.
      // Calling the setter again replaces it. Returns this for chaining.
      this.britetroAppModule = Preconditions.checkNotNull(britetroAppModule);
      return this;
    }

    public Builder discountModule(com.britetro.discount.DiscountModule discountModule) {  
      // Null is rejected here, so the default is used only when this setter is never called.
      this.discountModule = Preconditions.checkNotNull(discountModule);
      return this;
    }

    public Builder authComponent(AuthComponent authComponent) {  
      // Rejects null with a NullPointerException. The root copies this value into its auth Factory
      // at build time, so later calls do not affect a root that is already built.
      this.authComponent = Preconditions.checkNotNull(authComponent);
      return this;
    }
  }
}
