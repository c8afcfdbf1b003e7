package com.norvivia.app.aquamou.Timeline.BusinessPages;

import org.json.JSONObject;

/**
 * A country an ad can be posted in, as listed in res/raw/country: id, name, currency (the prefix
 * of prices) and phonecode (e.g. "+234").
 */
public class Country {
    private String id = "";
    private String name = "";
    private String currency = "";
    private String phoneCode = "";

    public Country(){
    }

    public Country(JSONObject object){
        id = object.optString("id", "");
        name = object.optString("name", "");
        currency = object.optString("currency", "");
        phoneCode = object.optString("phonecode", "");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    /**
     * "+234" gives "234".
     */
    public String getPhoneCodeWithoutPlus() {
        return phoneCode.replace("+", "");
    }
}
