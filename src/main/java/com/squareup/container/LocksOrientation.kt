package com.squareup.container

import shadow.com.squareup.workflow.WorkflowViewFactory

/**
 * The phone and tablet orientations are supplied separately.
 */
interface LocksOrientation {
  /**
   * Orientation to use on phones.
   */
  val orientationForPhone: WorkflowViewFactory.Orientation

  /**
   * Orientation to use on tablets.
   */
  val orientationForTablet: WorkflowViewFactory.Orientation
}
