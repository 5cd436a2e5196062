/*
 * Holds one goods record in three forms: fields filled from server JSON, the cart stored as JSON,
 * and a Parcelable passed between screens. Server data uses string fields throughout, including
 * prices and stock, which the adapters show as-is. num and xiaJia are local cart state kept beside
 * the server fields and carried through the parcel as well. The parcel constructor and
 * writeToParcel must list the fields in the same order, since a Parcel holds values by position
 * and not by name.
 */
package com.elvevex.fuwuquapp.shopcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvevex.fuwuquapp.bean.ImgBean;

import java.util.List;

/**
 * 商品实体类. The server sends it (Gson, field names = JSON keys), the cart keeps it as JSON in MMKV,
 * and screens pass it to each other as a Parcelable.
 */
public class GoodsBean implements Parcelable {
    /**
     * The key for cart lookups (getSelectedItemCountById) and the extra passed to the detail
     * screen.
     */
    private String goodsId;
    private String goodsName;
    private String goodsShortName;
    private String goodsShortImg;
    /**
     * Kept as text; the adapters prefix it with ￥ without parsing.
     */
    private String goodsNewPrice;
    private String goodsOldPrice;
    private String vipPrice;
    private String goodsStock;
    private String soldStock;
    private String importStock;
    private String goodsUnit;
    private String goodsStandards;
    private String shortDes;
    private String goodsStatus;
    private String goodsObtainWay;
    private String goodsCategoryId;
    private String goodsCategoryName;
    private String enableIntegralExchange;
    private String spendIntegralPer;
    private String levelId;
    private String limitNum;
    /**
     * The value 1 makes the goods adapter show the flash-sale tag; any other value or null hides
     * it.
     */
    private String seckillState;
    private String seckillBeginTime;
    private String seckillEndTime;
    private String seckilPrice;
    private String merchantId;
    private String merchantName;
    private String merchantAddress;
    private String contactTel;
    private String distance;
    private String xiaoliang;//销量
    private String pingjia;//好评
    /**
     * Text from the server, separate from num, the local cart quantity.
     */
    private String count;//调配数量
    private String by2;//推荐
    private String by3;//商品编码
    private String by4;//商品条码
    private List<ImgBean> imgList;
    /**
     * Goes into the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean select;

    //购物车中的数量
    public int num;
    //1 = the server still sells it, 0 = delisted (ShopCarFragment)
    public int xiaJia;

    /**
     * With a no-arg constructor Gson builds instances through it, leaving absent JSON keys as null
     * strings and 0 ints.
     */
    public GoodsBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected GoodsBean(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        goodsShortName = in.readString();
        goodsShortImg = in.readString();
        goodsNewPrice = in.readString();
        goodsOldPrice = in.readString();
        vipPrice = in.readString();
        goodsStock = in.readString();
        soldStock = in.readString();
        importStock = in.readString();
        goodsUnit = in.readString();
        goodsStandards = in.readString();
        shortDes = in.readString();
        goodsStatus = in.readString();
        goodsObtainWay = in.readString();
        goodsCategoryId = in.readString();
        goodsCategoryName = in.readString();
        enableIntegralExchange = in.readString();
        spendIntegralPer = in.readString();
        levelId = in.readString();
        limitNum = in.readString();
        seckillState = in.readString();
        seckillBeginTime = in.readString();
        seckillEndTime = in.readString();
        seckilPrice = in.readString();
        merchantId = in.readString();
        merchantName = in.readString();
        merchantAddress = in.readString();
        contactTel = in.readString();
        distance = in.readString();
        xiaoliang = in.readString();
        pingjia = in.readString();
        count = in.readString();
        by2 = in.readString();
        by3 = in.readString();
        by4 = in.readString();
        // Must match writeTypedList below; a null list is written as a length of -1 and read back
        // as null.
        imgList = in.createTypedArrayList(ImgBean.CREATOR);
        // Any nonzero byte reads as true.
        select = in.readByte() != 0;
        // num and xiaJia come last, as written, so local cart state survives passing between
        // screens.
        num = in.readInt();
        xiaJia = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it in the constructor at the same slot,
        // or every later field shifts.
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(goodsShortName);
        dest.writeString(goodsShortImg);
        dest.writeString(goodsNewPrice);
        dest.writeString(goodsOldPrice);
        dest.writeString(vipPrice);
        dest.writeString(goodsStock);
        dest.writeString(soldStock);
        dest.writeString(importStock);
        dest.writeString(goodsUnit);
        dest.writeString(goodsStandards);
        dest.writeString(shortDes);
        dest.writeString(goodsStatus);
        dest.writeString(goodsObtainWay);
        dest.writeString(goodsCategoryId);
        dest.writeString(goodsCategoryName);
        dest.writeString(enableIntegralExchange);
        dest.writeString(spendIntegralPer);
        dest.writeString(levelId);
        dest.writeString(limitNum);
        dest.writeString(seckillState);
        dest.writeString(seckillBeginTime);
        dest.writeString(seckillEndTime);
        dest.writeString(seckilPrice);
        dest.writeString(merchantId);
        dest.writeString(merchantName);
        dest.writeString(merchantAddress);
        dest.writeString(contactTel);
        dest.writeString(distance);
        dest.writeString(xiaoliang);
        dest.writeString(pingjia);
        dest.writeString(count);
        dest.writeString(by2);
        dest.writeString(by3);
        dest.writeString(by4);
        // Each ImgBean writes itself through its own Parcelable code.
        dest.writeTypedList(imgList);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(num);
        dest.writeInt(xiaJia);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when unparceling GoodsBean.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel in) {
            return new GoodsBean(in);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, used for parcelled arrays.
            return new GoodsBean[size];
        }
    };

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName;
    }

    public String getGoodsShortImg() {
        return goodsShortImg;
    }

    public void setGoodsShortImg(String goodsShortImg) {
        this.goodsShortImg = goodsShortImg;
    }

    public String getGoodsNewPrice() {
        return goodsNewPrice;
    }

    public void setGoodsNewPrice(String goodsNewPrice) {
        this.goodsNewPrice = goodsNewPrice;
    }

    public String getGoodsOldPrice() {
        return goodsOldPrice;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public String getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }

    public String getSoldStock() {
        return soldStock;
    }

    public String getImportStock() {
        return importStock;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public String getGoodsStandards() {
        return goodsStandards;
    }

    public String getShortDes() {
        return shortDes;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public String getGoodsObtainWay() {
        return goodsObtainWay;
    }

    public String getGoodsCategoryId() {
        return goodsCategoryId;
    }

    public String getGoodsCategoryName() {
        return goodsCategoryName;
    }

    public String getEnableIntegralExchange() {
        return enableIntegralExchange;
    }

    public String getSpendIntegralPer() {
        return spendIntegralPer;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public String getSeckillState() {
        return seckillState;
    }

    public String getSeckillBeginTime() {
        return seckillBeginTime;
    }

    public String getSeckillEndTime() {
        return seckillEndTime;
    }

    public String getSeckilPrice() {
        return seckilPrice;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getDistance() {
        return distance;
    }

    public String getXiaoliang() {
        return xiaoliang;
    }

    public String getPingjia() {
        return pingjia;
    }

    /**
     * Returns the server's string count, not the cart quantity; use getNum for that.
     */
    public String getCount() {
        return count;
    }

    public String getBy2() {
        return by2;
    }

    public String getBy3() {
        return by3;
    }

    public String getBy4() {
        return by4;
    }

    public List<ImgBean> getImgList() {
        return imgList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Same value as the public num field.
     */
    public int getNum() {
        return num;
    }

    /**
     * Takes any int with no range check; the adapters treat values below 1 as absent from the
     * cart.
     */
    public void setNum(int num) {
        this.num = num;
    }
}
