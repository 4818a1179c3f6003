package com.squareup.server

import com.squareup.protos.client.Status
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import shadow.com.squareup.wire.WireField

/**
 * Identifies a success or failure via the `Status.success` field. Will throw an
 * `IllegalArgumentException` if a field of type `Status` cannot be found in the passed
 * object.
 */
class StatusResponse<T>(factory: StandardResponse.Factory<T>) : StandardResponse<T>(factory) {
  override fun isSuccessful(response: T): Boolean {
    // A null response throws NullPointerException here, and a missing Status field throws
    // IllegalArgumentException.
    val field = findField(response!!::class.java) ?: throw IllegalArgumentException(
        "When using StatusResponse, the proto of type T must provide a public field of type ${Status::class.java.name}."
    )
    // A null Status field counts as failure, not an error.
    val status = field.get(response) as Status?
    return status?.success ?: false
  }

  /**
   * The field is found again by reflection on every check.
   */
  private fun findField(clazz: Class<out T>): Field? {
    // Only fields declared on the class itself are seen, not inherited ones; with several matches,
    // declaredFields order decides.
    return clazz.declaredFields.firstOrNull {
      Modifier.isPublic(it.modifiers) && it.type == Status::class.java && it.isAnnotationPresent(WireField::class.java)
    }
  }
}
