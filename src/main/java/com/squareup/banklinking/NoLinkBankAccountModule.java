package com.squareup.banklinking;

import dagger.Module;

/** For apps that do not link bank accounts: binds nothing. */
@Module public abstract class NoLinkBankAccountModule {
}
