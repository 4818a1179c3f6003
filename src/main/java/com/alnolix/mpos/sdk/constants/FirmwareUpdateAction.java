package com.alnolix.mpos.sdk.constants;

/** Whether the reader's firmware must, may or need not be updated. */
public enum FirmwareUpdateAction {
    Required,
    Optional,
    None
}
