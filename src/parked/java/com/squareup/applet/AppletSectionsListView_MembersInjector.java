/*
 * Dagger members injector that sets AppletSectionsListView's presenter field from its provider,
 * fetching a presenter on each injectMembers call. The static injectPresenter assigns the field
 * directly, which works because the field is package-private and this class shares its package;
 * create just wraps the provider.
 */
package com.squareup.applet;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AppletSectionsListView_MembersInjector implements MembersInjector<AppletSectionsListView> {
  private final Provider<AppletSectionsListPresenter> presenterProvider;

  public AppletSectionsListView_MembersInjector(Provider<AppletSectionsListPresenter> presenterProvider) {  
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AppletSectionsListView> create(Provider<AppletSectionsListPresenter> presenterProvider) {  
      return new AppletSectionsListView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AppletSectionsListView instance) {  
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.applet.AppletSectionsListView.presenter")
  public static void injectPresenter(AppletSectionsListView instance, AppletSectionsListPresenter presenter) {
    instance.presenter = presenter;
  }
}
