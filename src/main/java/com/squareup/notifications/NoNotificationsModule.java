package com.squareup.notifications;

/** For apps that post no notifications of their own: binds nothing. */
@dagger.Module
public abstract class NoNotificationsModule {
}
