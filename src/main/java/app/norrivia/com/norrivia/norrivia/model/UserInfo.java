/*
 * Logged-in escort's profile: name and head come from the server, while the login id, password,
 * state and userId can be set through setters. Gson fills fields by name, and the setters let
 * callers build or update an instance locally.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 登录的陪诊员（member_info: name, head）
 */
public class UserInfo {

    private String name;
    private String head;
    private String state;
    private String acc_login_id;
    private String password;
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAcc_login_id() {
        return acc_login_id;
    }

    public void setAcc_login_id(String acc_login_id) {
        this.acc_login_id = acc_login_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
