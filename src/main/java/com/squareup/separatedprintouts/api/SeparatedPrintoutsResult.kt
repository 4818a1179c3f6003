package com.squareup.separatedprintouts.api

/** The output of [SeparatedPrintoutsWorkflow]: the separated printouts are done. */
object SeparatedPrintoutsResult
