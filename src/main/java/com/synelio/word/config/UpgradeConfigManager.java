/*
 * Creates a ConfigLoader for upgrade_config.json on first use and loads it once on a background
 * thread. When the load finishes, it records the loaded version as a user property. Unlike the app
 * config manager, it posts no EventBus event. getUpgradeConfig runs that setup and returns
 * whatever the loader holds at that moment, which can be before the background load has completed.
 */
package com.synelio.word.config;

import com.synelio.common.App;
import com.synelio.common.Logger;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.word.config.jsonbean.UpdateConfigBean;
import com.synelio.word.config.loader.ConfigLoader;

import io.reactivex.functions.Action;

public class UpgradeConfigManager {
    public static final String TAG = "m";
    public static ConfigLoader<UpdateConfigBean> upgradeLoader = null;

    public static void initUpgradeConfig() {
        // Only the first call creates the loader and starts loading; later calls do nothing here.
        if (upgradeLoader == null) {
            upgradeLoader = new ConfigLoader<>(new UpdateConfigBean(), "upgrade_config.json");
            AsyncRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    getUpgradeLoader().loadConfig();
                }
            }).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    Logger.log(TAG, "升级配置加载完成了");
                    Analytics.setUserProperty(App.getContext(), "CurrentUpgradeConfigVersion",
                            String.valueOf(((UpdateConfigBean) getUpgradeLoader().getConfig()).getVersion()));
                }
            });
        }
    }

    public static ConfigLoader getUpgradeLoader() {
        return upgradeLoader;
    }

    public static UpdateConfigBean getUpgradeConfig() {
        initUpgradeConfig();
        // The load runs in the background, so this can return the loader's contents from before
        // loadConfig finishes.
        return upgradeLoader.getConfig();
    }

    public static String getTag() {
        return TAG;
    }

}
