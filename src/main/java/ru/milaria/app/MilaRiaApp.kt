/*
 * Application entry point that starts Koin, configures image loading, and then installs a
 * process-wide crash handler that reports fatal exceptions before passing them on.
 */
package ru.milaria.app

import android.app.Application
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import ru.milaria.app.core.configureImageLoader
import ru.milaria.app.data.debug.DebugLogger
import ru.milaria.app.di.initKoin

open class MilaRiaApp : Application() {
    override fun onCreate() {
        super.onCreate()
        initKoin { androidContext(this@MilaRiaApp) }
        configureImageLoader()
        // Глобальный краш-логгер: на падении отправляем отчёт
        // с ограниченным ожиданием, затем передаём прежнему обработчику.
        installCrashLogger()
    }

    private fun installCrashLogger() {
        // The logger comes from the global Koin container, so initKoin must run before this call.
        val logger = GlobalContext.get().get<DebugLogger>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                runBlocking {
                    // Limits the blocking report to 2.5 seconds. If it times out, the result is
                    // null and the crash goes ahead.
                    withTimeoutOrNull(2_500L) {
                        logger.reportNow(throwable, mapOf("thread" to thread.name), "fatal")
                    }
                }
            } catch (ignored: Throwable) {}
            // Passes the crash to the previously installed handler, so its crash behaviour still
            // runs.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
