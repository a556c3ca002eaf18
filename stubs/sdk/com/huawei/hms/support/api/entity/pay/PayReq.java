/*
 * Stand-in for the Huawei HMS SDK's pay request (PayReq), which can't be had here: the fields of
 * one Huawei pay order.
 */
package com.huawei.hms.support.api.entity.pay;

public class PayReq {

    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String sign;
    public int sdkChannel;
    public String url;
    public String merchantName;
    public String serviceCatalog;
}
