/*
 * Wires AuthComponent by hand. A Builder must receive both an AuthModule and a NetworkComponent,
 * and then initialize connects providers that pull the rest adapter builder and network from the
 * NetworkComponent. These providers feed a single cached Authorization provider, and both
 * login-screen injectors and service() draw on that same provider. As a result, every consumer of
 * one component instance gets the same Authorization object.
 */
package com.britetro.app;

import com.britetro.authorization.AuthModule;
import com.britetro.authorization.AuthModule_ProvideAuthorizationFactory;
import com.britetro.authorization.Authorization;
import com.britetro.network.Network;
import com.britetro.network.NetworkComponent;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.visual.authorization.LoginActivity;
import com.britetro.visual.authorization.LoginActivity_MembersInjector;
import com.britetro.visual.authorization.UserLoginForm;
import com.britetro.visual.authorization.UserLoginForm_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAuthComponent implements AuthComponent {
    private MembersInjector<UserLoginForm> userLoginFormMembersInjector;
    private Provider<RestAdapterBuilder> restAdapterBuilderProvider;
    private Provider<Network> networkProvider;
    private Provider<Authorization> provideAuthorizationProvider;
    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    private DaggerAuthComponent(Builder builder) {
        // Java assertions are usually disabled at run time, so this check normally does nothing;
        // build() already rejects missing inputs.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The order matters: the two network adapters are created before the authorization factory
     * that takes them, and that provider exists before the injectors that wrap it.
     */
    private void initialize(final Builder builder) {

        this.restAdapterBuilderProvider = new Factory<RestAdapterBuilder>() {
            // The network component is copied from the builder when the adapter is created, and a
            // new value is fetched from it on every get().
            private final NetworkComponent networkComponent = builder.networkComponent;

            @Override
            public RestAdapterBuilder get() {
                // A null rest adapter builder from the network component fails here with a
                // NullPointerException instead of reaching AuthModule.
                return Preconditions.checkNotNull(
                        networkComponent.restAdapterBuilder(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.networkProvider = new Factory<Network>() {
            private final NetworkComponent networkComponent = builder.networkComponent;

            @Override
            public Network get() {
                return Preconditions.checkNotNull(
                        networkComponent.network(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // DoubleCheck makes the Authorization lazy and creates it at most once per component, even
        // when threads race. This is how AuthScope is honoured.
        this.provideAuthorizationProvider =
                DoubleCheck.provider(AuthModule_ProvideAuthorizationFactory.create(builder.authModule, restAdapterBuilderProvider, networkProvider));

        this.userLoginFormMembersInjector =
                UserLoginForm_MembersInjector.create(provideAuthorizationProvider);

        this.loginActivityMembersInjector =
                LoginActivity_MembersInjector.create(provideAuthorizationProvider);
    }

    @Override
    public void inject(UserLoginForm userLoginForm) {
        userLoginFormMembersInjector.injectMembers(userLoginForm);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
        loginActivityMembersInjector.injectMembers(loginActivity);
    }

    @Override
    public Authorization service() {
        return provideAuthorizationProvider.get();
    }

    /**
     * Calling build() without either input throws IllegalStateException, and passing null to a
     * setter throws at once through checkNotNull.
     */
    public static final class Builder {
        private AuthModule authModule;
        private NetworkComponent networkComponent;

        private Builder() {
        }

        public AuthComponent build() {
            if (authModule == null) {
                throw new IllegalStateException(AuthModule.class.getCanonicalName() + " must be set");
            }
            if (networkComponent == null) {
                throw new IllegalStateException(NetworkComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerAuthComponent(this);
        }

        public Builder authModule(AuthModule authModule) {
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        public Builder networkComponent(NetworkComponent networkComponent) {
            this.networkComponent = Preconditions.checkNotNull(networkComponent);
            return this;
        }
    }
}
