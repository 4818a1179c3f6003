package com.squareup.ui.main;

import dagger.Module;

/** The Reader SDK flow shows no card reader tutorial, so this module binds nothing. */
@Module
public abstract class NoReaderTutorialModule {
}
