/*
 * Lists the goods of one store with quantity add and remove buttons, and reports the store's
 * totals to its ShopCarCallBack. Quantities live on each GoodsBean's num field and are changed in
 * place. After every change the adapter zeroes its totals and calls notifyDataSetChanged, and the
 * rebind of the last position recomputes both totals from all goods and calls callBack. Removing a
 * good whose quantity is 1 asks for confirmation, then drops it and calls callBack(0.0, 0) if the
 * list is now empty or callBackDelete otherwise. The fragment is used only to show toasts.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.fragment.ShopCarFragment;
import com.elvevex.fuwuquapp.interfaces.ShopCarCallBack;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of one store. Money and quantity totals are summed over all goods during binding and
 * reported through the callback.
 */
public class ShopCarGoodsAdapter extends RecyclerView.Adapter<ShopCarGoodsAdapter.MyViewHolder> {
    /**
     * Set to the caller's list itself, so removals and quantity changes here act on the list that
     * was passed in.
     */
    List<GoodsBean> data = new ArrayList<>();
    /**
     * Both totals are summed over all goods when the last position binds. Every quantity change zeroes them
     * before notifyDataSetChanged, so a full rebind sums from scratch.
     */
    Double totleMoney = 0.0;
    int count = 0;
    /**
     * Receives the totals on each bind of the last position, and the empty or deleted signal from
     * the remove dialog.
     */
    ShopCarCallBack callBack;
    Context context;
    private ArrayList<GoodsBean> sparse=new ArrayList<>();
    ShopCarFragment fragment;

    public ShopCarGoodsAdapter(ShopCarFragment fragment, Context context, List<GoodsBean> data, ShopCarCallBack callBack) {
        this.data = data;
        this.fragment = fragment;
        this.context = context;
        this.callBack = callBack;
    }

    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar_goods, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A quantity of 0 is raised to 1 here so a listed good is shown and counted at least once.
        if (data.get(position).getNum() == 0) {
            data.get(position).setNum(1);
        }
        // The price is parsed from a string; an empty one counts as 0, and a non-numeric value
        // throws NumberFormatException. Example: quantity 3 at "4.50" adds 13.5.
        // The callback fires when the last position binds, carrying the totals of all goods.
        if (position == data.size() - 1) {
            totleMoney = 0.0;
            count = 0;
            for (GoodsBean goods : data) {
                // Repeated inside the loop because goods that have not been bound yet, for example
                // ones off screen, may still hold 0.
                if (goods.getNum() == 0) {
                    goods.setNum(1);
                }
                totleMoney = totleMoney + goods.getNum() * (TextUtils.isEmpty(goods.getGoodsNewPrice()) ? 0 : Double.parseDouble(goods.getGoodsNewPrice()));
                count = count + goods.getNum();
            }
            // This runs during binding, so it fires again whenever the last row rebinds, including
            // after each add or remove.
            callBack.callBack(totleMoney, count);
        }

        holder.tv_title.setText(data.get(position).getGoodsShortName());
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        holder.tv_acount.setText("" + data.get(position).getNum());
        Glide.with(context)
                .load(data.get(position).getGoodsShortImg())
                .placeholder(R.mipmap.tu)
                .into(holder.iv_pic);
        // Seckill goods are capped by the per-person limit, and other goods by their stock. Both
        // are compared with this good's own quantity. An empty limit or stock means no cap.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //商品限购
                if (TextUtils.equals(data.get(position).getSeckillState(),"1")){//秒杀
                    if (!TextUtils.isEmpty(data.get(position).getLimitNum())){//每人限购
                        // The limit is parsed from a string, and a non-numeric value throws
                        // NumberFormatException. Example: limit "2" with quantity 2 shows the
                        // toast and leaves the quantity at 2.
                        int limitNum = Integer.parseInt(data.get(position).getLimitNum());
                        if (data.get(position).getNum() >= limitNum){
                            fragment.showToast("每人限购"+limitNum);
                            return;
                        }
                    }
                }else {//非秒杀商品
                    if (!TextUtils.isEmpty(data.get(position).getGoodsStock())){//商品库存不为空
                        int goodsStock = Integer.parseInt(data.get(position).getGoodsStock());
                        if (data.get(position).getNum() >= goodsStock){
                            fragment.showToast("商品库存剩"+goodsStock);
                            return;
                        }
                    }
                }
                // The quantity field is changed directly on the bean and the label is updated at
                // once; the rebind that follows recomputes and reports the totals.
                data.get(position).num++;
                holder.tv_acount.setText("" + data.get(position).num);
                totleMoney = 0.0;
                count = 0;
                notifyDataSetChanged();
            }
        });
        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totleMoney = 0.0;
                count = 0;
                // Quantities above 1 just drop by one; at exactly 1 the user is asked whether to
                // delete the good instead, so this button never takes a quantity below 1.
                if (data.get(position).getNum() > 1) {
                    data.get(position).num--;
                    holder.tv_acount.setText("" + data.get(position).num);
                    notifyDataSetChanged();
                } else {
                    DialogUtils.showDialog(context, "", "确定删除该商品?", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Removing shifts later goods down one position; the full
                                    // notifyDataSetChanged rebinds them all with their new
                                    // positions.
                                    data.remove(position);
                                    notifyDataSetChanged();
                                    // ShopCarAdapter reads the 0.0 total as the store being
                                    // emptied and drops its row; otherwise only the saved cart is
                                    // rewritten, and new totals come from the rebind of the last
                                    // position.
                                    if (data.size() == 0) {
                                        callBack.callBack(0.0,0);
                                    }else {
                                        callBack.callBackDelete();
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    );
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // Opens the goods detail screen with the goods id under "id".
                intent.putExtra("id",data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_price,tv_acount;
        ImageView iv_pic,iv_remove,iv_add;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            iv_remove = itemView.findViewById(R.id.iv_remove);
            tv_acount = itemView.findViewById(R.id.tv_acount);
            iv_add = itemView.findViewById(R.id.iv_add);
        }
    }
}
