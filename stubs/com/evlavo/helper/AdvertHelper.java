// Stand-in for the ad SDK's advert entry points (private SDK; the app reaches them through
// com.evlavo.basicdemo.helper.CommonAdvertHelper). No ads are ever shown: a page advert counts as
// closed at once and a feed advert slot stays empty.
package com.evlavo.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.evlavo.bean.AdvMsgBean;

public class AdvertHelper {

    public static void showNewPageAdvert(Activity activity, AdvMsgBean advert, Runnable onClose) {
        if (onClose != null) onClose.run();
    }

    public static void loadFeedAd(Activity activity, ViewGroup container) {
        container.removeAllViews();
    }
}
