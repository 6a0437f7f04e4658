package com.kk.sleep.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The factions ranked by heat, first place first.
 */
public class GroupChartsResponse implements Serializable {

    private int code;
    private List<GroupListResponse.DataBean.FactionsBean> data;

    public List<GroupListResponse.DataBean.FactionsBean> getData() {
        return data;
    }
}
