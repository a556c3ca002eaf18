/*
 * Holds one system message between a sender and a receiver: their names, ids and pictures, the
 * text content, an effect, a gift picture and an int type. The public constants FLAG_PRESENT and
 * FLAG_SYSTEM name the ints 1 and 0, but type is a plain int that no code here checks against
 * them. Accessors pass values through unchanged, and toString prints all ten fields.
 */
package com.ellelor.dongdong.model;

public class SystemMsgModel {

    public static final int FLAG_PRESENT = 1;
    public static final int FLAG_SYSTEM  = 0;

    private String   content;
    private String   effect;
    private String   giftPic;
    private String   receiver;
    /**
     * Each party has a display string and a separate id field, sender with senderId and receiver
     * with receiverId; nothing here keeps them in step.
     */
    private String   receiverId;
    private String   receiverPic;
    /**
     * The sender's picture field is named sendPic, unlike receiverPic, so its accessors are
     * getSendPic and setSendPic.
     */
    private String   sendPic;
    private String   sender;
    private String   senderId;
    /**
     * Defaults to 0, the same value as FLAG_SYSTEM, until setType runs.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public String getEffect() {
        return effect;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverPic() {
        return receiverPic;
    }

    public String getSendPic() {
        return sendPic;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverPic(String receiverPic) {
        this.receiverPic = receiverPic;
    }

    public void setSendPic(String sendPic) {
        this.sendPic = sendPic;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SystemMsgModel{" +
                "content='" + content + '\'' +
                ", effect='" + effect + '\'' +
                ", giftPic='" + giftPic + '\'' +
                ", receiver='" + receiver + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", receiverPic='" + receiverPic + '\'' +
                ", sendPic='" + sendPic + '\'' +
                ", sender='" + sender + '\'' +
                ", senderId='" + senderId + '\'' +
                ", type=" + type +
                '}';
    }
}
