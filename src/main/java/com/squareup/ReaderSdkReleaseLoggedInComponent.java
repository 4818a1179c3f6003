/*
 * A logged-in subcomponent built from the release logged-in module. It combines the common
 * logged-in and authorization-manager parent interfaces, and narrows mainActivity to the Reader
 * SDK activity component.
 */
package com.squareup;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.authorization.RealAuthorizationManager;
import com.squareup.ui.main.ReaderSdkMainActivityComponent;

import dagger.Subcomponent;

@SingleIn(LoggedInScope.class)
@Subcomponent(modules = ReaderSdkReleaseLoggedInModule.class)
public interface ReaderSdkReleaseLoggedInComponent extends CommonLoggedInComponent,
    RealAuthorizationManager.ParentComponent {

  @Override ReaderSdkMainActivityComponent mainActivity();

}
