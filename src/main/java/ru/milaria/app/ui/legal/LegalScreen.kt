package ru.milaria.app.ui.legal

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.StackScaffold

/** A legal page ("terms", "privacy") from the backend, its markdown shown as plain text. */
data class LegalScreen(val slug: String, val title: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<LegalScreenModel>()
        val ui by model.ui.collectAsState()
        val s = LocalStrings.current
        LaunchedEffect(slug) { model.load(slug) }

        StackScaffold(title = title, onBack = { navigator.pop() }) { modifier ->
            Column(modifier.verticalScroll(rememberScrollState()).padding(20.dp)) {
                ui.error?.let {
                    ErrorBanner(it)
                    TextButton(onClick = { model.load(slug) }) { Text(s.retry) }
                    Spacer(Modifier.height(12.dp))
                }
                val page = ui.page
                if (page != null) {
                    Text(page.content, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, lineHeight = 21.sp)
                } else if (ui.loading) {
                    Box(Modifier.padding(top = 40.dp).align(Alignment.CenterHorizontally)) { CircularProgressIndicator() }
                }
            }
        }
    }
}
