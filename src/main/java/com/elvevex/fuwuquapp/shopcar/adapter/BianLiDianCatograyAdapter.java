/*
 * Lists goods categories, one row each with the category name, a badge with the number of its
 * units in the cart, and a highlight on the selected row. Each bind sums getNum over the
 * category's goods and writes the sum back with setCount, so the stored count follows the latest
 * bind. A tap calls the fragment's itemClick with the row position and then redraws every row.
 * setSelection moves the highlight without redrawing, and setDatas swaps the list and redraws.
 */
package com.elvevex.fuwuquapp.shopcar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.fragment.BianLiDianDetailFragment;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;

import java.util.List;

/**
 * 便利店商品类别适配器: the category column of the store screen. A tap hands the position to
 * BianLiDianDetailFragment.itemClick, which swaps the goods list.
 */
public class BianLiDianCatograyAdapter extends RecyclerView.Adapter<BianLiDianCatograyAdapter.MyViewHolder> {
    private List<CatograyBean> list;
    /**
     * Though named context, this is the owning fragment: it supplies resources for the colors and
     * receives the row clicks.
     */
    private BianLiDianDetailFragment context;
    /**
     * Index of the highlighted category. It starts at the first one.
     */
    int selection = 0;

    public BianLiDianCatograyAdapter(BianLiDianDetailFragment context, List<CatograyBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDatas(List<CatograyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only moves the highlight index; the caller redraws.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcart_left_listview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CatograyBean bean = list.get(position);
        holder.tv_catogray.setText(bean.getName());
        // The number of units in the cart from this category is recomputed on every bind and
        // shown as a badge when above 0.
        int count = 0;
        if (bean.getGoodsDetailsList() != null) {
            for (int i = 0; i < bean.getGoodsDetailsList().size(); i++) {
                // For goods with nums 2, 0 and 3 the sum is 5 and the badge reads "5". A category
                // with no goods list counts 0 and hides the badge.
                count += bean.getGoodsDetailsList().get(i).getNum();
            }
        }
        bean.setCount(count);
        if (count > 0) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(String.valueOf(count));
        } else {
            holder.tv_count.setVisibility(View.GONE);
        }
        // At most one row matches selection. The other rows get the plain background and gray
        // text, which must be set explicitly because row views are recycled.
        if (position == selection) {
            holder.tv_catogray.setBackgroundResource(R.drawable.rec_blue_left_stroke);
            holder.tv_catogray.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.tv_catogray.setBackgroundResource(R.drawable.empty);
            holder.tv_catogray.setTextColor(context.getResources().getColor(R.color.gray6));
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.itemClick(position);
                // The highlight moves only if itemClick calls setSelection, and this redraw then
                // shows it on all rows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // list must be non-null here, since its size is read directly.
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_catogray;
        TextView tv_count;
        RelativeLayout rl_item;

        public MyViewHolder(View view) {
            super(view);
            tv_catogray = (TextView) view.findViewById(R.id.tv_catogray);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }
}
