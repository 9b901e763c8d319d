package cn.seltelor.ad.models;

import java.io.Serializable;

/**
 * An ad slot (广告位) of one network: type is one of CommonShowImpl's TYPE_ values, arg1 the
 * network's code id, width and height in dp, quanzhong and quanzhong_new the pick weights.
 */
public class GuanggaoweiModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public int type;
    public String gglmid;
    public String gglmname;
    public String arg1;
    public float width;
    public float height;
    public int quanzhong;
    public int quanzhong_new;
}
