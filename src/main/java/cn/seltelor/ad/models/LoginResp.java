package cn.seltelor.ad.models;

import java.io.Serializable;
import java.util.List;

/**
 * Login reply: the ad networks and ad slots this app may use, and the registered user.
 */
public class LoginResp extends BaseResp {
    private static final long serialVersionUID = 1L;
    public List<GuanggaoLianmengModel> guanggaoLianmengList;
    public List<GuanggaoweiModel> guanggaoweiList;
    public User user;

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        /** Signs the event uploads. */
        public String apisecretkey;
        /** 1 for a new user, whose slots are weighted by quanzhong_new. */
        public int isnew;
    }
}
