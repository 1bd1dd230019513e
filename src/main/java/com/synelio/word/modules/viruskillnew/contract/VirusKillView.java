/*
 * View side of the scan stage's MVP contract. A presenter can start, stop and reset the scan, push
 * scan rows one at a time and update the current row. It can also report the risk count and app
 * icons, hand over the final process and network lists, and show messages, and getContext supplies
 * a Context.
 */
package com.synelio.word.modules.viruskillnew.contract;

import android.content.Context;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;
import com.synelio.word.modules.viruskillnew.mvp.BaseMvpView;

import java.util.ArrayList;

public interface VirusKillView extends BaseMvpView {
    void startScan();
    void stopScan();
    void resetScan();
    void showRiskCount(int riskCount);
    void addScanItem(ScanTextItemModel item);
    void updateCurrentItem(ScanTextItemModel item);
    void showApps(ArrayList<AppInfo2> apps);
    void showResult(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList);
    void showMessage(String message);
    Context getContext();
}
