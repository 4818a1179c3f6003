/*
 * Dagger module that turns the nullable user id, user token and merchant token into required
 * qualified bindings, passing each through Preconditions.nonNull with a label naming the value.
 */
package com.squareup.account;

import androidx.annotation.Nullable;

import com.squareup.user.MaybeMerchantToken;
import com.squareup.user.MaybeUserId;
import com.squareup.user.MaybeUserToken;
import com.squareup.user.MerchantToken;
import com.squareup.user.UserId;
import com.squareup.user.UserToken;
import com.squareup.util.Preconditions;

import dagger.Provides;

@dagger.Module
public abstract class LoggedInAccountModule {
  /**
   * Each provider reads its nullable source binding and rejects a null with Preconditions.nonNull.
   */
  @Provides @UserId
  static String provideUserId(@Nullable @MaybeUserId String maybeUserId) {
    return Preconditions.nonNull(maybeUserId, "userId");
  }

  @Provides @UserToken
  static String provideUserToken(@Nullable @MaybeUserToken String maybeUserToken) {
    return Preconditions.nonNull(maybeUserToken, "userToken");
  }

  @Provides @MerchantToken
  static String provideMerchantToken(@Nullable @MaybeMerchantToken String maybeMerchantToken) {
    return Preconditions.nonNull(maybeMerchantToken, "merchantToken");
  }
}
