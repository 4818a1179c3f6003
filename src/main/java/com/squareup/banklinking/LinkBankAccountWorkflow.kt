package com.squareup.banklinking

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Links the seller's bank account, each step on its layer; emits Unit when the flow ends. */
interface LinkBankAccountWorkflow :
    Workflow<LinkBankAccountProps, Unit, Map<PosLayering, Screen<*, *>>>
