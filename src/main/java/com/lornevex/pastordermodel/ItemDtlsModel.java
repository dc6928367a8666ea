/*
 * Carries the product details behind a past-order line, with id, name, image, description and a
 * list of ItemDtlsAttributeModels; ChildModel can hold a list of these.
 */
package com.lornevex.pastordermodel;

import java.util.ArrayList;

public class ItemDtlsModel {

    String product_id;
    String product_name;
    /**
     * product_image has no getter or setter here, so it is set only through the constructor and
     * read only by code inside this package.
     */
    String product_image;
    String product_description;
    ArrayList<ItemDtlsAttributeModels> attributes_model;

    /**
     * Stores the attribute list reference without copying, so a null argument leaves
     * getItemDtlsAttrModel returning null.
     */
    public ItemDtlsModel(String product_id, String product_name, String product_image, String product_description, ArrayList<ItemDtlsAttributeModels> item_dtls_attr_model) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_image = product_image;
        this.product_description = product_description;
        this.attributes_model = item_dtls_attr_model;
    }

    String getProductId() {
        return product_id;
    }
    void setProductId(String product_id){this.product_id = product_id;}

    String getProductName() {
        return product_name;
    }
    void setProductName(String product_name){this.product_name = product_name;}

    String getProductDesc() {
        return product_description;
    }
    void setProductDesc(String product_desc){this.product_description = product_desc;}

    ArrayList<ItemDtlsAttributeModels> getItemDtlsAttrModel() {
        return attributes_model;
    }

    void setItemDtlsAttrModel(ArrayList<ItemDtlsAttributeModels> attributes_model){this.attributes_model = attributes_model;}

}
