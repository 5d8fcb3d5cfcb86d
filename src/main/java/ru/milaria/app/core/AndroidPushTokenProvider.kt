/*
 * Turns the Firebase Messaging token task into a suspend call.
 */
package ru.milaria.app.core

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class AndroidPushTokenProvider : PushTokenProvider {
    /**
     * A failure resumes with null instead of throwing, so callers get null when no token is
     * available.
     */
    override suspend fun currentToken(): String? = suspendCancellableCoroutine { cont ->
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { cont.resume(it) }
            .addOnFailureListener { cont.resume(null) }
    }
}
