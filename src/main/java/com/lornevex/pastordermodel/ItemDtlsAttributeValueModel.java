/*
 * Represents one selectable value of a past-order attribute: id, display name, price and a
 * selected marker, all kept as strings. ItemDtlsAttributeModels lists these.
 */
package com.lornevex.pastordermodel;

public class ItemDtlsAttributeValueModel {

    String attr_value_id;
    String attr_value_name;
    String attr_price;
    /**
     * Kept as passed with no boolean conversion; each getter and setter here is package-private,
     * so code outside the package can set it only through the constructor.
     */
    String selected;

    public ItemDtlsAttributeValueModel(String attr_value_id, String attr_value_name, String attr_price, String selected) {
        this.attr_value_id = attr_value_id;
        this.attr_value_name = attr_value_name;
        this.attr_price = attr_price;
        this.selected = selected;
    }

    String getAttrValueId() {
        return attr_value_id;
    }
    void setAttrValueId(String attr_value_id){this.attr_value_id = attr_value_id;}

    String getAttrValueName() {
        return attr_value_name;
    }
    void setAttrValueName(String attr_value_name){this.attr_value_name = attr_value_name;}

    String getAttrPrice() {
        return attr_price;
    }
    void setAttrPrice(String attr_price){this.attr_price = attr_price;}

    String getSelected() {
        return selected;
    }
    void setSelected(String selected){this.selected = selected;}

}
