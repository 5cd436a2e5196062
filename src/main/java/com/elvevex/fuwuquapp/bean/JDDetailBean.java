/*
 * Holds a parsed single-record response: the status strings success and result plus one
 * JingquBean. JingquBean has the same kinds of place fields and paging ints as
 * JDBean.JingQuListBean. Its imgList, though, is typed as a list of the nested ImgListBean, so
 * image entries can be read without casts. ImgListBean stores the same image fields as ImgBean,
 * but it is not Parcelable and its setters store values untrimmed. None of these classes check or
 * convert values; they are plain holders filled and read through accessors.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class JDDetailBean {

    /**
     * success is a string, not a boolean, so callers compare text rather than test a flag.
     */
    private String success;
    private String result;
    /**
     * Null until set, so a response without this object gives null from getJingqu, and callers
     * must check before calling into it.
     */
    private JingquBean jingqu;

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

    public JingquBean getJingqu() {
        return jingqu;
    }

    public void setJingqu(JingquBean jingqu) {
        this.jingqu = jingqu;
    }

    /**
     * The accessor names match JDBean.JingQuListBean, but the two types share no parent. Code
     * written for one cannot take the other without copying the fields across.
     */
    public static class JingquBean {

        /**
         * The paging ints start at 0 and keep that value when nothing sets them, so 0 here can
         * mean either a real zero or an absent value.
         */
        private int pageIndex;
        private int endrow;
        private String chuangJianShiJian;
        private int startRow;
        private int rowTotal;
        private String jiBie;
        /**
         * jingDu and weiDu are strings, so using them as numbers takes a parse that can fail on
         * empty or malformed text.
         */
        private String jingDu;
        private String dianHua;
        private String zuiJiaLvYouRiQi;
        private String dataState;
        private String id;
        private String name;
        private String weiDu;
        private String suoLueTu;
        private String shiQu;
        private String yingYeZhuangTai;
        private String diZhi;
        /**
         * Held as one string, not a list, like detailImgArr below, so splitting it is left to the
         * reader.
         */
        private String shortCutArr;
        private int pageSize;
        private String zuiJinXiuGaiShiJian;
        private String xuanChuanJianShu;
        private String biaoQian;
        private int pageTotal;
        /**
         * Typed list, unlike the wildcard list in JDBean.JingQuListBean, so get(0).getImgPath()
         * works without a cast. It is still null when unset, and an empty list has no index 0.
         */
        private List<ImgListBean> imgList;
        private String jianYiYouWanShiJian;//建议游玩时间
        private String yingYeShiJian;//营业时间
        private String leiBie;//场所默认分类
        private String gongGaoTongZhi;
        private String detailImgArr;
        /**
         * A string, so comparing or sorting by it needs a numeric parse first.
         */
        private String distance;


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

        /**
         * id is a string, so comparing two records' ids needs equals, not ==.
         */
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
         * Returns the stored list reference, so edits made by the caller change this record's
         * list.
         */
        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<ImgListBean> imgList) {
            this.imgList = imgList;
        }

        /**
         * Has the same field names as ImgBean, but no Parcelable support and no trimming:
         * setImgPath(" a.jpg ") keeps the spaces here, where ImgBean would store "a.jpg". To send
         * an image through a Parcel, its values must first go into a Parcelable type, for example
         * by copying them into an ImgBean.
         */
        public static class ImgListBean {

            private String by1;
            private String by2;
            private String by3;
            private String createTime;
            private String goodsId;
            private String imgId;
            private String imgName;
            private String imgPath;
            private String imgSource;
            private String imgType;
            private String state;

            public String getImgName() {
                return imgName;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }

            public String getImgId() {
                return imgId;
            }

            public void setImgId(String imgId) {
                this.imgId = imgId;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getImgType() {
                return imgType;
            }

            public void setImgType(String imgType) {
                this.imgType = imgType;
            }

            public String getImgPath() {
                return imgPath;
            }

            /**
             * Stored as given, with no trim or null check, so any surrounding spaces from the
             * source stay in the path.
             */
            public void setImgPath(String imgPath) {
                this.imgPath = imgPath;
            }

            public String getState() {
                return state;
            }

            /**
             * state is free text, and nothing here limits it to a fixed set of values.
             */
            public void setState(String state) {
                this.state = state;
            }

            public String getImgSource() {
                return imgSource;
            }

            public void setImgSource(String imgSource) {
                this.imgSource = imgSource;
            }

            public String getBy1() {
                return by1;
            }

            /**
             * by1, by2 and by3 are only stored and returned; nothing else in this class uses them.
             */
            public void setBy1(String by1) {
                this.by1 = by1;
            }

            public String getBy2() {
                return by2;
            }

            public void setBy2(String by2) {
                this.by2 = by2;
            }

            public String getBy3() {
                return by3;
            }

            public void setBy3(String by3) {
                this.by3 = by3;
            }
        }
    }
}
