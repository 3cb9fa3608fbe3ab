/*
 * One hospital as id and name strings, filled by Gson from matching JSON keys.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 医院
 */
public class Hospital {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
