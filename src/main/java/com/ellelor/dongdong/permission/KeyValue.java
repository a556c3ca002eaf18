/*
 * Holds one mutable string key paired with a string value.
 */
package com.ellelor.dongdong.permission;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
