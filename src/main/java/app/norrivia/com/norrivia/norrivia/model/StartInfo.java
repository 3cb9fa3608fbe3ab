/*
 * Order details while an accompaniment is in progress: three text fields, a list of TextImageItem
 * records and an array of image strings. Gson leaves any missing key null, so callers check the
 * list and array before use.
 */
package app.norrivia.com.norrivia.norrivia.model;

import java.util.List;

/**
 * 陪诊中的订单信息（random_acc / slide_begin）
 */
public class StartInfo {

    private String user_ill;
    private String ill_info;
    private String base_info;
    private List<TextImageItem> final_opera_arr;
    private String[] p_img_final_arr;

    public String getUser_ill() {
        return user_ill;
    }

    public String getIll_info() {
        return ill_info;
    }

    public String getBase_info() {
        return base_info;
    }

    public List<TextImageItem> getFinal_opera_arr() {
        return final_opera_arr;
    }

    public String[] getP_img_final_arr() {
        return p_img_final_arr;
    }
}
