/*
 * Maps client actions to a deep link. An action whose view_transactions_applet field is set
 * becomes Handled with ACTIVITY_URL, and every other action is reported Unhandled.
 */
package com.squareup.ui.activity

import com.squareup.clientactiontranslation.ClientActionTranslator
import com.squareup.clientactiontranslation.ClientActionTranslatorResponse
import com.squareup.protos.client.ClientAction
import javax.inject.Inject

/**
 * Translates [ClientAction]s that ask for the transactions applet into the activity deep link.
 */
class ActivityAppletClientActionTranslator @Inject constructor() :
    ClientActionTranslator {

  override fun translate(clientAction: ClientAction): ClientActionTranslatorResponse {
    return if (clientAction.view_transactions_applet != null) {
      ClientActionTranslatorResponse.Handled(ACTIVITY_URL)
    } else {
      ClientActionTranslatorResponse.Unhandled
    }
  }

  companion object {
    /**
     * The URL has host activity and no path, which is the shape ActivityDeepLinkHandler accepts.
     */
    const val ACTIVITY_URL = "square-register://activity"
  }
}
