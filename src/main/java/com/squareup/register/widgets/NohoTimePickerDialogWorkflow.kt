package com.squareup.register.widgets

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Shows the time picker dialog for the [NohoTimePickerDialogState] it is given and emits a
 * [NohoTimePickerDialogResult] when the user picks or removes a time.
 */
abstract class NohoTimePickerDialogWorkflow : StatefulWorkflow<NohoTimePickerDialogState,
    NohoTimePickerDialogState, NohoTimePickerDialogResult, Map<PosLayering, Screen<*, *>>>()
