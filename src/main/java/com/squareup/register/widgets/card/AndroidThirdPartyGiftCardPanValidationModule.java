package com.squareup.register.widgets.card;

import com.squareup.settings.server.Features;

import dagger.Provides;

/**
 * Third-party gift card numbers are validated as the Android apps do it: the IME restarts after a
 * scrub change only where the account's IME feature says so.
 */
@dagger.Module
public abstract class AndroidThirdPartyGiftCardPanValidationModule {
  @Provides static ThirdPartyGiftCardPanValidationStrategy provideThirdPartyGiftCardStrategy(
      Features features) {
    return new ThirdPartyGiftCardPanValidationStrategy(
        features.isEnabled(Features.Feature.GIFT_CARDS_THIRD_PARTY_IME));
  }
}
