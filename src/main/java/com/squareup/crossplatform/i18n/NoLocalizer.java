package com.squareup.crossplatform.i18n;

import com.squareup.shared.i18n.Localizer;

import javax.inject.Inject;

/** The Localizer of a configuration that leaves the shared code's texts as they are. */
public final class NoLocalizer implements Localizer {
  @Inject public NoLocalizer() {
  }
}
