package com.squareup.referrals

/** Told by the referral screen's runner when the referral could not load or the user left it. */
interface ReferralListener {
  fun onLoadFailure()

  fun onUserDismissed()
}
