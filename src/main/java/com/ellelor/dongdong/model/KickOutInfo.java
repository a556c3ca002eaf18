/*
 * Serializable message holding a public title and a content string.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

/**
 * 踢人
 */
public class KickOutInfo implements Serializable{
    public String title;
    public String content;
}
