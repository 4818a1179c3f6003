package com.squareup.checkoutflow.emoney

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** The e-money tender: the buyer picks a brand to pay with, or checks a card's balance first. */
interface EmoneyWorkflow : Workflow<EmoneyWorkflowInput, EmoneyWorkflowOutput, Screen<*, *>>
