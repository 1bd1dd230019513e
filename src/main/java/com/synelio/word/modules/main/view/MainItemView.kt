/*
 * A home-screen tile that reads a title, an icon and an integer kind from its XML attributes,
 * builds its child views once inflation finishes, and on click logs an analytics event and then
 * either posts an EventBus message or opens an activity. Activities are opened through
 * launchWithStoragePermission, which starts them only from PermissionHelper's granted callback.
 * updateSubTitle looks up children that onFinishInflate adds, so it must be called only after
 * that.
 */
package com.synelio.word.modules.main.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mobi.main.weather.WeatherActivity
import com.synelio.common.PermissionHelper
import com.synelio.common.analytics.Analytics
import com.synelio.word.R
import com.synelio.word.event.EventMessage
import com.synelio.word.modules.mirror.LookPhotoActivity
import com.synelio.word.modules.phoneBoost.NewBoostActivity
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity
import com.synelio.word.modules.storage.ScanJunkActivity
import com.synelio.word.modules.viruskillnew.VirusKillActivity
import org.greenrobot.eventbus.EventBus

class MainItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both the initializer and getInt default to 0, so after init this is never null. Any value
     * outside 1 to 7 makes a click do nothing.
     */
    private var type: Int? = 0
    private var title: String? = null
    private var icon: Drawable? = null
    /**
     * These are the permissions passed to PermissionHelper on every launch from this tile.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    init {
        // Attributes are resolved against the theme with defStyleAttr and no default style
        // resource (0), so missing attributes leave title and icon null and type 0.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MainItemView,
            defStyleAttr,0)
        title = typedArray.getString(R.styleable.MainItemView_mi_title)
        icon = typedArray.getDrawable(R.styleable.MainItemView_mi_icon)
        type = typedArray.getInt(R.styleable.MainItemView_mi_type,0)
        // Recycling hands the TypedArray back, so every read must happen before this line.
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Passing this as root attaches the layout's children to this view. The returned view is
        // this view, so later findViewById calls on it find the same children.
        val view = View.inflate(context, R.layout.view_main_item, this)
        (view.findViewById<ImageView>(R.id.item_img) as ImageView).setImageDrawable(icon)
        (view.findViewById<TextView>(R.id.title_tv) as TextView).setText(title)
        (view.findViewById<TextView>(R.id.sub_title_tv) as TextView).setText(title)

        // The click is dispatched on type. For example, type 4 logs its label under
        // "home_bnt_click" and opens NewBoostActivity once storage access is granted, while type 3
        // opens nothing.
        setOnClickListener {
            when {
                type != null && type == 1 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","垃圾清理"))
                    launchWithStoragePermission(
                        Intent(context, ScanJunkActivity::
                        class.java))
                }

                type != null && type == 2 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","照片放大"))
                    launchWithStoragePermission(Intent(context,LookPhotoActivity::class.java))
                }

                type != null && type == 3 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","手电筒"))
                    // This branch makes no permission request and starts no activity; it only
                    // posts code 80029 to the default bus, where a subscriber must act on it.
                    EventBus.getDefault().post(EventMessage(80029))
                }

                type != null && type == 4 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","手机加速"))
                    launchWithStoragePermission(Intent(context, NewBoostActivity::class.java))
                }

                type != null && type == 5 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","手机杀毒"))
                    launchWithStoragePermission(VirusKillActivity.getStartIntent(context))
                }

                type != null && type == 6 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","超强省电"))
                    launchWithStoragePermission(Intent(context, BatteryActivity::class.java))
                }

                type != null && type == 7 -> {
                    Analytics.logEvent("page_bnt_click",Pair.create("home_bnt_click","天气"))
                    launchWithStoragePermission(Intent(context, WeatherActivity::class.java))
                }
            }
        }
    }

    /**
     * A hidden title uses GONE rather than INVISIBLE, so its space collapses. The subtitle text
     * and colour are replaced every time, whatever showTitle is.
     */
    fun updateSubTitle(subTitle: String, textColor: Int, showTitle: Boolean) {
        if (showTitle) {
            (findViewById<TextView>(R.id.title_tv) as TextView).setVisibility(View.VISIBLE)
        } else {
            (findViewById<TextView>(R.id.title_tv) as TextView).setVisibility(View.GONE)
        }
        (findViewById<TextView>(R.id.sub_title_tv) as TextView).setText(subTitle)
        (findViewById<TextView>(R.id.sub_title_tv) as TextView).setTextColor(textColor)
    }

    /**
     * The activity starts only inside onGranted, so when permission is refused this method
     * launches nothing. It adds the extras "source" = "Main" and "clearbar" = false, and starts
     * the activity with the view's own context.
     */
    fun launchWithStoragePermission(intent: Intent) {
        PermissionHelper.getInstance().requestPermissions(context,permissions,object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                context.startActivity(intent.putExtra("source", "Main").putExtra("clearbar", false))
            }
        },R.string.permission_storage_title, R.string.permission_storage_message,R.string.permission_storage_button, R.drawable.ic_permission_dialog)
    }
}
