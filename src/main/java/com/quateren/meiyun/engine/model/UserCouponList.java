/*
 * Parses a coupon response into used and usable groups, each with a count and a list of
 * CouponInfo. The object under key "0" fills the used group, and the one under key "1" fills the
 * usable group.
 */
package com.quateren.meiyun.engine.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCouponList {
    public int alreadyUsedCount; // 已经使用的优惠券数量
    public int useableCount; // 未使用的优惠券数量
    public List<CouponInfo> alreadyUsedList; // 已经使用优惠券的list
    public List<CouponInfo> useableList; // 可以使用优惠券list

    public UserCouponList() {

    }

    public UserCouponList(JSONObject usercouponObject) {
        JSONObject failObject = usercouponObject.optJSONObject("0");
        if (failObject != null) {
            JSONArray array = failObject.optJSONArray("list");
            alreadyUsedCount = failObject.optInt("count");
            // A list is created only when count is above 0. With a zero count or a missing group,
            // the list stays null, and callers must check for that.
            if (alreadyUsedCount > 0) {
                alreadyUsedList = new ArrayList<>(alreadyUsedCount);
                // count, not the array length, sets how many entries are read. The list array must
                // therefore exist and hold at least count objects.
                for (int i = 0; i < alreadyUsedCount; i++) {
                    CouponInfo couponInfo = new CouponInfo(array.optJSONObject(i));
                    alreadyUsedList.add(couponInfo);
                }
            }
        }

        JSONObject successObject = usercouponObject.optJSONObject("1");
        if (successObject != null) {
            JSONArray array = successObject.optJSONArray("list");
            useableCount = successObject.optInt("count");
            if (useableCount > 0) {
                useableList = new ArrayList<>(useableCount);
                for (int i = 0; i < useableCount; i++) {
                    CouponInfo couponInfo = new CouponInfo(array.optJSONObject(i));
                    useableList.add(couponInfo);
                }
            }
        }
    }
}
