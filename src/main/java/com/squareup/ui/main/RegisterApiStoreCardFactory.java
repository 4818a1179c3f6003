/*
 * Builds a one-screen history that starts the card-on-file flow for a contact fixed at
 * construction, with no permission required.
 */
package com.squareup.ui.main;

import androidx.annotation.Nullable;

import com.squareup.api.ApiCardOnFileBootstrapScreen;
import com.squareup.permissions.Permission;
import com.squareup.protos.client.rolodex.Contact;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import shadow.flow.History;

public class RegisterApiStoreCardFactory implements HistoryFactory {
    private final Contact contact;

    RegisterApiStoreCardFactory(Contact contact){
        this.contact = contact;
    }

    @NotNull
    @Override
    public History createHistory(@NotNull Home home, @Nullable History current) {
        return History.single(new ApiCardOnFileBootstrapScreen(contact));
    }

    @Nullable @Override public Set<Permission> getPermissions() {
        // Null here means no permission is required, as in the reader settings factory.
        return null;
    }
}
