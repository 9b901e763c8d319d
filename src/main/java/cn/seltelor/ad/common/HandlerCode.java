/*
 * Integer result codes, where 200 marks success and 500 marks failure.
 */
package cn.seltelor.ad.common;

public class HandlerCode {

    //成功
    public static final int SUCCESS = 200;

    //失败
    public static final int FAIL = 500;

}
