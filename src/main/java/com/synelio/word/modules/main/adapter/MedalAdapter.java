/*
 * Shows medal entries in a RecyclerView where each entry's type picks a section title row (1) or a
 * medal card (0). getItemViewType passes that type to onCreateViewHolder, which inflates the
 * matching layout and builds a MedalViewHolder that finds only that layout's views.
 * onBindViewHolder then reads the holder's stored type to fill those views. On a medal card, the
 * bean's status picks the icon URL, badge text, badge background and animation, and a tap on the
 * card is forwarded to an optional listener. sourceType, set by the caller, picks which analytics
 * event a status-1 card logs when bound.
 */
package com.synelio.word.modules.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.bean.MedalDataBean;

import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<MedalDataBean.AttainmentBean> medals;
    public OnMedalClickListener listener;

    /**
     * Zero by default; onBindViewHolder checks only 2201, 2202 and 2203, one event name each, so
     * any other value logs nothing.
     */
    public int sourceType = 0;

    public MedalAdapter(Context context, List<MedalDataBean.AttainmentBean> medals) {
        this.context = context;
        this.medals = medals;
    }

    public MedalAdapter(Context context, List<MedalDataBean.AttainmentBean> medals, OnMedalClickListener listener) {
        this(context, medals);
        this.listener = listener;
    }

    /**
     * The click handler calls this when the tap happens, so a listener assigned after binding
     * still receives taps.
     */
    public static OnMedalClickListener getListener(MedalAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is the RecyclerView view type; 0 and 1 are the values
        // onCreateViewHolder maps to layouts.
        return medals.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MedalViewHolder viewHolder = (MedalViewHolder) holder;
        final MedalDataBean.AttainmentBean bean = medals.get(position);

        // Branches use the type the holder was built with, because the holder's constructor looked
        // up only the views for that type.
        int type = viewHolder.getViewType();

        if (type == 1) {
            // Only the title in the first row hides its header view, so the list does not open
            // with it; a recycled holder shows it again at any later row.
            MedalViewHolder.getHeaderView(viewHolder).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            MedalViewHolder.getTitleText(viewHolder).setText(bean.getName());
        }

        if (type == 0) {
            int status = bean.getStatus();

            // Clears a pulse left on a recycled holder by an earlier status-1 bind, so only rows
            // bound with status 1 animate.
            MedalViewHolder.getStatusText(viewHolder).clearAnimation();

            MedalViewHolder.getNameText(viewHolder).setText(bean.getName());
            // Status 0 uses the not-used icon URL and shows the coin amount on a gray badge. A
            // null or empty URL falls back to the default drawable, since TextUtils.isEmpty treats
            // both as empty.
            if (status == 0) {
                String url = bean.getMain_icon_notused();
                if (!TextUtils.isEmpty(url)) {
                    loadIcon(context, MedalViewHolder.getIconView(viewHolder), url);
                } else {
                    MedalViewHolder.getIconView(viewHolder).setImageResource(R.drawable.ic_medal_default);
                }

                // The coin is turned into a string by concatenation before formatting, e.g. coin
                // 50 passes "50" into medal_coin_format.
                MedalViewHolder.getStatusText(viewHolder).setText(String.format(context.getString(R.string.medal_coin_format), bean.getCoin() + ""));
                MedalViewHolder.getStatusText(viewHolder).setBackgroundResource(R.drawable.bg_medal_status_gray);
            } else if (status == 1) {

                // The animation is loaded on each bind and started on the badge only after the
                // badge's text and background are set.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.medal_status_pulse);

                String url = bean.getMain_icon_used();
                if (!TextUtils.isEmpty(url)) {
                    loadIcon(context, MedalViewHolder.getIconView(viewHolder), url);
                } else {
                    MedalViewHolder.getIconView(viewHolder).setImageResource(R.drawable.ic_medal_default);
                }
                MedalViewHolder.getStatusText(viewHolder).setText(String.format(context.getString(R.string.medal_coin_format), bean.getCoin() + ""));
                MedalViewHolder.getStatusText(viewHolder).setBackgroundResource(R.drawable.bg_medal_status_claim);
                MedalViewHolder.getStatusText(viewHolder).startAnimation(animation);

                // The event is logged on every bind, so it fires again whenever the row is
                // rebound, for example after scrolling back to it.
                if (sourceType == 2201) {
                    Analytics.logEvent("wechat_wait_receive_medal_show");
                }

                if (sourceType == 2202) {
                    Analytics.logEvent("qq_wait_receive_medal_show");
                }

                if (sourceType == 2203) {
                    Analytics.logEvent("short_finish_wait_receive_medal_show");
                }

            } else if (status == 2) {
                // Status 2 uses the same used-icon URL as status 1, but shows the owned text on a
                // gray badge with no animation.
                String url = bean.getMain_icon_used();
                if (!TextUtils.isEmpty(url)) {
                    loadIcon(context, MedalViewHolder.getIconView(viewHolder), url);
                } else {
                    MedalViewHolder.getIconView(viewHolder).setImageResource(R.drawable.ic_medal_default);
                }
                MedalViewHolder.getStatusText(viewHolder).setText(context.getString(R.string.medal_owned));
                MedalViewHolder.getStatusText(viewHolder).setBackgroundResource(R.drawable.bg_medal_status_gray);
            }

            // A new click listener is set on each bind and captures this position's bean, so a
            // recycled card reports the bean it shows now.
            MedalViewHolder.getItemLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener(MedalAdapter.this) != null) {
                        getListener(MedalAdapter.this).onMedalClick(bean);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 selects the medal card layout and 1 selects the section title layout.
        int layoutId = 0;
        if (viewType == 0) {
            layoutId = R.layout.item_medal;
        } else if (viewType == 1) {
            layoutId = R.layout.item_medal_title;
        }
        // The holder keeps viewType so binding can branch on it later.
        return new MedalViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), viewType);
    }

    /**
     * Glide shows ic_medal_placeholder while the image loads and ic_medal_error if the load fails.
     * Glide.with(context) ties the request to that context's lifecycle.
     */
    public static void loadIcon(Context context, ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_medal_placeholder)
                .error(R.drawable.ic_medal_error);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Fields for the layout type it was not built with stay null, so callers check viewType before
     * touching them.
     */
    public static class MedalViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView iconView;
        public TextView nameText;
        public TextView titleText;

        public TextView statusText;

        public View headerView;
        public View extraView;

        /**
         * Set once in the constructor from the viewType that onCreateViewHolder received.
         */
        public int viewType;

        public MedalViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 0) {
                itemLayout = itemView.findViewById(R.id.rl_medal_item);
                iconView = itemView.findViewById(R.id.iv_medal_item_icon);
                nameText = itemView.findViewById(R.id.tv_medal_item_name);
                statusText = itemView.findViewById(R.id.tv_medal_item_status);
            }

            if (viewType == 1) {
                headerView = itemView.findViewById(R.id.view_medal_title_header);
                extraView = itemView.findViewById(R.id.view_medal_title_extra);
                titleText = itemView.findViewById(R.id.tv_medal_section_title);
            }
        }

        public int getViewType() {
            return viewType;
        }

        public static RelativeLayout getItemLayout(MedalViewHolder holder) {
            return holder.itemLayout;
        }

        public static ImageView getIconView(MedalViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getNameText(MedalViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getTitleText(MedalViewHolder holder) {
            return holder.titleText;
        }

        public static TextView getStatusText(MedalViewHolder holder) {
            return holder.statusText;
        }

        public static View getHeaderView(MedalViewHolder holder) {
            return holder.headerView;
        }

    }

    /**
     * Receives the bean that was bound to the card at the time of the tap.
     */
    public interface OnMedalClickListener {
        void onMedalClick(MedalDataBean.AttainmentBean bean);
    }

}
