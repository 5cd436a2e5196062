/*
 * Draws the right-hand goods list of a restaurant screen: name, sales and rating, a flash-sale
 * tag, a struck-through old price, the new price, an image, and add and remove controls with a
 * count. Cart changes go through the hosting RestaurantDetailActivity: plus first checks for a
 * stored userId and opens login if there is none, otherwise calls handlerCarNum with 1 and starts
 * a fly animation; minus calls it with 0. After each change, and on each bind, the paired category
 * adapter is redrawn so its badge totals follow the counts. The context must be a
 * RestaurantDetailActivity, since the click handlers cast it.
 */
package com.elvevex.fuwuquapp.shopcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import java.util.List;

/**
 * 商品适配器
 */
public class RestaurantGoodsAdapter extends RecyclerView.Adapter<RestaurantGoodsAdapter.MyViewHolder> {
    /**
     * Kept by reference; counts are read from these beans on each bind.
     */
    private List<GoodsBean> list;
    /**
     * Used for Glide and for starting activities, and cast to RestaurantDetailActivity in the
     * click handlers.
     */
    private Context context;
    /**
     * Category adapter whose badges sum the counts of the same beans, redrawn wherever counts may
     * have changed here.
     */
    private RestaurantCatograyAdapter catograyAdapter;

    public RestaurantGoodsAdapter(Context context, List<GoodsBean> list, RestaurantCatograyAdapter catograyAdapter) {
        this.context = context;
        this.list = list;
        this.catograyAdapter = catograyAdapter;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setDatas(List<GoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RestaurantGoodsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcart_right_listview_restaurant, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewholder, final int position) {

        // Only the last row hides its divider line; with 4 goods, position 3 hides it.
        if (position == list.size() - 1) {
            viewholder.view_line.setVisibility(View.GONE);
        } else {
            viewholder.view_line.setVisibility(View.VISIBLE);
        }

        // TextUtils.equals accepts null, so a missing seckill state counts as not "1" and hides
        // the tag.
        if(TextUtils.equals(list.get(position).getSeckillState(),"1")){
            viewholder.tv_miaosha.setVisibility(View.VISIBLE);
        }else{
            viewholder.tv_miaosha.setVisibility(View.GONE);
        }

        viewholder.tv_xiaoliang.setText("销量:"+list.get(position).getXiaoliang());
        viewholder.tv_pingjia.setText("好评:"+list.get(position).getPingjia());
        viewholder.tv_title.setText(list.get(position).getGoodsShortName());
        viewholder.tv_price_yuan.setText("￥"+list.get(position).getGoodsOldPrice());//原价
        // ORing into the existing paint flags adds strike-through without dropping the text's
        // other flags.
        viewholder.tv_price_yuan.getPaint().setFlags(viewholder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
        viewholder.tv_price.setText("￥"+list.get(position).getGoodsNewPrice());     //最新价格
        Glide.with(context).load(list.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(viewholder.iv_pic);//商品图片

        // Below one item the count and minus button are hidden; INVISIBLE keeps their layout
        // space, unlike GONE.
        if (list.get(position) != null) {
            if (list.get(position).getNum() < 1) {
                viewholder.tv_acount.setVisibility(View.INVISIBLE);
                viewholder.iv_remove.setVisibility(View.INVISIBLE);
                // The category badges are recomputed from the same beans, so they are redrawn
                // alongside this row.
                catograyAdapter.notifyDataSetChanged();
            } else {
                viewholder.tv_acount.setVisibility(View.VISIBLE);
                viewholder.iv_remove.setVisibility(View.VISIBLE);
                viewholder.tv_acount.setText(String.valueOf(list.get(position).getNum()));
                catograyAdapter.notifyDataSetChanged();
            }
        } else {
            viewholder.tv_acount.setVisibility(View.INVISIBLE);
            viewholder.iv_remove.setVisibility(View.INVISIBLE);
        }
        //添加数量
        viewholder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or missing userId in MMKV storage is taken as not logged in.
                String isLogin = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(isLogin)) {
                    //未登录 跳转登录页面
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                } else {
                    // Count before this add, looked up by goods id in the activity; below 1 means
                    // this is the first, so the minus button and count are revealed with the show
                    // animation.
                    int selectCount = ((RestaurantDetailActivity) context).getSelectedItemCountById(list.get(position).getGoodsId());
                    Log.i("fyg", "iv_add"+String.valueOf(selectCount));
                    if (selectCount < 1) {
                        //添加动画
                        viewholder.iv_remove.setAnimation(getShowAnimation());
                        //显示可见
                        viewholder.iv_remove.setVisibility(View.VISIBLE);
                        viewholder.tv_acount.setVisibility(View.VISIBLE);
                    }
                    ((RestaurantDetailActivity) context).handlerCarNum(1, list.get(position), true);
                    //刷新列表
                    catograyAdapter.notifyDataSetChanged();
                    //展示动画
                    int[] start_location = new int[2];
                    // Window coordinates of the plus button, written to the log as x then y.
                    viewholder.iv_add.getLocationInWindow(start_location);//获取加号的位置
                    for (int i = 0; i < start_location.length; i++) {
                        Log.i("fyg", String.valueOf(start_location[i]));
                    }
                    int[] end_location = new int[2];
                    // view is the clicked plus button; its window position and a new image go to
                    // the activity's setAnim.
                    view.getLocationInWindow(end_location);
                    // A fresh image view is made for each click, so several animations can run at
                    // once.
                    ImageView goods = new ImageView(context);
                    goods.setImageResource(R.drawable.number_yellow);
                    ((RestaurantDetailActivity) context).setAnim(goods, end_location);

                }
            }
        });
        //移出数量
        viewholder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Count before removal; below 2 means this removal takes the last item, so the
                // minus button and count hide. Example: count 1 hides them, count 3 leaves them
                // shown.
                int selectCount = ((RestaurantDetailActivity) context).getSelectedItemCountById(list.get(position).getGoodsId());
                if (selectCount < 2) {
                    viewholder.iv_remove.setAnimation(getHiddenAnimation());
                    viewholder.iv_remove.setVisibility(View.INVISIBLE);
                    viewholder.tv_acount.setVisibility(View.INVISIBLE);
                }

