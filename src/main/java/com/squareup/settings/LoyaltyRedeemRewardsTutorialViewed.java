package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Whether the loyalty redeem-rewards tutorial was seen on this device. */
@Qualifier
@Retention(RUNTIME)
public @interface LoyaltyRedeemRewardsTutorialViewed {
}
