/*
 * Keeps one VipSetting and one FeedbackSetting in static fields, so every caller in the process
 * reads and replaces the same shared instances. Nothing sets them up front, so each getter returns
 * null until its setter has run.
 */
package com.calmelix.restcall.helper.setting;

import com.calmelix.restcall.model.FeedbackSetting;
import com.calmelix.restcall.model.VipSetting;

public class SettingHelper {


    private static VipSetting vipSetting;
    private static FeedbackSetting feedbackSetting;

    public static VipSetting getVipSetting() {
        return vipSetting;
    }

    public static void setVipSetting(VipSetting vipSetting) {
        SettingHelper.vipSetting = vipSetting;
    }

    public static FeedbackSetting getFeedbackSetting() {
        return feedbackSetting;
    }

    public static void setFeedbackSetting(FeedbackSetting feedbackSetting) {
        SettingHelper.feedbackSetting = feedbackSetting;
    }


}
