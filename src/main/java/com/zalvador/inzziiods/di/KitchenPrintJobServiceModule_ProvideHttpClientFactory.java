/*
 * Supplies the HttpClient binding: each get() resolves a UserPreferencesRepository and passes it
 * to KitchenPrintJobServiceModule.INSTANCE.provideHttpClient, then rejects a null result. The
 * print-job service factories here and in data.remote take an HttpClient, so the repository's part
 * in building that client is decided inside this module call.
 */
package com.zalvador.inzziiods.di;

import com.zalvador.inzziiods.data.local.UserPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class KitchenPrintJobServiceModule_ProvideHttpClientFactory implements Factory<HttpClient> {
  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  public KitchenPrintJobServiceModule_ProvideHttpClientFactory(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  @Override
  public HttpClient get() {
    // The repository is resolved before the module call, once per get().
    return provideHttpClient(userPreferencesRepositoryProvider.get());
  }

  public static KitchenPrintJobServiceModule_ProvideHttpClientFactory create(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new KitchenPrintJobServiceModule_ProvideHttpClientFactory(userPreferencesRepositoryProvider);
  }

  public static HttpClient provideHttpClient(
      UserPreferencesRepository userPreferencesRepository) {
    return Preconditions.checkNotNullFromProvides(KitchenPrintJobServiceModule.INSTANCE.provideHttpClient(userPreferencesRepository));
  }
}
