package com.squareup.tenderpayment

import shadow.com.squareup.workflow.legacy.Screen

/** Dialog warning about split tender. */
object SplitTenderWarningDialog {
  /**
   * Unit data: the dialog shows nothing and only reports dismissal.
   */
  @JvmField val KEY = Screen.Key<Unit, SplitTenderWarningDismissed>(SplitTenderWarningDialog)

  /** Reports that the warning dialog was dismissed. */
  object SplitTenderWarningDismissed
}
