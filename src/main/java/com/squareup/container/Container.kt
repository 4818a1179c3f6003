/*
 * Registers a Device and a ContainerViewFactory as Mortar scope services under their class names,
 * and reads them back from a Context's scope under the same names. It also builds Parcel creators
 * for tree keys and pops Flow history past one workflow's screens. The getters only find a service
 * that a builder registered on the context's scope.
 */
package com.squareup.container

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.squareup.util.Device
import com.squareup.util.DeviceScreenSizeInfo
import shadow.flow.Flow
import shadow.mortar.MortarScope

/**
 * Builds a [Parcelable.Creator] for a [ContainerTreeKey] subtype that reads
 * instances from a [Parcel] with [creator].
 */
inline fun <reified T : ContainerTreeKey> pathCreator(
  crossinline creator: (Parcel) -> T
): Parcelable.Creator<T> {
  return object : ContainerTreeKey.PathCreator<T>() {
    override fun newArray(size: Int): Array<T?> = arrayOfNulls<T>(size)
    override fun doCreateFromParcel(source: Parcel): T = creator(source)
  }
}

fun MortarScope.Builder.addDeviceToScope(device: Device) {
  withService(Device::class.java.name, device)
}

/**
 * Goes through the context's Device, so the view's context must be in a scope that registered one.
 */
val View.screenSize: DeviceScreenSizeInfo get() = context.screenSize

val Context.screenSize: DeviceScreenSizeInfo get() = device.currentScreenSize

val Context.device: Device
  get() = MortarScope.getScope(this).getService(Device::class.java.name)

fun MortarScope.Builder.addViewFactoryToScope(viewFactory: ContainerViewFactory) {
  withService(ContainerViewFactory::class.java.name, viewFactory)
}

val Context.viewFactory: ContainerViewFactory
  get() = MortarScope.getScope(this).getService(ContainerViewFactory::class.java.name)

fun Flow.goBackPastWorkflow(runnerServiceName: String) {
  // The predicate matches only WorkflowTreeKey screens whose runner service name equals the given
  // name.
  goBackWhile { screen ->
    screen is WorkflowTreeKey && screen.runnerServiceName == runnerServiceName
  }
}
