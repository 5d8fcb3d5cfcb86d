package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One generation parameter of a model's schema. [type] is "select" (one of [options]), "int",
 * "number", "bool", "seed" or "string"; [min]/[max] bound the numeric ones.
 */
@Serializable
data class ParamField(
    val name: String,
    val type: String = "string",
    val default: JsonElement? = null,
    val options: List<String> = emptyList(),
    val min: Double? = null,
    val max: Double? = null,
)
