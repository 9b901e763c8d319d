/* Stand-in for the Tencent GDT ad SDK (not served): init works, every load answers "no ad". */
package com.qq.e.comm.managers;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();
    boolean initialized = false;

    public static GDTADManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
