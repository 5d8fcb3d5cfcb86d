/*
 * Lays out the two shells for the auth pages. AuthScaffold scrolls the whole column, so the title,
 * subtitle and content move together. StepAuthScaffold keeps the back button, progress bar and
 * titles fixed, scrolls only the content, and can pin a bottom bar below it. Both pad for the
 * status bar and the keyboard, so fields stay reachable while typing.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A sign-in or sign-up form: [title], [subtitle] and the scrolling [content] column. */
@Composable
fun AuthScaffold(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    // Status-bar and IME padding come before verticalScroll, so the scroll viewport shrinks when
    // the keyboard opens. The 24/32dp padding comes after it, so it pads the scrolled content and
    // scrolls along with it.
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
    ) {
        Text(title, color = MaterialTheme.colorScheme.onBackground, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
        Spacer(Modifier.height(28.dp))
        // The caller's content runs in this column's scope, directly under the subtitle, and
        // scrolls with the title.
        content()
    }
}

/** Number of steps in the password reset. */
private const val STEP_COUNT = 3

/**
 * One step of the password reset: back arrow (none when [onBack] is null), a progress bar at
 * [step] of three, [title], [subtitle], the scrolling [content] and the [bottomBar] pinned below it.
 */
@Composable
fun StepAuthScaffold(
    step: Int,
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)?,
    bottomBar: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val cs = MaterialTheme.colorScheme
    Column(Modifier.fillMaxSize().statusBarsPadding().imePadding().padding(horizontal = 20.dp)) {
        // The 48dp box stays even when onBack is null, so the progress bar sits at the same height
        // on every step.
        Box(Modifier.height(48.dp)) {
            if (onBack != null) IconButton(onClick = onBack, content = StepAuthScaffoldIcons.backArrow)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Bars numbered up to step are filled. With step 2, bars 1 and 2 take primary and bar
            // 3 takes surfaceVariant. A step of 0 or less fills none, and a step above 3 fills all
            // three.
            for (i in 1..STEP_COUNT) {
                // Each bar has weight 1f, so the three share the width equally after the two 6dp
                // gaps.
                Box(
                    Modifier.weight(1f).height(4.dp)
                        .background(if (i <= step) cs.primary else cs.surfaceVariant, CircleShape),
                )
            }
        }
        Spacer(Modifier.height(20.dp))
        Text(title, color = cs.onBackground, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        if (subtitle != null) {
            Spacer(Modifier.height(6.dp))
            Text(subtitle, color = cs.onSurfaceVariant, fontSize = 14.sp)
        }
        // Weight 1f gives the content all the height the header and bottom bar leave over. That
        // bounded height lets verticalScroll work and keeps the bottom bar at the screen's foot.
        Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(top = 24.dp)) {
            content()
        }
        if (bottomBar != null) {
            // The outer column pads only for the status bar and keyboard, so the bottom bar adds
            // the navigation-bar inset itself.
            Box(Modifier.fillMaxWidth().navigationBarsPadding().padding(vertical = 16.dp)) { bottomBar() }
        }
    }
}
