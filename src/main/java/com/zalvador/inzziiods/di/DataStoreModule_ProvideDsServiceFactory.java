/*
 * Supplies UserPreferencesRepository to Dagger by resolving a DataStore<Preferences> from its
 * provider and handing it to DataStoreModule.INSTANCE.provideDsService. The result passes through
 * a non-null check, so a module that returns null fails at the point of injection.
 */
package com.zalvador.inzziiods.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.zalvador.inzziiods.data.local.UserPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreModule_ProvideDsServiceFactory implements Factory<UserPreferencesRepository> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public DataStoreModule_ProvideDsServiceFactory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public UserPreferencesRepository get() {
    return provideDsService(dataStoreProvider.get());
  }

  public static DataStoreModule_ProvideDsServiceFactory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new DataStoreModule_ProvideDsServiceFactory(dataStoreProvider);
  }

  public static UserPreferencesRepository provideDsService(DataStore<Preferences> dataStore) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, because a
    // @Provides result is treated as non-null.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideDsService(dataStore));
  }
}
