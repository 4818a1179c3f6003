/*
 * Hands back the one card application chosen from the list that
 * TransactionCallback.applicationSelection offers.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;

public interface ApplicationSelectionCallback {
    void done(ApplicationIdentifier selected);
}
