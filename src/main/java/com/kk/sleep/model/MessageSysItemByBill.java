/*
 * Extends the system message with a withdrawal notice: an entry id, a raw encoded message, a
 * display text, a status, a remark, a failure reason and the amount as a double.
 */
package com.kk.sleep.model;

/**
 * 描述: 提现消息
 */
public class MessageSysItemByBill  extends MessageSysItem{
	/**
	 * The only sub-type value defined for this kind; an inherited type that was never set is 0 and
	 * so equals TEXT.
	 */
	public static final int TEXT=0;
	private String put_forward_message;//提现的码流，账户类型(for)，账户名(ProeName)，提现的金额(put_forward_money),步骤(step)，开始时间(start_time)
	private String put_forward_id;//提现条目id
	private String body_message;//普通的消息，用来显示，同时解析
	private int status;//提现状态 0提现中,1提现失败,2提现成功，打款成功
	private String remark; //备注
	private String reject_reason; //提现失败原因
	/**
	 * Defaults to 0.0, so an unset amount reads the same as a zero withdrawal.
	 */
	private double money; //提现金钱
	
	public String getBody_message() {
		return body_message;
	}
	public void setBody_message(String body_message) {
		this.body_message = body_message;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getReject_reason() {
		return reject_reason;
	}
	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getPut_forward_id() {
		return put_forward_id;
	}
	public void setPut_forward_id(String put_forward_id) {
		this.put_forward_id = put_forward_id;
	}
    public String getPut_forward_message() {
        return put_forward_message;
    }
    public void setPut_forward_message(String put_forward_message) {
        this.put_forward_message = put_forward_message;
    }
}
