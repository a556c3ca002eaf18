/*
 * Stand-in for the Huawei HMS SDK's Api, which can't be had here: one HMS service a client can be
 * built with. HMS core is not on this device, so no service connects unless its stand-in says so.
 */
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    /** Whether a client holding this service can connect on this device. */
    protected boolean connects() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
