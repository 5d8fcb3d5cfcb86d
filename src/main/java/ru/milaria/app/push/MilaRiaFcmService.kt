/*
 * Handles FCM callbacks. A new token makes PushRegistrar register the device again. An incoming
 * message may first refresh the profile and then post a system notification that opens
 * MainActivity, with an optional route extra. Dependencies are fetched from the global Koin
 * context at call time, and runCatching swallows any failure.
 */
package ru.milaria.app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.context.GlobalContext
import ru.milaria.app.MainActivity
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.data.push.PushRegistrar

/**
 * Принимает push-уведомления от FCM и показывает системное уведомление.
 *
 * При получении `type == "tokens.updated"` — подгружаем свежий профиль
 * пользователя (loadMe).
 */
class MilaRiaFcmService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // Токен обновился — заново регистрируем устройство для пользователя.
        runCatching {
            GlobalContext.get()
                .get<PushRegistrar>()
                .registerForUser()
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Сообщения с полем type=tokens.updated — обновление профиля
        val data = message.data
        if (data["type"] == TOKENS_UPDATED) {
            runCatching {
                GlobalContext.get()
                    .get<AuthRepository>()
                    .loadMe()
            }
        }

        // Switched off in the settings: nothing is shown, though the profile refresh above has run.
        if (runCatching { !GlobalContext.get().get<AppSettings>().notificationsEnabled }.getOrDefault(false)) return
        // If the settings lookup above throws, getOrDefault(false) treats notifications as
        // enabled. The title falls back from the notification payload to the data map's "title",
        // then to "MilaRia".
        val title = message.notification?.title ?: data["title"] ?: "MilaRia"
        // With no body in either place, nothing is shown.
        val body = message.notification?.body ?: data["body"] ?: return
        showNotification(title, body, data["route"])
    }

    private fun showNotification(title: String, body: String, route: String?) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This runs on every notification, and creating a channel whose ID already exists does
        // nothing.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Уведомления", NotificationManager.IMPORTANCE_DEFAULT)
        )
        // NEW_TASK is required because the activity is started from a service rather than an
        // activity.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            route?.let { putExtra("route", it) }
        }
        // The request code is route.hashCode(), which is 0 for a null route. The same route reuses
        // one PendingIntent with its extras replaced, while different routes keep separate ones.
        val pi = PendingIntent.getActivity(
            this, route.hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notif = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        // The id is the millisecond time cut to Int, so notifications usually stack instead of
        // replacing each other.
        nm.notify(System.currentTimeMillis().toInt(), notif)
    }

    private companion object {
        const val CHANNEL_ID = "milaria_default"
        const val TOKENS_UPDATED = "tokens.updated"
    }
}
