/*
 * One visit type: id and name strings, filled by Gson from matching JSON keys.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 看诊类型
 */
public class Diagnosetype {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
