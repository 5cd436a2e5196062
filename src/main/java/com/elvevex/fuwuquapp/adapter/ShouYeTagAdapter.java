/*
 * Shows a list of shortcut tiles, each with a title and a local drawable icon taken from a
 * PicFileBean, and sends a tapped tile to another screen. onBindViewHolder fills each MyViewHolder
 * and attaches a click listener. That listener matches the tile title against fixed substrings,
 * picks the target activity and any int extra, and reports a numeric event code through
 * MaiDianUtil.getData before starting the activity. The list is held by reference and replaced as
 * a whole by setDatas, which rebinds every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.ChuXingActivity;
import com.elvevex.fuwuquapp.activity.ETCListActivity;
import com.elvevex.fuwuquapp.activity.JiFenShopActivity;
import com.elvevex.fuwuquapp.activity.JingDianActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.RestaurantListActivity;
import com.elvevex.fuwuquapp.activity.RoomListActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.activity.WeiZhangChaXunActivity;
import com.elvevex.fuwuquapp.bean.PicFileBean;
import com.elvevex.fuwuquapp.utils.DisPlayUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.MaiDianUtil;

import java.util.List;

public class ShouYeTagAdapter extends RecyclerView.Adapter<ShouYeTagAdapter.MyViewHolder> {
    /**
     * Kept by reference, not copied. getItemCount, every bind and every click read this list, so
     * it must not be null.
     */
    List<PicFileBean> data;
    Context context;

    public ShouYeTagAdapter(Context context, List<PicFileBean> data) {
        this.data = data;
        this.context = context;
    }


    /**
     * Replaces the whole list and asks RecyclerView to rebind all rows; no per-item change is
     * computed.
     */
    public void setDatas(List<PicFileBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shouye_fenlei, parent, false);
// 使用自定义的ViewHolder
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each title is a quarter of the pixel width that DisPlayUtils.getWidthPx returns, e.g.
        // 1080 gives 270.
        holder.tv_title.setWidth(DisPlayUtils.getWidthPx()/4);
        holder.tv_title.setText(data.get(position).imgName);

        // drawablePic is used as a drawable resource id, so the icon comes from app resources and
        // is not loaded from a URL.
        holder.iv_pic.setImageResource(data.get(position).drawablePic);


        // The listener reads the current list at tap time, using the position captured during this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title decides the target. The checks run top to bottom and the first
                // substring found wins, so a title containing both 路况 and 服务区 opens
                // ChuXingActivity with tag 3. A title that matches none of them keeps maidianType
                // at 1 and keeps the bare Intent created below.
                String pt = data.get(position).imgName;
                Intent intent=new Intent();
                int maidianType=1;
                if(pt.contains("优选购")) {
                    intent= new Intent(context, ShangChengActivity.class);
                    maidianType=10001;
                    // 优选购 and 扶贫助农 both open ShangChengActivity, and only the int extra tag (2 or
                    // 3) sets them apart. ChuXingActivity is handled the same way, with 3 for 路况
                    // and 2 for 服务区.
                    intent.putExtra("tag",2);
                }else if(pt.contains("在线点餐")) {
                    intent= new Intent(context, RestaurantListActivity.class);
                    maidianType=10002;
                }else if(pt.contains("扶贫助农")) {
                    intent= new Intent(context, ShangChengActivity.class);
                    maidianType=10003;
                    intent.putExtra("tag",3);
                }else if(pt.contains("客房")) {
                    intent= new Intent(context, RoomListActivity.class);
                    maidianType=10004;
                }else if(pt.contains("ETC")) {
                    intent= new Intent(context, ETCListActivity.class);
                    maidianType=10005;
                }
                else if(pt.contains("路况")) {
                    intent= new Intent(context, ChuXingActivity.class);
                    maidianType=10006;
                    intent.putExtra("tag",3);
                }else if(pt.contains("服务区")) {
                    intent= new Intent(context, ChuXingActivity.class);
                    maidianType=10007;
                    intent.putExtra("tag",2);
                }
                else if(pt.contains("景点推荐")) {
                    intent= new Intent(context, JingDianActivity.class);
                    maidianType=10008;
                }
                else if(pt.contains("积分商城")) {
                    maidianType=10009;
                    // 积分商城 needs a stored userId. An empty or absent MMKV value sends the user to
                    // LoginActivity instead, but event code 10009 is reported either way.
                    if(TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                        intent= new Intent(context, LoginActivity.class);
                    }else {
                        intent = new Intent(context, JiFenShopActivity.class);
                    }
                }else if(pt.contains("违章查询")) {
                    maidianType=10010;
                    intent = new Intent(context, WeiZhangChaXunActivity.class);
                }

                // The event is reported once per tap and before navigation, using the code set by
                // the branch that matched.
                MaiDianUtil.getData(context,maidianType);
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the tile's two views once per inflated row, so a rebind only sets their content.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);

        }
    }
}
