/*
 * Holds one order record as a flat, mutable set of values with plain getter and setter pairs, plus
 * two nested goods lists and a list of image strings. No method computes, parses or validates
 * anything: every fee, integral count, time and status is kept exactly as the String it was set
 * to, so any arithmetic, comparison or formatting happens in the caller. The one piece of shared
 * state is merchant_address, which two separate getter/setter pairs read and write.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * A new instance has every reference field null and isForbidPage false until the setters are
 * called. No constructor or method fills in defaults or cross-checks fields, so the bean can be
 * partly populated.
 */
public class MyOrderListBean {
	private String record_id;
	private String consumer_id;
	private String order_type;
	private String out_trade_no;
	private String user_name;
	private String user_phone;
	private String user_address;
	
	/**
	 * The fee fields below are Strings, not numbers. A value such as "12.50" comes back unchanged,
	 * and summing or comparing two fees needs parsing first. A fee that was never set returns null
	 * rather than zero.
	 */
	private String total_fee;
	private String goods_fee;
	private String activity_fee;
	private String coupon_fee;
	
	private String freight_fee;
	private String cash_fee;
	/**
	 * Integral counts are also kept as text. Nothing here ties spend_integral, refund_integral or
	 * total_integral to one another, so keeping them consistent is up to whoever sets them.
	 */
	private String integral_number;
	private String spend_integral;
	private String refund_fee;
	private String final_total_fee;
	
	
	private String total_integral;
	private String refund_integral;
	/**
	 * Goods of the order as MyOrderGoodsBean items. This list is separate from goodsOrderList
	 * below, and setting one leaves the other untouched.
	 */
	private List<MyOrderGoodsBean> goodsList;
	private String merchant_short_img;
	private String merchant_id;
	/**
	 * unit_id and the later unitId are two independent fields with their own accessors. Setting
	 * one does not fill the other.
	 */
	private String unit_id;
	private String transaction_id;
	private String pay_id;
	private String pay_way;
	private String pickup_code;
	private String pick_way;
	private String create_time;
	private String pay_time;
	
	private String order_status;
	private String pickup_status;
	private String express_company;
	private String express_no;
	private String by2;
	private String parent_orderid;
	
	private String platform_coupon_id;
	private String platform_coupon_fee;
	private String order_remark;
	private String merchant_address;
	private String checked;
	private String contact_tel;
	
	private String pay_status;
	/**
	 * queryTime_s and queryTime_e form a pair of text bounds. No code here checks that the first
	 * is before the second or that either is set.
	 */
	private String queryTime_s;
	private String queryTime_e;
	/**
	 * The explicit false matches Java's default for a boolean, so page navigation stays allowed
	 * unless setForbidPage(true) is called.
	 */
	private boolean isForbidPage=false;//是否禁止页面点击跳转
	
	private String merchant_name;
	private String unit_name;
	
