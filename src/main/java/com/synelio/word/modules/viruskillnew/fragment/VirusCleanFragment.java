/*
 * Walks every listed risk on a half-second timer, marking one item handled per tick and updating
 * the status line. onViewCreated merges the process and network lists into one adapter and
 * schedules the first cleanNext, and each cleanNext reschedules itself until the shared
 * VirusCleanModel counter reaches the item count. At that point it stores the total, clears the
 * stored warned ids and, one step later, tells the callback. The counter lives in a singleton, so
 * it has to be reset before a new run, or the walk resumes where the last one stopped.
 */
package com.synelio.word.modules.viruskillnew.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.synelio.word.modules.viruskillnew.model.VirusCleanModel;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;

import java.util.ArrayList;

/**
 * Handles the found risks one by one, then records how many were handled and calls
 * onScanFinished.
 */
public class VirusCleanFragment extends Fragment {
    /**
     * Delay between handled items, and before the finish callback, in milliseconds.
     */
    public static final long STEP_MS = 500;
    public VirusKillCallback callback;
    public ScanTextAdapter adapter;
    public TextView statusText;
    /**
     * Bound to the looper of the thread that constructs the fragment, so every step runs on that
     * thread.
     */
    public final Handler handler = new Handler();
    public final VirusCleanModel model = VirusCleanModel.getInstance();

    public void setCallback(VirusKillCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_virus_clean, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ScanTextAdapter();
        Bundle args = getArguments();
        // Process items are added before network items, so the adapter order is the order they are
        // cleaned in; either list may be absent.
        addAll(args == null ? null : args.<ScanTextItemModel>getParcelableArrayList("P_LIST"));
        addAll(args == null ? null : args.<ScanTextItemModel>getParcelableArrayList("N_LIST"));
        RecyclerView list = view.findViewById(R.id.rv_virus_clean);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        statusText = view.findViewById(R.id.tv_virus_clean_status);
        handler.postDelayed(this::cleanNext, STEP_MS);
    }

    public final void addAll(ArrayList<ScanTextItemModel> items) {
        if (items == null) {
            return;
        }
        for (ScanTextItemModel item : items) {
            // Items already done show as safe (2), and the rest show as a risk (1) until cleanNext
            // reaches them.
            item.status = item.done ? 2 : 1;
            adapter.items.add(item);
        }
    }

    public final void cleanNext() {
        int total = adapter.getItemCount();
        // cleanedCount is the index of the next item. With 3 items it goes 0, 1, 2 over three
        // ticks, and the fourth tick, seeing 3, finishes.
        if (model.cleanedCount < total) {
            // The post-increment reads the index and then advances it, so the status text shows
            // 1-based progress such as 1/3.
            ScanTextItemModel item = adapter.items.get(model.cleanedCount++);
            item.done = true;
            item.status = 2;
            adapter.notifyDataSetChanged();
            statusText.setText("正在处理风险 " + model.cleanedCount + "/" + total);
            handler.postDelayed(this::cleanNext, STEP_MS);
            return;
        }
        statusText.setText(total == 0 ? "没有任何威胁" : "已处理" + total + "个风险");
        // Stores how many were handled and empties both warned id strings, so pickIds in the next
        // scan starts with no stored ids.
        VirusCleanPrefs.setKillVirusNum(total);
        VirusCleanPrefs.setWarnedPrivacyIds("");
        VirusCleanPrefs.setWarnedNetworkIds("");
        // The callback waits one more step so the final text stays visible; a null callback is
        // just skipped.
        handler.postDelayed(() -> {
            if (callback != null) {
                callback.onScanFinished();
            }
        }, STEP_MS);
    }

    @Override
    public void onDestroyView() {
        // Drops every pending cleanNext and finish callback, so none of them touches statusText
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
