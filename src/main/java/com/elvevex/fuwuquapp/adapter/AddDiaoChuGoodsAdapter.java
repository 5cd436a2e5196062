/*
 * Shows the goods of a transfer-out form and edits each quantity directly on its GoodsBean, so the
 * quantities stay in the beans of the list the host passed in. onBindViewHolder raises a zero
 * quantity to 1 as it displays the row. Each click handler works on the bean captured at bind
 * time. Removing a row goes through a confirmation dialog and then deletes that bean from the same
 * list before the whole list is redrawn.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;

import java.util.ArrayList;

/**
 * Goods of a transfer-out form, each with the quantity to transfer (GoodsBean num). "+" raises the
 * quantity up to the goods' stock, "-" lowers it, and at 1 it asks to remove the goods from the
 * form. The list is the host's own list, so the host submits what is shown here.
 */
public class AddDiaoChuGoodsAdapter extends RecyclerView.Adapter<AddDiaoChuGoodsAdapter.MyViewHolder> {

    /**
     * The constructor and setDatas replace this list, so the empty list here is only a default.
     */
    ArrayList<GoodsBean> datas = new ArrayList<>();
    Activity context;

    public AddDiaoChuGoodsAdapter(Activity context, ArrayList<GoodsBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(ArrayList<GoodsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diaochu_goods, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bean is captured once per bind, so the listeners below change this goods even if
        // rows shift later.
        final GoodsBean bean = datas.get(position);
        // A quantity of 0 is treated as 1, so every goods on the form is transferred at least once.
        if (bean.getNum() == 0) {
            bean.setNum(1);
        }
        Glide.with(context).load(bean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(bean.getGoodsName());
        holder.tv_kucun.setText("库存：" + bean.getGoodsStock());
        holder.tv_acount.setText("" + bean.getNum());

        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stock means no cap.
                if (!TextUtils.isEmpty(bean.getGoodsStock())) {
                    // Example: with stock "5", a count of 5 shows the remaining-stock toast and
                    // stays at 5, while a count of 4 goes up to 5.
                    int goodsStock = Integer.parseInt(bean.getGoodsStock());
                    if (bean.getNum() >= goodsStock) {
                        Toast.makeText(context, "商品库存剩" + goodsStock, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                bean.setNum(bean.getNum() + 1);
                // Only this row's count text is updated, with no notify call, so the row is not
                // rebound.
                holder.tv_acount.setText("" + bean.getNum());
            }
        });
        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above 1 the minus button simply lowers the count. Since bind raises 0 to 1, 1 is
                // the lowest count, and at 1 the button asks before removing.
                if (bean.getNum() > 1) {
                    bean.setNum(bean.getNum() - 1);
                    holder.tv_acount.setText("" + bean.getNum());
                    return;
                }
                DialogUtils.showDialog(context, "", "确定删除该商品?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // remove(Object) drops the first element equal to this bean from
                                // the list the host also holds. The full redraw then rebinds the
                                // rows so the later rows move up.
                                datas.remove(bean);
                                notifyDataSetChanged();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The holder looks up the row's views once, and onBindViewHolder fills them and sets their
     * listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_kucun;
        ImageView iv_remove;
        TextView tv_acount;
        ImageView iv_add;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_kucun = view.findViewById(R.id.tv_kucun);
            iv_remove = view.findViewById(R.id.iv_remove);
            tv_acount = view.findViewById(R.id.tv_acount);
            iv_add = view.findViewById(R.id.iv_add);
        }
    }
}
