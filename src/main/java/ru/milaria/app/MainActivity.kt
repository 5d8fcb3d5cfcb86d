package ru.milaria.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import org.koin.android.ext.android.get
import ru.milaria.app.core.DeepLinkHandler
import ru.milaria.app.data.push.PushRegistrar

/**
 * The app's only activity: hosts [App] and hands deep links (a VIEW intent's path, or the push
 * notification's `route` extra) to [DeepLinkHandler]. Push registration runs once the notification
 * permission is settled.
 */
class MainActivity : ComponentActivity() {
    private val notificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { get<PushRegistrar>().registerOnStart() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { App() }
        handleDeepLink(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            get<PushRegistrar>().registerOnStart()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    private fun handleDeepLink(intent: Intent?) {
        DeepLinkHandler.handle(intent?.data?.path)
        DeepLinkHandler.handle(intent?.getStringExtra("route"))
    }
}
