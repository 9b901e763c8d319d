package app.constants;

import java.util.Arrays;

public class ChannelConfig {
    /*当前渠道*/
    public static String channel="";
    /*渠道白名单列表*/
    public static final String channelList="huawei,aliapp";
    /*应用内是否开启广告*/
    public static boolean adEnabled=true;
    /*平台标志*/
    public static final String platform="android";

    public static String cachedHost="";//缓存Host
    public static String cachedSource="";//缓存source
    public static String cachedTag="";//缓存tag
    public static String cachedKey="";//缓存的key

    /**
     * A null channel gives false. Otherwise the channel must equal one whole entry of the
     * comma-separated list.
     */
    public static boolean isChannelListed(){
        boolean listed=false;
        if(channel!=null){
            listed=Arrays.asList(channelList.split(",")).contains(channel);
        }
        return listed;
    }
}
