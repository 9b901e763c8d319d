/* Stand-in for the Tencent GDT ad SDK (not served): init works, every load answers "no ad". */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setChannel(int channel) {
    }
}
