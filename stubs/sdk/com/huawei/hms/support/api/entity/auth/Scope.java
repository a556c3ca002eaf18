/*
 * Stand-in for the Huawei HMS SDK's Scope, which can't be had here: an authorization scope.
 */
package com.huawei.hms.support.api.entity.auth;

public class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
