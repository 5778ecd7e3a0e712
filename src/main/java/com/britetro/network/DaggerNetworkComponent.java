package com.britetro.network;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerNetworkComponent implements NetworkComponent {
  private Provider<Network> provideNetworkProvider;

  private Provider<RequestBuilder> provideRequestBuilderProvider;

  private Provider<RestAdapterBuilder> provideRestAdapterBuilderProvider;

  private DaggerNetworkComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideNetworkProvider =
        DoubleCheck.provider(NetworkModule_ProvideNetworkFactory.create(builder.networkModule));

    this.provideRequestBuilderProvider =
        NetworkModule_ProvideRequestBuilderFactory.create(builder.networkModule);

    this.provideRestAdapterBuilderProvider =
        NetworkModule_ProvideRestAdapterBuilderFactory.create(
            builder.networkModule, provideNetworkProvider, provideRequestBuilderProvider);
  }

  @Override
  public Network network() {
    return provideNetworkProvider.get();
  }

  @Override
  public RequestBuilder requestBuilder() {
    return provideRequestBuilderProvider.get();
  }

  @Override
  public RestAdapterBuilder restAdapterBuilder() {
    return provideRestAdapterBuilderProvider.get();
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {}

    public NetworkComponent build() {
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetworkComponent(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
