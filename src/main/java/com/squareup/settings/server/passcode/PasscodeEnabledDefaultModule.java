package com.squareup.settings.server.passcode;

/**
 * Whether passcodes are on by default. Empty: no caller shows a binding of it.
 */
@dagger.Module
public abstract class PasscodeEnabledDefaultModule {
}
