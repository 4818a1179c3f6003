package com.alnolix.mpos.sdk.data;

/** The firmware version a reader has and the one offered. */
public class FirmwareInfo {

    private final String current;
    private final String offered;

    public FirmwareInfo(String current, String offered) {
        this.current = current;
        this.offered = offered;
    }

    @Override
    public String toString() {
        return current + " -> " + offered;
    }
}
