/*
 * Renders views and dialogs by forwarding each key to the first factory in a fixed list that
 * reports it can render that key. Order decides which factory wins when several accept the same
 * key, and canRender is true when any one of them accepts.
 */
package com.squareup.container;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.util.Preconditions;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompoundContainerViewFactory implements ContainerViewFactory {
    private final List<ContainerViewFactory> delegates;

    public CompoundContainerViewFactory(List<ContainerViewFactory> delegates) {
        // The list is copied and wrapped, so later changes to the caller's list cannot alter the
        // lookup order.
        this.delegates = Collections.unmodifiableList(new ArrayList<>(delegates));
    }

    @Override public boolean canRender(@NonNull Object key) {
        return getDelegate(key) != null;
    }

    @NonNull @Override
    public View viewForKey(@NonNull Object key, @NonNull Context context, @NonNull ViewGroup root) {
        ContainerViewFactory delegate = getDelegate(key);
        // When no delegate accepts the key, this throws with a message naming the key.
        if (delegate == null) {
            throw new IllegalStateException(String.format(
                    "No %s found for %s. I bet you forgot to call ContainerActivityDelegate.takeActivity "
                            + "and ContainerActivityDelegate.dropActivity",
                    ContainerViewFactory.class.getSimpleName(), key));
        }
        return delegate.viewForKey(key, context, root);
    }

    @NonNull @Override
    public Single<? extends Dialog> dialogForKey(@NonNull Object key, @NonNull Context context) {
        // An unmatched key fails through Preconditions.nonNull with the label getDelegate, not the
        // descriptive message used for views.
        return Preconditions.nonNull(getDelegate(key), "getDelegate").dialogForKey(key, context);
    }

    @Nullable private ContainerViewFactory getDelegate(Object key) {
        // Linear scan that returns the first match, so an earlier delegate shadows any later one
        // for the same key.
        for (ContainerViewFactory delegate : delegates) {
            if (delegate.canRender(key)) {
                return delegate;
            }
        }

        return null;
    }
}
