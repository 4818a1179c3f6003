package com.squareup.request

import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

/** Titles and messages shown when a request fails, with the caller's own default title. */
class RequestMessages(
  res: Res,
  @StringRes defaultTitle: Int
) {
  val defaultFailureTitle: String = res.getString(defaultTitle)
  val networkErrorTitle: String = res.getString(R.string.network_error_title)
  val networkErrorMessage: String = res.getString(R.string.network_error_message)
  val serverErrorTitle: String = res.getString(R.string.server_error_title)
  val serverErrorMessage: String = res.getString(R.string.server_error_message)
}
