package com.kk.sleep.model;

import java.io.Serializable;

public class ReportCommon implements Serializable {

    /**
     * from_account_id	int	必填	被举报人id
     * type	int	必填	举报类型
     * description	String	必填	举报描述
     * report_obj_id	String	Y	话题ID
     * report_obj_type	int	Y	1 动态	2	感恩信息
     */
    public int from_account_id;
    public int type;
    public String description;
    public String report_obj_id;
    /**
     * The only listed values are 1 and 2. The unset value 0 matches neither.
     */
    public int report_obj_type;

}
