package cn.seltelor.ad.models;

import java.io.Serializable;

/**
 * The platform's reply: ret 200 means success, msg says why not.
 */
public class BaseResp implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ret;
    public String msg;
}
