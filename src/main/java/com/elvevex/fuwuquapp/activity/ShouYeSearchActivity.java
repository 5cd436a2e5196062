/*
 * Runs a category search screen: five tab views act as a single-choice category selector, the text
 * box holds the query, and each search puts a new result fragment for the selected category into
 * R.id.framelayout. Past queries are kept as a JSON string list under the MMKV key
 * "search_history". initData turns that list into clickable chips, the search button appends new
 * terms to it, and the clear button empties it. The selected state of the tabs is the only record
 * of the current category. Tab clicks leave only the clicked tab selected, and both the chip
 * handler and the search button read that state to pick the fragment type.
 */
package com.elvevex.fuwuquapp.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yang.flowlayoutlibrary.FlowLayout;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.fragment.SearchBianLiDianFragment;
import com.elvevex.fuwuquapp.fragment.SearchFuWuQuFragment;
import com.elvevex.fuwuquapp.fragment.SearchGoodsFragment;
import com.elvevex.fuwuquapp.fragment.SearchJingDianFragment;
import com.elvevex.fuwuquapp.fragment.SearchShouFeiZhanFragment;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ShouYeSearchActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;
    @ViewInject(R.id.tv_tab4)
    private TextView tv_tab4;
    @ViewInject(R.id.tv_tab5)
    private TextView tv_tab5;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.fl_keyword)
    private FlowLayout fl_keyword;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.tv_clear)
    private TextView tv_clear;
    @ViewInject(R.id.rl_history)
    private RelativeLayout rl_history;

    /**
     * Each field holds the most recent result fragment built for its category. A search never
     * reuses the old instance: it creates a fresh one with the query passed to its constructor.
     */
    private SearchShouFeiZhanFragment shouFeiZhanFragment = null;
    private SearchFuWuQuFragment fuWuQuFragment = null;
    private SearchBianLiDianFragment bianLiDianFragment = null;
    private SearchGoodsFragment goodsFragment = null;
    private SearchJingDianFragment jingDianFragment = null;//景点

    @Override
    public int initLayout() {
        return R.layout.activity_search_shouye;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // Starts with the first tab as the category, so a search made before any tab is touched
        // goes to the first fragment type.
        tv_tab1.setSelected(true);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab3.setOnClickListener(this);
        tv_tab4.setOnClickListener(this);
        tv_tab5.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Gson returns null for a null or empty string, so a missing key and the "" written by the
        // clear button both lead to the empty-label branch below.
        String history = MMKVUtils.decodeString("search_history");
        List<String> list = new Gson().fromJson(history, new TypeToken<List<String>>() {}.getType());
        if(list != null && list.size()>0){
            tv_empty.setVisibility(View.GONE);
            // Chips are built only here, so a term saved by the search button during this visit
            // shows up among them only after initData runs again.
            fl_keyword.setViews(list, new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(String data) {
                    // Filling the box means a later tab click re-runs this same term in the new
                    // category.
                    et_search.setText(data);
                    // A chip click searches without touching the stored history, since the term is
                    // already in it.
                    rl_history.setVisibility(View.GONE);
                    //选中收费站
                    if(tv_tab1.isSelected()){
                        shouFeiZhanFragment = new SearchShouFeiZhanFragment(data);
                        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, shouFeiZhanFragment).commit();
                    }
                    //选中服务区
                    if(tv_tab2.isSelected()){
                        fuWuQuFragment = new SearchFuWuQuFragment(data);
                        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fuWuQuFragment).commit();
                    }
                    //选中便利店
                    if(tv_tab3.isSelected()){
                        bianLiDianFragment = new SearchBianLiDianFragment(data);
                        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, bianLiDianFragment).commit();
                    }
                    //选中商品
                    if(tv_tab4.isSelected()){
                        goodsFragment = new SearchGoodsFragment(data);
                        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, goodsFragment).commit();
                    }
                    //选中景点
                    if(tv_tab5.isSelected()){
                        jingDianFragment = new SearchJingDianFragment(data);
                        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, jingDianFragment).commit();
                    }
                }
            });
        }else {
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            //搜索收费站
            case R.id.tv_tab1:
                // Each tab case first moves the selection and the hint. If the box holds text, it
                // then repeats that text in the new category. With an empty box it returns, and
                // only the selection changes.
                et_search.setHint("搜索收费站");
                tv_tab1.setSelected(true);
                tv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                tv_tab5.setSelected(false);
                // Because of trim, a box holding only spaces counts as empty.
                String data1 =  et_search.getText().toString().trim();
                if(TextUtils.isEmpty(data1)){
                   return;
                }
                // Switching tabs searches without saving the term to history; only the search
                // button saves terms.
                shouFeiZhanFragment = new SearchShouFeiZhanFragment(data1);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, shouFeiZhanFragment).commit();
                break;
            //搜索服务区
            case R.id.tv_tab2:
                et_search.setHint("搜索服务区");
                tv_tab2.setSelected(true);
                tv_tab1.setSelected(false);
                tv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                tv_tab5.setSelected(false);
                String data2 =  et_search.getText().toString().trim();
                if(TextUtils.isEmpty(data2)){
                    return;
                }
                fuWuQuFragment = new SearchFuWuQuFragment(data2);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fuWuQuFragment).commit();
                break;
           //搜索便利店
            case R.id.tv_tab3:
                et_search.setHint("搜索便利店");
                tv_tab3.setSelected(true);
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(false);
                tv_tab4.setSelected(false);
                tv_tab5.setSelected(false);
                String data3 =  et_search.getText().toString().trim();
                if(TextUtils.isEmpty(data3)){
                    return;
                }
                bianLiDianFragment = new SearchBianLiDianFragment(data3);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, bianLiDianFragment).commit();
                break;
            //搜索商品
            case R.id.tv_tab4:
                et_search.setHint("搜索商品");
                tv_tab4.setSelected(true);
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                tv_tab5.setSelected(false);
                String data4 =  et_search.getText().toString().trim();
                if(TextUtils.isEmpty(data4)){
                    return;
                }
                goodsFragment = new SearchGoodsFragment(data4);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, goodsFragment).commit();
                break;
            //搜索景点
            case R.id.tv_tab5:
                et_search.setHint("搜索景点");
                tv_tab5.setSelected(true);
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                String data5 =  et_search.getText().toString().trim();
                if(TextUtils.isEmpty(data5)){
                    return;
                }
                jingDianFragment = new SearchJingDianFragment(data5);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, jingDianFragment).commit();
                break;
            //进行搜索，保存本地历史记录
            case R.id.tv_search:
                // The same trimmed text is used for the history entry and for the query, so "abc "
                // and "abc" are stored once.
                String data =  et_search.getText().toString().trim();
                if(TextUtils.isEmpty(data)){
                    showToast("请输入搜索内容");
                    return;
                }
                // Hiding the history panel gives its area to the results; nothing in this class
                // shows the panel again.
                rl_history.setVisibility(View.GONE);
                String history = MMKVUtils.decodeString("search_history");
                List<String> list = new Gson().fromJson(history, new TypeToken<List<String>>(){}.getType());
                // Duplicates are found by exact string match, and new terms go to the end with no
                // size limit. Stored ["a","b"] plus "b" stays ["a","b"]; plus "c" it becomes
                // ["a","b","c"].
                if(list!= null && list.size()>0){
                    boolean isHas = false;
                    for(String str : list){
                       if(TextUtils.equals(str,data)){
                           isHas = true;
                           break;
                       }
                    }
                    if(!isHas){
                       list.add(data);
                    }
                }else {
                    // A missing or empty history starts a fresh list holding just this term.
                    list = new ArrayList<>();
                    list.add(data);
                }
                Gson gson = new Gson();
                // The whole list is rewritten as one JSON string each time, the format initData
                // parses back.
                MMKVUtils.encodeString("search_history", gson.toJson(list));
                //选中收费站
                if(tv_tab1.isSelected()){
                    shouFeiZhanFragment = new SearchShouFeiZhanFragment(data);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, shouFeiZhanFragment).commit();
                }
                //选中服务区
                if(tv_tab2.isSelected()){
                    fuWuQuFragment = new SearchFuWuQuFragment(data);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fuWuQuFragment).commit();
                }
                //选中便利店
                if(tv_tab3.isSelected()){
                    bianLiDianFragment = new SearchBianLiDianFragment(data);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, bianLiDianFragment).commit();
                }
                //选中商品
                if(tv_tab4.isSelected()){
                    goodsFragment = new SearchGoodsFragment(data);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, goodsFragment).commit();
                }
                //选中景点
                if(tv_tab5.isSelected()){
                    jingDianFragment = new SearchJingDianFragment(data);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, jingDianFragment).commit();
                }
                break;
            //清空数据
            case R.id.tv_clear:
                // Writing an empty string in place of the list works because Gson parses "" back
                // as null, which initData treats as no history.
                MMKVUtils.encodeString("search_history", "");
                // The chips are removed directly because initData, which builds them, does not run
                // again here. The history panel's visibility is left as it is.
                fl_keyword.removeAllViews();
                tv_empty.setVisibility(View.VISIBLE);
                break;
        }
    }
}
