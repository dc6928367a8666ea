/*
 * Groups one attribute of a past-order product detail, with its id, name, a quantitative marker
 * and the list of ItemDtlsAttributeValueModel choices; ItemDtlsModel holds a list of these.
 */
package com.lornevex.pastordermodel;

import java.util.ArrayList;

public class ItemDtlsAttributeModels {

    String attr_id;
    String attr_name;
    String quantitative;
    /**
     * Stored by reference from the constructor; every accessor here is package-private, so only
     * code in com.lornevex.pastordermodel can read or replace it.
     */
    ArrayList<ItemDtlsAttributeValueModel> attributes_value;

    public ItemDtlsAttributeModels(String attr_id, String attr_name, String quantitative, ArrayList<ItemDtlsAttributeValueModel> item_dtls_attr_value_model) {
        this.attr_id = attr_id;
        this.attr_name = attr_name;
        this.quantitative = quantitative;
        this.attributes_value = item_dtls_attr_value_model;
    }

    String getAttrId() {
        return attr_id;
    }
    void setAttrId(String attr_id){this.attr_id = attr_id;}

    String getAttrName() {
        return attr_name;
    }
    void setAttrName(String attr_name){this.attr_name = attr_name;}

    String getQuantitative() {
        return quantitative;
    }
    void setQuantitative(String quantitative){this.quantitative = quantitative;}

    ArrayList<ItemDtlsAttributeValueModel> getAttributesValue() {
        return attributes_value;
    }

    void setAttributesValue(ArrayList<ItemDtlsAttributeValueModel> attributes_value){this.attributes_value = attributes_value;}

}
