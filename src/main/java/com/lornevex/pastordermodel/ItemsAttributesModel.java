/*
 * Records one option a customer picked for a past-order item: option and value names, their ids
 * and the price, all as strings. ChildModel holds a list of these. The getters for option, value,
 * option id and price are public, while most setters are package-private.
 */
package com.lornevex.pastordermodel;

public class ItemsAttributesModel {

    String option;
    String value;
    String option_id;
    String value_id;
    /**
     * Stored as text; no amount is parsed or added here.
     */
    String price;

    public ItemsAttributesModel(String option, String value, String option_id, String value_id, String price) {
        this.option = option;
        this.value = value;
        this.option_id = option_id;
        this.value_id = value_id;
        this.price = price;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getValue() {
        return value;
    }

    void setValue(String value){this.value = value;}

    public String getOptionId() {
        return option_id;
    }

    void setOptionId(String option_id){this.option_id = option_id;}

    /**
     * Only package-private; code outside com.lornevex.pastordermodel cannot read value_id.
     */
    String getValueId() {
        return value_id;
    }

    void setValueId(String value_id){this.value_id = value_id;}

    public String getPrice() {
        return price;
    }
    void setPrice(String price){this.price = price;}

}
