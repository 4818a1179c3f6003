/*
 * Declares a runner with Unit as its result type, plus the component accessor that exposes it.
 */
package com.squareup.x2

import com.squareup.container.PosWorkflowRunner

interface X2MonitorWorkflowRunner : PosWorkflowRunner<Unit> {
  interface ParentComponent {
    fun x2MonitorWorkflowRunner(): X2MonitorWorkflowRunner
  }
}
