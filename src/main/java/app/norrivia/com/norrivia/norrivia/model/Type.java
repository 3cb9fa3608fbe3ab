/*
 * One fee type with id, name, price as a string and a list of image strings; Gson fills each from
 * the key of the same name.
 */
package app.norrivia.com.norrivia.norrivia.model;

import java.util.List;

/**
 * 收费类型（price_info）
 */
public class Type {

    private String id;
    private String type_name;
    private String price;
    private List<String> img;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getImg() {
        return img;
    }
}
