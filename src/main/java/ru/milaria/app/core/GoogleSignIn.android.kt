/*
 * Fetches a Google ID token through Credential Manager and turns the outcome into a
 * GoogleSignInResult. The composable keeps one CredentialManager per composition and returns a
 * remembered suspend function. Each call builds a fresh request and suspends on the account
 * picker. It returns Success with the token, Cancelled when the user dismisses the picker, or
 * Failure with an exception message or when an unexpected credential type arrives.
 */
package ru.milaria.app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

/** Web OAuth client ID passed as the server client ID. */
private const val WEB_CLIENT_ID =
    "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

/**
 * Returns a function that launches the Android system Google account picker
 * and suspends until the user makes a choice or cancels.
 */
@Composable
fun rememberGoogleSignIn(): suspend () -> GoogleSignInResult {
    val context = LocalContext.current
    val credentialManager = remember { CredentialManager.create(context) }

    // With no keys, this lambda keeps the context and manager from the first composition for as
    // long as it is remembered.
    return remember {
        {
            try {
                // All device accounts are offered, not only previously authorized ones, and
                // auto-select is off, so the user must pick an account.
                val googleOption = GetGoogleIdOption.Builder()
                    .setServerClientId(WEB_CLIENT_ID)
                    .setFilterByAuthorizedAccounts(false)
                    .setAutoSelectEnabled(false)
                    .build()

                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleOption)
                    .build()

                val result = credentialManager.getCredential(context, request)
                val credential = result.credential
                // Only a CustomCredential of the Google ID token type carries data that createFrom
                // can parse; any other credential becomes Failure.
                if (credential is CustomCredential &&
                    credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                ) {
                    val token = GoogleIdTokenCredential.createFrom(credential.data).idToken
                    GoogleSignInResult.Success(token)
                } else {
                    GoogleSignInResult.Failure("Unexpected credential type")
                }
            } catch (_: GetCredentialCancellationException) {
                // The cancellation exception is a subtype of GetCredentialException, so this
                // handler must stay above the general one to be reached.
                GoogleSignInResult.Cancelled
            } catch (e: GoogleIdTokenParsingException) {
                GoogleSignInResult.Failure(e.message)
            } catch (e: GetCredentialException) {
                GoogleSignInResult.Failure(e.message)
            }
        }
    }
}
