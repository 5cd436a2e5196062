/*
 * Shows a category list on the left and the goods of the selected category on the right, for
 * ordering. init copies the categories given to the constructor into list and fills list2 with the
 * first category's goods. itemClick refills list2 for another category and moves the selection.
 * Quantities live on the beans themselves (count on categories, num on goods), so clearGoods
 * zeroes them and redraws.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.shopcar.adapter.RestaurantCatograyAdapter;
import com.elvevex.fuwuquapp.shopcar.adapter.RestaurantGoodsAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 餐饮订单点餐fragment
 */
@ContentView(R.layout.fragment_bianlidian_goods)
public class RestaurantDetailFragment extends BaseFragment {
    @ViewInject(R.id.recyclerView_catogary)
    private RecyclerView recyclerView_catogary;
    @ViewInject(R.id.recyclerView_good)
    private RecyclerView recyclerView_good;

    /**
     * Categories shown on the left; the same instance is given to the category adapter.
     */
    private List<CatograyBean>list=new ArrayList<>();
    /**
     * Goods of the selected category; cleared and refilled in place so the goods adapter keeps the
     * same list.
     */
    private List<GoodsBean>list2=new ArrayList<>();
    /**
     * Only read in init; with the no-argument constructor it stays null and both lists stay empty.
     */
    private List<CatograyBean>beans=null;
    private RestaurantCatograyAdapter catograyAdapter=null;
    private RestaurantGoodsAdapter goodsAdapter=null;
    public RestaurantDetailFragment() {
    }

    public RestaurantDetailFragment(List<CatograyBean>beans) {
        this.beans=beans;
    }

    @Override
    public void init() {
        super.init();
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_catogary.setLayoutManager(llm1);
        catograyAdapter=new RestaurantCatograyAdapter(this,list);
        recyclerView_catogary.setAdapter(catograyAdapter);

        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_good.setLayoutManager(llm2);
        goodsAdapter=new RestaurantGoodsAdapter(getActivity(),list2,catograyAdapter);
        recyclerView_good.setAdapter(goodsAdapter);


        //初始化数据
        if(beans!=null&&beans.size()>0){
            list.clear();
            list.addAll(beans);
            list2.clear();
            // The first category starts selected; a null or empty goods list leaves the right pane
            // empty.
            if(list.get(0).getGoodsDetailsList()!=null&&list.get(0).getGoodsDetailsList().size()>0){
                list2.addAll(list.get(0).getGoodsDetailsList());
            }
            catograyAdapter.setDatas(list);
            goodsAdapter.setDatas(list2);

        }
    }

    /**
     * 点击了catogary
     */
    public void itemClick(int position){
        // position must be a valid index into list; a category with no goods empties the right
        // pane.
        list2.clear();
        if(list.get(position).getGoodsDetailsList()!=null&&list.get(position).getGoodsDetailsList().size()>0){
            list2.addAll(list.get(position).getGoodsDetailsList());
        }
        catograyAdapter.setSelection(position);
        goodsAdapter.setDatas(list2);
    }

    /**
     * 通知recyclerview加减商品删除商品时更新视图
     */
    public void notifyDataSetChangedRecyclerview(){
        // Both adapters are null until init runs, so calling this earlier does nothing.
        if(goodsAdapter!=null){
            goodsAdapter.notifyDataSetChanged();
        }
        if(catograyAdapter!=null){
            catograyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every category must have a non-null goods list here. When list is empty nothing changes;
     * otherwise every count and num becomes 0 and the view returns to the first category.
     */
    public void clearGoods(){
        list2.clear();
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                list.get(i).setCount(0);
                for(int j=0;j<list.get(i).getGoodsDetailsList().size();j++){
                    GoodsBean bean = (GoodsBean) list.get(i).getGoodsDetailsList().get(j);
                    bean.setNum(0);
                }
            }
            // Shows the first category's goods again, matching setSelection(0) below.
            list2.addAll(list.get(0).getGoodsDetailsList());

            if(catograyAdapter!=null){
                catograyAdapter.setSelection(0);
                catograyAdapter.notifyDataSetChanged();
            }
            if(goodsAdapter!=null){
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null before init has created the goods adapter.
     */
    public RestaurantGoodsAdapter getAdapter(){
        if(goodsAdapter==null){
            return null;
        }else {
            return goodsAdapter;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
}
