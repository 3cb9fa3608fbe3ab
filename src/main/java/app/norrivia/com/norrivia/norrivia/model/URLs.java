/*
 * Holds the server address, and the API endpoint built from it once, when the class loads, so
 * later changes to HOST do not reach HOST_API.
 */
package app.norrivia.com.norrivia.norrivia.model;

public class URLs {
    /**
     * 服务器地址
     */
    public static String HOST = "http://service.example/";
    /**
     * API地址
     */
    public static String HOST_API = HOST + "api.php?";

}
