/*
 * Holds one public boolean, given to the constructor, that decides whether the coin display shows.
 */
package com.privorix.qx.eventbusbbean;

public class ShowGetIntegralBean {
    /**
     * 用来判断金币显示和隐藏
     */
    public boolean showIntegral;

    public ShowGetIntegralBean(boolean showIntegral) {
        this.showIntegral = showIntegral;
    }

}
