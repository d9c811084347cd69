/*
 * Implementors expose a string tag and a flag for whether that tag is shown.
 */
package com.privorix.common.dto.indexBar.suspension;

public interface ISuspensionInterface {
    String getSuspensionTag();
    //悬停Item是否显示固定TAG的
    boolean isShowSuspension();
}
