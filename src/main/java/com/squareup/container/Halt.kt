package com.squareup.container

/** The only key of a history that going back emptied (see [RedirectPipelineFactory]); never saved. */
object Halt : ContainerTreeKey(), MaybePersistent {
  override val isPersistent: Boolean = false
}
