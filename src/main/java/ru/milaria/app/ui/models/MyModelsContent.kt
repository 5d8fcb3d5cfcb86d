package ru.milaria.app.ui.models

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.Navigator
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.EmptyState
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.theme.AppTheme

/** The user's trained models with their status, and the way to train a new one. */
@Composable
fun MyModelsContent(
    strings: Strings,
    colors: ColorScheme,
    navigator: Navigator,
    state: MyModelsUiState,
    modifier: Modifier = Modifier,
) {
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(strings.myModelsSubtitle, color = colors.onSurfaceVariant, fontSize = 14.sp)
        PrimaryButton(strings.trainNewModel, onClick = { navigator.push(TrainWizardScreen()) })
        state.error?.let { ErrorBanner(it) }
        when {
            state.loading && state.projects.isEmpty() -> Box(Modifier.fillMaxWidth(), Alignment.Center) { CircularProgressIndicator() }
            state.projects.isEmpty() -> EmptyState(strings.noModelsYet, "", Modifier.fillMaxWidth())
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(state.projects, key = { it.id }) { p ->
                    val (label, tint) = when {
                        MyModelsScreenModel.isReady(p.status) -> strings.statusReady to AppTheme.colors.success
                        p.busy || MyModelsScreenModel.isTraining(p.status) -> strings.statusTraining to AppTheme.colors.amber
                        else -> strings.statusError to colors.error
                    }
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.surfaceVariant).padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(p.name, color = colors.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(
                                listOfNotNull(p.baseModel, "${p.imageCount} ${strings.imagesLabel}").joinToString(" · "),
                                color = colors.onSurfaceVariant,
                                fontSize = 12.sp,
                            )
                        }
                        Text(
                            label,
                            Modifier.clip(CircleShape).background(tint.copy(alpha = 0.15f)).padding(horizontal = 10.dp, vertical = 4.dp),
                            color = tint,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}
