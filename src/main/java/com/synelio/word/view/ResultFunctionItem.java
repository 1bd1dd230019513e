/*
 * Builds a horizontal card in code, with an HTML-styled tip that fills the spare width and a
 * button on its right. It also holds the two static tables that map a kind number to a button
 * label and to the screen it opens, and ResultActionItem uses both tables too. setTip, or
 * setColoredTip, stores the kind and fills both texts. A tap anywhere on the card or its button
 * then calls openFeature with that stored kind. setShowType only records the result page's type in
 * showType.
 */
package com.synelio.word.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.word.modules.NotificationFuncRelevant.NotificationWelcomeActivity;
import com.synelio.word.modules.bigfile.BigFileActivity;
import com.synelio.word.modules.cpuCooling.CoolActivity;
import com.synelio.word.modules.main.deepclean.DeepCleanManagerAct2;
import com.synelio.word.modules.main.wechatclean.wechat.WeChatCleanActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.softmanage.SoftActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.modules.viruskillnew.VirusKillActivity;

/**
 * Recommendation card of the result page: a tip about another feature and a button that opens it.
 * Kinds: 1 CPU temperature, 2 RAM, 3 battery, 4 notices, 5 depth space, 6 WeChat, 7 junk, 8 virus,
 * 9 big files, 10 video compress, 11 unused apps, 12 useless APKs, 13 video space, 14 released
 * space.
 */
public class ResultFunctionItem extends LinearLayout {
    public final TextView tipView;
    public final TextView button;
    /**
     * Read at tap time, so it always reflects the last setTip call. It is 0 before any call, and
     * openFeature routes 0 to its default screen.
     */
    public int kind;
    public int showType;

    public ResultFunctionItem(Context context) {
        this(context, null);
    }

    public ResultFunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        tipView = new TextView(context);
        tipView.setTextColor(Color.parseColor("#282828"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 gives the tip all the width left once the button is measured, so a
        // long tip wraps instead of pushing the button off the card.
        addView(tipView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#1E88E5"));
        button.setPadding(dp(14), dp(6), dp(14), dp(6));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeature(getContext(), kind);
            }
        };
        setOnClickListener(open);
        button.setOnClickListener(open);
    }

    /**
     * Rounds to the nearest pixel, unlike the truncation in ResultActionItem. At density 2.625,
     * dp(6) is 15.75; adding 0.5 gives 16.25, which truncates to 16, where plain truncation would
     * give 15.
     */
    public int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTip(int kind, String html) {
        this.kind = kind;
        // Html.fromHtml parses the string as markup, so any tags or entities in it are interpreted
        // rather than shown literally.
        tipView.setText(Html.fromHtml(html));
        button.setText(buttonText(kind));
    }

    public void setColoredTip(int kind, String text, String color) {
        // The colour goes unquoted into the attribute. For example, ("3 GB", "#FF5722") becomes
        // <font color=#FF5722>3 GB</font> before setTip parses it.
        setTip(kind, "<font color=" + color + ">" + text + "</font>");
    }

    /**
     * @param resultType the result page's type this card is shown on
     */
    public void setShowType(int resultType) {
        showType = resultType;
    }

    /**
     * Kinds that are not listed, such as 5, 6, 7, 9 and 10, and any unknown number share the
     * default cleaning label.
     */
    public static String buttonText(int kind) {
        switch (kind) {
            case 1:
                return "立即降温";
            case 2:
                return "立即加速";
            case 3:
                return "立即省电";
            case 8:
                return "立即查杀";
            case 4:
            case 11:
            case 12:
                return "立即处理";
            default:
                return "立即清理";
        }
    }

    /**
     * Opens the feature a card or action of this kind recommends.
     */
    public static void openFeature(Context context, int kind) {
        Intent intent;
        // Kinds 5, 10, 13, 14 and any unlisted value, 0 included, fall to the default
        // DeepCleanManagerAct2 screen, and kinds 11 and 12 share one screen.
        switch (kind) {
            case 1:
                intent = new Intent(context, CoolActivity.class);
                break;
            case 2:
                intent = new Intent(context, NewBoostActivity.class);
                break;
            case 3:
                intent = new Intent(context, BatteryActivity.class);
                break;
            case 4:
                intent = new Intent(context, NotificationWelcomeActivity.class);
                break;
            case 6:
                intent = new Intent(context, WeChatCleanActivity.class);
                break;
            case 7:
                intent = new Intent(context, ScanJunkActivity.class);
                break;
            case 8:
                // This is the only kind whose intent comes from the activity's own factory method
                // rather than from a plain class Intent.
                intent = VirusKillActivity.getStartIntent(context);
                break;
            case 9:
                intent = new Intent(context, BigFileActivity.class);
                break;
            case 11:
            case 12:
                intent = new Intent(context, SoftActivity.class);
                break;
            default:
                intent = new Intent(context, DeepCleanManagerAct2.class);
                break;
        }
        // Both cards pass their own getContext(), so the screen is started from the context the
        // card was built with.
        context.startActivity(intent);
    }
}
