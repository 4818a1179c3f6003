/*
 * ACL event carrying only a text error message.
 */
package com.squareup.dipper.events

data class AclErrorEvent(val errorMessage: String) : AclEvent()
