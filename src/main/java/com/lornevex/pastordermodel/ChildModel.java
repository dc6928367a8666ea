/*
 * Describes one item line within a past order: id, name, quantity, price, tax percent and the
 * attribute options chosen for it, with an optional list of ItemDtlsModel details. A ParentModel
 * holds a list of these as its children.
 */
package com.lornevex.pastordermodel;

import java.util.ArrayList;

public class ChildModel {

    String item_id;
    String item_qty;
    String item_name;
    String item_price;
    String item_tax_percent;
    ArrayList<ItemsAttributesModel> attribute;
    /**
     * The constructor does not set this field, so it stays null until setItemDtls runs; that
     * setter and getItemDtls are package-private.
     */
    ArrayList<ItemDtlsModel> item_dlts_attribute;

    /**
     * Name comes before quantity here, unlike the field order; all are Strings, so a swap still
     * compiles.
     */
    public ChildModel(String item_id, String item_name, String item_qty, String item_price, String item_tax_percent, ArrayList<ItemsAttributesModel> item_attr_model) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_qty = item_qty;
        this.item_price = item_price;
        this.item_tax_percent = item_tax_percent;
        this.attribute = item_attr_model;
    }

    String getItemId() {
        return item_id;
    }
    void setItemId(String item_id){this.item_id = item_id;}

    public String getItemQty() {
        return item_qty;
    }
    void setItemQty(String item_qty){this.item_qty = item_qty;}

    public String getItemName() {
        return item_name;
    }

    void setItemName(String item_name){this.item_name = item_name;}

    public String getItemPrice() {
        return item_price;
    }

    void setItemPrice(String item_price){this.item_price = item_price;}

    /**
     * Returns item_tax_percent as stored, a string percentage, not a computed tax amount.
     */
    public String getItemTax() {
        return item_tax_percent;
    }
    void setItemTax(String item_tax_percent){this.item_tax_percent = item_tax_percent;}

    public ArrayList<ItemsAttributesModel> getItemAttr() {
        return attribute;
    }

    void setItemAttr(ArrayList<ItemsAttributesModel> attribute){this.attribute = attribute;}

    ArrayList<ItemDtlsModel> getItemDtls() {
        return item_dlts_attribute;
    }

    void setItemDtls(ArrayList<ItemDtlsModel> item_dlts_attribute){this.item_dlts_attribute = item_dlts_attribute;}

}
