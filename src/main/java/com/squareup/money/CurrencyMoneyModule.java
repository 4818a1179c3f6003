package com.squareup.money;

/**
 * Money helpers that need the logged-in account's currency. Empty: no caller shows a binding of
 * it.
 */
@dagger.Module
public abstract class CurrencyMoneyModule {
}
