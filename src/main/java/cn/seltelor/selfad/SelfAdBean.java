/*
 * A plain data holder for one ad. Its fields start with a default tip, order and state.
 */
package cn.seltelor.selfad;

public class SelfAdBean {
    public String title;
    public String packageName;
    public String id;
    public String url;
    public String pic;
    public String intro;
    public String adtip = "AD";
    public int order = 0;
    public int state = 1;
}
