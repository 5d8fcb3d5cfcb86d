package ru.milaria.app.core

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links (https, market://) in the app that handles them and shares text through the system chooser. */
class AndroidUrlOpener(private val context: Context) : UrlOpener {
    override fun open(url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
