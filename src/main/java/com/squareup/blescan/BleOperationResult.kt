package com.squareup.blescan

/**
 * Represents the result of asking the [WirelessSearcher] to start a search for
 * wireless devices. Either the [Success] sub-class, means we were able to issue
 * the request and that it is currently running, or one of the sub-classes of
 * [Failed] will describe why it is not running.
 */
sealed class BleOperationResult<out Result> {

  /**
   * Failed carries no payload, so as a BleOperationResult<Nothing> any of its objects can be
   * returned wherever a BleOperationResult<Result> is expected, because the type parameter is
   * covariant.
   */
  sealed class Failed : BleOperationResult<Nothing>() {

    /**
     * There is already a search running.
     */
    object AlreadyRunning : Failed()

    /**
     * This device doesn't support Bluetooth Low Energy.
     */
    object BleNotSupported : Failed()

    /**
     * Bluetooth was not enabled on this device.
     */
    object BleDisabled : Failed()

    /**
     * We do not have access to the required permission.
     */
    object BlePermissionNotGranted : Failed()
  }

  /**
   * Developers will get handed back an object of this type when a search has
   * started successfully.
   *
   * @param results An RxJava observable, with results that will arrive.
   */
  data class Success<out Result>(val results: Result) : BleOperationResult<Result>()
}
