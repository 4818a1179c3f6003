/*
 * Dagger module that supplies the text of the app-wide Mortar scope hierarchy and binds the
 * upgrade detector, with a nested Prod module routing OhSnapLogger to CrashReportingLogger and the
 * reader event logger to its real version.
 */
package com.squareup.log;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.mortar.MortarScope;
import shadow.mortar.MortarScopeDevHelper;

@Module
public abstract class LogModule {
  @Provides @MortarScopeHierarchy
  static String provideMortarScopeHierarchy() {
    MortarScope mortarScope = MortarScope.getScope(AppContextWrapper.appContext());
    // Returns a fixed marker instead of null when the app context has no Mortar scope.
    return mortarScope == null
        ? "Mortar Hierarchy: null"
        : MortarScopeDevHelper.scopeHierarchyToString(mortarScope);
  }

  @Binds abstract AppUpgradeDetector bindAppUpgradeDetector(RealAppUpgradeDetector detector);

  @Module
  public static abstract class Prod {
    @Binds
    abstract OhSnapLogger provideOhSnapLogger(CrashReportingLogger ohSnapLogger);

    /** The card readers' events go to analytics. */
    @Binds
    abstract ReaderEventLogger provideReaderEventLogger(RealReaderEventLogger readerEventLogger);
  }
}
