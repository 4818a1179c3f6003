/*
 * Builds the history for the API reader settings flow: a blank screen with the card readers card
 * on top, the same stack ReaderStatusMonitor.showCardReaderCard sets for such requests.
 */
package com.squareup.ui.main;

import androidx.annotation.Nullable;

import com.squareup.permissions.Permission;
import com.squareup.ui.settings.paymentdevices.CardReadersCardScreen;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import shadow.flow.History;

public class RegisterApiReaderSettingsScreenFactory implements HistoryFactory{

    @NotNull
    @Override
    public History createHistory(@NotNull Home home, @Nullable History current) {
        return History.emptyBuilder()
                .push(BlankScreen.INSTANCE)
                .push(CardReadersCardScreen.INSTANCE)
                .build();
    }

    /**
     * No specific permission is needed for this flow.
     */
    @Nullable @Override public Set<Permission> getPermissions() {
        return null;
    }
}
