package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.AddressListActivity;
import com.elvevex.fuwuquapp.activity.EditAddressActivity;
import com.elvevex.fuwuquapp.bean.AddressBean;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses.
 * - The edit button opens EditAddressActivity with the address under "info" (editing and deleting
 *   happen there; the list reloads in AddressListActivity.onResume).
 * - When the list was opened for a result (address choice at checkout, request code 200), a row tap
 *   selects the address: it is stored in MMKV "addressinfo" as the JSON of AddressBean
 *   {name, phone, full address} and returned under "info" with RESULT_OK. Opened from settings, a
 *   row tap opens the edit screen instead.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.MyViewHolder> {
    List<UserAddressBean> datas = new ArrayList<>();
    AddressListActivity activity;

    public AddressListAdapter(List<UserAddressBean> datas, AddressListActivity activity) {
        this.datas = datas;
        this.activity = activity;
    }

    public void setDatas(List<UserAddressBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserAddressBean bean = datas.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_phone.setText(bean.getPhone());
        holder.tv_address.setText(fullAddress(bean));

        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(bean);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a caller waiting for a result is choosing an address.
                if (activity.getCallingActivity() == null) {
                    edit(bean);
                    return;
                }
                AddressBean info = new AddressBean();
                info.name = bean.getName();
                info.phone = bean.getPhone();
                info.address = fullAddress(bean);
                MMKVUtils.encodeString("addressinfo", new Gson().toJson(info));

                Intent intent = new Intent();
                intent.putExtra("info", bean);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    private void edit(UserAddressBean bean) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra("info", bean);
        activity.startActivity(intent);
    }

    /**
     * Province + city + area + detail, the form the order screens show; missing parts are skipped.
     */
    static String fullAddress(UserAddressBean bean) {
        StringBuilder sb = new StringBuilder();
        String[] parts = {bean.getAddressProvince(), bean.getAddressCity(), bean.getAddressArea(), bean.getAddress()};
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone, tv_address;
        LinearLayout ll_edit;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_address = view.findViewById(R.id.tv_address);
            ll_edit = view.findViewById(R.id.ll_edit);
        }
    }
}
