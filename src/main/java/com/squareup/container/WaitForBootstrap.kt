package com.squareup.container

/**
 * Stands on top of the history in place of a [BlockingBootstrapTreeKey] that was just bootstrapped,
 * until its registration sets the next history; it is never saved.
 */
object WaitForBootstrap : ContainerTreeKey(), MaybePersistent {
  override val isPersistent: Boolean = false
}
