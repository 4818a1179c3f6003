package com.squareup.container

/** Marks a [WorkflowTreeKey] that was made without a parent key. */
internal object NoParent : ContainerTreeKey()
