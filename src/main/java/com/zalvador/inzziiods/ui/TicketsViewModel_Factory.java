/*
 * Creates TicketsViewModel for Dagger from two providers, one for UserPreferencesRepository and
 * one for KitchenPrintJobServiceImpl. get() resolves both and hands them to newInstance, which
 * calls the constructor, while create only stores the providers.
 */
package com.zalvador.inzziiods.ui;

import com.zalvador.inzziiods.data.local.UserPreferencesRepository;
import com.zalvador.inzziiods.data.remote.KitchenPrintJobServiceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsViewModel_Factory implements Factory<TicketsViewModel> {
  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  /**
   * This field is typed to the concrete KitchenPrintJobServiceImpl rather than the
   * KitchenPrintJobService interface, so it matches the type that
   * KitchenPrintJobServiceImpl_Factory builds and not the module's interface binding.
   */
  private final Provider<KitchenPrintJobServiceImpl> kitchenPrintJobServiceProvider;

  public TicketsViewModel_Factory(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<KitchenPrintJobServiceImpl> kitchenPrintJobServiceProvider) {
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.kitchenPrintJobServiceProvider = kitchenPrintJobServiceProvider;
  }

  @Override
  public TicketsViewModel get() {
    // Both arguments are resolved in constructor order, the repository first. Each get() yields a
    // new view model.
    return newInstance(userPreferencesRepositoryProvider.get(), kitchenPrintJobServiceProvider.get());
  }

  public static TicketsViewModel_Factory create(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<KitchenPrintJobServiceImpl> kitchenPrintJobServiceProvider) {
    return new TicketsViewModel_Factory(userPreferencesRepositoryProvider, kitchenPrintJobServiceProvider);
  }

  public static TicketsViewModel newInstance(
      UserPreferencesRepository userPreferencesRepository,
      KitchenPrintJobServiceImpl kitchenPrintJobService) {
    return new TicketsViewModel(userPreferencesRepository, kitchenPrintJobService);
  }
}
