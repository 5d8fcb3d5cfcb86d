package ru.milaria.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.compose.runtime.CompositionLocal
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.Robolectric
import ru.milaria.backend.BackendStub

/**
 * The app's own Application, started as Android would start it: Robolectric creates no manifest
 * providers, so they are created here first; Koin is stopped first because Robolectric makes a new
 * Application per test in one JVM. The app is pointed at the backend stand-in.
 */
class TestApp : MilaRiaApp() {
    override fun onCreate() {
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(
            packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA,
        ).providers.orEmpty()
        for (p in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(p.name) as Class<ContentProvider>).create(p)
        }
        System.setProperty("milaria.apiBaseUrl", backend.baseUrl)
        stopKoin()
        super.onCreate()
        resetKoinComposeDefaults()
    }

    companion object {
        /** One backend stand-in per test class loader, which Robolectric shares between tests. */
        val backend: BackendStub by lazy { BackendStub().start() }
    }
}

/**
 * koin-compose caches the root scope in its CompositionLocal defaults once per class loader, which
 * Robolectric shares between tests: point them at the Koin of this test.
 */
@OptIn(KoinInternalApi::class)
private fun resetKoinComposeDefaults() {
    val holderField = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
    fun rearm(local: CompositionLocal<*>, factory: () -> Any) {
        val holder = holderField.get(local)
        holder.javaClass.getDeclaredField("current\$delegate").apply { isAccessible = true }.set(holder, lazy(factory))
    }
    rearm(org.koin.compose.LocalKoinScope) { KoinPlatform.getKoin().scopeRegistry.rootScope }
    rearm(org.koin.compose.LocalKoinApplication) { KoinPlatform.getKoin() }
}
