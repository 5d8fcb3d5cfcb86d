package ru.milaria.app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.annotation.InternalVoyagerApi
import cafe.adriel.voyager.core.lifecycle.ScreenLifecycleStore
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.ScreenModelStore
import cafe.adriel.voyager.core.platform.multiplatformName
import cafe.adriel.voyager.core.screen.Screen
import org.koin.mp.KoinPlatform

/**
 * Resolves a ScreenModel from Koin's root scope and keeps it in the screen's
 * ScreenModelStore, keyed by screen key, model class and tag.
 */
@OptIn(InternalVoyagerApi::class)
@Composable
inline fun <reified T : ScreenModel> Screen.koinScreenModel(tag: String? = null): T {
    // The store is looked up once per screen and shared by every model on that screen.
    val store: ScreenModelStore = remember(this) {
        ScreenLifecycleStore.get(this) { ScreenModelStore }
    }

    // Key example: screen key "abc", class "Foo", no tag gives "abc:Foo:default"; a different tag
    // gets a separate instance.
    return remember("${key}:${T::class.multiplatformName}:${tag ?: "default"}") {
        // The store keys the model as "${key}:${T::class.multiplatformName}:${tag ?: "default"}",
        // records it as the most recently requested entry, and makes Koin create the model only on
        // first request; later calls with the same key reuse the stored instance.
        store.getOrPut(key, tag) {
            KoinPlatform.getKoin().get<T>()
        }
    }
}
