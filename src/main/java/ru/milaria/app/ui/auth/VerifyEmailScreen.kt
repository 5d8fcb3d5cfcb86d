/*
 * Renders the email-verification step: a code form driven by VerifyEmailScreenModel, and a
 * separate success view once the model publishes a success result. Content collects two flows, the
 * model's ui state and the repository's current user, and shows the user's email first, then the
 * model's email, then the constructor argument. User actions go to the model (setCode, verify,
 * resend), and the screen redraws only from the state the model publishes back. A resend
 * countdown, keyed on local presses and the model's resend counter, decides whether the main
 * resend button or a seconds label is shown. Navigation either pushes ChangeEmailScreen or pops
 * back to the root.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Email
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.koin.compose.koinInject
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.ui.components.InfoBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.theme.AppTheme

/**
 * Экран ввода 6-значного кода подтверждения email.
 *
 * Success-экран показывается на этой же Screen (state.success != null),
 * с кнопкой, возвращающей к корню навигации — `navigator.popUntilRoot()`.
 */
data class VerifyEmailScreen(val email: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<VerifyEmailScreenModel>()
        // The repository is used here only for its me flow, which can hold a newer address than
        // the model after an email change.
        val repository: AuthRepository = koinInject()
        val state by model.ui.collectAsState()
        // meState may be null, for example before the user profile loads, which is why
        // displayEmail falls back below.
        val meState by repository.me.collectAsState()
        val s = LocalStrings.current

        // A Unit key makes init run once when Content enters composition, not on every
        // recomposition; it runs again only if the screen leaves composition and comes back.
        LaunchedEffect(Unit) { model.init(email) }

        // Example: with me null and state.email "", the chip shows the email passed to the
        // constructor; once me loads, its address takes over.
        val displayEmail = meState?.email ?: state.email.ifEmpty { email }

        // Success экран — перекрывает весь контент.
        if (state.success != null) {
            // Continuing pops the navigator all the way to the root, so this screen and everything
            // above the root are removed together.
            VerifyEmailSuccess(
                tokensGranted = state.success!!.tokensGranted,
                onContinue = { navigator.popUntilRoot() },
            )
            // The early return skips the whole form below, so none of its state, including
            // resendPresses, is remembered while success is shown.
            return
        }

        // Счётчик нажатий «Повторить» входит в ключ таймера, чтобы после каждого нажатия отсчёт перезапускался.
        var resendPresses by rememberSaveable { mutableStateOf(0) }
        // Both the local press counter and state.resendCount form the key, so the countdown also
        // restarts when a resend from the error row updates resendCount, since that button leaves
        // resendPresses unchanged. It starts at 58 seconds.
        val secondsLeft = rememberResendCountdown(58, resendPresses to state.resendCount)

        // Scrolling plus imePadding keeps the code field and buttons reachable when the soft
        // keyboard takes part of the height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Иконка письма с бейджем «50» в amber-кружке.
            Box(contentAlignment = Alignment.TopEnd) {
                Box(
                    modifier = Modifier
                        .size(76.dp)
                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(22.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Outlined.Email,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = Color.White,
                    )
                }
                // Placed at the outer Box's TopEnd, this amber badge overlaps the corner of the
                // icon tile.
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .background(AppTheme.colors.amber, CircleShape)
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                ) {
                    Text(
                        "50",
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(
                s.verifyEmailTitle,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(6.dp))
            // The reward sentence is built from three localized pieces joined by single spaces.
            Text(
                "${s.verifyEmailRewardPrefix} ${s.verifyTokensReward} ${s.verifyEmailRewardSuffix}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(20.dp))
            // Email-chip.
            Row(
                modifier = Modifier
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                        CircleShape,
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    Icons.Outlined.Email,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Text(
                    displayEmail,
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.padding(start = 8.dp),
                )
                // ChangeEmailScreen is pushed on top of this one, so going back returns here; it
                // gets the address currently shown, which may differ from the constructor's email.
                TextButton(onClick = { navigator.push(ChangeEmailScreen(displayEmail)) }) {
                    Text(s.changeAction)
                }
            }
            Spacer(Modifier.height(20.dp))
            Text(
                s.codeSentThisAddress,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(20.dp))

            // Status 429 is kept out of isError, so for that status the field is not marked as an
            // error and the resend row is hidden. Example: an error with status 400 shows a red
            // field, the message and a resend link, while status 429 shows only errTooMany.
            val isError = state.error != null && state.errorStatus != 429
            // The form is capped at 420dp wide so it does not stretch across wide screens, and its
            // children line up on the start edge.
            Column(modifier = Modifier.widthIn(max = 420.dp), horizontalAlignment = Alignment.Start) {
                // The field is disabled while loading, so the code cannot change while a verify
                // request is in progress.
                OtpInput(
                    value = state.code,
                    onValueChange = model::setCode,
                    enabled = !state.loading,
                    isError = isError,
                )
                if (isError) {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    ) {
                        // A weight with fill = false lets a long message wrap and leave room for
                        // the button, while a short message keeps its natural width.
                        Text(
                            state.error ?: "",
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 13.sp,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                        // This resend does not bump resendPresses, so the timer restarts only
                        // through state.resendCount.
                        TextButton(
                            onClick = { model.resend() },
                            enabled = !state.resendBusy,
                        ) { Text(s.requestNewCode) }
                    }
                } else if (state.errorStatus == 429) {
                    Spacer(Modifier.height(10.dp))
                    Text(s.errTooMany, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                }
                Spacer(Modifier.height(16.dp))
                // Confirm stays disabled until the code is exactly CODE_LENGTH characters long,
                // and it shows the model's loading flag.
                PrimaryButton(
                    text = s.confirm,
                    onClick = { model.verify() },
                    enabled = state.code.length == CODE_LENGTH,
                    loading = state.loading,
                )

                Spacer(Modifier.height(12.dp))
                // While secondsLeft is above zero only the label is shown. When a press at zero
                // changes the key, the countdown restarts at 58 and the label comes back.
                if (secondsLeft > 0) {
                    Text(
                        "${s.resendInPrefix} ${secondsLeft}с",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    // While resendBusy is set, the button is disabled, so a second resend cannot
                    // start while one is still pending.
                    TextButton(
                        onClick = {
                            model.resend()
                            resendPresses++
                        },
                        enabled = !state.resendBusy,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(s.resendNow) }
                }
            }

            Spacer(Modifier.height(20.dp))
            InfoBanner(text = s.emailPrivacyNote, modifier = Modifier.widthIn(max = 420.dp))

            Spacer(Modifier.height(12.dp))
            // Skipping pops to the root without calling verify, so the address stays unverified.
            TextButton(onClick = { navigator.popUntilRoot() }) { Text(s.skipVerifyLater) }
        }
    }
}

/**
 * Shows the success view with no state of its own; its column uses the same padding, scroll and
 * imePadding as the form, so the layout does not shift when the view is switched.
 */
@Composable
private fun VerifyEmailSuccess(tokensGranted: Int, onContinue: () -> Unit) {
    val s = LocalStrings.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        // Зелёная галка.
        Box(
            modifier = Modifier
                .size(104.dp)
                .background(
                    AppTheme.colors.success.copy(alpha = 0.15f),
                    androidx.compose.foundation.shape.CircleShape,
                )
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Outlined.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(80.dp),
                tint = AppTheme.colors.success,
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            s.emailVerifiedTitle,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        // The granted amount comes from the model's success result, not from the fixed reward text
        // shown on the form. Example: tokensGranted 50 reads as the prefix, then "+50", then the
        // tokens word.
        Text(
            "${s.verifyEmailSuccessBodyPrefix} +${tokensGranted} ${s.tokensWord}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // The caller supplies the continue action, and Content passes popUntilRoot.
        PrimaryButton(text = s.continueAction, onClick = onContinue)
    }
}
