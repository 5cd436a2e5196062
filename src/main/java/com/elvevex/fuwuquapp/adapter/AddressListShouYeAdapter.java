/*
 * Binds a list of saved addresses to rows and turns a row tap into the chosen delivery address.
 * The adapter keeps a reference to the list it is given rather than a copy, and setDatas swaps in
 * a new list and redraws every row. The address line comes from AddressListAdapter.fullAddress, so
 * the text shown and the text stored on selection are built the same way. A selection writes to
 * MMKV before it finishes the hosting activity.
 */
package com.elvevex.fuwuquapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.ShouYeAddressListActivity;
import com.elvevex.fuwuquapp.bean.AddressBean;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved addresses on the home header's address screen. A row tap makes that address the delivery
 * address: it is stored in MMKV "addressinfo" as the JSON of AddressBean {name, phone, full
 * address} (read by the order screens when delivery is chosen) and the screen closes.
 */
public class AddressListShouYeAdapter extends RecyclerView.Adapter<AddressListShouYeAdapter.MyViewHolder> {
    /**
     * Replaced wholesale by the constructor and setDatas; it may be null, which getItemCount
     * reports as zero rows.
     */
    List<UserAddressBean> datas = new ArrayList<>();
    /**
     * The host screen, used both as the Toast context and as the activity closed after a
     * selection.
     */
    ShouYeAddressListActivity activity;

    public AddressListShouYeAdapter(List<UserAddressBean> datas, ShouYeAddressListActivity activity) {
        this.datas = datas;
        this.activity = activity;
    }

    /**
     * notifyDataSetChanged rebinds all rows, because no finer change information is available when
     * the whole list is swapped.
     */
    public void setDatas(List<UserAddressBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list_shouye, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below stores this row's own bean; a later rebind of the
        // holder sets a new listener with its own bean.
        final UserAddressBean bean = datas.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_phone.setText(bean.getPhone());
        holder.tv_address.setText(AddressListAdapter.fullAddress(bean));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBean info = new AddressBean();
                info.name = bean.getName();
                info.phone = bean.getPhone();
                // Built by the same helper as the displayed line, so the stored address text
                // equals what the row shows.
                info.address = AddressListAdapter.fullAddress(bean);
                // Written before finish(), so the value is already stored by the time the screen
                // underneath becomes visible again.
                MMKVUtils.encodeString("addressinfo", new Gson().toJson(info));
                Toast.makeText(activity, "已选择收货地址", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check lets a null list show as an empty screen instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone, tv_address;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_address = view.findViewById(R.id.tv_address);
        }
    }
}
