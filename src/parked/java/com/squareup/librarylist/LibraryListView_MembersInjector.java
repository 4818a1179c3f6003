/*
 * Fills a library list view's presenter field from a provider of LibraryListPresenter.
 * injectMembers fetches a presenter on each call and hands it to the static injectPresenter, which
 * does the plain assignment and can be used on its own.
 */
package com.squareup.librarylist;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LibraryListView_MembersInjector implements MembersInjector<LibraryListView> {
  private final Provider<LibraryListPresenter> presenterProvider;

  public LibraryListView_MembersInjector(Provider<LibraryListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LibraryListView> create(Provider<LibraryListPresenter> presenterProvider) {
    return new LibraryListView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LibraryListView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.librarylist.LibraryListView.presenter")
  public static void injectPresenter(LibraryListView instance, LibraryListPresenter presenter) {
    // A direct field write, so the view's presenter field must not be private.
    instance.presenter = presenter;
  }
}
