/*
 * Closed set of realtime event types, so a when over them needs no else branch.
 */
package ru.milaria.app.data.realtime

sealed interface RealtimeEvent {

    data class GenerationDone(val jobId: Int?) : RealtimeEvent

    data class GenerationFailed(val jobId: Int?, val error: String?) : RealtimeEvent

    data class TokensUpdated(val balance: Int?) : RealtimeEvent
}
