/*
 * Holds a decoded server reply, which has two separate success tests: OK() is true only when the
 * numeric status is 1, and YES() only when the tip text equals "success".
 */
package app.norrivia.com.norrivia.norrivia.model;

public class Result {

    private int status;
    private String message;

    public boolean OK() {
        return status == 1;
    }

    public String Message() {
        return message;
    }
    public String tip;
    public boolean YES(){
       return tip.equals("success");
    }
    public UserInfo user;
    public Object info;
}
