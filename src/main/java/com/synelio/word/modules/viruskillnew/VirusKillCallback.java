/*
 * Lets the scan, result and clean fragments hand control back to the hosting activity, passing the
 * process and network item lists from stage to stage.
 */
package com.synelio.word.modules.viruskillnew;

import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;

import java.util.ArrayList;

public interface VirusKillCallback {
    void showScanResult(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList);
    void showCleanPage(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList);
    void onScanFinished();
}
