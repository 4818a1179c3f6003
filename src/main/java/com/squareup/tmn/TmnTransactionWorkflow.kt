package com.squareup.tmn

import shadow.com.squareup.workflow.Workflow

/** One transit money (TMN) transaction between the reader and the server. */
interface TmnTransactionWorkflow : Workflow<TmnTransactionInput, TmnTransactionOutput, Unit>
