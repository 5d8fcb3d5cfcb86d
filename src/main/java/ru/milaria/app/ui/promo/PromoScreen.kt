/*
 * Shows a promo-code form whose typed text lives in remembered local state. The redeem progress,
 * the granted token count and the error come from PromoScreenModel's ui flow, collected as state.
 * The button passes the current text to model.redeem and shows a spinner while ui.submitting is
 * true. A success banner appears whenever successTokens is non-null and an error banner whenever
 * error is non-null, so both render if the model sets both. Any edit to the field calls
 * model.clear once a result is showing.
 */
package ru.milaria.app.ui.promo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.components.SuccessBanner

/** Promo code: one field, the activate button and the result ("+N tokens" or the error). */
object PromoScreen : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws if the screen is composed outside a Voyager Navigator, so this
        // screen must be pushed through one.
        val nav = LocalNavigator.currentOrThrow
        val model = koinScreenModel<PromoScreenModel>()
        val ui by model.ui.collectAsState()
        val s = LocalStrings.current
        // The typed code is kept in composition rather than in the model, so model.clear() drops
        // only the old result and leaves the text the user is editing.
        var code by remember { mutableStateOf("") }

        StackScaffold(s.promoCodeTitle, onBack = { nav.pop() }) { modifier ->
            Column(modifier.padding(16.dp)) {
                AppTextField(
                    value = code,
                    // Editing the code hides the result of the previous attempt.
                    onValueChange = { code = it; if (ui.successTokens != null || ui.error != null) model.clear() },
                    placeholder = s.promoCodePlaceholder,
                    imeAction = ImeAction.Done,
                )
                Spacer(Modifier.height(14.dp))
                // The text is handed over exactly as typed; nothing here trims it or blocks an
                // empty code, and the loading flag comes only from ui.submitting.
                PrimaryButton(text = s.promoActivate, onClick = { model.redeem(code) }, loading = ui.submitting)
                ui.successTokens?.let {
                    Spacer(Modifier.height(14.dp))
                    // With successTokens = 100 this reads "<promoActivated>: +100 <tokensWord>",
                    // with both words taken from the current locale's strings.
                    SuccessBanner("${s.promoActivated}: +$it ${s.tokensWord}")
                }
                ui.error?.let {
                    Spacer(Modifier.height(14.dp))
                    ErrorBanner(it)
                }
            }
        }
    }
}
