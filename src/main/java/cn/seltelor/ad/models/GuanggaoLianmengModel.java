package cn.seltelor.ad.models;

import java.io.Serializable;

/**
 * An ad network (广告联盟): its name picks the adapter, arg1 is its app id.
 */
public class GuanggaoLianmengModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String arg1;
    public String xmname;
    public int quanzhong;
    public int quanzhong_new;
    public boolean isInit;
}
