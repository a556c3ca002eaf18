/*
 * Declares an empty class whose instances carry no fields or data.
 */
package com.ellelor.dongdong.model;

public class TopicChangedEvent  {
}
