/*
 * Immutable account screen snapshot: loading starts true, while the password change and two-factor
 * setup each track their own busy and error fields.
 */
package ru.milaria.app.ui.account

import ru.milaria.app.data.account.AccountProfile
import ru.milaria.app.data.account.TwoFactorSetupResponse

data class AccountUiState(
  val loading: Boolean = true,
  val account: AccountProfile? = null,
  val error: String? = null,
  val passwordBusy: Boolean = false,
  val passwordError: String? = null,
  val passwordDone: Boolean = false,
  val twoFactorSetup: TwoFactorSetupResponse? = null,
  val twoFactorBusy: Boolean = false,
  val twoFactorError: String? = null,
  val verificationSent: Boolean = false,
)
