/*
 * Holds per-channel switches as public int flags plus a few texts, a tag list and two nested
 * config objects. The isX methods read one flag each as a boolean, true only when the flag is
 * exactly 1. cloneData copies another instance's flags and texts onto this one.
 * getDynamic_tag_list returns a fresh list of cloned tags rather than the stored list.
 */
package com.kk.sleep.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道配置实体
 */

public class AppConfigBean {

    /**
     * Alipay and WeChat Pay start at 1, so an instance that is never overwritten reports both as
     * shown, while the 0-defaulted flags below report off.
     */
    public int show_alipay = 1;
    public int show_wechat_pay = 1;

    public int show_apple_pay = 0;//渠道是否显示苹果，1显示，0 不显示

    public int show_call_cost = 0; // 是否显示消耗预估折算
    public int show_msg_cost = 0; // 是否显示消耗-消息发送消耗时间胶囊个数
    public int dragon_flag = 1; // 是否开放龙，默认开放
    public int duobao_flag = 1; // 是否开放夺宝，默认开放
    public int hero_flag = 1; // 是否开放受封，默认开放

    public String dynamic_rule_text;//动态审核规则文案
    public List<CommonTag> dynamic_tag_list;//朋友动态标签

    /**
     * Has no initializer, so it is 0 and isCallOpen() returns false until a value is assigned.
     */
    public int call_flag;//是否开放呼叫功能，1开放，0关闭

    public int open_flag;

    public String boot_img_url;  //启动页图片

    public int put_forward_flag;

    public int reward_task_flag;

    public String reg_text;

    public int put_forward_general_flag;

    public int online_list_flag;

    public int put_forward_family;

    public int love_common_flag;//情侣房开关

    public RewardConfig rewardConfig;//悬赏配置

    public GroupConfig groupConfig;//家族配置

    /**
     * Copies field by field; dynamic_tag_list is copied as a reference, so both objects then share
     * one list. rewardConfig and groupConfig are not touched, so this object keeps its own values
     * for them, for example a null rewardConfig stays null even when data has one. Passing null
     * throws a NullPointerException at the first read.
     */
    public void cloneData(AppConfigBean data){
        this.show_alipay = data.show_alipay;
        this.show_wechat_pay = data.show_wechat_pay;
        this.show_apple_pay = data.show_apple_pay;
        this.show_call_cost = data.show_call_cost;
        this.show_msg_cost = data.show_msg_cost;
        this.dynamic_rule_text = data.dynamic_rule_text;
        this.dynamic_tag_list = data.dynamic_tag_list;
        this.call_flag = data.call_flag;
        this.open_flag = data.open_flag;
        this.boot_img_url = data.boot_img_url;
        this.put_forward_flag = data.put_forward_flag;
        this.reward_task_flag = data.reward_task_flag;
        this.reg_text = data.reg_text;
        this.put_forward_general_flag = data.put_forward_general_flag;
        this.online_list_flag = data.online_list_flag;
        this.put_forward_family = data.put_forward_family;
        this.love_common_flag = data.love_common_flag;
        this.dragon_flag = data.dragon_flag;
        this.duobao_flag = data.duobao_flag;
        this.hero_flag = data.hero_flag;
    }

    /**
     * 渠道是否显示支付宝
     */
    public boolean isShowAliPay() {
        // Only the value 1 counts as on: 1 gives true, while 0, 2 or -1 all give false; every isX
        // method below uses the same rule.
        return show_alipay == 1;
    }

    /**
     * 渠道是否显示微信支付
     */
    public boolean isShowWeChatPay() {
        return show_wechat_pay == 1;
    }

    /**
     * 是否显示消耗预估折算
     */
    public boolean isShowCallCost() {
        return show_call_cost == 1;
    }

    /**
     * 是否显示消息发送消耗时间胶囊个数
     */
    public boolean isShowMsgCost() {
        return show_msg_cost == 1;
    }

    public boolean isOpen() {
        return open_flag == 1;
    }

    public boolean isCallOpen() {
        return call_flag == 1;
    }

    public boolean isPutForword() {
        return put_forward_flag == 1;
    }

    public boolean isOpenReward() {
        return reward_task_flag == 1;
    }

    public boolean isOpenRewardGeneral() {
        return put_forward_general_flag == 1;
    }

    public boolean isOpenPutForwardFamily() {
        return put_forward_family == 1;
    }

    public boolean isOpenOnlineList() {
        return online_list_flag == 1;
    }

    public boolean isOpenLoveRoom() {
        return love_common_flag == 1;
    }


    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    public void setRewardConfig(RewardConfig rewardConfig) {
        this.rewardConfig = rewardConfig;
    }

    public GroupConfig getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(GroupConfig groupConfig) {
        this.groupConfig = groupConfig;
    }

    public String getDynamic_rule_text() {
        return dynamic_rule_text;
    }

    public void setDynamic_rule_text(String dynamic_rule_text) {
        this.dynamic_rule_text = dynamic_rule_text;
    }

    /**
     * Returns null for both a null and an empty list. Otherwise each tag's clone() result is cast
     * to CommonTag and added to a new ArrayList, for example two stored tags give a new
     * two-element list, so adding to or removing from the result leaves the stored list unchanged.
     * Code that reads the public field directly gets the stored list instead.
     */
    public List<CommonTag> getDynamic_tag_list() {
        List<CommonTag> list = null;
        if(dynamic_tag_list!=null&&dynamic_tag_list.size()>0) {
            list = new ArrayList<>();
            for (int i = 0; i < dynamic_tag_list.size(); i++) {
                list.add((CommonTag) dynamic_tag_list.get(i).clone());
            }
        }
        return list;
    }

    public void setDynamic_tag_list(List<CommonTag> dynamic_tag_list) {
        this.dynamic_tag_list = dynamic_tag_list;
    }

    public String getBoot_img_url() {
        return boot_img_url;
    }

    public void setBoot_img_url(String boot_img_url) {
        this.boot_img_url = boot_img_url;
    }
}
