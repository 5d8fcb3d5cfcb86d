/*
 * Builds a Material 3 Typography in which every text role uses the Nunito family loaded from
 * Compose resources. nunitoFamily loads five weights, and nunitoTypography restyles each role of a
 * default Typography through the private on extension, so the sizes stay Material's while the
 * family, weight and vertical alignment change. Both functions are composable because resource
 * fonts are loaded from composition.
 */
package ru.milaria.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import org.jetbrains.compose.resources.Font
import ru.milaria.app.resources.Res
import ru.milaria.app.resources.nunito_black
import ru.milaria.app.resources.nunito_bold
import ru.milaria.app.resources.nunito_extrabold
import ru.milaria.app.resources.nunito_regular
import ru.milaria.app.resources.nunito_semibold

/**
 * Only these five weights exist in the family, so a style asking for another weight, such as
 * Medium, gets whichever of them the platform's font matching picks; the family is rebuilt on
 * every call and not remembered here.
 */
@Composable
fun nunitoFamily() = FontFamily(
    Font(Res.font.nunito_regular, FontWeight.Normal),
    Font(Res.font.nunito_semibold, FontWeight.SemiBold),
    Font(Res.font.nunito_bold, FontWeight.Bold),
    Font(Res.font.nunito_extrabold, FontWeight.ExtraBold),
    Font(Res.font.nunito_black, FontWeight.Black),
)

/**
 * Keeps the role's size/height but switches family + weight, drops the font
 * padding and centers the text within its line height.
 */
private fun TextStyle.on(family: FontFamily, weight: FontWeight) =
    copy(
        fontFamily = family,
        fontWeight = weight,
        platformStyle = noFontPaddingStyle(),
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.Both,
        ),
    )

@Composable
fun nunitoTypography(): Typography {
    // One family instance is shared by all fifteen roles.
    val f = nunitoFamily()
    // The default Typography supplies each role's size, line height and letter spacing, which on
    // keeps unchanged.
    val base = Typography()
    // Weight falls with role: Black for display and headlineLarge, ExtraBold for the other
    // headlines, titleLarge and labelLarge, Bold for the other titles and labels, Normal for body.
    // A role left out of this copy keeps the default font.
    return base.copy(
        displayLarge = base.displayLarge.on(f, FontWeight.Black),
        displayMedium = base.displayMedium.on(f, FontWeight.Black),
        displaySmall = base.displaySmall.on(f, FontWeight.Black),
        headlineLarge = base.headlineLarge.on(f, FontWeight.Black),
        headlineMedium = base.headlineMedium.on(f, FontWeight.ExtraBold),
        headlineSmall = base.headlineSmall.on(f, FontWeight.ExtraBold),
        titleLarge = base.titleLarge.on(f, FontWeight.ExtraBold),
        titleMedium = base.titleMedium.on(f, FontWeight.Bold),
        titleSmall = base.titleSmall.on(f, FontWeight.Bold),
        bodyLarge = base.bodyLarge.on(f, FontWeight.Normal),
        bodyMedium = base.bodyMedium.on(f, FontWeight.Normal),
        bodySmall = base.bodySmall.on(f, FontWeight.Normal),
        labelLarge = base.labelLarge.on(f, FontWeight.ExtraBold),
        labelMedium = base.labelMedium.on(f, FontWeight.Bold),
        labelSmall = base.labelSmall.on(f, FontWeight.Bold),
    )
}
