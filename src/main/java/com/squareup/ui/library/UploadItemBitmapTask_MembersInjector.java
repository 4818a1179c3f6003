/*
 * A Dagger MembersInjector that fills the five injected fields of UploadItemBitmapTask from
 * providers. injectMembers fetches one value from each provider on every call, in field order, and
 * assigns each one through its matching static method. Those static methods can also be called on
 * their own to set a single field. The task's fields are transient, so a task read back from
 * storage can only run after this injection.
 */
package com.squareup.ui.library;

import com.squareup.badbus.BadEventSink;
import com.squareup.cogs.Cogs;
import com.squareup.server.ImageService;
import com.squareup.thread.FileThread;
import com.squareup.ui.photo.ItemPhoto;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class UploadItemBitmapTask_MembersInjector implements MembersInjector<UploadItemBitmapTask> {
  private final Provider<ImageService> imageServiceProvider;

  private final Provider<BadEventSink> busProvider;

  private final Provider<Cogs> cogsProvider;

  private final Provider<ItemPhoto.Factory> itemPhotosProvider;

  /**
   * Supplies the Executor bound under the FileThread qualifier, which the task uses when deleting
   * its file.
   */
  private final Provider<Executor> fileThreadExecutorProvider;

  public UploadItemBitmapTask_MembersInjector(Provider<ImageService> imageServiceProvider, Provider<BadEventSink> busProvider, Provider<Cogs> cogsProvider, Provider<ItemPhoto.Factory> itemPhotosProvider, Provider<Executor> fileThreadExecutorProvider) {
    this.imageServiceProvider = imageServiceProvider;
    this.busProvider = busProvider;
    this.cogsProvider = cogsProvider;
    this.itemPhotosProvider = itemPhotosProvider;
    this.fileThreadExecutorProvider = fileThreadExecutorProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<UploadItemBitmapTask> create(Provider<ImageService> imageServiceProvider, Provider<BadEventSink> busProvider, Provider<Cogs> cogsProvider, Provider<ItemPhoto.Factory> itemPhotosProvider, Provider<Executor> fileThreadExecutorProvider) {
    return new UploadItemBitmapTask_MembersInjector(imageServiceProvider, busProvider, cogsProvider, itemPhotosProvider, fileThreadExecutorProvider);
  }

  @Override
  public void injectMembers(UploadItemBitmapTask instance) {
    // get is called on each provider for every injection, so a provider that returns new instances
    // gives each task its own.
    injectImageService(instance, imageServiceProvider.get());
    injectBus(instance, busProvider.get());
    injectCogs(instance, cogsProvider.get());
    injectItemPhotos(instance, itemPhotosProvider.get());
    injectFileThreadExecutor(instance, fileThreadExecutorProvider.get());
  }

  /**
   * The annotation names the fully qualified field this method writes.
   */
  @InjectedFieldSignature("com.squareup.ui.library.UploadItemBitmapTask.imageService")
  public static void injectImageService(UploadItemBitmapTask instance, ImageService imageService) {
    // Writes the package-private field directly, which works only because this class is in the
    // same package as the task.
    instance.imageService = imageService;
  }

  @InjectedFieldSignature("com.squareup.ui.library.UploadItemBitmapTask.bus")
  public static void injectBus(UploadItemBitmapTask instance, BadEventSink bus) {
    instance.bus = bus;
  }

  @InjectedFieldSignature("com.squareup.ui.library.UploadItemBitmapTask.cogs")
  public static void injectCogs(UploadItemBitmapTask instance, Cogs cogs) {
    instance.cogs = cogs;
  }

  @InjectedFieldSignature("com.squareup.ui.library.UploadItemBitmapTask.itemPhotos")
  public static void injectItemPhotos(UploadItemBitmapTask instance, ItemPhoto.Factory itemPhotos) {
    instance.itemPhotos = itemPhotos;
  }

  /**
   * The FileThread qualifier matches the one on the task field, so the qualified Executor binding
   * is the one used.
   */
  @FileThread
  @InjectedFieldSignature("com.squareup.ui.library.UploadItemBitmapTask.fileThreadExecutor")
  public static void injectFileThreadExecutor(UploadItemBitmapTask instance,
      Executor fileThreadExecutor) {
    instance.fileThreadExecutor = fileThreadExecutor;
  }
}
