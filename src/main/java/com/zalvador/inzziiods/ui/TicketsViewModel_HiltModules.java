package com.zalvador.inzziiods.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TicketsViewModel_HiltModules {
  private TicketsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketsViewModel.class)
    public static boolean provide() {
      // Only the key matters; the constant true just registers TicketsViewModel with Hilt.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class key to an injected TicketsViewModel instance.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TicketsViewModel.class)
    public abstract ViewModel binds(TicketsViewModel vm);
  }
}
