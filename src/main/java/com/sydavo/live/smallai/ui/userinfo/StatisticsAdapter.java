/*
 * Shows StatisticsData items as rows, each with a title and a count, set through the row's view
 * binding. The adapter keeps the caller's list itself rather than a copy. Later changes to that
 * list show only after the caller notifies the adapter.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.api.web.meta.StatisticsData;
import com.sydavo.live.smallai.databinding.ItemStatisticsBinding;

import java.util.List;

/**
 * 直播数据统计列表：每行一个统计项的名称和数值。
 */
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.ViewHolder> {
    private final List<StatisticsData> statisticsDataList;

    /**
     * A null list is accepted: getItemCount then reports 0, so onBindViewHolder never reads it.
     */
    public StatisticsAdapter(List<StatisticsData> statisticsDataList) {
        this.statisticsDataList = statisticsDataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemStatisticsBinding binding = ItemStatisticsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatisticsData data = statisticsDataList.get(position);
        holder.binding.textTitle.setText(data.getStaticInfo());
        // The count is turned into text first because TextView.setText with an int would treat the
        // number as a string resource id. For example, 12 shows as "12".
        holder.binding.textValue.setText(String.valueOf(data.getCount()));
    }

    @Override
    public int getItemCount() {
        return statisticsDataList == null ? 0 : statisticsDataList.size();
    }

    /**
     * The holder keeps the binding, so binding a row reaches its views without a findViewById
     * lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemStatisticsBinding binding;

        ViewHolder(ItemStatisticsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
