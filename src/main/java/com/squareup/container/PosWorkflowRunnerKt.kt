@file:JvmName("PosWorkflowRunnerKt")

package com.squareup.container

import shadow.mortar.MortarScope

/** Sugar on [MortarScope] to help interact with PosWorkflowRunners. */
@Suppress("UNCHECKED_CAST")
fun <W : PosWorkflowRunner<*>> MortarScope.getWorkflowRunner(name: String): W =
  requireNotNull(getService<Any>(name)) as W

/** The same lookup, for callers that pass the scope as an argument. */
@JvmName("getWorkflowRunnerFrom")
fun <W : PosWorkflowRunner<*>> getWorkflowRunner(scope: MortarScope, name: String): W =
  scope.getWorkflowRunner(name)
