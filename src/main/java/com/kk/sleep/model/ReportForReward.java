package com.kk.sleep.model;

import java.io.Serializable;

/**
 * Public fields with no checks: account_id stays 0 and task_id stays null if unassigned.
 */
public class ReportForReward implements Serializable {

    /**
     * account_id	int	必填	被举报人id
     * task_id	String	1个	话题ID
     */
    public int account_id;
    public String task_id;
}
