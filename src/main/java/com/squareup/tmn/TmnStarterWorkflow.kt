package com.squareup.tmn

import shadow.com.squareup.workflow.Workflow

/** Runs a transit money (TMN) transaction from start to end, resuming it (miryo) when a card write was cut off. */
interface TmnStarterWorkflow : Workflow<TmnInput, TmnOutput, Unit>
