/*
 * Returns the part after the last '/', or the whole path when there is no '/'.
 */
package app.norrivia.com.norrivia.utils;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 路径中最后一个'/'后的文件名
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
