/*
 * Shows a centred notice that the user made too many attempts, made of a shield icon, a title, a
 * subtitle and one button. All text comes from LocalStrings and all colours from the Material
 * theme, so the screen follows the current language and theme. Its only action pops the Voyager
 * navigator back to its root screen.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.components.PrimaryButton

/**
 * Shown after too many attempts. The button returns the user to the
 * root of the navigation stack.
 */
object RateLimitScreen : Screen {
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val s = LocalStrings.current
        // The theme's error colour is used twice: at full strength for the icon tint, and at 15%
        // alpha for the tile behind the icon.
        val error = MaterialTheme.colorScheme.error

        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A 64dp rounded tile centres the 32dp icon, leaving 16dp of tinted margin on each
            // side.
            Box(
                Modifier.size(64.dp).background(error.copy(alpha = 0.15f), RoundedCornerShape(18.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so screen readers skip the icon; the title below
                // carries the message.
                Icon(Icons.Outlined.Shield, contentDescription = null,
                    modifier = Modifier.size(32.dp), tint = error)
            }
            Spacer(Modifier.height(20.dp))
            Text(s.tooManyAttemptsTitle, color = MaterialTheme.colorScheme.onBackground,
                fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(
                s.tooManyAttemptsSubtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            // popUntilRoot removes every screen above the first one in the stack. If this screen
            // is already the root, nothing is removed.
            PrimaryButton(s.backToAuth, { nav.popUntilRoot() }, Modifier.fillMaxWidth())
        }
    }
}
