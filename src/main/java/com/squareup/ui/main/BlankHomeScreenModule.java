package com.squareup.ui.main;

import java.util.Collections;

import dagger.Module;
import dagger.Provides;

/**
 * The Reader SDK flow has no home screen of its own: home is the BlankScreen alone, which every
 * API flow keeps under its cards.
 */
@Module
public abstract class BlankHomeScreenModule {
  @Provides static Home provideHome() {
    return currentHistory -> Collections.singletonList(BlankScreen.INSTANCE);
  }
}
