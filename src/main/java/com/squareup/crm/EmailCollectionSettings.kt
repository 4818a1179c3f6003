package com.squareup.crm

/** Whether the checkout flow asks buyers for their email address. */
interface EmailCollectionSettings {
  val isEmailCollectionEnabled: Boolean
}
