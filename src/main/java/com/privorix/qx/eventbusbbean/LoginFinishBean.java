/*
 * Holds one public boolean, set through the constructor, as a small message object.
 */
package com.privorix.qx.eventbusbbean;

public class LoginFinishBean {
    /**
     * true 登录成功
     */
    public boolean loginFinish;

    public LoginFinishBean(boolean loginFinish) {
        this.loginFinish = loginFinish;
    }

}
