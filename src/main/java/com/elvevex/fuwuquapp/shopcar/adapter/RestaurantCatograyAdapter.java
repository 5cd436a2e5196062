/*
 * Draws the left-hand category list for RestaurantDetailFragment, showing each category's name and
 * a badge with the total number of its goods chosen. The badge total is recomputed on every bind
 * by summing getNum over the category's goods, then written back into the category with setCount.
 * The row whose position equals the stored selection gets a highlighted background and yellow
 * text. A tap sends the row position to the fragment's itemClick; the highlight moves only after
 * setSelection and a redraw.
 */
package com.elvevex.fuwuquapp.shopcar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.fragment.RestaurantDetailFragment;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * 商品类别适配器
 *
 */
public class RestaurantCatograyAdapter extends RecyclerView.Adapter<RestaurantCatograyAdapter.MyViewHolder> {
    private List<CatograyBean> list;
    private RestaurantDetailFragment context;
    /**
     * Index of the highlighted row, starting at the first; setSelection changes it without
     * redrawing.
     */
    int selection = 0;

    public RestaurantCatograyAdapter(RestaurantDetailFragment context, List<CatograyBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setDatas(List<CatograyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RestaurantCatograyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcart_left_listview, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_catogray.setText(list.get(position).getName());
        // Example: goods with counts 2, 0 and 3 give a badge of 5; a category with no goods sums
        // to 0.
        int count = 0;
        for (int i = 0; i < list.get(position).getGoodsDetailsList().size(); i++) {
            count += ((GoodsBean) list.get(position).getGoodsDetailsList().get(i)).getNum();
        }
        // Stores the total on the bean so code reading the category gets the same number the badge
        // shows.
        list.get(position).setCount(count);
        // A total of zero or less hides the badge and frees its space.
        if (count <= 0) {
            holder.tv_count.setVisibility(View.GONE);
        } else {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(String.valueOf(count));
        }
        // Every row sets both background and colour, so a recycled row never keeps an old
        // highlight.
        if (position == selection) {
            holder.tv_catogray.setBackgroundResource(R.drawable.rec_red_left_stroke);
            holder.tv_catogray.setTextColor(context.getResources().getColor(R.color.yellow));
        } else {
            holder.tv_catogray.setBackgroundResource(R.drawable.empty);
            holder.tv_catogray.setTextColor(context.getResources().getColor(R.color.gray6));
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment decides what a tap does; this adapter only reports the position.
                context.itemClick(position);
            }
        });
    }

    /**
     * Only stores the index; a notifyDataSetChanged or setDatas call is needed before the
     * highlight moves.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getItemCount() {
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
