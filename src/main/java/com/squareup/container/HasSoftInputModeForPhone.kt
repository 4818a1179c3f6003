package com.squareup.container

import shadow.com.squareup.workflow.SoftInputMode

/** On phones, specifies the on screen keyboard should be configured. */
interface HasSoftInputModeForPhone {

  /**
   * This is the keyboard mode to use while this screen is shown on a phone.
   */
  val softInputMode: SoftInputMode
}
