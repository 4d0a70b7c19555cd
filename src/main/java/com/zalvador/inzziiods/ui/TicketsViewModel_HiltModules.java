/*
 * Registers TicketsViewModel with Hilt's view model lookup in two parts. KeyModule, installed in
 * the activity-retained component, adds the class key to the key set. BindsModule, installed in
 * the view model component, maps that same key to a TicketsViewModel instance typed as ViewModel.
 */
package com.zalvador.inzziiods.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TicketsViewModel_HiltModules {
  private TicketsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key matters in this key-set map; the value is always true.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TicketsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TicketsViewModel vm);
  }
}
