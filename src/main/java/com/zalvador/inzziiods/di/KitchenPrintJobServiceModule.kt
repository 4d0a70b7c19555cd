/*
 * Builds the one shared Ktor HttpClient that KitchenPrintJobServiceImpl is given, so the print job
 * service Hilt injects sends every call through it. The token plugin reads the device config while
 * each request is sent. A token saved after linking therefore applies to the next call without
 * rebuilding the singleton client.
 */
package com.zalvador.inzziiods.di

import com.zalvador.inzziiods.data.local.UserPreferencesRepository
import com.zalvador.inzziiods.data.remote.KitchenPrintJobServiceImpl
import com.zalvador.inzziiods.domain.KitchenPrintJobService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.bearerAuth
import io.ktor.serialization.kotlinx.json.json
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Module
@InstallIn(SingletonComponent::class)
object KitchenPrintJobServiceModule {
    /**
     * Non-2xx answers throw RedirectResponseException, ClientRequestException or
     * ServerResponseException (expectSuccess). Each request carries the token stored at that
     * moment as a bearer token, once the screen is linked.
     */
    @Provides
    @Singleton
    fun provideHttpClient(userPreferencesRepository: UserPreferencesRepository): HttpClient {
        return HttpClient(OkHttp) {
            expectSuccess = true
            install(ContentNegotiation) {
                json(Json {
                    // Extra fields in server JSON are skipped instead of failing the decode. With
                    // coerceInputValues, a null or unknown enum value for a non-null property that
                    // has a default takes that default.
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                })
            }
            install(createClientPlugin("StoredBearerToken") {
                onRequest { request, _ ->
                    val token = userPreferencesRepository.getDeviceConfig().token
                    if (token.isNotEmpty()) request.bearerAuth(token)
                }
            })
        }
    }

    @Provides
    @Singleton
    fun provideKitchenPrintJobService(httpClient: HttpClient): KitchenPrintJobService {
        return KitchenPrintJobServiceImpl(httpClient)
    }
}
