/*
 * Holds one exchange offer: an item id, the DongBi it costs and the DongGuo it yields.
 */
package com.ellelor.dongdong.model;

/**
 * 栋币兑换栋过 弹框信息
 */
public class DDExchangeInfo {

    private String mId; //商品id
    private int mDongBi;//所需栋币
    private int mDongGuo;//兑换的栋过

    /**
     * Takes the two amounts before the id, unlike the field order, so new DDExchangeInfo(100, 10,
     * "x") costs 100 and yields 10.
     */
    public DDExchangeInfo(int DongBi, int DongGuo, String id) {
        mId = id;
        mDongBi = DongBi;
        mDongGuo = DongGuo;
    }

    public int getDongBi() {
        return mDongBi;
    }

    public int getDongGuo() {
        return mDongGuo;
    }

    public String getId() {
        return mId;
    }

    public void setDongBi(int DongBi) {
        mDongBi = DongBi;
    }

    public void setDongGuo(int DongGuo) {
        mDongGuo = DongGuo;
    }

    public void setId(String id) {
        mId = id;
    }
}
