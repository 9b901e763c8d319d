/*
 * Builds a 16-character ID by passing a random UUID through MD5Util.md5 and keeping the first 16
 * characters. On any failure it returns the current millisecond time as a decimal string.
 */
package cn.seltelor.selfad;

/*
* 生成16位随机ID，失败时使用当前时间戳
* */
public class UUID {
    public static String getID(){
        String uuid;
        try {
            uuid = java.util.UUID.randomUUID().toString();
            uuid = MD5Util.md5(uuid).substring(0, 16);
            return uuid;
        }catch (Exception e){
            e.printStackTrace();
        }
        uuid = ""+ System.currentTimeMillis();
        return uuid;
    }
}
