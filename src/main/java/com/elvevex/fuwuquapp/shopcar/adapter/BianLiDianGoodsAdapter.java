/*
 * Binds a list of goods to recycled rows and turns taps on + and − into cart changes made by the
 * hosting activity. Each bind fills the text, the struck-through old price and the image, then
 * shows the count and minus button only when the goods' num is 1 or more. The +/− listeners first
 * ask the activity for the current count to decide whether to animate the minus button in or out,
 * then call handlerCarNum (1 on plus, 0 on minus) and redraw the category adapter. A plus tap also
 * hands a new ball view to the activity's setAnim for the fly-to-cart effect.
 */
package com.elvevex.fuwuquapp.shopcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import java.util.List;

/**
 * 便利店商品适配器: goods rows of the store screen with cart +/−. The activity must be
 * BianLiDianDetailActivity, because the cart lives there (getSelectedItemCountById, handlerCarNum,
 * setAnim). A row tap opens GoodsDetailActivity with the goods id under "id".
 */
public class BianLiDianGoodsAdapter extends RecyclerView.Adapter<BianLiDianGoodsAdapter.MyViewHolder> {
    /**
     * Used for Glide, for starting screens and as the target of the casts in the click listeners.
     */
    private Activity context;
    private List<GoodsBean> list;
    /**
     * Redrawn after every +/− tap so the category list reflects the changed cart.
     */
    private BianLiDianCatograyAdapter catograyAdapter;

    public BianLiDianGoodsAdapter(Activity context, List<GoodsBean> list, BianLiDianCatograyAdapter catograyAdapter) {
        this.context = context;
        this.list = list;
        this.catograyAdapter = catograyAdapter;
    }

    /**
     * Swaps the list reference rather than copying it, and redraws all rows; listeners read
     * list.get(position) at click time, so they act on the new list.
     */
    public void setDatas(List<GoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false keeps the row's XML layout params while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcart_right_listview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bean is only used for display; the listeners below look the goods up again by
        // position when clicked.
        final GoodsBean bean = list.get(position);
        // Set on every bind because rows are reused.
        holder.ll_add_remove.setVisibility(View.VISIBLE);
        holder.tv_title.setText(bean.getGoodsShortName());
        // String concatenation turns a null getter result into the text null, so these labels rely
        // on the server filling the fields.
        holder.tv_xiaoliang.setText("销量:" + bean.getXiaoliang());
        holder.tv_pingjia.setText("好评:" + bean.getPingjia());
        holder.tv_price_yuan.setText("￥" + bean.getGoodsOldPrice());
        // ORing the flag keeps the paint's other flags; every row shows an old price, so the
        // strike never needs clearing on reuse.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_price.setText("￥" + bean.getGoodsNewPrice());
        // Glide.with(activity) ties the load to the activity's lifecycle; the placeholder shows
        // until the image arrives or if it fails.
        Glide.with(context).load(bean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        // Flash-sale tag only for seckillState "1"; recycled rows are reset explicitly.
        if (TextUtils.equals(bean.getSeckillState(), "1")) {
            holder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }
        // Below 1 the count and the minus button are hidden; INVISIBLE keeps the plus in place.
        if (bean.getNum() < 1) {
            holder.tv_acount.setVisibility(View.INVISIBLE);
            holder.iv_remove.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_acount.setVisibility(View.VISIBLE);
            holder.iv_remove.setVisibility(View.VISIBLE);
            // The count text is only refreshed while visible; a hidden count keeps stale text,
            // which is never shown.
            holder.tv_acount.setText(String.valueOf(bean.getNum()));
        }

        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored userId the user goes to login and the cart is unchanged.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // Throws ClassCastException if the adapter is created with any other Activity.
                BianLiDianDetailActivity activity = (BianLiDianDetailActivity) context;
                // Read before adding: below 1 means this tap adds the first unit.
                if (activity.getSelectedItemCountById(list.get(position).getGoodsId()) < 1) {
                    // The entrance runs while the button turns visible, so the minus slides in
                    // with the first unit.
                    holder.iv_remove.setAnimation(getShowAnimation());
                    holder.iv_remove.setVisibility(View.VISIBLE);
                    holder.tv_acount.setVisibility(View.VISIBLE);
                }
                // Called after the count check so that check sees the cart as it was before this
                // tap.
                activity.handlerCarNum(1, list.get(position), true);
                catograyAdapter.notifyDataSetChanged();
                // The ball flies from the plus button to the cart.
                int[] start_location = new int[2];
                // Fills start_location with the plus button's x and y in window coordinates, the
                // start point of the ball's path.
                view.getLocationInWindow(start_location);
                // A fresh, unattached view per tap, so several balls can be in flight at once.
                ImageView ball = new ImageView(context);
                ball.setImageResource(R.drawable.number);
                activity.setAnim(ball, start_location);
            }
        });

        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BianLiDianDetailActivity activity = (BianLiDianDetailActivity) context;
                // Read before removing: below 2 means this tap removes the last unit.
                if (activity.getSelectedItemCountById(list.get(position).getGoodsId()) < 2) {
                    // The parent still draws a non-visible child while it holds an animation, so
                    // the exit plays before the button disappears.
                    holder.iv_remove.setAnimation(getHiddenAnimation());
                    holder.iv_remove.setVisibility(View.INVISIBLE);
                    holder.tv_acount.setVisibility(View.INVISIBLE);
                }
                activity.handlerCarNum(0, list.get(position), true);
                catograyAdapter.notifyDataSetChanged();
            }
        });

        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("id", list.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list the constructor or setDatas supplied.
        return list.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every later bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_xiaoliang, tv_pingjia, tv_price, tv_price_yuan, tv_acount, tv_tag;
        ImageView iv_add, iv_remove, iv_pic;
        LinearLayout ll_add_remove;
        RelativeLayout rl_item;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
            tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_yuan = (TextView) view.findViewById(R.id.tv_price_yuan);
            tv_acount = (TextView) view.findViewById(R.id.tv_acount);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_remove = (ImageView) view.findViewById(R.id.iv_remove);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            ll_add_remove = (LinearLayout) view.findViewById(R.id.ll_add_remove);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }

    /**
     * Minus button entrance: two turns, slide in from two widths right, fade in; 500 ms.
     */
    private Animation getShowAnimation() {
        // true makes the children share the set's interpolator; the duration set on the set
        // applies to all three.
        AnimationSet set = new AnimationSet(true);
        // Pivot at half the view's own width and height, so it spins about its centre; 720 degrees
        // is two turns.
        set.addAnimation(new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // X runs from two of the view's own widths to the right back to its laid-out spot; Y does
        // not move.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
        set.addAnimation(new AlphaAnimation(0, 1));
        set.setDuration(500);
        return set;
    }

    /**
     * Mirror of getShowAnimation: slide out two widths right and fade out while turning.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // X runs from the laid-out spot to two widths right; no fill-after is set, so the view
        // snaps back, which is hidden by its INVISIBLE state.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
        // Fades from opaque to transparent over the same 500 ms as the slide and spin.
        set.addAnimation(new AlphaAnimation(1, 0));
        set.setDuration(500);
        return set;
    }
}
