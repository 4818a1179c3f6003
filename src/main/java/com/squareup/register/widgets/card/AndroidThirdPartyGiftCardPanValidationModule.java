package com.squareup.register.widgets.card;

/** Third-party gift card numbers are validated as the Android apps do it; nothing more is bound here. */
@dagger.Module
public abstract class AndroidThirdPartyGiftCardPanValidationModule {
}
