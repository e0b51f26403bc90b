/*
 * Dialog that lists two sides' PK contributor rankings row by row in a RecyclerView and shows an
 * empty text when there are no rows. The views and adapter are built in onCreate, which runs
 * during the first show. setRankData pairs both lists into rows and updateView pushes them to the
 * adapter. Tapping a row posts that row's rank info on the default EventBus.
 */
package com.lormedex.calridex.live.pk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.PKRankWrapper;
import com.lormedex.calridex.live.itembinder.PKRankItemBinder;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.model.http.PKRankInfoBoth;
import com.gj.basemodule.ui.dialog.BaseDialog;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class PkContributeDialog extends BaseDialog {

    private MultiTypeAdapter adapter;
    private TextView emptyView;
    private ArrayList<PKRankInfoBoth> rankList = new ArrayList<>();

    public PkContributeDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    /**
     * Clears the list and the adapter, so rows set before show() are dropped.
     */
    @Override
    public void show() {
        super.show();
        // Clearing has to follow super.show(), because the first show runs onCreate, which creates
        // the adapter and empty view that updateView uses.
        rankList.clear();
        updateView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_contribute);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcPK);
        emptyView = (TextView) findViewById(R.id.tvPKRankEmpty);

        adapter = new MultiTypeAdapter();
        adapter.register(PKRankInfoBoth.class, new PKRankItemBinder(getContext(),
                PkContributeDialog::postRankEvent));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Being static, this method reference captures no dialog instance; the item binder calls it
     * with the tapped entry.
     */
    private static void postRankEvent(PKRankInfo rankInfo) {
        EventBus.getDefault().post(new PKRankWrapper(rankInfo));
    }

    public void setRankData(PKRankBean data) {
        rankList.clear();
        if(data == null){
            updateView();
            return;
        }

        // Zips the two lists by index until both run out, leaving the shorter side null. With 3
        // mine and 1 other there are 3 rows, and other is null in rows 2 and 3. A null list counts
        // as empty.
        int index = 0;
        while (true) {
            PKRankInfo mine = null;
            PKRankInfo other = null;
            if(data.mine !=null && data.mine.size()> index) {
                mine = data.mine.get(index);
            }
            if(data.other !=null && data.other.size()> index) {
                other = data.other.get(index);
            }

            if(mine == null && other == null){
                break;
            }

            PKRankInfoBoth rankBoth = new PKRankInfoBoth(mine,other);
            rankList.add(rankBoth);
            index++;
        }

        updateView();
    }

    private void updateView() {
        // An empty list also reveals the empty view. The adapter always gets the current items.
        if (rankList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(rankList);
        // This rebinds every row rather than diffing.
        adapter.notifyDataSetChanged();
    }

}
