/*
 * Builds sample category lists filled with random goods for the shop-cart screens. Each category
 * gets goods with sequential string ids, a name made from the category label plus the id, an image
 * field holding a drawable resource id as text, and a random price. Both methods build new beans
 * on every call, so the prices and images differ between calls.
 */
package com.elvevex.fuwuquapp.shopcar.util;

import android.content.Context;

import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaseUtils {
    /**
     * Returns three categories with ids 0–7, 8–17 and 18–22, which gives 8, 10 and 5 goods. Ids
     * are unique across the categories of one call.
     */
    public static List<CatograyBean> getTypes(Context context) {
        List<CatograyBean> mTypes = new ArrayList<>();

        CatograyBean typeBean = new CatograyBean();
        typeBean.setName("早餐");

        List<GoodsBean> details = new ArrayList<>();
        GoodsBean foodBean;
        for (int i=0;i<8;i++){
            foodBean = new GoodsBean();
            foodBean.setGoodsShortName("早餐--食物"+i);
            foodBean.setGoodsId(""+i);
            // The image is "food" followed by a random digit 0–7, turned into a drawable id and
            // stored as a string. If no such drawable exists, getIdentifier returns 0, which is
            // stored as "0".
            foodBean.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            // nextDouble()*100 lies in [0, 100), and the price is rounded to one decimal,
            // half-down. Example: 37.25 becomes "37.2", while 37.26 becomes "37.3".
            foodBean.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details.add(foodBean);
        }
        typeBean.setGoodsDetailsList(details);

        CatograyBean typeBean2 = new CatograyBean();
        typeBean2.setName("中餐");

        List<GoodsBean> details2 = new ArrayList<>();
        GoodsBean foodBean2;
        for (int i=8;i<18;i++){
            foodBean2 = new GoodsBean();
            foodBean2.setGoodsShortName("中餐--食物"+i);
            foodBean2.setGoodsId(""+i);
            foodBean2.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            foodBean2.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details2.add(foodBean2);
        }
        typeBean2.setGoodsDetailsList(details2);


        CatograyBean typeBean3 = new CatograyBean();
        typeBean3.setName("晚餐");

        List<GoodsBean> details3 = new ArrayList<>();
        GoodsBean foodBean3;
        for (int i=18;i<23;i++){
            foodBean3 = new GoodsBean();
            foodBean3.setGoodsShortName("晚餐--食物"+i);
            foodBean3.setGoodsId(""+i);
            foodBean3.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            foodBean3.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details3.add(foodBean3);
        }
        typeBean3.setGoodsDetailsList(details3);

        mTypes.add(typeBean);
        mTypes.add(typeBean2);
        mTypes.add(typeBean3);
        return mTypes;
    }


    /**
     * Same construction as getTypes, but with four categories whose ids run 0–7, 8–17, 18–22 and
     * 23–29, which gives 8, 10, 5 and 7 goods. Ids 0–22 repeat those from getTypes.
     */
    public static List<CatograyBean> getTypesBianLiDian(Context context) {
        List<CatograyBean> mTypes = new ArrayList<>();

        CatograyBean typeBean = new CatograyBean();
        typeBean.setName("土特产");

        List<GoodsBean> details = new ArrayList<>();
        GoodsBean foodBean;
        for (int i=0;i<8;i++){
            foodBean = new GoodsBean();
            foodBean.setGoodsShortName("土特产--水果"+i);
            foodBean.setGoodsId(""+i);
            foodBean.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            foodBean.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details.add(foodBean);
        }
        typeBean.setGoodsDetailsList(details);

        CatograyBean typeBean2 = new CatograyBean();
        typeBean2.setName("扶贫助农");

        List<GoodsBean> details2 = new ArrayList<>();
        GoodsBean foodBean2;
        for (int i=8;i<18;i++){
            foodBean2 = new GoodsBean();
            foodBean2.setGoodsShortName("扶贫助农--红薯"+i);
            foodBean2.setGoodsId(""+i);
            foodBean2.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            foodBean2.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details2.add(foodBean2);
        }
        typeBean2.setGoodsDetailsList(details2);


        CatograyBean typeBean3 = new CatograyBean();
        typeBean3.setName("日常百货");

        List<GoodsBean> details3 = new ArrayList<>();
        GoodsBean foodBean3;
        for (int i=18;i<23;i++){
            foodBean3 = new GoodsBean();
            foodBean3.setGoodsShortName("日常百货--可乐"+i);
            foodBean3.setGoodsId(""+i);
            foodBean3.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            foodBean3.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details3.add(foodBean3);
        }
        typeBean3.setGoodsDetailsList(details3);

        CatograyBean typeBean4 = new CatograyBean();
        typeBean4.setName("其他");

        List<GoodsBean> details4 = new ArrayList<>();
        GoodsBean foodBean4;
        for (int i=23;i<30;i++){
            foodBean4 = new GoodsBean();
            foodBean4.setGoodsShortName("其他--方便面"+i);
            foodBean4.setGoodsId(""+i);
            foodBean4.setGoodsShortImg(""+context.getResources().getIdentifier("food"+new Random().nextInt(8),
                    "drawable", context.getPackageName()));
            foodBean4.setGoodsNewPrice(""+ BigDecimal.valueOf(new Random().nextDouble()*100).setScale(1,BigDecimal.ROUND_HALF_DOWN));
            details4.add(foodBean4);
        }
        typeBean4.setGoodsDetailsList(details4);

        // The categories are added in this order, which is the order callers receive them in.
        mTypes.add(typeBean);
        mTypes.add(typeBean2);
        mTypes.add(typeBean3);
        mTypes.add(typeBean4);
        return mTypes;
    }
}
