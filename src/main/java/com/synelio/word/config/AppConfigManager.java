/*
 * Keeps the app configuration loader and keeps it up to date. initAppConfig creates a ConfigLoader
 * for app_config.json once and loads it on a background thread. When the load finishes, it posts
 * ConfigEvent(0) on EventBus and records the version as a user property. downloadAppConfig sends
 * the local version to the server. A code-0 reply whose data the loader accepts posts
 * ConfigEvent(1), and codes 0 and 1 both pass the current time to the callback. getAppConfig can
 * return before the background load finishes, in which case it returns whatever the loader holds
 * at that moment.
 */
package com.synelio.word.config;

import com.synelio.common.App;
import com.synelio.common.Logger;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.word.config.jsonbean.AppConfigBean;
import com.synelio.word.config.loader.ConfigLoader;
import com.synelio.word.net2.ApiClient;
import com.synelio.word.net2.jsonbean.ApiResult;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;

public class AppConfigManager {
    public static final String TAG = "z";
    /**
     * Created on the first initAppConfig call and reused afterwards. Only that first call starts a
     * background load.
     */
    public static ConfigLoader<AppConfigBean> appLoader = null;

    public static void initAppConfig() {
        if (appLoader == null) {
            appLoader = new ConfigLoader<>(new AppConfigBean(), "app_config.json");
            AsyncRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    getAppLoader().loadConfig();
                }
            }).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    // Runs on completion of the background load, so the version logged here and
                    // set as a user property is the one the loader holds after loading.
                    Logger.log(TAG, "应用配置加载完成了");
                    Logger.log(TAG, "发送广播 应用配置加载完成了" +
                            ((AppConfigBean) getAppLoader().getConfig()).getVersion());
                    // Type 0 marks the initial load from local storage, as opposed to a server
                    // update.
                    ConfigEvent message = new ConfigEvent(0);
                    EventBus.getDefault().post(message);
                    Analytics.setUserProperty(App.getContext(), "CurrentAppConfigVersion",
                            String.valueOf(((AppConfigBean) getAppLoader().getConfig()).getVersion()));
                }
            });
        }
    }

    public static ConfigLoader getAppLoader() {
        return appLoader;
    }

    public static AppConfigBean getAppConfig() {
        initAppConfig();
        // May run before the background loadConfig has finished.
        return appLoader.getConfig();
    }

    public static String getTag() {
        return TAG;
    }

    public static void downloadAppConfig(final ConfigLoader.VersionCallback callback) {
        initAppConfig();
        ApiClient.getInstance().getApiService().fetchAppConfig(getAppConfig().getVersion())
                .subscribe(new BiConsumer<ApiResult<AppConfigBean>, Throwable>() {
                    @Override
                    public void accept(ApiResult<AppConfigBean> result, Throwable throwable) throws Exception {
                        // Network errors and null results are only logged or ignored, and the
                        // callback is not invoked. Codes other than 0 and 1 also skip the
                        // callback.
                        if (throwable != null) {
                            Logger.error("AppConfig downloadConfig", throwable);
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        // Code 1 reports the time without touching the stored config.
                        if (result.code == 1) {
                            callback.onVersion(System.currentTimeMillis());
                        } else if (result.code == 0) {
                            Logger.log(TAG, "downloadConfig + onResponse:");
                            // When updateConfig returns false, no event is posted and no property
                            // is set, but the callback below is still invoked.
                            if (getAppLoader().updateConfig(result.data)) {
                                Logger.log(TAG, "应用配置更新了" +
                                        ((AppConfigBean) getAppLoader().getConfig()).getVersion() + "segmentId" +
                                        ((AppConfigBean) getAppLoader().getConfig()).getSegmentId());
                                // Type 1 marks a config replaced by the server's data.
                                ConfigEvent message = new ConfigEvent(1);
                                EventBus.getDefault().post(message);
                                Analytics.setUserProperty(App.getContext(), "CurrentAppConfigVersion",
                                        String.valueOf(((AppConfigBean) getAppLoader().getConfig()).getVersion()));
                            }
                            callback.onVersion(System.currentTimeMillis());
                        }
                    }
                });
    }

    /**
     * EventBus payload whose type is 0 after the local load and 1 after a server update.
     */
    public static class ConfigEvent {
        public int type = 0;

        public ConfigEvent(int type) {
            this.type = type;
        }
    }
}
