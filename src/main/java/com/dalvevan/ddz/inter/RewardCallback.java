/*
 * Declares a one-method, no-argument, no-result listener for reward notifications.
 */
package com.dalvevan.ddz.inter;

/**
 * 奖励回调
 */
public interface RewardCallback {

    public void onRewardCallback();

}
