// Stand-in for the ad SDK's advert record (com.evlavo.bean.AdvMsgBean, private SDK).
package com.evlavo.bean;

public class AdvMsgBean {

    /** Where the advert shows, e.g. "quit" for the advert on leaving the app. */
    public String site;
    public String title;
    public String url;
}
