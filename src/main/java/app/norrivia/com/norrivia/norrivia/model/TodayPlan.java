/*
 * Today's plan entry: start and end times and the hospital, kept as raw strings for callers to
 * format.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 今日计划（today_plan）
 */
public class TodayPlan {

    private String acc_start_time;
    private String acc_end_time;
    private String hospital;

    public String getAcc_start_time() {
        return acc_start_time;
    }

    public String getAcc_end_time() {
        return acc_end_time;
    }

    public String getHospital() {
        return hospital;
    }
}
