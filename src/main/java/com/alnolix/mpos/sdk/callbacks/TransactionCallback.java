/*
 * Follows a transaction: progress codes while it runs, then an application choice to answer
 * through the given ApplicationSelectionCallback, then the final code and TransactionResponse.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.util.List;

public interface TransactionCallback {
    void updateProgress(Integer progressCode, String extraMessage);

    void applicationSelection(List<ApplicationIdentifier> applications, ApplicationSelectionCallback callback);

    void done(Integer responseCode, TransactionResponse response);
}
