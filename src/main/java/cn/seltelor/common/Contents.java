/*
 * Process-wide static values read and written directly by other classes; every mutable one starts
 * as an empty string.
 */
package cn.seltelor.common;

/**
 * 全局数据变量
 *
 */
public class Contents {
    public static String ChannelName = "";


    public static final String CLIENT_TYPE = "android";

    public static String ROOT_PATH = "";

    public static String TMP_PATH = "";           //存放临时文件目录
    public static String TMP_FILE_PATH = "" ;     //存放临时文件路径
    public static String TMP_SRC_PATH= "" ;       //存放临时文件路径
}
