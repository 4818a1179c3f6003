package com.squareup.separatedprintouts.api

import dagger.Module

/** For apps without separated printouts. */
@Module
abstract class NoSeparatedPrintoutsWorkflowModule
