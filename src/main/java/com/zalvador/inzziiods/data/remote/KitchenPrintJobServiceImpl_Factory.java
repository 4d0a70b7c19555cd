/*
 * Builds KitchenPrintJobServiceImpl objects for Dagger: get() takes an HttpClient from the stored
 * provider and passes it to newInstance, which calls the constructor, while create only wraps a
 * provider for later use.
 */
package com.zalvador.inzziiods.data.remote;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class KitchenPrintJobServiceImpl_Factory implements Factory<KitchenPrintJobServiceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  public KitchenPrintJobServiceImpl_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public KitchenPrintJobServiceImpl get() {
    // Each call asks the provider again, so whether instances share one HttpClient depends on the
    // provider's scope.
    return newInstance(httpClientProvider.get());
  }

  public static KitchenPrintJobServiceImpl_Factory create(Provider<HttpClient> httpClientProvider) {
    return new KitchenPrintJobServiceImpl_Factory(httpClientProvider);
  }

  public static KitchenPrintJobServiceImpl newInstance(HttpClient httpClient) {
    return new KitchenPrintJobServiceImpl(httpClient);
  }
}
