/*
 * Dagger factory for the audio backend's current session. It resolves the AudioBackendLegacy and
 * returns whatever LegacyLcrAudioModule.provideAudioBackendSession gives back.
 */
package com.squareup.wavpool.swipe;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LegacyLcrAudioModule_ProvideAudioBackendSessionFactory implements Factory<AudioBackendLegacy.Session> {
  private final Provider<AudioBackendLegacy> audioBackendProvider;

  public LegacyLcrAudioModule_ProvideAudioBackendSessionFactory(
      Provider<AudioBackendLegacy> audioBackendProvider) {
    this.audioBackendProvider = audioBackendProvider;
  }

  @Override
  public @Nullable AudioBackendLegacy.Session get() {
    // The backend provider is resolved on each call, so the session reflects the backend's state
    // at that moment.
    return provideAudioBackendSession(audioBackendProvider.get());
  }

  public static LegacyLcrAudioModule_ProvideAudioBackendSessionFactory create(
      Provider<AudioBackendLegacy> audioBackendProvider) {
    return new LegacyLcrAudioModule_ProvideAudioBackendSessionFactory(audioBackendProvider);
  }

  public static @Nullable AudioBackendLegacy.Session provideAudioBackendSession(AudioBackendLegacy backend) {
    // Unlike the other factories there is no checkNotNull, because the method is @Nullable, so a
    // null session is passed on to the caller.
    return LegacyLcrAudioModule.provideAudioBackendSession(backend);
  }
}
