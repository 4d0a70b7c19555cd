/*
 * Supplies the KitchenPrintJobService interface binding by resolving an HttpClient and delegating
 * to KitchenPrintJobServiceModule.INSTANCE.provideKitchenPrintJobService, with a non-null check on
 * what comes back.
 */
package com.zalvador.inzziiods.di;

import com.zalvador.inzziiods.domain.KitchenPrintJobService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class KitchenPrintJobServiceModule_ProvideKitchenPrintJobServiceFactory implements Factory<KitchenPrintJobService> {
  private final Provider<HttpClient> httpClientProvider;

  public KitchenPrintJobServiceModule_ProvideKitchenPrintJobServiceFactory(
      Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public KitchenPrintJobService get() {
    return provideKitchenPrintJobService(httpClientProvider.get());
  }

  public static KitchenPrintJobServiceModule_ProvideKitchenPrintJobServiceFactory create(
      Provider<HttpClient> httpClientProvider) {
    return new KitchenPrintJobServiceModule_ProvideKitchenPrintJobServiceFactory(httpClientProvider);
  }

  public static KitchenPrintJobService provideKitchenPrintJobService(HttpClient httpClient) {
    // Unlike KitchenPrintJobServiceImpl_Factory, which constructs the implementation directly,
    // this path lets the module choose the object returned for the interface type. A null from the
    // module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(KitchenPrintJobServiceModule.INSTANCE.provideKitchenPrintJobService(httpClient));
  }
}
