/*
 * Holds one match event between a sender and a receiver: nicknames, pictures, gender, lostTime, a
 * message and an int type. The three static ints name the type values 1, 2 and 3, and
 * MatchMessageModel.get copies type unchanged into its own type field. Every accessor returns or
 * replaces its field unchanged, and toString prints all ten fields.
 */
package com.ellelor.dongdong.model;

public class MatchResult {
    public static int MATCH_SUCCESS = 1; //速配成功
    public static int MATCH_FATE    = 2; //命运邂逅
    public static int BE_MATCHED    = 3; //被速配

    private String msg;
    private String recieverNick;
    private String gender;
    /**
     * The reciever spelling carries into getReciever and setReciever, while receiverPic is spelled
     * differently, so use each accessor name exactly as written.
     */
    private String reciever;
    private String sender;
    private String receiverPic;
    private String senderNick;
    private String lostTime;
    /**
     * Holds one of the values named by the static ints above; it reads 0, which is none of those
     * values, until setType runs.
     */
    private int type;
    private String senderPic;


    public String getGender() {
        return gender;
    }

    public String getLostTime() {
        return lostTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getRecieverNick() {
        return recieverNick;
    }

    public String getReceiverPic() {
        return receiverPic;
    }

    public String getReciever() {
        return reciever;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderPic() {
        return senderPic;
    }

    public int getType() {
        return type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLostTime(String lostTime) {
        this.lostTime = lostTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRecieverNick(String recieverNick) {
        this.recieverNick = recieverNick;
    }

    public void setReceiverPic(String receiverPic) {
        this.receiverPic = receiverPic;
    }

    public void setReciever(String reciever) {
        this.reciever = reciever;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderPic(String senderPic) {
        this.senderPic = senderPic;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MatchResult{" +
                "msg='" + msg + '\'' +
                ", recieverNick='" + recieverNick + '\'' +
                ", gender='" + gender + '\'' +
                ", reciever='" + reciever + '\'' +
                ", sender='" + sender + '\'' +
                ", receiverPic='" + receiverPic + '\'' +
                ", senderNick='" + senderNick + '\'' +
                ", lostTime='" + lostTime + '\'' +
                ", type=" + type +
                ", senderPic='" + senderPic + '\'' +
                '}';
    }
}
