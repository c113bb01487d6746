/*
 * Lets callers give credits to a user and read a user's total, and lets observers register to be
 * told of each change as an old and new count.
 */
package com.quateren.meiyun.engine.api;

import com.quateren.meiyun.engine.model.UserInfoBean;

public interface ICreditOperate {
    /**
     * 积分数量改变
     */
    public void addCreditsChangeddObserver(CreditsChangedObserver observer);
    public void removeCreditsChangeddObserver(CreditsChangedObserver observer);
    public interface CreditsChangedObserver {
        public void onDataChanged(int fromCredits, int toCredits);
    }
    /**
     * 给某人添加积分
     * @param targetUser
     * @param credit
     */
    public void addCredit(UserInfoBean targetUser, String credit);
    public int getTotalCredits(String uid);
}
