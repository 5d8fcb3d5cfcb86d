/*
 * Builds name-keyed registries of the module's resources, each computed once, on first read, by a
 * lazy delegate. The drawable and font maps are filled by the collector functions, which read
 * every lazy property of CommonMainDrawable0 or CommonMainFont0 and so create all of those
 * resource objects at once. The string, string-array and plural maps stay empty.
 */
package ru.milaria.app.resources

import java.util.LinkedHashMap

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@ExperimentalResourceApi
@OptIn(InternalResourceApi::class)
internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    // LinkedHashMap keeps insertion order, so iterating this map follows the order of the put
    // calls in the collector.
    val map = LinkedHashMap<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    map
}

@ExperimentalResourceApi
internal val Res.allStringResources: Map<String, StringResource> by lazy {
    LinkedHashMap<String, StringResource>()
}

@ExperimentalResourceApi
internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    LinkedHashMap<String, StringArrayResource>()
}

@ExperimentalResourceApi
internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    LinkedHashMap<String, PluralStringResource>()
}

@ExperimentalResourceApi
@OptIn(InternalResourceApi::class)
internal val Res.allFontResources: Map<String, FontResource> by lazy {
    val map = LinkedHashMap<String, FontResource>()
    _collectCommonMainFont0Resources(map)
    map
}
