/*
 * Lets the user type a new e-mail address and request a code for it, showing the current address
 * for comparison. UI state comes from a shared VerifyEmailScreenModel: its loading flag locks the
 * field and the button, its error feeds a banner, and status 429 sends the user to RateLimitScreen
 * instead. Typing clears any model error. The button calls changeEmail with the typed text and
 * hands it a callback that pops this screen.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton

/**
 * Смена e-mail: ввод нового адреса и отправка кода. Текущий e-mail показан для контроля;
 * кнопка активна, только если новый адрес не пуст и отличается от текущего.
 */
data class ChangeEmailScreen(val currentEmail: String) : Screen {

    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val model = koinScreenModel<VerifyEmailScreenModel>()
        // The collected ui state drives the whole screen: loading, error and errorStatus are all
        // read from it on each recomposition.
        val ui by model.ui.collectAsState()
        val strings = LocalStrings.current
        // rememberSaveable keeps the typed address across configuration changes. It starts empty,
        // so the button starts disabled.
        var email by rememberSaveable { mutableStateOf("") }
        // A single flag both disables the text field and puts the button into its loading state,
        // so the address cannot be edited while a request is in flight.
        val loading = ui.loading

        // 429 → экран ограничения частоты запросов
        LaunchedEffect(ui.errorStatus) { if (ui.errorStatus == 429) nav.push(RateLimitScreen) }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(8.dp))
            // Back only pops the navigator. The typed address and the model state are left
            // untouched.
            TextButton(onClick = { nav.pop() }, contentPadding = PaddingValues(0.dp)) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.size(6.dp))
                Text(strings.back)
            }
            Spacer(Modifier.height(12.dp))
            Text(strings.changeEmailTitle, color = MaterialTheme.colorScheme.onBackground, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(strings.changeEmailSubtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)

            // weight(1f) makes this column fill the height between the header and the bottom
            // button block. verticalScroll lets its content scroll when the keyboard shrinks that
            // space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 24.dp),
            ) {
                // The banner is skipped for status 429, because that case is already handled by
                // navigating to RateLimitScreen. When error is null, nothing is drawn and no
                // spacer is added.
                ui.error?.takeIf { ui.errorStatus != 429 }?.let {
                    ErrorBanner(it)
                    Spacer(Modifier.height(16.dp))
                }
                // Текущий ящик — для контроля.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    Text(strings.currentAddressLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    Text(currentEmail, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp)
                }
                Spacer(Modifier.height(12.dp))
                // Every edit also calls clearError, so a banner from the previous attempt
                // disappears as soon as the user changes the address.
                AppTextField(
                    value = email,
                    onValueChange = { email = it; model.clearError() },
                    label = strings.newEmailFieldHint,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done,
                    enabled = !loading,
                )
                Spacer(Modifier.height(12.dp))
                Text(strings.changeEmailNote, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }

            // imePadding keeps the button above the on-screen keyboard, and navigationBarsPadding
            // keeps it clear of the system bar.
            Column(modifier = Modifier.fillMaxWidth().imePadding().navigationBarsPadding().padding(vertical = 16.dp)) {
                PrimaryButton(
                    text = strings.sendCode,
                    onClick = { model.changeEmail(email) { nav.pop() } },
                    enabled = email.isNotBlank() && email != currentEmail,
                    loading = loading,
                )
            }
        }
    }
}
