/*
 * Dagger Factory that hands out the coupon decorator. Every get() delegates to
 * provideCouponDecoratorGroup on the stored module, so nothing is cached between calls.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserCoupon;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory
        implements Factory<SmallDecorator<UserCoupon>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory(
            DecoratorOptionsModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<UserCoupon> get() {
        // A null from the module becomes a NullPointerException carrying the message below.
        return Preconditions.checkNotNull(
                module.provideCouponDecoratorGroup(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<UserCoupon>>
    create(DecoratorOptionsModule module) {
        // Static entry point that does the same as calling the constructor.
        return new DecoratorOptionsModule_ProvideCouponDecoratorGroupFactory(module);
    }
}
