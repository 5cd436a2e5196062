/*
 * Describes one merchant: identity, location, contact details, a total amount and two goods lists.
 * It implements Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must walk the fields in the same order, and they share one convention: a
 * leading byte flag tells whether totalMoney is present. The goods lists are nested through
 * GoodsBean's own CREATOR, so GoodsBean must stay Parcelable for this class to compile.
 */
package com.elvevex.fuwuquapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * It has both a public no-argument constructor for normal use and a protected Parcel constructor
 * used only through CREATOR.
 */
public class RestaurantBean implements Parcelable {
		private List<PicBean> imgList;  //代表店铺中轮播的图片
		/**
		 * A boxed Double rather than a primitive, so it can be null. That is why writeToParcel
		 * writes a presence byte before the value.
		 */
		private Double totalMoney;      //总金额
	 	private List<GoodsBean> goodsList;  //店铺中的商品
		
		
		
		private String merchantId;    //代表店铺id
		private String merchantName; //店铺名称
		private String merchantShortImg;  //代表店铺logo
		
		private String unitId;    //  店铺所在的单位id  
		private String expresswayDirection;    // 店铺所在的高速方向
		private String businessTime;			//营业时间
		private String contactTel;		//联系电话
		private String merchantNotice;		//商家公告
		private String merchantType;		//商家类型
		private String merchantAddress;		//商家地址
		/**
		 * Coordinates are stored as text. Any numeric use, such as a distance calculation, has to
		 * parse them first.
		 */
		private String merchantLongitude;    //商家经度
		private String merchantLatitude;    //商家纬度
		
		private String unitName;		//店铺单位名称
		private String distance;	//距离
		
		
		
		
		/**
		 * A second GoodsBean list, kept and parceled independently of goodsList.
		 */
		private List<GoodsBean> goodsDetailsList;
		
		
		
		public List<PicBean> getImgList() {
			return imgList;
		}



		public void setImgList(List<PicBean> imgList) {
			this.imgList = imgList;
		}



		public Double getTotalMoney() {
			return totalMoney;
		}



		public void setTotalMoney(Double totalMoney) {
			this.totalMoney = totalMoney;
		}



		public List<GoodsBean> getGoodsList() {
			return goodsList;
		}



		public void setGoodsList(List<GoodsBean> goodsList) {
			this.goodsList = goodsList;
		}



		public String getMerchantId() {
			return merchantId;
		}



		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}



		public String getMerchantName() {
			return merchantName;
		}



		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}



		public String getMerchantShortImg() {
			return merchantShortImg;
		}



		public void setMerchantShortImg(String merchantShortImg) {
			this.merchantShortImg = merchantShortImg;
		}



		public String getUnitId() {
			return unitId;
		}



		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}



		public String getExpresswayDirection() {
			return expresswayDirection;
		}



		public void setExpresswayDirection(String expresswayDirection) {
			this.expresswayDirection = expresswayDirection;
		}



		public String getBusinessTime() {
			return businessTime;
		}



		public void setBusinessTime(String businessTime) {
			this.businessTime = businessTime;
		}



		public String getContactTel() {
			return contactTel;
		}



		public void setContactTel(String contactTel) {
			this.contactTel = contactTel;
		}



		public String getMerchantNotice() {
			return merchantNotice;
		}



		public void setMerchantNotice(String merchantNotice) {
			this.merchantNotice = merchantNotice;
		}



		public String getMerchantType() {
			return merchantType;
		}



		public void setMerchantType(String merchantType) {
			this.merchantType = merchantType;
		}



		public String getMerchantAddress() {
			return merchantAddress;
		}



		public void setMerchantAddress(String merchantAddress) {
			this.merchantAddress = merchantAddress;
		}



		public String getMerchantLongitude() {
			return merchantLongitude;
		}



		public void setMerchantLongitude(String merchantLongitude) {
			this.merchantLongitude = merchantLongitude;
		}



		public String getMerchantLatitude() {
			return merchantLatitude;
		}



		public void setMerchantLatitude(String merchantLatitude) {
			this.merchantLatitude = merchantLatitude;
		}



		public String getUnitName() {
			return unitName;
		}



		public void setUnitName(String unitName) {
			this.unitName = unitName;
		}



		public String getDistance() {
			return distance;
		}



		public void setDistance(String distance) {
			this.distance = distance;
		}



		public List<GoodsBean> getGoodsDetailsList() {
			return goodsDetailsList;
		}



		public void setGoodsDetailsList(List<GoodsBean> goodsDetailsList) {
			this.goodsDetailsList = goodsDetailsList;
		}



		/**
		 * Reads values in exactly the order writeToParcel writes them. The flag byte comes first:
		 * 0 means totalMoney was null and no double follows, so readDouble is skipped. Any other
		 * value means a double follows. For example, 25.5 is written as byte 1 and then 25.5,
		 * while null is written as byte 0 alone.
		 */
		protected RestaurantBean(Parcel in) {
			if (in.readByte() == 0) {
				totalMoney = null;
			} else {
				totalMoney = in.readDouble();
			}
			// Rebuilds each element through GoodsBean.CREATOR. A list written as null by
			// writeTypedList reads back as null, not as an empty list.
			goodsList = in.createTypedArrayList(GoodsBean.CREATOR);
			merchantId = in.readString();
			merchantName = in.readString();
			merchantShortImg = in.readString();
			unitId = in.readString();
			expresswayDirection = in.readString();
			businessTime = in.readString();
			contactTel = in.readString();
			merchantNotice = in.readString();
			merchantType = in.readString();
			merchantAddress = in.readString();
			merchantLongitude = in.readString();
			merchantLatitude = in.readString();
			unitName = in.readString();
			distance = in.readString();
			goodsDetailsList = in.createTypedArrayList(GoodsBean.CREATOR);
		}

		/**
		 * Android's Parcel machinery locates this static field to turn parcel data back into
		 * RestaurantBean objects.
		 */
		public static final Creator<RestaurantBean> CREATOR = new Creator<RestaurantBean>() {
			@Override
			public RestaurantBean createFromParcel(Parcel in) {
				return new RestaurantBean(in);
			}

			@Override
			public RestaurantBean[] newArray(int size) {
				return new RestaurantBean[size];
			}
		};

		/**
		 * Needed because declaring the Parcel constructor removes Java's implicit no-argument one.
		 * Fields stay null until the setters run.
		 */
		public RestaurantBean() {

		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Any field added to the write sequence must be added at the same position in the Parcel
		 * constructor. Otherwise every later read shifts to the wrong field.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writing a double for a null Double would throw on unboxing, so a 0/1 byte records
			// presence first.
			if (totalMoney == null) {
				dest.writeByte((byte) 0);
			} else {
				dest.writeByte((byte) 1);
				dest.writeDouble(totalMoney);
			}
			// writeTypedList writes each GoodsBean through its own writeToParcel, so goods data is
			// nested inside this parcel in list order.
			dest.writeTypedList(goodsList);
			dest.writeString(merchantId);
			dest.writeString(merchantName);
			dest.writeString(merchantShortImg);
			dest.writeString(unitId);
			dest.writeString(expresswayDirection);
			dest.writeString(businessTime);
			dest.writeString(contactTel);
			dest.writeString(merchantNotice);
			dest.writeString(merchantType);
			dest.writeString(merchantAddress);
			dest.writeString(merchantLongitude);
			dest.writeString(merchantLatitude);
			dest.writeString(unitName);
			dest.writeString(distance);
			dest.writeTypedList(goodsDetailsList);
		}
}
