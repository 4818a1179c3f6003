package com.squareup.orderentry

import dagger.Module

/** For apps without the order entry applet: binds nothing. */
@Module
abstract class NoOrderEntryAppletModule
