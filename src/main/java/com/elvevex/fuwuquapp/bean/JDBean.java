/*
 * Holds a parsed response with status strings and two lists: one of AppManagementBean items and
 * one of JingQuListBean records from the nested static class. The class only stores values, and no
 * method checks or converts them. Callers therefore read success and result as raw strings and
 * must handle either list being null when the data leaves it out. Each JingQuListBean record
 * carries its own paging counters next to its place data.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class JDBean {

    private String success;
    private String result;
    private List<AppManagementBean> list;
    /**
     * The field name starts with a capital J, unlike the others, and any binding that matches keys
     * to field names by reflection sees "JingQuList". Renaming it to follow Java style would
     * change which key fills it.
     */
    private List<JingQuListBean> JingQuList;

    public List<AppManagementBean> getList() {
        return list;
    }

    public void setList(List<AppManagementBean> list) {
        this.list = list;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<JingQuListBean> getJingQuList() {
        return JingQuList;
    }

    public void setJingQuList(List<JingQuListBean> JingQuList) {
        this.JingQuList = JingQuList;
    }


    /**
     * One list record, stored as plain strings and ints. No setter trims or validates, so values
     * keep whatever form the source gave them. Strings stay null and ints stay 0 until something
     * sets them.
     */
    public static class JingQuListBean {

        private String zuiJinXiuGaiShiJian;
        private String diZhi;
        private String gongGaoTongZhi;
        /**
         * Held as one string, not a list, so code that needs separate image entries has to split
         * or parse it itself.
         */
        private String detailImgArr;
        private String chuangJianShiJian;
        private String zuiJiaLvYouRiQi;
        private String dataState;
        private String id;
        private String name;
        private String weiDu;
        private String jingDu;
        private String suoLueTu;
        private String dianHua;
        private String shiQu;
        /**
         * pageTotal and the other paging ints live on each record rather than on JDBean, so
         * callers read paging values from an item, and an empty list leaves none to read.
         */
        private int pageTotal;
        private String yingYeZhuangTai;
        private String biaoQian;
        private String xuanChuanJianShu;
        /**
         * Declared with a wildcard, so elements come back as an unknown type and must be cast
         * before use. JDDetailBean's nested record types the same field as List<ImgListBean>
         * instead.
         */
        private List<?> imgList;
        private String jiBie;//人流饱和度等级
        private int pageIndex;//当前页数
        private int startRow;//第几个元素
        /**
         * The name is lower case after "end", unlike startRow, and its accessors follow it as
         * getEndrow and setEndrow.
         */
        private int endrow;//每页元素结束元素
        private int rowTotal;//总共元素
        /**
         * Also a single string rather than a list, like detailImgArr.
         */
        private String shortCutArr;//小类

        private String jianYiYouWanShiJian;//建议游玩时间
        private String yingYeShiJian;//营业时间
        private String leiBie;//场所默认分类

        /**
         * Kept as a string, so sorting or comparing by distance needs a numeric parse first.
         */
        private String distance;//距离
        /**
         * Nothing in this class ties pageSize to startRow, endrow or rowTotal, so keeping them
         * consistent is up to whoever fills them.
         */
        private int pageSize;

        public String getDetailImgArr() {
            return detailImgArr;
        }

        public void setDetailImgArr(String detailImgArr) {
            this.detailImgArr = detailImgArr;
        }

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public String getBiaoQian() {
            return biaoQian;
        }

        public void setBiaoQian(String biaoQian) {
            this.biaoQian = biaoQian;
        }

        public String getWeiDu() {
            return weiDu;
        }

        public void setWeiDu(String weiDu) {
            this.weiDu = weiDu;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getGongGaoTongZhi() {
            return gongGaoTongZhi;
        }

        public void setGongGaoTongZhi(String gongGaoTongZhi) {
            this.gongGaoTongZhi = gongGaoTongZhi;
        }

        public String getYingYeShiJian() {
            return yingYeShiJian;
        }

        public void setYingYeShiJian(String yingYeShiJian) {
            this.yingYeShiJian = yingYeShiJian;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSuoLueTu() {
            return suoLueTu;
        }

        public void setSuoLueTu(String suoLueTu) {
            this.suoLueTu = suoLueTu;
        }

        public String getShiQu() {
            return shiQu;
        }

        public void setShiQu(String shiQu) {
            this.shiQu = shiQu;
        }

        public String getYingYeZhuangTai() {
            return yingYeZhuangTai;
        }

        public void setYingYeZhuangTai(String yingYeZhuangTai) {
            this.yingYeZhuangTai = yingYeZhuangTai;
        }

        public String getDiZhi() {
            return diZhi;
        }

        public void setDiZhi(String diZhi) {
            this.diZhi = diZhi;
        }

        public String getShortCutArr() {
            return shortCutArr;
        }

        public void setShortCutArr(String shortCutArr) {
            this.shortCutArr = shortCutArr;
        }

        public String getDataState() {
            return dataState;
        }

        public void setDataState(String dataState) {
            this.dataState = dataState;
        }

        public String getLeiBie() {
            return leiBie;
        }

        public void setLeiBie(String leiBie) {
            this.leiBie = leiBie;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getZuiJinXiuGaiShiJian() {
            return zuiJinXiuGaiShiJian;
        }

        public void setZuiJinXiuGaiShiJian(String zuiJinXiuGaiShiJian) {
            this.zuiJinXiuGaiShiJian = zuiJinXiuGaiShiJian;
        }

        public String getXuanChuanJianShu() {
            return xuanChuanJianShu;
        }

        public void setXuanChuanJianShu(String xuanChuanJianShu) {
            this.xuanChuanJianShu = xuanChuanJianShu;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public String getJianYiYouWanShiJian() {
            return jianYiYouWanShiJian;
        }

        public void setJianYiYouWanShiJian(String jianYiYouWanShiJian) {
            this.jianYiYouWanShiJian = jianYiYouWanShiJian;
        }

        public int getEndrow() {
            return endrow;
        }

        public void setEndrow(int endrow) {
            this.endrow = endrow;
        }

        public String getChuangJianShiJian() {
            return chuangJianShiJian;
        }

        public void setChuangJianShiJian(String chuangJianShiJian) {
            this.chuangJianShiJian = chuangJianShiJian;
        }

        public int getStartRow() {
            return startRow;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public int getRowTotal() {
            return rowTotal;
        }

        public void setRowTotal(int rowTotal) {
            this.rowTotal = rowTotal;
        }

        public String getJiBie() {
            return jiBie;
        }

        public void setJiBie(String jiBie) {
            this.jiBie = jiBie;
        }

        public String getJingDu() {
            return jingDu;
        }

        public void setJingDu(String jingDu) {
            this.jingDu = jingDu;
        }

        public String getDianHua() {
            return dianHua;
        }

        public void setDianHua(String dianHua) {
            this.dianHua = dianHua;
        }

        public String getZuiJiaLvYouRiQi() {
            return zuiJiaLvYouRiQi;
        }

        public void setZuiJiaLvYouRiQi(String zuiJiaLvYouRiQi) {
            this.zuiJiaLvYouRiQi = zuiJiaLvYouRiQi;
        }

        /**
         * Returns the stored list reference itself, so changes a caller makes through it also show
         * up in this record.
         */
        public List<?> getImgList() {
            return imgList;
        }

        /**
         * Keeps the given reference without copying it, so the caller and this record share one
         * list.
         */
        public void setImgList(List<?> imgList) {
            this.imgList = imgList;
        }
    }
}
