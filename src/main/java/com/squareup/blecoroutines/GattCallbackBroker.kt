/*
 * Routes GATT callbacks for one device to whoever is waiting for them. handle drops callbacks from
 * any other address. It then sends connection-state changes to the two deferreds, characteristic
 * changes to per-UUID subscription channels, RSSI readings to an unbounded channel, and any other
 * callback to a single pending delegate. runAndWaitForCallback installs that delegate, runs the
 * operation, and suspends until a callback of the requested type arrives or the device
 * disconnects. Only one such operation can be pending at a time, and a second one is refused as
 * busy.
 */
package com.squareup.blecoroutines

import android.annotation.TargetApi
import android.bluetooth.BluetoothGattCharacteristic
import com.squareup.blecoroutines.Event.ALREADY_DISCONNECTED
import com.squareup.blecoroutines.Event.ALREADY_SUBSCRIBED
import com.squareup.blecoroutines.Event.BLE_BUSY
import com.squareup.blecoroutines.Event.DISCONNECTED_DURING_OPERATION
import com.squareup.blecoroutines.Event.INTERNAL_BLE_ERROR
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.selects.select
import shadow.timber.log.Timber
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Simple object for dispatching [DelegatingGattCallback.CallbackData] to registered listeners.
 */
@TargetApi(18)
internal class GattCallbackBroker(private val deviceMacAddress: String, val onDisconnection: CompletableDeferred<Int>) {
    /**
     * One-shot handler for the operation in flight. Null means nothing is waiting, and
     * setDelegateIfConnected and unsetDelegate keep to that rule.
     */
    private var delegate: ((DelegatingGattCallback.CallbackData) -> Unit)? = null
    private val subscribedCharacteristics = mutableMapOf<UUID, SendChannel<BluetoothGattCharacteristic>>()
    private val _onConnection = CompletableDeferred<Unit>()
    val onConnection: Deferred<Unit> get() = _onConnection
    /**
     * With unlimited capacity, offer in handle accepts every reading without suspending.
     */
    private val _rssiChannel = Channel<Int>(capacity = Channel.UNLIMITED)
    val onReadRemoteRssi: Channel<Int> get() = _rssiChannel

    suspend inline fun <reified T : DelegatingGattCallback.CallbackData> runAndWaitForCallback(noinline operation: () -> Unit): T {
        return runAndWaitForCallback(T::class, operation)
    }

    @PublishedApi
    internal suspend fun <T : DelegatingGattCallback.CallbackData> runAndWaitForCallback(
        clazz: KClass<T>,
        operation: () -> Unit
    ): T {
        val callbackDeferred = CompletableDeferred<T>()

        // The delegate clears itself on the first callback that is an instance of T. Callbacks of
        // other types are only logged and leave it installed, so the wait goes on.
        setDelegateIfConnected {
            if (clazz.java.isInstance(it)) {
                unsetDelegate()

                @Suppress("UNCHECKED_CAST")
                callbackDeferred.complete(it as T)
            } else {
                Timber.i("unhandled: %s", it)
            }
        }
        // The delegate is set before operation runs, so a callback fired during the call still
        // reaches it. If operation throws BleError, the delegate is removed so the next operation
        // is not refused with BLE_BUSY.
        try {
            operation()
        } catch (e: BleError) {
            unsetDelegate()
            throw e
        }
        // Whichever completes first decides the result. The matching callback's data is returned,
        // and a disconnection throws DISCONNECTED_DURING_OPERATION.
        return select {
            callbackDeferred.onAwait { it }
            onDisconnection.onAwait { throw BleError(DISCONNECTED_DURING_OPERATION) }
        }
    }

    fun addSubscription(uuid: UUID, channel: SendChannel<BluetoothGattCharacteristic>) {
        // Each UUID holds at most one channel. A second registration throws and leaves the first
        // channel in place.
        if (uuid in subscribedCharacteristics) {
            throw BleError(ALREADY_SUBSCRIBED, characteristic = uuid)
        }
        subscribedCharacteristics[uuid] = channel
    }

    fun handle(data: DelegatingGattCallback.CallbackData) {
        // A callback whose device is null or has a different address is also dropped here.
        if (data.gatt.device?.address != deviceMacAddress) {
            Timber.w(
                "Callback from wrong device! Expected %s but was for %s",
                deviceMacAddress,
                data.gatt.device?.address
            )
            return
        }
        if (data !is DelegatingGattCallback.CallbackData.OnReadRemoteRssi) {
            Timber.d("handle: %s", data)
        }
        when (data) {
            is DelegatingGattCallback.CallbackData.OnConnectionStateChanged -> {
                if (data.connected) {
                    // complete returns false once a deferred is already completed, so repeated
                    // connect or disconnect events keep the first value and only log a warning.
                    if (!_onConnection.complete(Unit)) {
                        Timber.w("Received connection callback but already connected!")
                    }
                } else if (!onDisconnection.complete(data.status)) {
                    Timber.w("Received disconnected callback but already disconnected!")
                }
            }
            is DelegatingGattCallback.CallbackData.OnCharacteristicChanged -> {
                val id = data.characteristic.uuid
                val channel = subscribedCharacteristics[id]
                if (channel == null) {
                    Timber.d("no subscription for %s!", data)
                    return
                }
                // offer never suspends, so a value the subscriber's channel cannot take right now
                // is dropped and logged.
                if (!channel.offer(data.characteristic)) {
                    Timber.w("Failed to offer data to send channel!")
                }
            }
            is DelegatingGattCallback.CallbackData.OnReadRemoteRssi -> {
                if (!_rssiChannel.offer(data.rssi)) {
                    Timber.d("Failed to offer data to rssi channel!")
                }
            }
            else -> {
                // The property is read once, so the null check and the call use the same handler.
                val delegate = delegate
                if (delegate == null) {
                    Timber.d("no delegate to handle %s!", data)
                } else {
                    delegate(data)
                }
            }
        }
    }

    /**
     * Calling this with no delegate set is treated as an internal error.
     */
    private fun unsetDelegate() {
        if (delegate == null) {
            throw BleError(INTERNAL_BLE_ERROR, message = "Can't unset delegate; already unset!")
        }
        delegate = null
    }

    /**
     * Checks run in this order, so while an operation is pending the caller gets BLE_BUSY even if
     * the device has already disconnected.
     */
    private fun setDelegateIfConnected(callback: (DelegatingGattCallback.CallbackData) -> Unit) {
        if (delegate != null) {
            throw BleError(BLE_BUSY)
        }
        if (onDisconnection.isCompleted) {
            throw BleError(ALREADY_DISCONNECTED)
        }
        delegate = callback
    }
}
