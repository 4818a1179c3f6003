package com.squareup.ui.items

import javax.inject.Inject

/**
 * Entry to the Items Applet; NoItemsAppletGateway serves devices that have none.
 */
interface ItemsAppletGateway {
  class NoItemsAppletGateway @Inject constructor() : ItemsAppletGateway
}
