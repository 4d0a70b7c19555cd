/*
 * Hilt module that builds one application-wide preferences DataStore and the repository that wraps
 * it. Both are singletons, so every injection gets the same instance and the same file.
 */
package com.zalvador.inzziiods.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.zalvador.inzziiods.data.local.UserPreferencesRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private const val USER_PREFERENCES = "user_preferences"

/**
 * Name of the SharedPreferences file whose keys are migrated into the DataStore the first time its
 * data is read.
 */
private const val SHARED_PREFERENCES = "_preferences"

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    @Provides
    @Singleton
    fun providePreferencesDataStore(@ApplicationContext appContext: Context) : DataStore<Preferences>
    {
        // The SupervisorJob keeps one failed DataStore coroutine from cancelling the whole scope.
        // With a null corruptionHandler, a corrupt file reaches readers as an exception.
        return PreferenceDataStoreFactory.create(
            corruptionHandler = null,
            migrations = listOf(
                SharedPreferencesMigration(appContext, SHARED_PREFERENCES)
            ),
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { appContext.preferencesDataStoreFile(USER_PREFERENCES) }
        )
    }

    @Provides
    @Singleton
    fun provideDsService(dataStore: DataStore<Preferences>) : UserPreferencesRepository
    {
        return UserPreferencesRepository(dataStore)
    }
}
