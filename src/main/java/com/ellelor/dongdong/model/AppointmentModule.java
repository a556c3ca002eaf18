/*
 * Describes one selectable appointment module with an id, a name, an integer type, an ordering
 * value, a picture string and an integer price. It is a plain holder: every getter returns exactly
 * what its setter last stored, and unset fields stay null for strings or 0 for ints.
 */
package com.ellelor.dongdong.model;

public class AppointmentModule {

    private String onsModuleId;

    private String onsModuleName;

    private int onsModuleType;

    /**
     * No sorting happens here; order is only stored for callers that arrange modules.
     */
    private int order;

    private String pic;

    private int price;


    public String getOnsModuleId() {
        return onsModuleId;
    }

    public String getOnsModuleName() {
        return onsModuleName;
    }

    public int getOnsModuleType() {
        return onsModuleType;
    }

    public int getOrder() {
        return order;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public void setOnsModuleId(String onsModuleId) {
        this.onsModuleId = onsModuleId;
    }

    public void setOnsModuleName(String onsModuleName) {
        this.onsModuleName = onsModuleName;
    }

    public void setOnsModuleType(int onsModuleType) {
        this.onsModuleType = onsModuleType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
