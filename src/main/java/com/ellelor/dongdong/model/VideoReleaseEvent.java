/*
 * Declares an empty class with no fields or methods, so an instance carries nothing beyond its
 * type.
 */
package com.ellelor.dongdong.model;

public class VideoReleaseEvent {}
