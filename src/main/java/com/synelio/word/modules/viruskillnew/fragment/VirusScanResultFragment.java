/*
 * Shows the risks the scan found and hands them on to the clean page. It reads the two parcelable
 * lists from the arguments, replacing missing ones with empty lists, marks each item as a risk and
 * fills one adapter with process items first. The title and button text depend on the item count.
 * The button passes the same two list objects to the callback's showCleanPage, and a toolbar click
 * goes back.
 */
package com.synelio.word.modules.viruskillnew.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.viruskillnew.VirusKillCallback;
import com.synelio.word.modules.viruskillnew.adapter.ScanTextAdapter;
import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;

import java.util.ArrayList;

/**
 * Lists the risks the scan found (arguments P_LIST and N_LIST); the button goes on to the clean
 * page.
 */
public class VirusScanResultFragment extends Fragment {
    public VirusKillCallback callback;
    /**
     * Kept as fields so that the button click, which runs later, can pass them on.
     */
    public ArrayList<ScanTextItemModel> processList;
    public ArrayList<ScanTextItemModel> netList;

    public void setCallback(VirusKillCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_virus_scan_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        processList = args == null ? null : args.getParcelableArrayList("P_LIST");
        netList = args == null ? null : args.getParcelableArrayList("N_LIST");
        // After these checks the loops below and the callback always get a list, never null.
        if (processList == null) {
            processList = new ArrayList<>();
        }
        if (netList == null) {
            netList = new ArrayList<>();
        }
        ScanTextAdapter adapter = new ScanTextAdapter();
        for (ScanTextItemModel item : processList) {
            // Status 1 is forced on every listed item, whatever its done flag.
            item.status = 1;
            adapter.items.add(item);
        }
        for (ScanTextItemModel item : netList) {
            item.status = 1;
            adapter.items.add(item);
        }
        RecyclerView list = view.findViewById(R.id.rv_virus_result);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        int count = adapter.getItemCount();
        ((TextView) view.findViewById(R.id.tv_virus_result_title)).setText(count == 0 ? "未发现风险" : "发现" + count + "项风险");
        TextView button = view.findViewById(R.id.btn_virus_clean);
        // With no risks the button reads as finishing, but it still calls showCleanPage with the
        // empty lists, and the clean page, given no items, goes straight to its finished text.
        button.setText(count == 0 ? "完成" : "一键处理");
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.showCleanPage(processList, netList);
            }
        });
        // The toolbar goes back through the activity's onBackPressed and does nothing when the
        // fragment has no activity.
        view.findViewById(R.id.toolbar).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }
}
