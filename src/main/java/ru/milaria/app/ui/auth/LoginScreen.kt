/*
 * Renders the login screen and defines the smaller composables and Google sign-in glue used by the
 * auth UI. LoginScreen's Content gathers the navigator, the AuthScreenModel and its observed
 * state, the current Strings, a coroutine scope and saveable email and password holders, and
 * passes them all to LoginForm inside AuthScaffold. Google sign-in is gated by a compile-time
 * constant. When it is on, googleSignInBlock turns the picker's result into a model call or an
 * error message. The label composables and LegalConsentText build the texts and the glyph that the
 * auth UI shows.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.CoroutineScope
import ru.milaria.app.core.GoogleSignInResult
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.core.i18n.stringsFor
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.rememberGoogleSignIn

// Feature flag for Google sign-in; currently off.
private const val GOOGLE_SIGN_IN_ENABLED = false

/** Sign-in with email and password (and Google when [GOOGLE_SIGN_IN_ENABLED]). */
object LoginScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<AuthScreenModel>()
        // The model's state is collected as Compose State, so reads of it see the latest value and
        // trigger recomposition when it changes. The State object itself is handed on, not a
        // snapshot of its value.
        val state = model.state.collectAsState()
        val strings = LocalStrings.current
        val scope = rememberCoroutineScope()
        // rememberSaveable keeps the typed email and password across configuration changes. Both
        // fields start empty.
        val email = rememberSaveable { mutableStateOf("") }
        val password = rememberSaveable { mutableStateOf("") }
        // Because the flag is a const, this branch is the same on every recomposition, so calling
        // the rememberGoogleSignIn composable conditionally keeps the composition order stable.
        // With the flag off, null is passed to the form instead.
        val googleSignIn = if (GOOGLE_SIGN_IN_ENABLED) rememberGoogleSignIn() else null
        AuthScaffold(title = strings.loginTitle, subtitle = strings.loginSubtitle) {
            LoginForm(googleSignIn, email, model, strings, password, navigator, scope, state)
        }
    }
}

/** Runs the Google account picker and signs in with the token it returns; a cancelled picker shows nothing. */
internal fun googleSignInBlock(
    googleSignIn: suspend () -> GoogleSignInResult,
    model: AuthScreenModel,
): suspend CoroutineScope.() -> Unit = {
    when (val result = googleSignIn()) {
        is GoogleSignInResult.Success -> model.googleSignIn(result.idToken)
        is GoogleSignInResult.Failure ->
            model.showError(result.message ?: stringsFor(LanguageController.current()).errGeneric)
        // No model method is called here, so whatever state the model already held stays as it
        // was.
        GoogleSignInResult.Cancelled -> Unit
    }
}

/**
 * Label for the Google button: the glyph and the localized text in a row, 10dp apart and centred
 * vertically, with the text in the theme's onSurface colour.
 */
@Composable
internal fun googleSignInButtonLabel(strings: Strings) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        GoogleGlyph()
        Text(strings.continueWithGoogle, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun forgotPasswordButtonLabel(strings: Strings) {
    Text(strings.forgotPassword, fontSize = 13.sp)
}

@Composable
internal fun registerButtonLabel(strings: Strings) {
    Text(strings.register, fontWeight = FontWeight.Bold)
}

/**
 * A 20dp white circle holding a bold G in a fixed colour. Neither colour comes from the theme, so
 * the glyph looks the same in light and dark themes.
 */
@Composable
private fun GoogleGlyph() {
    Box(
        Modifier.size(20.dp).background(Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "G",
            color = Color(0xFF4285F4),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * "By continuing, you agree to the Terms of Use and Privacy Policy" — the
 * two phrases are tappable and invoke the given callbacks.
 * Built from [androidx.compose.ui.text.buildAnnotatedString] with
 * [LinkAnnotation.Clickable]; the links are drawn in the primary colour
 * with an underline so they read as links at a glance.
 */
@Composable
internal fun LegalConsentText(onTermsClick: () -> Unit, onPrivacyClick: () -> Unit) {
    val s = LocalStrings.current
    val cs = MaterialTheme.colorScheme
    val linkStyles = TextLinkStyles(
        style = SpanStyle(color = cs.primary, textDecoration = TextDecoration.Underline),
    )
    // Single spaces are appended around the link phrases and the joining word, giving prefix,
    // space, terms link, space, andWord, space, privacy link.
    val text = buildAnnotatedString {
        append(s.termsAgreePrefix + " ")
        // The tag strings name each annotation. The click lambda ignores the annotation it
        // receives and only calls the matching callback.
        withLink(LinkAnnotation.Clickable("terms", styles = linkStyles) { onTermsClick() }) {
            append(s.termsOfUseLink)
        }
        append(" " + s.andWord + " ")
        withLink(LinkAnnotation.Clickable("privacy", styles = linkStyles) { onPrivacyClick() }) {
            append(s.privacyPolicyLink)
        }
    }
    // fillMaxWidth lets TextAlign.Center centre the lines across the whole container rather than
    // within the text's own measured width.
    Text(
        text,
        modifier = Modifier.fillMaxWidth(),
        color = cs.onSurfaceVariant,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}
