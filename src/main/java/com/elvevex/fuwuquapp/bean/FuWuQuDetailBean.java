/*
 * Detail response for one service area: success text, the FuWuQuBean unit, its report records, and
 * four merchant lists split by field-name suffix.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class FuWuQuDetailBean {
    public String success;
    public FuWuQuBean unit;
    public List<DataReportRecordBean> dataReportRecordList;
    public List<BianLiDianBean>merchantList_canyin;
    public List<BianLiDianBean>merchantList_jingqu;
    public List<BianLiDianBean>merchantList_zhusu;
    public List<BianLiDianBean>merchantList_bianlidian;

}
