package com.squareup.android.activity;

import com.squareup.util.ToastFactory;

import dagger.Binds;
import dagger.Module;

/** Toasts are shown in the foreground activity by {@link RealToastFactory}. */
@Module
public abstract class ToastFactoryModule {
  @Binds abstract ToastFactory bindToastFactory(RealToastFactory toastFactory);
}
