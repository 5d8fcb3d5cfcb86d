/*
 * Registers the Android implementations of the platform interfaces in a Koin module: settings
 * stored in SharedPreferences, the OkHttp engine for Ktor, and URL opening, environment info and
 * push tokens. Bindings that need a Context get it from androidContext(), so the module has to be
 * loaded into a Koin instance that has the Android context set.
 */
package ru.milaria.app.di

import android.content.Context
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.milaria.app.core.AndroidEnvInfo
import ru.milaria.app.core.AndroidPushTokenProvider
import ru.milaria.app.core.AndroidUrlOpener
import ru.milaria.app.core.EnvInfo
import ru.milaria.app.core.PushTokenProvider
import ru.milaria.app.core.UrlOpener
import ru.milaria.app.data.local.AppSettings

fun platformModule(): Module = module {
    single<Settings> {
        val sp = androidContext().getSharedPreferences("milaria_prefs", Context.MODE_PRIVATE)
        SharedPreferencesSettings(sp)
    }
    // factory, not single, so each injection builds a fresh OkHttp engine.
    factory<HttpClientEngine> { OkHttp.create() }
    single<UrlOpener> { AndroidUrlOpener(androidContext()) }
    single<EnvInfo> { AndroidEnvInfo(androidContext(), get<AppSettings>()) }
    single<PushTokenProvider> { AndroidPushTokenProvider() }
}
