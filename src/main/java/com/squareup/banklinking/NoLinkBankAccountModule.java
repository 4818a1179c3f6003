package com.squareup.banklinking;

import dagger.Binds;
import dagger.Module;

/** For apps that do not link bank accounts: no bank account settings. */
@Module public abstract class NoLinkBankAccountModule {
  @Binds abstract BankAccountSettings bindBankAccountSettings(NoBankAccountSettings settings);
}