	private String goods_short_pic;
	private String goods_name_group;
	private String goods_total_num;
	/**
	 * A second list of goods, typed as BLDBean. It is stored and returned independently of
	 * goodsList.
	 */
	private List<BLDBean> goodsOrderList;
	private String goodsCategoryId;
	private String userDepId;
	private String unitId;
	private String prepay_time;
	private List<String> all_goods_img;//商品图片集合
	private String all_goods_num;//所有商品的总数
	/**
	 * The two amount bounds are Strings like the fees. Nothing here enforces that the start is
	 * below the end.
	 */
	private String queryCashFee_s;//起始金额
	private String queryCashFee_e;//终止金额
	private String merchant_type;
	
	
	/**
	 * Reads the same merchant_address field as getMerchantAddress. A value set through either
	 * setter is visible through both getters.
	 */
	public String getMerchant_address() {
		return merchant_address;
	}
	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}
	public String getMerchant_type() {
		return merchant_type;
	}
	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}
	/**
	 * An alternate camel-case accessor pair backed by merchant_address. For example,
	 * setMerchant_address("A") followed by setMerchantAddress("B") leaves both getters returning
	 * "B".
	 */
	public String getMerchantAddress() {
		return merchant_address;
	}
	public void setMerchantAddress(String merchantAddress) {
		this.merchant_address = merchantAddress;
	}
	public String getPrepay_time() {
		return prepay_time;
	}
	public void setPrepay_time(String prepay_time) {
		this.prepay_time = prepay_time;
	}
	/**
	 * Returns the stored list itself, not a copy. Adding or removing items through the returned
	 * reference changes this bean's list.
	 */
	public List<BLDBean> getGoodsOrderList() {
		return goodsOrderList;
	}
	public void setGoodsOrderList(List<BLDBean> goodsOrderList) {
		this.goodsOrderList = goodsOrderList;
	}
	public String getOut_trade_no() {
		return out_trade_no;
	}
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getFinal_total_fee() {
		return final_total_fee;
	}
	public void setFinal_total_fee(String final_total_fee) {
		this.final_total_fee = final_total_fee;
	}
	public String getAll_goods_num() {
		return all_goods_num;
	}
	public void setAll_goods_num(String all_goods_num) {
		this.all_goods_num = all_goods_num;
	}
	/**
	 * Returns the stored image list by reference, so edits made by the caller are seen by later
	 * readers of this bean.
	 */
	public List<String> getAll_goods_img() {
		return all_goods_img;
	}
	public void setAll_goods_img(List<String> all_goods_img) {
		this.all_goods_img = all_goods_img;
	}
	public String getContact_tel() {
		return contact_tel;
	}
	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}
	public String getMerchant_short_img() {
		return merchant_short_img;
	}
	public void setMerchant_short_img(String merchant_short_img) {
		this.merchant_short_img = merchant_short_img;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	public String getPay_id() {
		return pay_id;
	}
	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getPickup_code() {
		return pickup_code;
	}
	public void setPickup_code(String pickup_code) {
		this.pickup_code = pickup_code;
	}
	public String getPickup_status() {
		return pickup_status;
	}
	public void setPickup_status(String pickup_status) {
		this.pickup_status = pickup_status;
	}
	public String getConsumer_id() {
		return consumer_id;
	}
	public void setConsumer_id(String consumer_id) {
		this.consumer_id = consumer_id;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getActivity_fee() {
		return activity_fee;
	}
	public void setActivity_fee(String activity_fee) {
		this.activity_fee = activity_fee;
	}
	public String getCoupon_fee() {
		return coupon_fee;
	}
	public void setCoupon_fee(String coupon_fee) {
		this.coupon_fee = coupon_fee;
	}
	public String getCash_fee() {
		return cash_fee;
	}
	public void setCash_fee(String cash_fee) {
		this.cash_fee = cash_fee;
	}
	public String getIntegral_number() {
		return integral_number;
	}
	public void setIntegral_number(String integral_number) {
		this.integral_number = integral_number;
	}
	public String getFreight_fee() {
		return freight_fee;
	}
	public void setFreight_fee(String freight_fee) {
		this.freight_fee = freight_fee;
	}
	public String getRefund_fee() {
		return refund_fee;
	}
	public void setRefund_fee(String refund_fee) {
		this.refund_fee = refund_fee;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getUnit_id() {
		return unit_id;
	}
	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}
	public String getPay_way() {
		return pay_way;
	}
	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}
	public String getGoods_fee() {
		return goods_fee;
	}
	public void setGoods_fee(String goods_fee) {
		this.goods_fee = goods_fee;
	}
	public String getSpend_integral() {
		return spend_integral;
	}
	public void setSpend_integral(String spend_integral) {
		this.spend_integral = spend_integral;
	}
	public String getRefund_integral() {
		return refund_integral;
	}
	public void setRefund_integral(String refund_integral) {
		this.refund_integral = refund_integral;
	}
	public String getTotal_integral() {
		return total_integral;
	}
	public void setTotal_integral(String total_integral) {
		this.total_integral = total_integral;
	}
	public String getPick_way() {
		return pick_way;
	}
	public void setPick_way(String pick_way) {
		this.pick_way = pick_way;
	}
	public String getUser_address() {
		return user_address;
	}
	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getExpress_company() {
		return express_company;
	}
	public void setExpress_company(String express_company) {
		this.express_company = express_company;
	}
	public String getExpress_no() {
		return express_no;
	}
	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getRecord_id() {
		return record_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public String getBy2() {
		return by2;
	}
	public void setBy2(String by2) {
		this.by2 = by2;
	}
	public String getParent_orderid() {
		return parent_orderid;
	}
	public void setParent_orderid(String parent_orderid) {
		this.parent_orderid = parent_orderid;
	}
	public String getPlatform_coupon_id() {
		return platform_coupon_id;
	}
	public void setPlatform_coupon_id(String platform_coupon_id) {
		this.platform_coupon_id = platform_coupon_id;
	}
	public String getPlatform_coupon_fee() {
		return platform_coupon_fee;
	}
	public void setPlatform_coupon_fee(String platform_coupon_fee) {
		this.platform_coupon_fee = platform_coupon_fee;
	}
	public String getOrder_remark() {
		return order_remark;
	}
	public void setOrder_remark(String order_remark) {
		this.order_remark = order_remark;
	}
	/**
	 * Accessors for the camel-case unitId field. They are distinct from getUnit_id/setUnit_id,
	 * which use unit_id.
	 */
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getUserDepId() {
		return userDepId;
	}
	public void setUserDepId(String userDepId) {
		this.userDepId = userDepId;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getQueryTime_s() {
		return queryTime_s;
	}
	public void setQueryTime_s(String queryTime_s) {
		this.queryTime_s = queryTime_s;
	}
	public String getQueryTime_e() {
		return queryTime_e;
	}
	public void setQueryTime_e(String queryTime_e) {
		this.queryTime_e = queryTime_e;
	}
	/**
	 * The getter follows the boolean "is" form and the setter is named setForbidPage.
	 * Property-name-based tools therefore see a property called forbidPage rather than
	 * isForbidPage.
	 */
	public boolean isForbidPage() {
		return isForbidPage;
	}
	public void setForbidPage(boolean isForbidPage) {
		this.isForbidPage = isForbidPage;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	/**
	 * Returns the stored goodsList reference directly. A null result means the list was never set,
	 * not that the order has no goods.
	 */
	public List<MyOrderGoodsBean> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<MyOrderGoodsBean> goodsList) {
		this.goodsList = goodsList;
	}
	public String getGoods_short_pic() {
		return goods_short_pic;
	}
	public void setGoods_short_pic(String goods_short_pic) {
		this.goods_short_pic = goods_short_pic;
	}
	public String getGoods_name_group() {
		return goods_name_group;
	}
	public void setGoods_name_group(String goods_name_group) {
		this.goods_name_group = goods_name_group;
	}
	public String getGoods_total_num() {
		return goods_total_num;
	}
	public void setGoods_total_num(String goods_total_num) {
		this.goods_total_num = goods_total_num;
	}
	public String getGoodsCategoryId() {
		return goodsCategoryId;
	}
	public void setGoodsCategoryId(String goodsCategoryId) {
		this.goodsCategoryId = goodsCategoryId;
	}
	public String getQueryCashFee_s() {
		return queryCashFee_s;
	}
	public void setQueryCashFee_s(String queryCashFee_s) {
		this.queryCashFee_s = queryCashFee_s;
	}
	public String getQueryCashFee_e() {
		return queryCashFee_e;
	}
	public void setQueryCashFee_e(String queryCashFee_e) {
		this.queryCashFee_e = queryCashFee_e;
	}
	
	
	
}
