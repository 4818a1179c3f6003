/*
 * Adapts the callback-based PermissionGatekeeper checks into an Rx Single and suspend functions.
 * Each passes a When whose success or failure completes the wrapper: true or Success, false or
 * Failure. The Single and seekExplicitPermissionSuspend use runWhenAccessExplicitlyGranted, while
 * seekPermissionSuspend uses runWhenAccessGranted.
 */
@file:JvmName("PermissionGatekeepersKt")

package com.squareup.permissions

import com.squareup.permissions.PermissionAccessResult.Failure
import com.squareup.permissions.PermissionAccessResult.Success
import com.squareup.permissions.PermissionGatekeeper.When
import io.reactivex.Single
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A denial completes the Single with false rather than with an error, so callers branch on the
 * value.
 */
@JvmName("seekPermission") fun PermissionGatekeeper.seekPermission(
  permission: Permission
): Single<Boolean> = Single.create { emitter ->
  runWhenAccessExplicitlyGranted(
      permission,
      object : When() {
        override fun success() {
          emitter.onSuccess(true)
        }

        override fun failure() {
          emitter.onSuccess(false)
        }
      })
}

suspend fun PermissionGatekeeper.seekPermissionSuspend(
  permission: Permission
): PermissionAccessResult = suspendCoroutine { cont ->
  runWhenAccessGranted(
      permission,
      object : When() {
        override fun success() {
          // authorizedEmployeeToken is read when success fires, not when the check began.
          cont.resume(Success(authorizedEmployeeToken))
        }

        override fun failure() {
          cont.resume(Failure)
        }
      })
}

suspend fun PermissionGatekeeper.seekExplicitPermissionSuspend(
  permission: Permission
): PermissionAccessResult = suspendCoroutine { cont ->
  runWhenAccessExplicitlyGranted(
    permission,
    object : When() {
    override fun success() {
      cont.resume(Success(authorizedEmployeeToken))
    }

    override fun failure() {
      cont.resume(Failure)
    }
  })
}
