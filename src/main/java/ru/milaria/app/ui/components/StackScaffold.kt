/*
 * Standard layout for screens pushed onto the navigation stack. A Material 3 Scaffold holds a
 * TopAppBar with a back arrow that calls onBack, the bold title and the caller's actions. The
 * Scaffold's inner padding is turned into a full-size modifier for content.
 */
package ru.milaria.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import ru.milaria.app.core.i18n.LocalStrings

/**
 * A pushed screen: top bar with back and [title] (plus [actions]); [content] gets the modifier that
 * fills the rest below the bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StackScaffold(
    title: String,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (Modifier) -> Unit,
) {
    // Content must apply the modifier it receives; otherwise it draws under the top bar, because
    // the Scaffold's padding reaches it only through that modifier.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back icon's accessibility label comes from the current localized
                        // strings.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, LocalStrings.current.back)
                    }
                },
                actions = actions,
            )
        },
    ) { padding ->
        content(Modifier.fillMaxSize().padding(padding))
    }
}
