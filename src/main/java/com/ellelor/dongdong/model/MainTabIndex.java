/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ellelor.dongdong.model;

public class MainTabIndex {
}
