/*
 * Holds eight string lists that together form the appointment chat keyword set. Two are customer
 * service lists split by platform (Android and iOS), and the rest cover customer wait, show and
 * wait messages, each in a female and a male variant. The class only stores and returns these
 * lists; no method reads, filters or combines them, so any choice between variants is made by the
 * caller. Every list starts as null until its setter runs.
 */
package com.ellelor.dongdong.model;

import java.util.List;

/**
 * 约聊关键字
 *
 */
public class AppointmentKeyWords {

    /**
     * The two customer service lists differ only by platform; nothing here picks one for the
     * running device.
     */
    private List<String> wordOfCustomerServiceAndroid;

    private List<String> wordOfCustomerServiceIOS;

    private List<String> wordOfCustomerWaitFemale;

    private List<String> wordOfCustomerWaitMale;

    private List<String> wordOfShowFemale;

    private List<String> wordOfShowMale;

    private List<String> wordOfWaitFemale;

    private List<String> wordOfWaitMale;

    public List<String> getWordOfCustomerServiceAndroid() {
        return wordOfCustomerServiceAndroid;
    }

    public List<String> getWordOfCustomerServiceIOS() {
        return wordOfCustomerServiceIOS;
    }

    public List<String> getWordOfCustomerWaitFemale() {
        return wordOfCustomerWaitFemale;
    }

    public List<String> getWordOfCustomerWaitMale() {
        return wordOfCustomerWaitMale;
    }

    public List<String> getWordOfShowFemale() {
        return wordOfShowFemale;
    }

    public List<String> getWordOfShowMale() {
        return wordOfShowMale;
    }

    public List<String> getWordOfWaitFemale() {
        return wordOfWaitFemale;
    }

    public List<String> getWordOfWaitMale() {
        return wordOfWaitMale;
    }

    /**
     * Each setter keeps the caller's list reference as is, with no copy, so later changes to that
     * list show through the getters, and a null argument is stored unchanged.
     */
    public void setWordOfCustomerServiceAndroid(List<String> wordOfCustomerServiceAndroid) {
        this.wordOfCustomerServiceAndroid = wordOfCustomerServiceAndroid;
    }

    public void setWordOfCustomerServiceIOS(List<String> wordOfCustomerServiceIOS) {
        this.wordOfCustomerServiceIOS = wordOfCustomerServiceIOS;
    }

    public void setWordOfCustomerWaitFemale(List<String> wordOfCustomerWaitFemale) {
        this.wordOfCustomerWaitFemale = wordOfCustomerWaitFemale;
    }

    public void setWordOfCustomerWaitMale(List<String> wordOfCustomerWaitMale) {
        this.wordOfCustomerWaitMale = wordOfCustomerWaitMale;
    }

    public void setWordOfShowFemale(List<String> wordOfShowFemale) {
        this.wordOfShowFemale = wordOfShowFemale;
    }

    public void setWordOfShowMale(List<String> wordOfShowMale) {
        this.wordOfShowMale = wordOfShowMale;
    }

    public void setWordOfWaitFemale(List<String> wordOfWaitFemale) {
        this.wordOfWaitFemale = wordOfWaitFemale;
    }

    public void setWordOfWaitMale(List<String> wordOfWaitMale) {
        this.wordOfWaitMale = wordOfWaitMale;
    }
}
