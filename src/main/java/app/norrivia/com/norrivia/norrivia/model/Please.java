/*
 * One patient accompaniment order as read from the server: patient details, visit details and
 * timing, all as strings, plus a local isCheck flag for list selection. Gson fills each field from
 * the JSON key of the same name, so renaming a field breaks parsing. isCheck is the only settable
 * field, so a list screen records selection on the order object itself.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 订单（患者的陪诊请求）
 */
public class Please {

    private String id;
    private String user_truename;
    private String user_name;
    private String user_mobile;
    /**
     * The age arrives as a string; callers convert it if they need a number.
     */
    private String user_age;
    private String user_head;
    private String sex;
    private String create_time;
    private String state;
    private String hospital;
    private String type;
    private String expert;
    private String place;
    private String time;
    private String time_dur;
    private String note;
    private String live_number;
    private String is_time;
    private String acc_id;
    private String acc_start_time;
    private String acc_end_time;
    /**
     * 列表中是否勾选："yes"/"no"
     */
    private String isCheck = "no";

    public String getId() {
        return id;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_age() {
        return user_age;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getSex() {
        return sex;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getState() {
        return state;
    }

    public String getHospital() {
        return hospital;
    }

    public String getType() {
        return type;
    }

    public String getExpert() {
        return expert;
    }

    public String getPlace() {
        return place;
    }

    public String getTime() {
        return time;
    }

    public String getTime_dur() {
        return time_dur;
    }

    public String getNote() {
        return note;
    }

    public String getLive_number() {
        return live_number;
    }

    public String getIs_time() {
        return is_time;
    }

    public String getAcc_id() {
        return acc_id;
    }

    public String getAcc_start_time() {
        return acc_start_time;
    }

    public String getAcc_end_time() {
        return acc_end_time;
    }

    public String getIsCheck() {
        return isCheck;
    }

    /**
     * Callers pass "yes" or "no". The initializer keeps "no" when the JSON has no isCheck key,
     * because Gson runs the implicit no-arg constructor.
     */
    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
