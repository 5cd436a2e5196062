/*
 * Lists categories beside the goods of the selected category for ordering, through the room
 * adapters. init copies the constructor's categories into list and puts the first category's goods
 * into list2. itemClick swaps list2 to another category's goods and marks that category selected.
 * Counts and nums are stored on the bean objects, so clearGoods resets them and
 * notifyDataSetChangedRecyclerview redraws both lists after a change.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.shopcar.adapter.RoomCatograyAdapter;
import com.elvevex.fuwuquapp.shopcar.adapter.RoomGoodsAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 住宿订单点餐fragment
 */
@ContentView(R.layout.fragment_bianlidian_goods)
public class RoomDetailFragment extends BaseFragment {
    @ViewInject(R.id.recyclerView_catogary)
    private RecyclerView recyclerView_catogary;
    @ViewInject(R.id.recyclerView_good)
    private RecyclerView recyclerView_good;

    /**
     * Left-hand categories; the category adapter holds this same instance.
     */
    private List<CatograyBean>list=new ArrayList<>();
    /**
     * Goods currently on the right; always refilled in place, never replaced.
     */
    private List<GoodsBean>list2=new ArrayList<>();
    /**
     * Read only in init; null with the no-argument constructor, which leaves both panes empty.
     */
    private List<CatograyBean>beans=null;
    private RoomCatograyAdapter catograyAdapter=null;
    private RoomGoodsAdapter goodsAdapter=null;
    public RoomDetailFragment() {
    }

    public RoomDetailFragment(List<CatograyBean>beans) {
        this.beans=beans;
    }

    @Override
    public void init() {
        super.init();
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_catogary.setLayoutManager(llm1);
        catograyAdapter=new RoomCatograyAdapter(this,list);
        recyclerView_catogary.setAdapter(catograyAdapter);

        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_good.setLayoutManager(llm2);
        goodsAdapter=new RoomGoodsAdapter(getActivity(),list2,catograyAdapter);
        recyclerView_good.setAdapter(goodsAdapter);


        //初始化数据
        if(beans!=null&&beans.size()>0){
            list.clear();
            list.addAll(beans);
            list2.clear();
            // The first category is shown at start; without goods the right pane is empty.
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
        // position has to index an existing category; a category without goods clears the right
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
        // Adapters exist only after init; before that this call has no effect.
        if(goodsAdapter!=null){
            goodsAdapter.notifyDataSetChanged();
        }
        if(catograyAdapter!=null){
            catograyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each category's goods list must be non-null. With no categories nothing happens; otherwise
     * all counts and nums are set to 0 and the first category is selected again.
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
            // Refills the right pane with the first category, in line with setSelection(0) below.
            list2.addAll(list.get(0).getGoodsDetailsList());

            if(goodsAdapter!=null){
                goodsAdapter.notifyDataSetChanged();
            }
            if(catograyAdapter!=null){
                catograyAdapter.setSelection(0);
                catograyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * null until init has built the goods adapter.
     */
    public RoomGoodsAdapter getAdapter(){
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
