package com.squareup.permissions;

import java.lang.annotation.Retention;
import javax.inject.Scope;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The scope of the permission gatekeeper: one per main activity. */
@Scope @Retention(RUNTIME) public @interface PermissionGatekeeperScope {
}
