/*
 * Binds a list of GoodsBean items into RecyclerView rows that show the name, sales, rating,
 * crossed-out old price, new price, image, a seckill tag and the in-cart count. The plus and minus
 * buttons do not change the beans themselves. They ask the hosting BianLiDianDetailActivity for
 * the current count by goods id, call its handlerCarNum to change the cart, and then refresh the
 * category adapter given at construction. Plus also needs a stored userId and starts the
 * activity's fly-in animation, while tapping the row opens the goods detail screen. The context
 * must be a BianLiDianDetailActivity for the buttons to work, because both casts to it fail
 * otherwise.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.RoomGoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RoomGoodsAdapter extends RecyclerView.Adapter<RoomGoodsAdapter.MyViewHolder>{
    private Context context;
    private List<GoodsBean> list;
    /**
     * Category list adapter that is refreshed after every bind and every plus or minus tap, so
     * that category-level state can follow the counts shown here.
     */
    private RoomCatograyAdapter catograyAdapter;
    public RoomGoodsAdapter(Context context, List<GoodsBean> list,RoomCatograyAdapter catograyAdapter){
        this.context=context;
        this.list=list;
       this.catograyAdapter=catograyAdapter;
    }
    /**
     * Replaces the list reference and redraws every row. getItemCount reads this list directly, so
     * it must not be null.
     */
    public void setDatas(List<GoodsBean> list){
        this.list=list;
        this.notifyDataSetChanged();
    }
    @Override
    public RoomGoodsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row RecyclerView layout params,
        // while RecyclerView itself attaches the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcart_right_listview, parent, false);
        MyViewHolder holder = new MyViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(RoomGoodsAdapter.MyViewHolder holder, final int position) {
        // This group is hidden on every bind, whatever the item's data.
        holder.ll_add_remove.setVisibility(View.GONE);
        holder.tv_title.setText(list.get(position).getGoodsShortName());
        holder.tv_xiaoliang.setText("销量:"+list.get(position).getXiaoliang());
        holder.tv_pingjia.setText("好评:"+list.get(position).getPingjia());
        holder.tv_price_yuan.setText("￥"+list.get(position).getGoodsOldPrice());
        // Strike-through is added to the existing paint flags; it runs on each bind to
        // keep the old price crossed out on a reused holder.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
        holder.tv_price.setText("￥"+list.get(position).getGoodsNewPrice());

        Glide.with(context).load(list.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        // The seckill tag shows only when seckillState is "1" and the begin time has passed.
        // Otherwise, or when parsing throws, tv_tag stays hidden.
        holder.tv_tag.setVisibility(View.GONE);
        // TextUtils.equals handles a null seckillState and returns false.
        if (TextUtils.equals(list.get(position).getSeckillState(),"1")){
            if (!TextUtils.isEmpty(list.get(position).getSeckillBeginTime())){
                SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                Date sysDate = null;
                try {
                    // The begin time and the current time are both put through the same pattern,
                    // so the compared values have the same precision. Example: a begin time one
                    // second before now gives then = -1000 and shows the tag, while an equal time
                    // gives 0 and keeps it hidden.
                    sysDate = formatter.parse(list.get(position).getSeckillBeginTime());
                    String nowdate = formatter.format(new Date());//现在时间
                    Date snowDate = formatter.parse(nowdate);
                    long  then=sysDate.getTime()-snowDate.getTime();
                    if (then<0){
                        holder.tv_tag.setVisibility(View.VISIBLE);

                    }else {
                       holder.tv_tag.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        if (list.get(position) != null) {
            // Counts below 1 hide the count text and the minus button. Otherwise the count is
            // shown. Both branches also refresh the category adapter, so that happens on every row
            // bind.
            if (list.get(position).getNum() < 1) {
                holder.tv_acount.setVisibility(View.INVISIBLE);
                holder.iv_remove.setVisibility(View.INVISIBLE);
                catograyAdapter.notifyDataSetChanged();

            } else {
                holder.tv_acount.setVisibility(View.VISIBLE);
                holder.iv_remove.setVisibility(View.VISIBLE);
                holder.tv_acount.setText(String.valueOf(list.get(position).getNum()));
                catograyAdapter.notifyDataSetChanged();
            }

        } else {
            holder.tv_acount.setVisibility(View.INVISIBLE);
            holder.iv_remove.setVisibility(View.INVISIBLE);
        }
        // The listeners use the position captured at bind time to read the item from the list.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or missing userId sends the user to login and returns before the cart
                // is touched.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // The count comes from the activity by goods id, not from the bean. At 0, the
                // minus button and count appear with the show animation before handlerCarNum(1,
                // ...) adds the item.
                int CurrentNum=((BianLiDianDetailActivity)context).getSelectedItemCountById(list.get(position).getGoodsId());

                if (CurrentNum < 1) {
                    holder.iv_remove.setAnimation(getShowAnimation());
                    holder.iv_remove.setVisibility(View.VISIBLE);
                    holder.tv_acount.setVisibility(View.VISIBLE);

                }
                ((BianLiDianDetailActivity) context).handlerCarNum(1, list.get(position),true);
                catograyAdapter.notifyDataSetChanged();
                // Both arrays are filled from the same clicked view, because the listener is set
                // on iv_add. Only end_location goes to setAnim, and start_location is just logged.
                int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                holder.iv_add.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标
                for (int i=0;i<start_location.length;i++){
                    Log.i("fyg",String.valueOf(start_location[i]));
                }

                int[] end_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                view.getLocationInWindow(end_location);// 这是获取购买按钮的在屏幕的X、Y坐标
                // 动画效果
                ImageView goods = new ImageView(context);
                goods.setImageResource(R.drawable.number);

                ((BianLiDianDetailActivity)context).setAnim( goods,  end_location);// 开始执行动画


            }
        });
        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int CurrentNum=((BianLiDianDetailActivity)context).getSelectedItemCountById(list.get(position).getGoodsId());
                Log.i("fyg","iv_remove"+String.valueOf(CurrentNum));
                // A count of 1 becomes 0 after this removal, so the minus button and count are
                // hidden with the hide animation first. With a count of 2 or more they stay
                // visible.
                if (CurrentNum<2){
                    holder.iv_remove.setAnimation(getHiddenAnimation());
                    holder.iv_remove.setVisibility(View.INVISIBLE);
                    holder.tv_acount.setVisibility(View.INVISIBLE);
                }
                ((BianLiDianDetailActivity)context).handlerCarNum(0,list.get(position),true);
                catograyAdapter.notifyDataSetChanged();

            }
        });
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The goods id is sent to the detail screen under the extra key "id".
                if (list.get(position)!=null){
                    Intent intent=new Intent(context, RoomGoodsDetailActivity.class);
                    intent.putExtra("id",list.get(position).getGoodsId());
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Builds a 500 ms entrance that spins the view two full turns about its centre. At the same
     * time it slides the view in from two of its own widths to the right and fades it from
     * transparent to opaque. The set's true argument makes all three share one interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * The mirror of getShowAnimation: the same 500 ms double spin, but sliding from the resting
     * place to two widths to the right while fading to transparent.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so that onBindViewHolder can reuse
     * them on every rebind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_xiaoliang,tv_pingjia,tv_original_price,tv_price,tv_price_yuan,tv_acount,tv_tag;
        ImageView iv_add,iv_remove,iv_pic;
        LinearLayout ll_add_remove;
        RelativeLayout rl_item;
        public MyViewHolder(View view) {
            super(view);
            tv_title=(TextView) view.findViewById(R.id.tv_title);
            tv_xiaoliang=(TextView) view.findViewById(R.id.tv_xiaoliang);
            tv_pingjia=(TextView) view.findViewById(R.id.tv_pingjia);
            tv_original_price=(TextView) view.findViewById(R.id.tv_original_price);
            tv_price=(TextView) view.findViewById(R.id.tv_price);
            tv_price_yuan=(TextView) view.findViewById(R.id.tv_price_yuan);
            tv_acount=(TextView) view.findViewById(R.id.tv_acount);
            tv_tag=(TextView) view.findViewById(R.id.tv_tag);
            iv_add=(ImageView) view.findViewById(R.id.iv_add);
            iv_remove=(ImageView) view.findViewById(R.id.iv_remove);
            iv_pic=(ImageView) view.findViewById(R.id.iv_pic);
            rl_item=(RelativeLayout) view.findViewById(R.id.rl_item);
            ll_add_remove=(LinearLayout) view.findViewById(R.id.ll_add_remove);

        }
    }


}
