/*
 * Shows questionnaire questions, each with up to four text options in a RadioGroup, and records
 * each answer as a letter A to D on the question object through setIscheck. Each bind first
 * restores the user's earlier pick from the chosen map, or otherwise defaults to the first
 * non-empty option. It then fills the texts, hides empty options, and finally attaches the
 * listener that writes the letter and remembers the checked view id. The listener has to be
 * detached before the programmatic check and reattached afterwards, because recycled holders still
 * carry a listener bound to another position.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.Questionnaire;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class WenJuanAdapter extends RecyclerView.Adapter<WenJuanAdapter.MyViewHolder> {
    List<Questionnaire.QList> datas = new ArrayList<>();
    Activity context;
    /**
     * Maps each question object to the RadioButton view id the user checked. IdentityHashMap keys
     * by object identity, so answers survive scrolling but are not matched to new question objects
     * after setDatas, even equal ones. Defaults picked during bind are never stored here.
     */
    private final Map<Questionnaire.QList, Integer> chosen = new IdentityHashMap<>();

    public WenJuanAdapter(Activity context, List<Questionnaire.QList> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Entries in chosen for the old question objects stay in the map but no longer match any row.
     */
    public void setDatas(List<Questionnaire.QList> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wenjaun, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // On a recycled holder, the old listener still points at a previous position. Without this
        // step, the checks below would write this row's option into that other question's answer.
        holder.radiogroup.setOnCheckedChangeListener(null);
        // An option the user picked is restored. Otherwise the first option with non-empty text is
        // checked and stored as the answer. A question
        // with all four options empty gets neither a checked button nor a stored letter here.
        Integer chosenId = chosen.get(datas.get(position));
        if (chosenId != null) {
            // The stored value is a view id from the shared item layout, so it is valid on
            // whichever holder shows this question.
            holder.radiogroup.check(chosenId);
        } else if (!TextUtils.isEmpty(datas.get(position).getA())) {
            holder.rbt_a.setChecked(true);
            // The default letter is written to the question directly, because no listener is
            // attached at this moment to record it.
            datas.get(position).setIscheck("A");
        } else if (!TextUtils.isEmpty(datas.get(position).getB())) {
            holder.rbt_b.setChecked(true);
            datas.get(position).setIscheck("B");
        } else if (!TextUtils.isEmpty(datas.get(position).getC())) {
            holder.rbt_c.setChecked(true);
            datas.get(position).setIscheck("C");
        } else if (!TextUtils.isEmpty(datas.get(position).getD())) {
            holder.rbt_d.setChecked(true);
            datas.get(position).setIscheck("D");
        }

        holder.tv_title.setText(datas.get(position).getQuestion());
        holder.rbt_a.setText(datas.get(position).getA());
        holder.rbt_b.setText(datas.get(position).getB());
        holder.rbt_c.setText(datas.get(position).getC());
        holder.rbt_d.setText(datas.get(position).getD());

        // Visibility is set both ways on every bind, because a recycled holder may have hidden
        // buttons left over from an earlier question.
        if (TextUtils.isEmpty(datas.get(position).getA())) {
            holder.rbt_a.setVisibility(View.GONE);
        } else {
            holder.rbt_a.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(datas.get(position).getB())) {
            holder.rbt_b.setVisibility(View.GONE);
        } else {
            holder.rbt_b.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(datas.get(position).getC())) {
            holder.rbt_c.setVisibility(View.GONE);
        } else holder.rbt_c.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(datas.get(position).getD())) {
            holder.rbt_d.setVisibility(View.GONE);
        } else holder.rbt_d.setVisibility(View.VISIBLE);

        // Attached last so that none of the checks made during this bind reach it. It reads the
        // group's current checked id rather than checkid, and the two are the same for these four
        // buttons.
        holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rbt_a) {
                    datas.get(position).setIscheck("A");
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbt_b) {
                    datas.get(position).setIscheck("B");
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbt_c) {
                    datas.get(position).setIscheck("C");
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbt_d) {
                    datas.get(position).setIscheck("D");
                }
                // -1 means no button is checked, as after clearCheck. That state is not stored, so
                // any earlier choice stays in chosen.
                if (radioGroup.getCheckedRadioButtonId() != -1) {
                    chosen.put(datas.get(position), radioGroup.getCheckedRadioButtonId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RadioGroup radiogroup;
        RadioButton rbt_a;
        RadioButton rbt_b;
        RadioButton rbt_c;
        RadioButton rbt_d;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
            rbt_a = (RadioButton) view.findViewById(R.id.rbt_a);
            rbt_b = (RadioButton) view.findViewById(R.id.rbt_b);
            rbt_c = (RadioButton) view.findViewById(R.id.rbt_c);
            rbt_d = (RadioButton) view.findViewById(R.id.rbt_d);
        }
    }
}
