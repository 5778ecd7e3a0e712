/*
 * Shared base for the check handlers. On a scanned code it builds a cashier fragment component
 * from the object name and code, picks a fragment type from the handler name, and shows that
 * fragment through a navigator. The navigator is held weakly. If it has been collected, or no
 * fragment provider exists for the type, handling falls to the base CodeRegistrationHandler.
 */
package com.britetro.visual.main.codehandler;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationHandler;
import com.britetro.visual.main.navigator.FragmentNavigator;
import com.britetro.visual.objects.cashier.CashierFragmentComponent;
import com.britetro.visual.objects.cashier.CashierFragmentsModule;
import com.britetro.visual.objects.objectinfo.FragmentModule;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public abstract class CheckObjectCodeHandler extends CodeRegistrationHandler {

    /**
     * Weak, so the handler does not keep the navigator alive; it is rechecked on every handle
     * call.
     */
    private WeakReference<FragmentNavigator> mNavigatorWR;

    public CheckObjectCodeHandler(FragmentNavigator navigator, String handlerName) {
        super(handlerName);
        mNavigatorWR = new WeakReference<>(navigator);
    }

    @Override
    public boolean handle(Context context, CodeRegistration registration) {

        FragmentNavigator navigator;
        if ((navigator = mNavigatorWR.get()) != null) {

            CodeRegistration.Data codeData = registration.getData();

            String code = registration.getCode();

            AppComponent appComponent = BritetroApplication.getInstance().getAppComponent();
            CashierFragmentComponent component = appComponent
                    .cashierListComponent(new FragmentModule(null))
                    .fragmentComponent(CashierFragmentsModule.checkFragmentsModule(codeData.getObjectName(), null,
                            code));

            // Stays -1 for any handler name not listed below, so the map lookup is then made with
            // -1.
            int objectType = -1;

            switch (getHandlerName()) {
                case GiftCheckCodeHandler.sGiftCheckHandlerName:
                    objectType = 4;
                    break;
                case CouponCheckCodeHandler.sCouponCheckHandlerName:
                    objectType = 1;
                    break;
                case CertificateCheckCodeHandler.sCertificateCheckHandlerName:
                    objectType = 3;
                    break;
                case SubscriptionCheckCodeHandler.sSubscriptionCheckHandlerName:
                    objectType = 18;
                    break;
            }

            Provider<Fragment> fragmentProvider = component.fragments().get(objectType);
            if (fragmentProvider != null) {
                navigator.showFragment(fragmentProvider.get());
                return true;
            }
        }

        // Reached when the navigator is gone or no provider is registered for the chosen type.
        return super.handle(context, registration);
    }
}
