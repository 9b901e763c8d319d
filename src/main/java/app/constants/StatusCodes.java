package app.constants;

/**
 * 状态码
 * */
public class StatusCodes {
    /**
     * 操作成功
     * */
    public static final int statusOk=200;
    /**
     * 服务器错误
     * */
    public static final int statusServerError=500;
}
