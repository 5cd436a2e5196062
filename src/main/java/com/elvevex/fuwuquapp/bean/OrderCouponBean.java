/*
 * Carries one coupon's text fields and can travel between Android components as a Parcelable.
 * writeToParcel writes the eleven fields as strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The getters and setters only store
 * and return values.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only declared constructor takes a Parcel, so Java provides no no-argument constructor.
 * Instances come from CREATOR or from a subclass.
 */
public class OrderCouponBean implements Parcelable {
	
 

	private String  conponBg;
	
	private String  conponDesc;
	
	private String   consumerId;
	
	private String   couponAmount;
	
	private String   couponEndTime;
	
	private String   couponId;
	
	private String   couponStartTime;
	
	private String   couponStatus;
	
	private String   couponType;
	
	private String   orderRequire;
	
	
	private String   recordId;


	public String getConponBg() {
		return conponBg;
	}


	public void setConponBg(String conponBg) {
		this.conponBg = conponBg;
	}


	public String getConponDesc() {
		return conponDesc;
	}


	public void setConponDesc(String conponDesc) {
		this.conponDesc = conponDesc;
	}


	public String getConsumerId() {
		return consumerId;
	}


	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}


	public String getCouponAmount() {
		return couponAmount;
	}


	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}


	public String getCouponEndTime() {
		return couponEndTime;
	}


	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}


	public String getCouponId() {
		return couponId;
	}


	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}


	public String getCouponStartTime() {
		return couponStartTime;
	}


	public void setCouponStartTime(String couponStartTime) {
		this.couponStartTime = couponStartTime;
	}


	public String getCouponStatus() {
		return couponStatus;
	}


	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}


	public String getCouponType() {
		return couponType;
	}


	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}


	public String getOrderRequire() {
		return orderRequire;
	}


	public void setOrderRequire(String orderRequire) {
		this.orderRequire = orderRequire;
	}


	public String getRecordId() {
		return recordId;
	}


	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}


	/**
	 * The write order here is the wire format. It must match the read order in the Parcel
	 * constructor field for field, or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.conponBg);
		dest.writeString(this.conponDesc);
		dest.writeString(this.consumerId);
		dest.writeString(this.couponAmount);
		dest.writeString(this.couponEndTime);
		dest.writeString(this.couponId);
		dest.writeString(this.couponStartTime);
		dest.writeString(this.couponStatus);
		dest.writeString(this.couponType);
		dest.writeString(this.orderRequire);
		dest.writeString(this.recordId);
	}
	
	/**
	 * Reads strings in exactly the order writeToParcel wrote them. For example, reading couponId
	 * before couponEndTime would swap those two values. A null field written by writeString comes
	 * back as null.
	 */
	protected OrderCouponBean(Parcel in) {
		this.conponBg = in.readString();
		this.conponDesc = in.readString();
		this.consumerId = in.readString();
		this.couponAmount = in.readString();
		this.couponEndTime = in.readString();
		this.couponId = in.readString();
		this.couponStartTime = in.readString();
		this.couponStatus = in.readString();
		this.couponType = in.readString();
		this.orderRequire = in.readString();
		this.recordId = in.readString();
		
	}

	/**
	 * The static CREATOR field is the hook Android's Parcel machinery uses to rebuild instances.
	 * newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<OrderCouponBean> CREATOR = new Parcelable.Creator<OrderCouponBean>() {

		@Override
		public OrderCouponBean createFromParcel(Parcel source) {
			return new OrderCouponBean(source);
		}

		@Override
		public OrderCouponBean[] newArray(int size) {
			return new OrderCouponBean[size];
		}
	};

	/**
	 * Returns 0 because only strings are written and no file descriptors are included.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	

}
