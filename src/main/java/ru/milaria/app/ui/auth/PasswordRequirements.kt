/*
 * Defines four password checks. The live checklist and passwordStrong use the same functions, so
 * the ticks shown always match the strength test. A rule row turns to the success colour with a
 * filled tick once its check passes.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.theme.AppTheme

/**
 * Length counts UTF-16 chars, so "Abcdef1!" just meets the minimum of 8.
 */
private fun hasMinLength(p: String) = p.length >= 8
private fun hasUppercase(p: String) = p.any { it.isUpperCase() }
private fun hasDigit(p: String) = p.any { it.isDigit() }
/**
 * A special character is anything that is not a letter, a digit or whitespace. "!" and "_" count,
 * a space does not, and a letter such as "é" counts as a letter.
 */
private fun hasSpecial(p: String) = p.any { !it.isLetterOrDigit() && !it.isWhitespace() }

/** True when [password] meets every rule that [PasswordRequirements] lists. */
fun passwordStrong(password: String): Boolean =
    hasMinLength(password) && hasUppercase(password) && hasDigit(password) && hasSpecial(password)

/** The password rules, each ticked once [password] meets it. */
@Composable
fun PasswordRequirements(password: String) {
    val s = LocalStrings.current
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(s.pwdRequirementsTitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Rule(s.pwdRuleMinLength, hasMinLength(password))
        Rule(s.pwdRuleUppercase, hasUppercase(password))
        Rule(s.pwdRuleDigit, hasDigit(password))
        Rule(s.pwdRuleSpecial, hasSpecial(password))
    }
}

@Composable
private fun Rule(text: String, met: Boolean) {
    val tint = if (met) AppTheme.colors.success else MaterialTheme.colorScheme.onSurfaceVariant
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description, because the text beside it names the rule.
        Icon(if (met) Icons.Filled.CheckCircle else Icons.Outlined.Circle, null, Modifier.size(16.dp), tint = tint)
        Text(text, color = tint, fontSize = 13.sp)
    }
}
