/*
 * A LinearLayout card that inflates view_cpu_clean into itself and keeps references to its
 * sections and text views. It turns a CPU temperature into one of three hint strings using
 * thresholds from the app config, and can also show the number and the current formatted time.
 */
package com.synelio.word.modules.cpuCooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.update.R;
import com.synelio.word.config.AppConfigManager;
import com.synelio.word.util.FontUtil;
import com.synelio.word.util.TimeUtil;

public class CPUCleanView extends LinearLayout {
    public RelativeLayout topLayout;
    public RelativeLayout bottomRightLayout;

    public RelativeLayout midLayout;
    public RelativeLayout bottomLayout;
    public Context context;
    public TextView infoView;
    public TextView tempValueView;
    public TextView hintView;
    /**
     * Set from outside this class; while false, setHintTextStringByCpuTemp updates only the hint.
     */
    public boolean showDetails;
    public int cpuTemp;

    /**
     * Each shorter constructor delegates down to the three-argument one, which does all inflation
     * and lookup.
     */
    public CPUCleanView(Context context) {
        this(context, null);
    }


    public CPUCleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CPUCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below search that inflated tree.
        LayoutInflater.from(context).inflate(R.layout.view_cpu_clean, this);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        midLayout = (RelativeLayout) findViewById(R.id.midLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        bottomRightLayout = (RelativeLayout) findViewById(R.id.bottomRightLayout);
        tempValueView = (TextView) findViewById(R.id.cpu_temp_value);
        infoView = (TextView) findViewById(R.id.cpu_temp_info);
        hintView = (TextView) findViewById(R.id.cpu_temp_hint);
        tempValueView.setTypeface(FontUtil.getTextTypeface());
        infoView.setTypeface(FontUtil.getTextTypeface());
    }

    public void setHintTextStringByCpuTemp(int cpuTemp) {
        this.cpuTemp = cpuTemp;
        int cpuCool_temp_Max = AppConfigManager.getAppConfig().getInterval().getCpuCondition().getCPUCool_temp_Max();
        int cpuCool_temp_Min = AppConfigManager.getAppConfig().getInterval().getCpuCondition().getCPUCool_temp_Min();
        // The minimum is tested first: with min 40 and max 60, a reading of 40 is low, 60 is high
        // and 50 is normal. If the configured minimum is not below the maximum, a value matching
        // both tests gets the low hint.
        if (cpuTemp <= cpuCool_temp_Min) {
            hintView.setText(context.getString(R.string.cpu_hint_low));
        } else if (cpuTemp >= cpuCool_temp_Max) {
            hintView.setText(context.getString(R.string.cpu_hint_high));
        } else {
            hintView.setText(context.getString(R.string.cpu_hint_normal));
        }

        if (showDetails) {
            tempValueView.setText(String.valueOf(this.cpuTemp));
            infoView.setText(TimeUtil.getFormattedTime());
        }
    }
}
