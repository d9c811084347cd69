/*
 * Drives the city picker list, which mixes three kinds of row: a recent-city block, alphabet
 * letter headers and city rows. Each holder's view type picks its layout and its branch in
 * convert. The recent-city block reads its list from Hawk storage and reports taps through
 * HistoryCitySelectListener, which the host sets with setHistoryCitySelectListener.
 */
package com.privorix.qx.medical.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.CityListBean;
import com.privorix.qx.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseMultiItemQuickAdapter<CityListBean, BaseViewHolder> {
    public SelectCityAdapter(List<CityListBean> data) {
        super(data);
        // Type codes map to layouts: 0 is the recent-city block, 1 a letter header, 2 a single
        // city; each data item has to report one of these codes as its item type.
        addItemType(0, R.layout.item_select_city_history_city_list);
        addItemType(1, R.layout.item_select_city_head);
        addItemType(2, R.layout.item_select_city_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityListBean item) {
        switch (helper.getItemViewType()){
            case 0:
                // History is read from the Hawk key city_history on every bind, so rebinding this
                // row picks up cities saved since the last bind.
                List<CityListBean> list = Hawk.get("city_history");
                RecyclerView rv_history = helper.getView(R.id.rv_history);
                rv_history.setLayoutManager(new GridLayoutManager(mContext,3));
               if(list != null && list.size()>0){
                   HistoryCityAdapter historyCityAdapter = new HistoryCityAdapter(list);
                   rv_history.setAdapter(historyCityAdapter);
                   historyCityAdapter.setOnItemClickListener(new OnItemClickListener() {
                       @Override
                       public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                           CityListBean cityListBean = (CityListBean) adapter.getData().get(position);
                           // With no listener set, taps on recent cities are dropped.
                           if (null != mHistoryCitySelectListener) {
                               mHistoryCitySelectListener.getSelectCity(cityListBean);
                           }
                       }
                   });
                   // The delete control is registered as a child click only when history exists,
                   // so the host's child-click handler sees ll_delete taps only in that case.
                   helper.addOnClickListener(R.id.ll_delete);
               }else{
                   // With no history an empty adapter is still attached, replacing whatever
                   // adapter an earlier binding of this recycled view had left on the grid.
                   ArrayList<CityListBean> cityListBeans = new ArrayList<>();
                   HistoryCityAdapter historyCityAdapter = new HistoryCityAdapter(cityListBeans);
                   rv_history.setAdapter(historyCityAdapter);

               }
                break;
            case 1:
                helper.setText(R.id.tv_letter,item.first_char);
                break;
            case 2:
                helper.setText(R.id.tv_city,item.name);
                break;

        }


    }

    public HistoryCitySelectListener mHistoryCitySelectListener;

    public void setHistoryCitySelectListener(HistoryCitySelectListener historyCitySelectListener) {
        this.mHistoryCitySelectListener = historyCitySelectListener;
    }

    public interface HistoryCitySelectListener{
        void getSelectCity(CityListBean cityListBean);
    }
}
