/*
 * Shows a category list and a goods list built from the CatograyBean list passed to the
 * constructor. init fills the categories and shows the first category's goods. itemClick switches
 * the goods to the chosen category. Both adapters hold the same list and list2 objects, so every
 * method changes those lists in place and then refreshes the adapters. clearGoods sets every
 * category count and goods num to zero and selects the first category again.
 */
package com.elvevex.fuwuquapp.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.shopcar.adapter.BianLiDianCatograyAdapter;
import com.elvevex.fuwuquapp.shopcar.adapter.BianLiDianGoodsAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 便利店详情
 **/
@ContentView(R.layout.fragment_bianlidian_goods)
public class BianLiDianDetailFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView_catogary)
    private RecyclerView recyclerView_catogary;//类别列表
    @ViewInject(R.id.recyclerView_good)
    private RecyclerView recyclerView_good;//商品列表

    /**
     * list holds the categories and list2 the goods of the selected category; both are handed to
     * the adapters and are never reassigned.
     */
    private List<CatograyBean> list = new ArrayList<>();
    private List<GoodsBean> list2 = new ArrayList<>();
    /**
     * Stays null with the no-argument constructor, and then init leaves both lists empty.
     */
    private List<CatograyBean> beans = null;
    private BianLiDianCatograyAdapter catograyAdapter = null;
    private BianLiDianGoodsAdapter goodsAdapter = null;

    public BianLiDianDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public BianLiDianDetailFragment(List<CatograyBean> beans) {
        this.beans = beans;
    }

    @Override
    public void init() {
        super.init();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_catogary.setLayoutManager(manager);
        // The category adapter receives this fragment itself, not the activity.
        catograyAdapter = new BianLiDianCatograyAdapter(this, list);
        recyclerView_catogary.setAdapter(catograyAdapter);


        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_good.setLayoutManager(manager2);
        // The goods adapter also gets the category adapter.
        goodsAdapter = new BianLiDianGoodsAdapter(getActivity(), list2, catograyAdapter);
        recyclerView_good.setAdapter(goodsAdapter);

        // A null or empty beans list skips filling, leaving both lists empty.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
            list2.clear();
            // If the first category has no goods list, or an empty one, list2 stays empty.
            if (list.get(0).getGoodsDetailsList() != null && list.get(0).getGoodsDetailsList().size() > 0) {
                list2.addAll(list.get(0).getGoodsDetailsList());
            }
            catograyAdapter.setDatas(list);
            goodsAdapter.setDatas(list2);
        }
    }

    /**
     * position must be a valid index into list. For example, position 2 fills list2 with the third
     * category's goods and marks that category as selected.
     */
    public void itemClick(int position) {
        list2.clear();
        if (list.get(position).getGoodsDetailsList() != null && list.get(position).getGoodsDetailsList().size() > 0) {
            list2.addAll(list.get(position).getGoodsDetailsList());
        }
        catograyAdapter.setSelection(position);
        goodsAdapter.setDatas(list2);
    }

    /**
     * Either adapter can still be null before init runs, so each one is checked.
     */
    public void notifyDataSetChangedRecyclerview() {
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        if (catograyAdapter != null) {
            catograyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every category's goods list must be non-null here, because its size is read without a check.
     * When list is empty, the method only clears list2.
     */
    public void clearGoods() {
        list2.clear();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCount(0);
                for (int k = 0; k < list.get(i).getGoodsDetailsList().size(); k++) {
                    ((GoodsBean) list.get(i).getGoodsDetailsList().get(k)).setNum(0);
                }
            }
            // After the reset, the goods list shows the first category again, which matches
            // setSelection(0) below.
            list2.addAll(list.get(0).getGoodsDetailsList());
            if (catograyAdapter != null) {
                catograyAdapter.setSelection(0);
                catograyAdapter.notifyDataSetChanged();
            }
            if (goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    public BianLiDianGoodsAdapter getAdapter() {
        // Returns null until init has created the adapter.
        return goodsAdapter == null ? null : goodsAdapter;
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
}
