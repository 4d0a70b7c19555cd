/*
 * Stores four device settings in a Preferences DataStore and reads them back as a DeviceConfig,
 * using an empty string or false for any key not yet written. deviceConfigFlow emits a new
 * DeviceConfig each time the store changes, and getDeviceConfig takes only its first value.
 * getInitialPreferences reads the first snapshot directly. Each update method writes a single key.
 */
package com.zalvador.inzziiods.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.zalvador.inzziiods.domain.DeviceConfig
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class UserPreferencesRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    val deviceConfigFlow = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                // A read IOException becomes empty preferences, so the map below yields
                // DeviceConfig("", "", false, false) and the flow keeps running.
                emit(emptyPreferences())
            } else {
                // Any other failure is rethrown and ends collection for every collector.
                throw exception
            }
        }
        .map { preferences ->
            val hardwareUniqueId = preferences[PreferencesKeys.HARDWARE_UNIQUE_ID] ?: ""
            val token = preferences[PreferencesKeys.TOKEN] ?: ""
            val darkThemeActive = preferences[PreferencesKeys.DARK_THEME_ACTIVE] ?: false
            val tableOrdersIncluded = preferences[PreferencesKeys.TABLE_ORDERS_INCLUDED] ?: false
            DeviceConfig(hardwareUniqueId, token, darkThemeActive, tableOrdersIncluded)
        }

    /**
     * Unlike getDeviceConfig, this path has no catch, so a read IOException reaches the caller
     * instead of yielding defaults.
     */
    suspend fun getInitialPreferences(): DeviceConfig {
        return dataStore.data
            .first()
            .toPreferences()
            .mapUserPreferences()
    }

    /**
     * The defaults here must match the map in deviceConfigFlow, or the two readers will disagree
     * on unset keys.
     */
    private fun Preferences.mapUserPreferences(): DeviceConfig {
        val hardwareUniqueId = this[PreferencesKeys.HARDWARE_UNIQUE_ID] ?: ""
        val token = this[PreferencesKeys.TOKEN] ?: ""
        val darkThemeActive = this[PreferencesKeys.DARK_THEME_ACTIVE] ?: false
        val tableOrdersIncluded = this[PreferencesKeys.TABLE_ORDERS_INCLUDED] ?: false

        return DeviceConfig(
            hardwareUniqueId,
            token,
            darkThemeActive,
            tableOrdersIncluded
        )
    }

    suspend fun getDeviceConfig(): DeviceConfig {
        return deviceConfigFlow.first()
    }

    suspend fun updateHardwareUniqueId(hardwareUniqueId: String) {
        // edit applies the change atomically and leaves the other keys as they are.
        dataStore.edit { settings ->
            settings[PreferencesKeys.HARDWARE_UNIQUE_ID] = hardwareUniqueId
        }
    }
    suspend fun updateToken(token: String) {
        dataStore.edit { settings ->
            settings[PreferencesKeys.TOKEN] = token
        }
    }
    suspend fun updateDarkThemeActive(darkThemeActive: Boolean) {
        dataStore.edit { settings ->
            settings[PreferencesKeys.DARK_THEME_ACTIVE] = darkThemeActive
        }
    }
    suspend fun updateTableOrdersIncluded(tableOrdersIncluded: Boolean) {
        dataStore.edit { settings ->
            settings[PreferencesKeys.TABLE_ORDERS_INCLUDED] = tableOrdersIncluded
        }
    }
    /**
     * These strings are the stored key names. Renaming one makes existing saved values unreadable,
     * so reads fall back to the defaults.
     */
    private object PreferencesKeys {
        val HARDWARE_UNIQUE_ID = stringPreferencesKey("hardwareUniqueId")
        val TOKEN = stringPreferencesKey("token")
        val DARK_THEME_ACTIVE = booleanPreferencesKey("darkThemeActive")
        val TABLE_ORDERS_INCLUDED = booleanPreferencesKey("tableOrdersIncluded")
    }

  }
