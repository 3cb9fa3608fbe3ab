/*
 * One accompaniment record entry with a type, type_id, creation time, memo text and an img string
 * array, all kept as the server sends them.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 陪诊记录：文字、图片和录音
 */
public class TextImageItem {

    private String type;
    private String type_id;
    private String create_time;
    private String memo;
    private String[] img;

    public String getType() {
        return type;
    }

    public String getType_id() {
        return type_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMemo() {
        return memo;
    }

    public String[] getImg() {
        return img;
    }
}
