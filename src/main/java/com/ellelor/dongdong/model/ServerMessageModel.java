/*
 * Holds one server message as public fields; unread starts at 1 on each new instance.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class ServerMessageModel implements Serializable {
    public Long    _id;
    public Integer id;
    public String accid;
    public String data;
    public Integer unread = 1;
}
