package com.squareup.configure.item

import android.os.Parcel
import com.squareup.container.ContainerTreeKey

/**
 * Rebuilds a ConfigureItemDetailScreen from a Parcel by reading its ConfigureItemScope with that
 * class's class loader.
 */
internal object ConfigureItemDetailScreenCreator :
  ContainerTreeKey.PathCreator.ParcelFunc<ConfigureItemDetailScreen> {
  override fun invoke(parcel: Parcel): ConfigureItemDetailScreen {
    // A null scope throws NullPointerException through !!.
    val scope: ConfigureItemScope =
      parcel.readParcelable<ConfigureItemScope>(ConfigureItemScope::class.java.classLoader)!!
    return ConfigureItemDetailScreen(scope)
  }
}
