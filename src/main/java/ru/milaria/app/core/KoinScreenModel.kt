package ru.milaria.app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.annotation.InternalVoyagerApi
import cafe.adriel.voyager.core.lifecycle.ScreenLifecycleStore
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.ScreenModelStore
import cafe.adriel.voyager.core.platform.getMultiplatformName
import cafe.adriel.voyager.core.screen.Screen
import org.koin.mp.KoinPlatform
import kotlin.reflect.typeOf

/**
 * Resolves a ScreenModel from Koin's root scope and keeps it in the screen's
 * ScreenModelStore, keyed by screen key, model class and tag.
 */
@OptIn(InternalVoyagerApi::class)
@Composable
inline fun <reified T : ScreenModel> Screen.koinScreenModel(tag: String? = null): T {
    // The store is looked up once per screen and shared by every model on that screen.
    val store: ScreenModelStore = remember(this) {
        ScreenLifecycleStore.get(this, typeOf<ScreenModelStore>()) { ScreenModelStore } as ScreenModelStore
    }

    // Key example: screen key "abc", class "Foo", no tag gives "abc:Foo:default"; a different tag
    // gets a separate instance.
    return remember("${key}:${getMultiplatformName(T::class)}:${tag ?: "default"}") {
        val tmpKey = "${key}:${getMultiplatformName(T::class)}:${tag ?: "default"}"

        // Recording the last key tells the store which entry was most recently requested.
        store.lastScreenModelKey.value = tmpKey
        // getOrPut makes Koin create the model only on first request; later calls with the same
        // key reuse the stored instance.
        store.screenModels.getOrPut(tmpKey) {
            KoinPlatform.getKoin().scopeRegistry.rootScope.get<T>()
        } as T
    }
}
