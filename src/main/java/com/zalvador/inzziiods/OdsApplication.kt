package com.zalvador.inzziiods

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class OdsApplication: Hilt_OdsApplication() {
    companion object {
        private var isProduction = true
        private const val BASE_URL_PROD = "https://backoffice-data.example"
        private const val BASE_URL_DEVELOP = "https://backoffice-data-dev.example"
        private const val BASE_URL_DEVELOP_LOCAL = "http://192.168.1.35:5000"
        /**
         * Backend root is the ods.baseUrl setting (a JVM system property) when set, otherwise
         * picked by isProduction: true yields BASE_URL_PROD, false yields BASE_URL_DEVELOP.
         */
        val baseUrl: String get() {
            return System.getProperty("ods.baseUrl") ?: if (isProduction) {
                BASE_URL_PROD
            } else {
                BASE_URL_DEVELOP
            }
        }
    }
}
