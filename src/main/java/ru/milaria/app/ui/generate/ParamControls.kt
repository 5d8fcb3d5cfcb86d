package ru.milaria.app.ui.generate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.data.generation.ParamField
import ru.milaria.app.ui.components.AppTextField

/** The value a field starts with: its schema default, else the first option, the minimum, false, -1 (random seed) or "". */
fun defaultJson(f: ParamField): JsonElement = f.default ?: when (f.type) {
    "select" -> JsonPrimitive(f.options.firstOrNull().orEmpty())
    "int" -> JsonPrimitive(f.min?.toLong() ?: 0L)
    "number" -> JsonPrimitive(f.min ?: 0.0)
    "bool" -> JsonPrimitive(false)
    "seed" -> JsonPrimitive(-1)
    else -> JsonPrimitive("")
}

/** Friendly names of the usual aspect ratios; other values show as they are. */
private val aspectOpts = listOf(
    AspectOpt("auto") { it.aspAuto }, AspectOpt("21:9") { it.aspUltrawide }, AspectOpt("16:9") { it.aspWide },
    AspectOpt("4:3") { it.aspClassic }, AspectOpt("5:4") { it.aspLandscape }, AspectOpt("3:2") { it.aspWide32 },
    AspectOpt("1:1") { it.aspSquare }, AspectOpt("4:5") { it.aspStandard }, AspectOpt("3:4") { it.aspBook },
    AspectOpt("2:3") { it.aspTall }, AspectOpt("9:16") { it.aspVertical },
)

private fun optionLabel(f: ParamField, v: String, s: Strings): String =
    aspectOpts.find { f.name == "aspect" && it.v == v }?.let { "${it.label(s)} $v" } ?: v

private fun fieldLabel(f: ParamField, s: Strings): String = when (f.name) {
    "aspect" -> s.aspect
    "quantity" -> s.quantity
    "resolution" -> s.resolution
    "width" -> s.widthLabel
    "height" -> s.heightLabel
    else -> if (f.type == "seed") s.randomSeed else f.name
}

/** One control per field of the model's params schema, editing [values] in place. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DynamicParams(schema: AiModelDto, values: SnapshotStateMap<String, JsonElement>) {
    val s = LocalStrings.current
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        schema.paramsSchema.fields.forEach { f ->
            val value = values[f.name]?.let { runCatching { it.jsonPrimitive }.getOrNull() }
            val label = fieldLabel(f, s)
            when (f.type) {
                "select" -> Column {
                    Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        f.options.forEach { o ->
                            FilterChip(
                                selected = value?.contentOrNull == o,
                                onClick = { values[f.name] = JsonPrimitive(o) },
                                label = { Text(optionLabel(f, o, s)) },
                            )
                        }
                    }
                }
                "bool" -> Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(label, Modifier.weight(1f))
                    Switch(value?.booleanOrNull == true, { values[f.name] = JsonPrimitive(it) })
                }
                "int", "number" -> if (f.min != null && f.max != null && f.max > f.min) {
                    val isInt = f.type == "int"
                    val v = value?.doubleOrNull ?: f.min
                    Column {
                        Text("$label: ${if (isInt) v.toLong().toString() else "%.2f".format(v)}", fontSize = 13.sp)
                        Slider(
                            value = v.toFloat(),
                            onValueChange = { values[f.name] = if (isInt) JsonPrimitive(Math.round(it)) else JsonPrimitive(it.toDouble()) },
                            valueRange = f.min.toFloat()..f.max.toFloat(),
                            steps = if (isInt) (f.max - f.min).toInt() - 1 else 0,
                        )
                    }
                } else {
                    AppTextField(
                        value = value?.contentOrNull.orEmpty(),
                        onValueChange = { t -> t.toDoubleOrNull()?.let { values[f.name] = if (f.type == "int") JsonPrimitive(it.toLong()) else JsonPrimitive(it) } },
                        label = label,
                        keyboardType = KeyboardType.Number,
                    )
                }
                "seed" -> Row(verticalAlignment = Alignment.CenterVertically) {
                    AppTextField(
                        value = value?.contentOrNull.orEmpty(),
                        onValueChange = { t -> t.toLongOrNull()?.let { values[f.name] = JsonPrimitive(it) } },
                        modifier = Modifier.weight(1f),
                        label = label,
                        keyboardType = KeyboardType.Number,
                    )
                    // -1 asks for a new random seed on every generation.
                    IconButton(onClick = { values[f.name] = JsonPrimitive(-1) }, content = randomSeedIcon)
                }
                else -> AppTextField(
                    value = value?.contentOrNull.orEmpty(),
                    onValueChange = { values[f.name] = JsonPrimitive(it) },
                    label = label,
                )
            }
        }
    }
}
