/*
 * Entry point of the ad SDK: it holds static configuration (customer id, host, login secret,
 * application context), starts each supported ad network, and registers the device with the
 * backend. preInit or init must run first, because the context it stores is read without a null
 * check by the file cache methods and by ServerApi. register sends a login request through
 * ServerApi, and the reply arrives at mHandler. mHandler drops networks and ad slots outside the
 * supported set, stores the filtered LoginResp in app-private storage under loginRespCacheKey, and
 * starts the listed networks. On the next launch init reads that cached LoginResp back and starts
 * networks from it, using the supplied default config only when no cached network list exists.
 */
package cn.seltelor.ad;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.seltelor.ad.api.ServerApi;
import cn.seltelor.ad.common.HandlerCode;
import cn.seltelor.ad.lianmeng.selfad.ShowImpl;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.ad.utils.ToastUtil;

import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SeltelorAD {
    /**
     * 微投客户对应的 XMID
     */
    private static String XMID;
    /**
     * 主机域名
     */
    private static String HOST = "";
    /**
     * 登录时的秘钥
     */
    private static String mLoginSecretKey = "";
    /**
     * 缓存登录Key
     */
    public final static String loginRespCacheKey = "LoginResp";
    /**
     * Created lazily by getInstance. Creating it also builds mHandler, which binds to the Looper
     * of the creating thread, so the first getInstance call decides which thread handles login
     * replies.
     */
    private static SeltelorAD Instance = null;

    /**
     * Set by preInit and null until then. Every cache method and every ServerApi request reads it
     * through getContext.
     */
    private static Context mContext;

    /**
     * Network names accepted from the server, matched in mHandler against
     * GuanggaoLianmengModel.name and GuanggaoweiModel.gglmname. preInit fills it with three names,
     * and because it is a set, calling preInit again adds nothing new.
     */
    private final static HashSet<String> supportLianmeng = new HashSet<>();
    /**
     * True only when the latest login reply had ret 200. mHandler clears it at the start of every
     * message it handles.
     */
    private static boolean REG_SUCC_STATE = false;

    /**
     * @return 与后台注册成功后的状态
     */
    public static boolean isRegSuccState() {
        return REG_SUCC_STATE;
    }

    /**
     * 初始化(建议放在自己Application的onCreate方法中)
     *
     * @param mContext
     */
    public static void preInit(Application mContext) {
        // Contents.isDev is read only here, so setDev must be called before preInit for the xUtils
        // debug flag to follow it.
        try {
            SeltelorAD.mContext = mContext;
            x.Ext.init(mContext);
            x.Ext.setDebug(Contents.isDev);
            supportLianmeng.add("穿山甲");
            supportLianmeng.add("优量汇");
            supportLianmeng.add("geekappad");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化，
     *
     * @param mContext        上下文
     * @param defaultAdConfig 默认联盟广告配置
     * @param xmid            微投后台指定的xmid
     * @param loginSecretKey  登录秘钥
     * @param host            对接广告后台主机域名
     */
    public static void init(Application mContext, GuanggaoLianmengModel defaultAdConfig, String xmid, String loginSecretKey, String host) {
        try {
            preInit(mContext);
            SeltelorAD.XMID = xmid;
            SeltelorAD.mLoginSecretKey = loginSecretKey;
            SeltelorAD.HOST = host;
            //初始化联盟SDK
            LoginResp loginResp = (LoginResp) getInstance().readObject(loginRespCacheKey);
            initSDKList(loginResp);
            // The default config is only a fallback. For example, a cached reply with two networks
            // starts those two and ignores defaultAdConfig, while a missing cache or an empty list
            // starts defaultAdConfig alone.
            if (loginResp == null || loginResp.guanggaoLianmengList == null || loginResp.guanggaoLianmengList.size() <= 0) {
                if (defaultAdConfig != null) {
                    initSDK(getContext(), defaultAdConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized. The one instance is shared by init, register and ServerApi's cache calls.
     */
    public static SeltelorAD getInstance() {
        if (Instance == null) {
            Instance = new SeltelorAD();
        }
        return Instance;
    }

    private static void initSDKList(LoginResp loginResp) {
        if (loginResp != null && loginResp.guanggaoLianmengList != null) {
            for (GuanggaoLianmengModel lianmeng : loginResp.guanggaoLianmengList) {
                initSDK(getContext(), lianmeng);
            }
        }
    }

    /**
     * Dispatches on the name to the matching network's ShowImpl singleton. A null name makes the
     * string switch throw, which the catch below absorbs, and an unknown name only produces a
     * ToastUtil.debug message.
     */
    public static void initSDK(Context context, GuanggaoLianmengModel lianmengModel) {
        try {
            if (lianmengModel != null) {
                switch (lianmengModel.name) {
                    case "穿山甲":
                        cn.seltelor.ad.lianmeng.chuanshanjia.ShowImpl.getInstance().initSDK(context, lianmengModel);
                        break;
                    case "geekappad":
                        ShowImpl.getInstance().initSDK(context, lianmengModel);
                        break;
                    case "优量汇":
                        cn.seltelor.ad.lianmeng.youlianghui.ShowImpl.getInstance().initSDK(context, lianmengModel);
                        break;
                    default:
                        ToastUtil.debug(context, "GuanggaoLianmengModel name not found!");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取登录秘钥
     *
     * @return 登录秘钥
     */
    public static String getLoginSecretKey() {
        return mLoginSecretKey;
    }


    /**
     * 设置广告平台主机域名,如：xxxx.com(末尾带斜杠)
     *
     * @param HOST 广告平台主机域名
     */
    public static void setHOST(String HOST) {
        SeltelorAD.HOST = HOST;
    }

    /**
     * @return 主机域名
     */
    public static String getHOST() {
        return HOST;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * @return 微投客户对应的 XMID
     */
    public static String getXMID() {
        return XMID;
    }


    /**
     * 是否是开发模式
     *
     * @param isDev
     */
    public static void setDev(boolean isDev) {
        Contents.isDev = isDev;
    }

    /**
     * 渠道名称
     *
     * @param channelName
     */
    public static void setChannel(String channelName) {
        Contents.channelName = channelName;
    }

    /**
     * 添加测试类型
     *
     * @param type 设备类型
     */
    public static void addTestDevice(String... type) {
    }

    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Reset first, so that a FAIL message, a non-200 reply or a thrown exception all leave
            // the state false.
            REG_SUCC_STATE = false;
            try {
                switch (msg.what) {
                    case HandlerCode.SUCCESS:
                        if (msg.obj != null) {
                            LoginResp response = (LoginResp) msg.obj;
                            if (response.ret == 200) {
                                REG_SUCC_STATE = true;
                                List<GuanggaoLianmengModel> needRemLianmeng = new ArrayList<>();
                                List<GuanggaoweiModel> needRemGuanggaowei = new ArrayList<>();
                                if (response.guanggaoLianmengList != null) {
                                    // Unsupported entries are collected first and removed after
                                    // the loop, because removing from a list while iterating it
                                    // would throw ConcurrentModificationException. For example,
                                    // names [A, X] with only A supported leave [A].
                                    for (GuanggaoLianmengModel gg : response.guanggaoLianmengList) {
                                        if (!supportLianmeng.contains(gg.name)) {
                                            needRemLianmeng.add(gg);
                                        }
                                    }
                                    if (needRemLianmeng.size() > 0) {
                                        response.guanggaoLianmengList.removeAll(needRemLianmeng);
                                    }
                                }
                                // Ad slots are filtered by the network they belong to (gglmname),
                                // using the same rule as the network list.
                                if (response.guanggaoweiList != null) {
                                    for (GuanggaoweiModel gglm : response.guanggaoweiList) {
                                        if (!supportLianmeng.contains(gglm.gglmname)) {
                                            needRemGuanggaowei.add(gglm);
                                        }
                                    }
                                    if (needRemGuanggaowei.size() > 0) {
                                        response.guanggaoweiList.removeAll(needRemGuanggaowei);
                                    }
                                }
                                // The filtered reply replaces the earlier cache, so the next init
                                // starts these same networks. If saving fails, the old file is
                                // already deleted, so init falls back to the default config.
                                getInstance().delDataCache(loginRespCacheKey);
                                getInstance().saveObject(response, loginRespCacheKey);
                                // Networks from a fresh reply are started in the same pass, so the
                                // app does not need a restart to use them.
                                initSDKList(response);
                            } else {
                                ToastUtil.debug(getContext(), response.msg);
                            }
                        }
                        break;
                    case HandlerCode.FAIL:
                        if (msg.obj != null) {
                            ToastUtil.debug(getContext(), msg.obj.toString());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets Handler go on to its own handleMessage.
            return false;
        }
    });

    /**
     * 向广告平台注册，必须注册后才能获得对应的广告类
     *
     * @param uid  用户ID
     * @param arg1 可为空,透传字段,以后需要，会携带到后台接口
     * @param arg2 可为空,透传字段,以后需要，会携带到后台接口
     */
    public void register(String uid, String arg1, String arg2) {
        // The reply arrives asynchronously at mHandler. login passes no cache name, so no stored
        // result is replayed before the network answer.
        ServerApi.login(this.mHandler, uid, arg1, arg2);
    }


    /**
     * <br>功能简述:保存对象 到Cache文件目录下面
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param ser     对象
     * @param outName Cache文件名称
     * @return true：cache文件保存OK false：cache保存异常
     */
    public boolean saveObject(Serializable ser, String outName) {
        // Either stream can still be null in the finally block if opening failed; the silent
        // catches there absorb the resulting exception.
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // Writes with MODE_PRIVATE into the app's files directory, which replaces any existing
            // file of the same name.
            fos = getContext().openFileOutput(outName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * <br>功能简述:删除文件
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param fileName
     * @return true ：删除成功。 false ：删除失败。
     */
    public boolean delDataCache(String fileName) {
        // Returns false both when the file is absent and when the delete fails.
        File data = getContext().getFileStreamPath(fileName);
        if (data.exists()) {
            return data.delete();
        } else {
            return false;
        }
    }

    /**
     * <br>功能简述:读取Cache缓存文件 回调该缓存对象
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param fileName 文件名称
     * @return 对象
     */
    public Serializable readObject(String fileName) {
        // Checked first so that a missing file returns null without opening a stream. This call
        // sits outside the try, so getContext must already be set.
        if (!isExistDataCache(fileName))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = getContext().openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // A stored object whose class no longer matches the running code is deleted. Later
            // reads then return null instead of failing the same way each time.
            if (e instanceof InvalidClassException) {
                File data = getContext().getFileStreamPath(fileName);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {

            }
        }
        // Reached on every read failure, including the FileNotFoundException that is silently
        // ignored above.
        return null;
    }

    /**
     * 判断缓存是否存在
     *
     * @param fileName key
     * @return true 存在
     */
    public boolean isExistDataCache(String fileName) {
        boolean exist = false;
        File data = getContext().getFileStreamPath(fileName);
        if (data.exists())
            exist = true;
        return exist;
    }

}
