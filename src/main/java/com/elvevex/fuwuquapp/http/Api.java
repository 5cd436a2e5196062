package com.elvevex.fuwuquapp.http;

import com.elvevex.fuwuquapp.bean.CantingBean;
import com.elvevex.fuwuquapp.bean.ChengJiuBean;
import com.elvevex.fuwuquapp.bean.DHJLBean;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.bean.FuWuQuDetailBean;
import com.elvevex.fuwuquapp.bean.GaoSuBean;
import com.elvevex.fuwuquapp.bean.GoodsCodeBean;
import com.elvevex.fuwuquapp.bean.JDBean;
import com.elvevex.fuwuquapp.bean.JDDetailBean;
import com.elvevex.fuwuquapp.bean.JiFenBean;
import com.elvevex.fuwuquapp.bean.LoginBean;
import com.elvevex.fuwuquapp.bean.ManagementBean;
import com.elvevex.fuwuquapp.bean.MerchantBean;
import com.elvevex.fuwuquapp.bean.MerchantDetailBean;
import com.elvevex.fuwuquapp.bean.MiaoShaBean;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitYHQBean;
import com.elvevex.fuwuquapp.bean.PingJiaBean;
import com.elvevex.fuwuquapp.bean.RestaurantDetailBean;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.bean.ServiceBean;
import com.elvevex.fuwuquapp.bean.TuFaBean;
import com.elvevex.fuwuquapp.bean.WeiXinLoginBean;
import com.elvevex.fuwuquapp.bean.YouFeiBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.server.CommonBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /**
     * 登录接口
     *
     * @param userTel
     * @param userPassword
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/login.do")
    Observable<LoginBean> getLogin(@Field("userLogin") String userTel, @Field("userPassword") String userPassword);

    /**
     * 修改用户信息
     *
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/editUser.do")
    Observable<LoginBean> getEditUserInfo(@Field("jsondata") String json);


    /**
     * 获取验证码
     *
     * @param userTel
     * @param type
     * @return
     */
    @GET("CVS/code.do")
    Observable<JiFenBean> getCode(@Query("userLogin") String userTel, @Query("type") String type);

    /**
     * 找回密码
     *
     * @param userTel
     * @param password
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/zhaohuiUserPassword.do")
    Observable<CommonBean> resetPwd(@Field("userTel") String userTel, @Field("userPassword") String password, @Field("code") String code);

    /**
     * 注册
     *
     * @param userTel
     * @param password
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/addUser.do")
    Observable<JiFenBean> getZhuCe(@Field("userLogin") String userTel, @Field("userPassword") String password, @Field("code") String code);

    /**
     * 首页获取管理数据
     *
     * @param cityCode
     * @param platformCode
     * @param panelId
     * @return
     */
    @GET("CVS/find_AppManagementManageList.do")
    Observable<ManagementBean> getManagerment(@Query("appManageUrlType") String cityCode, @Query("appManageDatatype") String platformCode, @Query("appManageAezttype") String panelId,
                                              @Query("appManageState") String appManageState,
                                              @Query("roleId") String roleId);

    /**
     * 获取服务区列表数据
     *
     * @param userTel
     * @param cityCode
     * @return
     */
    @GET("CVS/find_unitList_by_distance.do")
    Observable<ServiceBean> getShouYeFuWuQuList(@Query("longitude") String userTel, @Query("latitude") String cityCode, @Query("unitName") String dictId, @Query("pageIndex") String longitude
            , @Query("pageSize") String latitude);

    /**
     * 获取首页秒杀及推荐商品
     *
     * @return
     */
    @GET("CVS/find_skillAndtuijian_goodsList.do")
    Observable<ManagementBean> getShouYeGoods();

    /**
     * 获取Banner列表
     *
     * @param unitId
     * @return
     */
    @GET("CVS/find_AppManagementManageList.do")
    Observable<JDBean> getJDBanner(@Query("appManageUrlType") String unitId, @Query("appManageAezttype") String panelId, @Query("appManageState") String cityCode);

    /**
     * 获取服务区详情
     *
     * @param unitId
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/find_unit_by_id.do")
    Observable<FuWuQuDetailBean> getFWQDetail(@Query("unitId") String unitId, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 获取地址列表
     *
     * @param id
     * @return
     */
    @GET("CVS/find_userAddressList_by_userId.do")
    Observable<CommonBean> getAddressList(@Query("userId") String id);

    /**
     * @param userId
     * @return
     */
    @GET("CVS/find_merchantList_by_unitId.do")
    Observable<DiaoPeiBean> getDiaoChuStoreList(@Query("unitId") String userId);

    /**
     * 商店更多列表
     *
     * @param userId
     * @param cityCode
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/find_merchantList_by_distance.do")
    Observable<CantingBean> getRestaurantList(@Query("page") String userId, @Query("longitude") String cityCode, @Query("latitude") String dictId, @Query("merchantType") String longitude, @Query("merchantName") String latitude);

    /**
     * 根据id获取商店详情
     *
     * @param id
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/find_merchant_goodsList_by_Id.do")
    Observable<RestaurantDetailBean> getRestaurantDetail(@Query("consumerId") String id, @Query("merchantId") String longitude, @Query("longitude") String latitude, @Query("latitude") String jsondata);

    /**
     * 获取调配详情
     *
     * @param id
     * @return
     */
    @GET("CVS/find_diaoBoList_xiangqing.do")
    Observable<DiaoPeiBean> getDiaoPeiDetail(@Query("id") String id);

    /**
     * 删除车辆调配
     *
     * @param id
     * @return
     */
    @GET("CVS/del_diaoBo.do")
    Observable<DiaoPeiBean> deleteDiaoPeiDetail(@Query("id") String id);

    /**
     * 车辆调配
     *
     * @param jsondata
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/addDiaoBo.do")
    Observable<DiaoPeiBean> addDiaoBoDan(@Field("data") String jsondata);

    /**
     * @param userId
     * @return
     */
    @GET("CVS/find_diaoBoList_by_unitId.do")
    Observable<DiaoPeiBean> getDiaoPeiList(@Query("unitId") String userId, @Query("pageIndex") String longitude, @Query("pageSize") String latitude);

    /**
     * 车辆调配审批
     *
     * @param id
     * @param shenheUserId
     * @param shenheState
     * @return
     */
    @GET("CVS/editDiaoBo.do")
    Observable<DiaoPeiBean> shenpiDiaoPeiDetail(@Query("id") String id, @Query("shenheUserId") String shenheUserId, @Query("shenheState") String shenheState);

    /**
     * 打卡
     *
     * @param jsondata
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/add_clockRecord.do")
    Observable<CommonBean> getDaKa(@Field("data") String jsondata);

    /**
     * 添加地址
     *
     * @param userId
     * @param userName
     * @param userTel
     * @param addressName
     * @param address
     * @param userPhone
     * @param province
     * @param city
     * @param town
     * @return
     */
    @GET("CVS/addUserAddress.do")
    Observable<CommonBean> addAddress(@Query("userId") String userId, @Query("userName") String userName,
                                      @Query("userLogin") String userTel, @Query("receiptName") String addressName,
                                      @Query("address") String address,
                                      @Query("phone") String userPhone,
                                      @Query("addressProvince") String province, @Query("addressCity") String city, @Query("addressArea") String town);

    /**
     * 修改地址
     *
     * @param addressId
     * @param userId
     * @param userName
     * @param userTel
     * @param addressName
     * @param address
     * @param userPhone
     * @param province
     * @param city
     * @param town
     * @return
     */
    @GET("CVS/editUserAddress.do")
    Observable<CommonBean> editAddress(@Query("id") String addressId, @Query("userId") String userId, @Query("userName") String userName,
                                       @Query("userLogin") String userTel, @Query("receiptName") String addressName,
                                       @Query("address") String address,
                                       @Query("phone") String userPhone,
                                       @Query("addressProvince") String province, @Query("addressCity") String city, @Query("addressArea") String town);

    /**
     * 删除地址
     *
     * @param addressId
     * @return
     */
    @GET("CVS/del_userAddress_by_id.do")
    Observable<CommonBean> deleteAddress(@Query("id") String addressId);

    /**
     * 获取品牌列表
     *
     * @param longitude
     * @param latitude
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/BrandManageList.do")
    Observable<CommonBean> getPinPaiList(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 获取首页新闻列表
     *
     * @param unitId
     * @return
     */
    @GET("CVS/getHomePageNewsList.do")
    Observable<CommonBean> getNewsList(@Query("newsType") String unitId);

    /**
     * 获取新闻列表
     *
     * @param unitId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/getAllNewsList.do")
    Observable<CommonBean> getAllNewsList(@Query("newsType") String unitId, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 获取新闻
     *
     * @param newsId
     * @param userId
     * @return
     */
    @GET("CVS/newLook.do")
    Observable<CommonBean> getNewsDetail(@Query("newId") String newsId, @Query("clientId") String userId);

    /**
     * 获取etc网点/小吃抵用券列表
     *
     * @param unitId
     * @param platformCode
     * @param panelId
     * @return
     */
    @GET("CVS/getBranchList.do")
    Observable<CommonBean> getEtcList(@Query("branchLongitude") String unitId, @Query("branchLatitude") String platformCode, @Query("pageIndex") String panelId, @Query("branchType") String branchType);

    /**
     * 获取问卷数据
     *
     * @return
     */
    @GET("CVS/find_questionnaire.do")
    Observable<CommonBean> getWenJuanData();

    /**
     * 获取公司供应数据
     *
     * @param unitId
     * @param TimeEnd
     * @param dictId
     * @return
     */
    @GET("CVS/supply_gongsi_shuju.do")
    Observable<CommonBean> getStationCompanyData(@Query("createTime_start") String unitId, @Query("createTime_end") String TimeEnd, @Query("oilCompany") String dictId);

    /**
     * 按月获取成交额/成交量
     *
     * @param state
     * @param id
     * @param startTime
     * @return
     */
    @GET("CVS/find_sumMoney_jiaoyiCount_by_monthly.do")
    Observable<CommonBean> getServiceData(@Query("state") String state, @Query("id") String id, @Query("startTime") String startTime);

    @GET("CVS/supply_zhan_shuju.do")
    Observable<CommonBean> getStationData(@Query("createTime_start") String createTimeStart, @Query("createTime_end") String createTimeEnd, @Query("userId") String userId);

    /**
     * 商品类型
     *
     * @param unitId
     * @return
     */
    @GET("CVS/find_goodsCategoryList_by_merchantId.do")
    Observable<CommonBean> getGoodsType(@Query("merchantId") String unitId);

    /**
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/editGoodsDetails.do")
    Observable<CommonBean> updateGoodsInfo(@Field("data") String content);

    /**
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/addGoodsDetails.do")
    Observable<CommonBean> addGoodsInfo(@Field("data") String content);

    /**
     * 购物车商品状态
     *
     * @param goodsStatus
     * @return
     */
    @GET("CVS/gouwucheGoodState.do")
    Observable<CommonBean> updateGoodsIds(@Query("goodsIds") String goodsStatus);

    /**
     * @param goodsId
     * @param shenheUserId
     * @param shenheState
     * @return
     */
    @GET("CVS/shenheGoodsDetails.do")
    Observable<CommonBean> getGoodsShenhe(@Query("userId") String goodsId, @Query("goodsId") String shenheUserId, @Query("goodsStatus") String shenheState);

    /**
     * @param unitId
     * @param keyword
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/fuwuqu_sousuo_quanbu.do")
    Observable<DiaoPeiBean> getGoodsShenHeList(@Query("unitId") String unitId, @Query("goodsShortName") String keyword, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * @param jsonData
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/add_surveyResult.do")
    Observable<CommonBean> submitWenJuanData(@Field("data") String jsonData);

    /**
     * @param unitId
     * @param dictId
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/diannei_sousuo_quanbu.do")
    Observable<DiaoPeiBean> getGoodsGLList(@Query("merchantId") String unitId, @Query("goodsShortName") String dictId, @Query("pageIndex") String longitude, @Query("pageSize") String latitude);

    /**
     * @param unitId
     * @param dictId
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/diannei_sousuo.do")
    Observable<DiaoPeiBean> getGoodsListById(@Query("merchantId") String unitId, @Query("goodsShortName") String dictId, @Query("pageIndex") String longitude, @Query("pageSize") String latitude);

    /**
     * 获取商家订单列表
     *
     * @param consumerId
     * @param merchantId
     * @param orderStatus
     * @param pageIndex
     * @param orderType
     * @return
     */
    @GET("CVS/backStageGoodsOrderList.do")
    Observable<MyOrderBean> getServiceMyOrderList(@Query("consumer_id") String consumerId, @Query("merchant_id") String merchantId, @Query("order_status") String orderStatus,
                                                  @Query("pageIndex") String pageIndex, @Query("order_type") String orderType);

    /**
     * 获取我的订单列表
     *
     * @param consumerId
     * @param payStatus
     * @param pageIndex
     * @return
     */
    @GET("CVS/appClientOrderList.do")
    Observable<MyOrderBean> getMyOrderList(@Query("consumer_id") String consumerId, @Query("pay_status") String payStatus, @Query("pageIndex") String pageIndex);

    /**
     * 商店评价
     *
     * @param orderId
     * @param userId
     * @param userName
     * @param evaluateScore
     * @param evaluateLabel
     * @return
     */
    @GET("CVS/addEvaluate.do")
    Observable<CommonBean> getGoodsPingJia(@Query("orderId") String orderId, @Query("userId") String userId, @Query("evaluateScore") String userName, @Query("evaluateLabel") String evaluateScore,
                                           @Query("evaluateDescribe") String evaluateLabel);

    /**
     * 商店商品评价列表
     *
     * @param goodsId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("CVS/findEvaluateListByGoodsId.do")
    Observable<PingJiaBean> getGoodsPingJiaList(@Query("goodsId") String goodsId, @Query("page") String page, @Query("pageSize") String pageSize);

    /**
     * @param userId
     * @return
     */
    @GET("CVS/find_tongyong_couponList.do")
    Observable<YouHuiBean> getYHQList(@Query("userId") String userId);

    /**
     * 获取邮费数据
     *
     * @param merchantIdArr
     * @return
     */
    @GET("CVS/findYouFeiListByMerchantIdArr.do")
    Observable<YouFeiBean> getYouFeiData(@Query("merchantId") String merchantIdArr);

    /**
     * 订单发货
     *
     * @param payId
     * @param expressCompany
     * @param expressNo
     * @return
     */
    @GET("CVS/saveOrderDeliveryInfo.do")
    Observable<MyOrderBean> getServiceMyOrderFaHuo(@Query("pay_id") String payId, @Query("express_company") String expressCompany, @Query("express_no") String expressNo);

    /**
     * @param actionName
     * @param clientId
     * @param objectId
     * @param objectType
     * @param actionType
     * @return
     */
    @GET("CVS/addPraiseRecord.do")
    Observable<CommonBean> getZan(@Query("action_name") String actionName, @Query("clientId") String clientId, @Query("objectId") String objectId,
                                  @Query("objectType") String objectType, @Query("actionType") String actionType);

    @GET("CVS/addPageVisitRrcord.do")
    Observable<CommonBean> getMaiDian(@Query("clientId") String clientId, @Query("pageId") String pageId);

    /**
     * @param userId
     * @param keyword
     * @return
     */
    @GET("CVS/find_ConsumerConponList_by_conponDesc.do")
    Observable<YouHuiBean> getOrderCoupon(@Query("consumerId") String userId, @Query("conponDesc") String keyword);


    /**
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/updataSuddenEventDetails.do")
    Observable<CommonBean> getTuFaUpdate(@Field("reqData") String json);

    /**
     * @param eventNo
     * @return
     */
    @GET("CVS/getSuddenEventDetails.do")
    Observable<TuFaBean> getTuFaDetail(@Query("event_no") String eventNo);

    /**
     * @param eventNo
     * @return
     */
    @GET("CVS/deleteSuddenEventDetails.do")
    Observable<TuFaBean> deleteTuFaDetail(@Query("event_no") String eventNo);

    /**
     * @param userId
     * @return
     */
    @GET("CVS/getSuddenEventList.do")
    Observable<TuFaBean> getTuFaList(@Query("report_unit") String userId);

    /**
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/saveSuddenEvent.do")
    Observable<CommonBean> getTuFa(@Field("reqData") String json);

    @GET("oto/find_good_by_fitemNo.acion")
    Observable<GoodsCodeBean> getGoodsInfo(@Query("fitem_no") String userId);


    /**
     * @return
     */
    @GET("CVS/find_HighSpeed_list.do")
    Observable<GaoSuBean> getGaoSuList();

    /**
     * @param payId
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/multiOrder_create.do")
    Observable<OrderSubmitBean> getOrderSubmit(@Field("reqData") String payId);

    /**
     * @param payId
     * @return
     */
    @GET("CVS/orderSubmitAgain.do")
    Observable<OrderSubmitBean> getOrderSubmitAgain(@Query("out_trade_no") String payId);

    /**
     * @param openid
     * @param dictId
     * @return
     */
    @GET("oauth2/access_token")
    Observable<WeiXinLoginBean> weixinLogin(@Query("appid") String openid, @Query("secret") String dictId, @Query("code") String code, @Query("grant_type") String personId);
    /**
     * @param openid
     * @param dictId
     * @return
     */
    @GET("userinfo")
    Observable<WeiXinLoginBean> weixinLoginUserInfo(@Query("access_token") String openid, @Query("openid") String dictId);

    /**
     * 获取全场券数量
     *
     * @param userId
     * @param conponDesc
     * @return
     */
    @GET("CVS/find_quanchangquanList.do")
    Observable<YouHuiBean> getAllCouponNumber(@Query("userId") String userId, @Query("conponDesc") String conponDesc);

    /**
     * 便利店详情
     *
     * @param consumerId
     * @param merchantId
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/find_merchant_goodsList_by_Id.do")
    Observable<MerchantDetailBean> getBianLiDianDetail(@Query("consumerId") String consumerId, @Query("merchantId") String merchantId, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 便利店列表
     *
     * @param page
     * @param longitude
     * @param latitude
     * @param merchantType
     * @return
     */
    @GET("CVS/find_merchantList_by_distance.do")
    Observable<MerchantBean> getBianLiDianList(@Query("page") String page, @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("merchantType") String merchantType);

    /**
     * 用户订单申请退款
     *
     * @param payId
     * @return
     */
    @GET("CVS/clientRefundApply.do")
    Observable<MyOrderBean> getClientMyOrderTuiKuan(@Query("pay_id") String payId);

    /**
     * 领取优惠券
     *
     * @param couponId
     * @param consumerId
     * @param couponStatus
     * @param validTime
     * @return
     */
    @GET("CVS/addConsumerConpon.do")
    Observable<ZongHeBean> getCoupon(@Query("couponId") String couponId, @Query("consumerId") String consumerId, @Query("couponStatus") String couponStatus, @Query("validTime") String validTime);

    /**
     * 获取商家优惠券数量
     *
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/find_merchantCouponCountList.do")
    Observable<OrderSubmitYHQBean> getCouponNumber(@Field("jsondata") String json);

    /**
     * 意见反馈
     *
     * @param userId
     * @param qestionType
     * @param qestionDesc
     * @return
     */
    @GET("CVS/addAppCallbackManage.do")
    Observable<CommonBean> getFeedBack(@Query("userId") String userId, @Query("qestionType") String qestionType, @Query("qestionDesc") String qestionDesc);

    /**
     * 商品详情
     *
     * @param consumerId
     * @param goodsId
     * @param longitude
     * @param latitude
     * @return
     */
    @GET("CVS/find_goodsDetailsList_by_id.do")
    Observable<ZongHeBean> getGoodsDetail(@Query("consumerId") String consumerId, @Query("goodsId") String goodsId, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 景点详情
     *
     * @param id
     * @param jingDu
     * @param weiDu
     * @return
     */
    @GET("CVS/findJingQuById.do")
    Observable<JDDetailBean> getJDDetail(@Query("id") String id, @Query("jingDu") String jingDu, @Query("weiDu") String weiDu);

    /**
     * 景点列表
     *
     * @param pageIndex
     * @param pageSize
     * @param jingDu
     * @param weiDu
     * @param leiBie
     * @param name
     * @return
     */
    @GET("CVS/findJingQuList.do")
    Observable<JDBean> getJDList(@Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize, @Query("jingDu") String jingDu, @Query("weiDu") String weiDu,
                                 @Query("leiBie") String leiBie, @Query("name") String name);

    /**
     * 积分兑换记录
     *
     * @param consumerId
     * @param orderStatus
     * @param pageIndex
     * @param orderType
     * @return
     */
    @GET("CVS/appClientIntegralOrderList.do")
    Observable<DHJLBean> getJiFenDHList(@Query("consumer_id") String consumerId, @Query("order_status") String orderStatus, @Query("pageIndex") String pageIndex, @Query("order_type") String orderType);

    /**
     * 积分商品列表
     *
     * @param orderby
     * @param pageIndex
     * @param pageSize
     * @param goodsCategoryId
     * @return
     */
    @GET("CVS/find_jifen_goodsDetailsList.do")
    Observable<JiFenBean> getJiFenList(@Query("orderby") String orderby, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize, @Query("goodsCategoryId") String goodsCategoryId);

    /**
     * 积分明细
     *
     * @param consumerId
     * @param pageIndex
     * @param changeType
     * @return
     */
    @GET("CVS/appClientIntegralChangeList.do")
    Observable<DHJLBean> getJiFenMXList(@Query("consumer_id") String consumerId, @Query("pageIndex") String pageIndex, @Query("change_type") String changeType);

    /**
     * 获取积分
     *
     * @param userId
     * @return
     */
    @GET("CVS/find_jifen.do")
    Observable<JiFenBean> getJiFenNum(@Query("userId") String userId);

    /**
     * 积分订单列表
     *
     * @param merchantId
     * @param orderStatus
     * @param pageIndex
     * @param pickupStatus
     * @param orderType
     * @param consumerId
     * @return
     */
    @GET("CVS/backStageGoodsOrderList.do")
    Observable<MyOrderBean> getJiFenOrderList(@Query("merchant_id") String merchantId, @Query("order_status") String orderStatus, @Query("pageIndex") String pageIndex,
                                              @Query("pickup_status") String pickupStatus, @Query("order_type") String orderType, @Query("consumer_id") String consumerId);

    /**
     * 积分订单提交
     *
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("CVS/integralOrder_create.do")
    Observable<OrderSubmitBean> getJiFenOrderSubmit(@Field("reqData") String json);

    /**
     * 秒杀列表
     *
     * @param seckillTypeId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/find_seckillList.do")
    Observable<MiaoShaBean> getMiaoSha(@Query("seckillTypeId") String seckillTypeId, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 我的优惠券列表
     *
     * @param consumerId
     * @param couponStatus
     * @return
     */
    @GET("CVS/find_my_couponList.do")
    Observable<YouHuiBean> getMyYHQList(@Query("consumerId") String consumerId, @Query("couponStatus") String couponStatus);

    /**
     * 订单退款
     *
     * @param outTradeNo
     * @return
     */
    @GET("CVS/appClientRefundApply.do")
    Observable<OrderSubmitBean> getOrderBackMoney(@Query("out_trade_no") String outTradeNo);

    /**
     * 根据商家获取可用优惠券
     *
     * @param userId
     * @param merchantId
     * @param conponDesc
     * @return
     */
    @GET("CVS/find_merchantCouponCountList_by_merchantId.do")
    Observable<YouHuiBean> getOrderCouponListById(@Query("userId") String userId, @Query("merchantId") String merchantId, @Query("conponDesc") String conponDesc);

    /**
     * 订单详情
     *
     * @param outTradeNo
     * @return
     */
    @GET("CVS/appClientOrderLook.do")
    Observable<MyOrderBean> getOrderDetail(@Query("out_trade_no") String outTradeNo);

    /**
     * 搜索商店
     *
     * @param page
     * @param pageSize
     * @param longitude
     * @param latitude
     * @param merchantName
     * @param merchantType
     * @return
     */
    @GET("CVS/findMerchantList.do")
    Observable<MerchantBean> getSearchStore(@Query("page") String page, @Query("pageSize") String pageSize, @Query("longitude") String longitude, @Query("latitude") String latitude,
                                            @Query("merchantName") String merchantName, @Query("merchantType") String merchantType);

    /**
     * 商家订单详情
     *
     * @param payId
     * @return
     */
    @GET("CVS/backStageOrderLook.do")
    Observable<MyOrderBean> getServiceMyOrderDetail(@Query("pay_id") String payId);

    /**
     * 商家订单退款
     *
     * @param payId
     * @return
     */
    @GET("CVS/subOrderRefundApply.do")
    Observable<MyOrderBean> getServiceMyOrderTuiKuan(@Query("pay_id") String payId);

    /**
     * 商家订单搜索
     *
     * @param userPhone
     * @param consumerId
     * @param merchantId
     * @param orderStatus
     * @param pageIndex
     * @param pickupStatus
     * @param orderType
     * @return
     */
    @GET("CVS/backStageGoodsOrderList.do")
    Observable<MyOrderBean> getServiceOrderListSearch(@Query("user_phone") String userPhone, @Query("consumer_id") String consumerId, @Query("merchant_id") String merchantId,
                                                      @Query("order_status") String orderStatus, @Query("pageIndex") String pageIndex,
                                                      @Query("pickup_status") String pickupStatus, @Query("order_type") String orderType);

    /**
     * 收费站详情
     *
     * @param longitude
     * @param latitude
     * @param tollgateId
     * @return
     */
    @GET("CVS/find_tollgate_by_tollgateId.do")
    Observable<SFZBean> getShouFeiZhanDetail(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("tollgateId") String tollgateId);

    /**
     * 收费站列表
     *
     * @param longitude
     * @param latitude
     * @param tollgateName
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/find_tollgateList_by_distance.do")
    Observable<SFZBean> getShouFeiZhanList(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("tollgateName") String tollgateName,
                                           @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 会员商品列表
     *
     * @param huiyuan
     * @param orderby
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/find_huiyuan_goodsDetailsList.do")
    Observable<ZongHeBean> getVipList(@Query("huiyuan") String huiyuan, @Query("orderby") String orderby, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 综合商品列表
     *
     * @param longitude
     * @param latitude
     * @param orderby
     * @param type
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("CVS/find_goodsDetailsList_by_type.do")
    Observable<ZongHeBean> getZongHeList(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("orderby") String orderby, @Query("type") String type,
                                         @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 个人足迹
     *
     * @param userId
     * @return
     */
    @GET("CVS/geren_zuji.do")
    Observable<ChengJiuBean> getZuJi(@Query("userId") String userId);

    /**
     * 版本更新
     *
     * @return
     */
    @GET("CVS/APPEditionUpdate.do")
    Observable<CommonBean> updateVersion();

}
