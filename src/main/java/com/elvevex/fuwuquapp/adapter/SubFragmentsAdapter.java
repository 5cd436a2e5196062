/*
 * Feeds a FragmentPagerAdapter with a list of child fragments and their tab titles, both supplied
 * through SetSubFragments after construction. The pager asks for the page count, the page fragment
 * and the page title by the same index.
 */
package com.elvevex.fuwuquapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SubFragmentsAdapter extends FragmentPagerAdapter
    {
        //包含 子Fragment
        private ArrayList<Fragment> m_subFragments;
        //Tab标题
        private String m_subTitles[];

        public SubFragmentsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        //获取页签数目
        @Override
        public int getCount() {
            return m_subFragments.size();
        }
        //获取对应的Fragment
        @Override
        public Fragment getItem(int i) {
            return m_subFragments.get(i);
        }
        //设置每个页签的标题
        @Override
        public CharSequence getPageTitle(int position)
        {
            return m_subTitles[position];
        }
        //设置 子Fragment
        public void SetSubFragments(ArrayList<Fragment> fms,String Titles[])
        {
            m_subFragments=fms;
            m_subTitles=Titles;
        }
    }
