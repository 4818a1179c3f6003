/*
 * Suspending bond creation and removal for a `BluetoothDevice`. Each function registers a
 * `BondingReceiver` for this device's address, starts the operation, then waits up to `timeoutMs`
 * for the first bond-state broadcast that is not `BOND_BONDING`. It throws `BleError` if the start
 * call returns false or the final state is not the target. Removal calls the hidden `removeBond`
 * through reflection. `use` unregisters the receiver on every exit, including a timeout.
 */
package com.squareup.blecoroutines

import android.bluetooth.BluetoothDevice
import android.content.Context
import kotlin.io.use
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout

private const val EXTRA_REASON = "android.bluetooth.device.extra.REASON"

suspend fun BluetoothDevice.createBond(timeoutMs: Long, context: Context) {
  @Suppress("BlockingMethodInNonBlockingContext")
  val bondingResult = CompletableDeferred<BondResult>()

  // Registering before the bond call means a broadcast sent right after the call cannot be missed.
  BondingReceiver(bondingResult, context, address).use { receiver ->
    receiver.register()

    // A false return means the request never started, so the function throws without waiting.
    if (!createBond()) throw BleError(Event.CREATE_BOND_FAILED)

    // The wait ends with `TimeoutCancellationException` if no final state arrives within
    // `timeoutMs`.
    val result = withTimeout(timeoutMs) { bondingResult.await() }
    // Example: pairing is rejected and the state goes from BONDING to NONE. The deferred completes
    // with `BOND_NONE`, and the function throws with that result attached.
    if (result.newState != BluetoothDevice.BOND_BONDED) {
      throw BleError(Event.CREATE_BOND_FAILED, bondResult = result)
    }
  }
}

@Throws(IllegalAccessException::class)
suspend fun BluetoothDevice.removeBond(timeoutMs: Long, context: Context) {
  @Suppress("BlockingMethodInNonBlockingContext")
  val bondingResult = CompletableDeferred<BondResult>()

  BondingReceiver(bondingResult, context, address).use { receiver ->
    receiver.register()

    // This returns false when the method is missing, access is denied by security, or the call
    // itself threw.
    if (!removeBondUsingReflection()) throw BleError(Event.REMOVE_BOND_FAILED)

    val result = withTimeout(timeoutMs) { bondingResult.await() }
    if (result.newState != BluetoothDevice.BOND_NONE) {
      throw BleError(Event.REMOVE_BOND_FAILED, bondResult = result)
    }
  }
}

/** Calls the hidden `removeBond` method of [BluetoothDevice] through reflection. */
@Throws(IllegalAccessException::class)
fun BluetoothDevice.removeBondUsingReflection(): Boolean {
  return try {
    //noinspection JavaReflectionMemberAccess
    val method: Method = javaClass.getMethod("removeBond")
    // `invoke` returns a boxed `Boolean`. `IllegalAccessException` is not caught here and
    // propagates, as `@Throws` declares.
    method.invoke(this@removeBondUsingReflection) as Boolean
  } catch (ignored: NoSuchMethodException) {
    false
  } catch (ignored: SecurityException) {
    false
  } catch (ignored: InvocationTargetException) {
    false
  }
}
