package app.constants;

/**
 * 错误提示
 * */
public class ErrorMessages {

    /**
     * 异常提示
     * */
    public static final String exceptionMessage="EXCEPTION";

    /**
     * 未知错误提示
     * */
    public static final String unknownErrorMessage= "UNKNOWN ERROR";

    /**
     * 网络不可用提示
     * */
    public static final String networkUnavailableMessage="NETWORK NOT AVAILABLE";

    /**
     * 网络异常提示
     * */
    public static final String networkExceptionMessage="NETWORK EXCEPTION";
}
