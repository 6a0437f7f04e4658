/*
 * Gson target for the exchange-rules response. It holds the "code" and a "data" object, and field
 * names mirror the JSON keys exactly, including snake_case.
 */
package com.kk.sleep.http.model;

import com.kk.sleep.model.ExchangeItem;

import java.io.Serializable;
import java.util.List;

/**
 * 兑换规则说明
 */
public class ExchangeDescription {

    public int code;
    public ExchangeDescriptionItem data;

    /**
     * The shape of "data": contract fields, Alipay details, the list of exchange options and a
     * text description.
     */
    public static class ExchangeDescriptionItem {

        public int need_sign_contract;
        public AliPayInfo alipay_info;
        public String contract_url;
        public List<ExchangeItem> put_forward_price_list;
        public String description;
    }

    /**
     * Nested "alipay_info" object. It is Serializable, so it can be stored in a Bundle.
     */
    public static class AliPayInfo implements Serializable {

        public String alipay_name;
        public String alipay_account;
        public String contact;
        public int can_edit_name;
    }
}
