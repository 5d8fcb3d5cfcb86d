/*
 * Builds the app's object graph for Koin. Shared services are singles: each is created lazily on
 * first request and then reused. Every screen model is a factory, so each screen gets a fresh
 * instance backed by the same API clients and repositories. Dependencies are matched by type, so
 * declaration order here does not matter. Types used but not declared here, such as Settings and
 * HttpClientEngine, must come from another loaded module; initKoin loads platformModule for that.
 */
package ru.milaria.app.di

import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.dsl.module
import ru.milaria.app.core.ApiConfig
import ru.milaria.app.core.AppStatus
import ru.milaria.app.data.account.AccountApi
import ru.milaria.app.data.app.AppApi
import ru.milaria.app.data.auth.AuthApi
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.TokenStorage
import ru.milaria.app.data.billing.BillingApi
import ru.milaria.app.data.debug.DebugLogger
import ru.milaria.app.data.generation.GenerationApi
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.data.notifications.NotificationsApi
import ru.milaria.app.data.pages.PagesApi
import ru.milaria.app.data.promo.PromoApi
import ru.milaria.app.data.push.PushApi
import ru.milaria.app.data.push.PushRegistrar
import ru.milaria.app.data.realtime.RealtimeService
import ru.milaria.app.data.referrals.ReferralsApi
import ru.milaria.app.data.remote.createHttpClient
import ru.milaria.app.data.support.SupportApi
import ru.milaria.app.ui.account.AccountScreenModel
import ru.milaria.app.ui.auth.AuthScreenModel
import ru.milaria.app.ui.auth.VerifyEmailScreenModel
import ru.milaria.app.ui.billing.BillingScreenModel
import ru.milaria.app.ui.billing.PaymentsScreenModel
import ru.milaria.app.ui.create.CreateScreenModel
import ru.milaria.app.ui.editor.EditorScreenModel
import ru.milaria.app.ui.gallery.GalleryScreenModel
import ru.milaria.app.ui.generate.GenerateScreenModel
import ru.milaria.app.ui.generate.GenerationDetailScreenModel
import ru.milaria.app.ui.history.GenerationsListScreenModel
import ru.milaria.app.ui.legal.LegalScreenModel
import ru.milaria.app.ui.models.ModelDetailScreenModel
import ru.milaria.app.ui.models.ModelsScreenModel
import ru.milaria.app.ui.models.MyModelsScreenModel
import ru.milaria.app.ui.models.TrainWizardScreenModel
import ru.milaria.app.ui.notifications.NotificationsScreenModel
import ru.milaria.app.ui.promo.PromoScreenModel
import ru.milaria.app.ui.support.SupportScreenModel
import ru.milaria.app.ui.support.SupportTicketScreenModel

val coreModule = module {
    single { AppSettings(get<Settings>()) }
    single { TokenStorage(get<Settings>()) }

    // env — из настроек; the JVM property milaria.apiBaseUrl, when set, points the app at another backend
    single { ApiConfig(System.getProperty("milaria.apiBaseUrl") ?: get<AppSettings>().apiEnvironment.baseUrl) }

    // ApiConfig is a single, so its base URL is fixed when it is first resolved. Changing
    // apiEnvironment in AppSettings afterwards does not reach it within this Koin context.
    single { DebugLogger(engine = get(), config = get(), env = get(), tokenStorage = get()) }

    // One HttpClient serves every Api class below, and it receives the token store and logger
    // directly, so all requests share them.
    single { createHttpClient(engine = get(), config = get(), tokenStorage = get(), debugLogger = get()) }
    single { AuthApi(get()) }
    // Resolving AuthRepository also builds PushRegistrar, which it takes as push, together with
    // PushRegistrar's four dependencies.
    single { AuthRepository(api = get(), tokenStorage = get(), client = get(), push = get()) }
    single { AppApi(get()) }
    single { AppStatus(api = get(), env = get(), settings = get()) }

    single { GenerationApi(get()) }
    single { GenerationRepository(get()) }
    // Explicit type arguments select the shared HttpClient and the platform engine. In this module
    // only GenerationDetailScreenModel asks for RealtimeService, so it is built on that screen's
    // first use.
    single { RealtimeService(get<HttpClient>(), get<HttpClientEngine>()) }

    single { BillingApi(get()) }
    single { AccountApi(get()) }
    single { NotificationsApi(get()) }
    single { PagesApi(get()) }
    single { SupportApi(get()) }
    single { ReferralsApi(get()) }
    single { PromoApi(get()) }
    single { PushApi(get()) }
    single { PushRegistrar(get(), get(), get(), get()) }

    // per-screen ScreenModel'и (factory — по новому на экран)
    factory { AuthScreenModel(get<AuthRepository>()) }
    // Each factory call creates a new screen model, so two screens of the same type keep separate
    // state but use the same singleton repositories and APIs.
    factory { VerifyEmailScreenModel(api = get(), auth = get()) }
    factory { GenerateScreenModel(repo = get(), auth = get()) }
    factory { GenerationDetailScreenModel(get<GenerationRepository>(), get<RealtimeService>()) }
    factory { GenerationsListScreenModel(get(), get()) }
    factory { GalleryScreenModel(get(), get()) }
    factory { CreateScreenModel(repo = get(), auth = get()) }
    factory { ModelsScreenModel(get<GenerationRepository>()) }
    factory { MyModelsScreenModel(get<GenerationRepository>()) }
    factory { ModelDetailScreenModel(repo = get(), auth = get()) }
    factory { TrainWizardScreenModel(get<GenerationRepository>()) }
    factory { NotificationsScreenModel(get(), get()) }
    factory { LegalScreenModel(get()) }
    factory { SupportScreenModel(get()) }
    factory { SupportTicketScreenModel(get()) }
    factory { PromoScreenModel(api = get(), auth = get()) }
    // urlOpener is not declared in this module, so it has to be provided by another loaded module.
    factory { BillingScreenModel(api = get(), urlOpener = get(), auth = get()) }
    factory { PaymentsScreenModel(get()) }
    factory { AccountScreenModel(get(), get()) }
    factory { EditorScreenModel(repo = get(), auth = get()) }
}

/**
 * startKoin registers a global context, so calling initKoin a second time without stopping Koin
 * fails.
 */
fun initKoin(appDeclaration: KoinApplication.() -> Unit = {}) {
    startKoin {
        // The caller's configuration runs before the modules are added, so a platform can set
        // things such as logging or its context first.
        appDeclaration()
        // Both modules are loaded into one context, and type lookups span them, which lets
        // coreModule definitions depend on platform-provided types.
        modules(platformModule(), coreModule)
    }
}