                ((RestaurantDetailActivity) context).handlerCarNum(0, list.get(position), true);
                // Redraws the category badges after the count change.
                catograyAdapter.notifyDataSetChanged();
            }
        });

        viewholder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //商品详情页面
                GoodsBean goods = list.get(position);
                if (goods != null) {

                    // Before leaving, saveSelectedList stores the current selection, then
                    // FoodsDetailActivity opens with the goods id under "id".
                    RestaurantDetailActivity citiRestaurantDetailActivity = (RestaurantDetailActivity) context;
                    //保存选中的数据
                    citiRestaurantDetailActivity.saveSelectedList();

                    //跳转商品详情界面
                    Intent foodActivity = new Intent(context, FoodsDetailActivity.class);
                    foodActivity.putExtra("id", list.get(position).getGoodsId());
                    context.startActivity(foodActivity);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Child views are looked up once per inflated row and reused on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;      //标题
        TextView tv_xiaoliang;  //销量
        TextView tv_pingjia;    //好评
        TextView tv_miaosha;    //秒杀
        TextView tv_original_price;
        TextView tv_price_yuan; //原价
        TextView tv_price;      //现价
        TextView tv_tag;
        TextView tv_acount;     //数量
        ImageView iv_add;       //加号
        ImageView iv_remove;    //减号
        ImageView iv_pic;       //商品图片
        RelativeLayout rl_item;
        View view_line;         //虚线

        public MyViewHolder(View view) {
            super(view);
            tv_title =  view.findViewById(R.id.tv_title);
            tv_xiaoliang = view.findViewById(R.id.tv_xiaoliang);
            tv_pingjia =  view.findViewById(R.id.tv_pingjia);
            tv_miaosha =  view.findViewById(R.id.tv_miaosha);
            tv_original_price =  view.findViewById(R.id.tv_original_price);
            tv_price =  view.findViewById(R.id.tv_price);
            tv_price_yuan =  view.findViewById(R.id.tv_price_yuan);
            tv_acount =  view.findViewById(R.id.tv_acount);
            tv_tag =  view.findViewById(R.id.tv_tag);
            iv_add =  view.findViewById(R.id.iv_add);
            iv_remove =  view.findViewById(R.id.iv_remove);
            iv_pic =  view.findViewById(R.id.iv_pic);
            rl_item = view.findViewById(R.id.rl_item);
            view_line = view.findViewById(R.id.view_line);
        }


    }

    //减号显示动画
    private Animation getShowAnimation() {
        // Runs three effects together over 500 ms: two full turns about the centre, a slide in
        // from the right and a fade in; true makes them share one interpolator.
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        // RELATIVE_TO_SELF 2f means twice the view's width: a 40 px wide button starts 80 px to
        // the right and ends in place.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }

    //减号隐藏动画
    private Animation getHiddenAnimation() {
        // Reverse of the show animation: same two turns, sliding out to the right while fading
        // out, over 500 ms.
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        // Ends at twice the view's width to the right of where it started, with no vertical
        // movement.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }

}
