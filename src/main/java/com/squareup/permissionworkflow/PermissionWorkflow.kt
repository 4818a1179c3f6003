package com.squareup.permissionworkflow

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Asks for the permission named by its input, showing whatever screens that takes, and outputs
 * whether it was granted.
 */
interface PermissionWorkflow :
    Workflow<PermissionRequestInput, PermissionRequestOutput, Map<PosLayering, Screen<*, *>>>
