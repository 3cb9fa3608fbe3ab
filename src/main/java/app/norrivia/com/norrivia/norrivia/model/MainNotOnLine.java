/*
 * Off-duty home page data: four values kept as strings and a list of Message ratings. Gson fills
 * fields by JSON key, so getList returns null when the key is absent.
 */
package app.norrivia.com.norrivia.norrivia.model;

import java.util.List;

/**
 * 下班首页数据（Serverindex/index）
 */
public class MainNotOnLine {

    private String responsivity;
    private String orders;
    private String online;
    private String sum;
    private List<Message> list;

    public String getResponsivity() {
        return responsivity;
    }

    public String getOrders() {
        return orders;
    }

    public String getOnline() {
        return online;
    }

    public String getSum() {
        return sum;
    }

    public List<Message> getList() {
        return list;
    }
}
