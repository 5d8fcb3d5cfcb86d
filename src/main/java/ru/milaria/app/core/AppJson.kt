package ru.milaria.app.core

import kotlinx.serialization.json.Json

/** The one Json for requests, responses and realtime events; DTOs declare only the keys they read. */
val appJson: Json = Json { ignoreUnknownKeys = true }
