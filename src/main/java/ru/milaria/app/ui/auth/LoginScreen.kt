package ru.milaria.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.core.i18n.LocalStrings

// Feature flag for Google sign-in; currently off.
private const val GOOGLE_SIGN_IN_ENABLED = false

/**
 * Drawn as a white circle with a blue bold "G" so it stays legible on any button colour; fixed
 * 20dp to sit beside button text.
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
private fun LegalConsentText(onTermsClick: () -> Unit, onPrivacyClick: () -> Unit) {
    val s = LocalStrings.current
    val cs = MaterialTheme.colorScheme
    val linkStyles = TextLinkStyles(
        style = SpanStyle(color = cs.primary, textDecoration = TextDecoration.Underline),
    )
    // Spaces are added around the links here, so the string resources must hold the bare phrases
    // without padding or the words run together or double up.
    val text = buildAnnotatedString {
        append(s.termsAgreePrefix + " ")
        // The tags "terms" and "privacy" only identify the annotations; the tap handling lives in
        // the lambdas, which forward to the caller's callbacks.
        withLink(LinkAnnotation.Clickable("terms", styles = linkStyles) { onTermsClick() }) {
            append(s.termsOfUseLink)
        }
        append(" " + s.andWord + " ")
        withLink(LinkAnnotation.Clickable("privacy", styles = linkStyles) { onPrivacyClick() }) {
            append(s.privacyPolicyLink)
        }
    }
    // fillMaxWidth is needed for TextAlign.Center to take effect, since a wrap-content Text has no
    // spare width to centre within.
    Text(
        text,
        modifier = Modifier.fillMaxWidth(),
        color = cs.onSurfaceVariant,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}
