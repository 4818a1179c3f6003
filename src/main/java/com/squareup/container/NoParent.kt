package com.squareup.container

/** Marks a [WorkflowTreeKey] that was made without a parent key; it is never saved. */
internal object NoParent : ContainerTreeKey(), MaybePersistent {
  override val isPersistent: Boolean = false
}
