/*
 * Binds order entities into list rows, reusing inflated rows through a Holder kept as each row's
 * view tag. Each getView call fills in the avatar, name, stay dates, nights, guest label and
 * price, the last message's time and text, and a status label with its color, then sets the click
 * listeners. Clicks are not handled here: both the comment button and the whole row post a Message
 * to the Handler given at construction, where what tells them apart and arg1 carries the row
 * position. isTheSameDay decides whether the message time shows as a clock time or as a date.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.utils.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderAdapter extends BaseListAdapter<OrderEntity> {

    /**
     * Receives the click messages; the caller owns it and reads what and arg1 to act on the order
     * at that position.
     */
    private Handler handler;
    private Context mContext;
    /**
     * Position of the most recent click, written by both listeners just before their message is
     * sent.
     */
    private int position_click;

    public OrderAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        this.mContext = context;

    }

    /**
     * Inflates order_item only when no recycled view is passed and otherwise reuses the Holder
     * from its tag. Each bind rewrites visibility and listeners, because a recycled row still
     * carries the state of the item it showed before. For a null item only the background color is
     * touched.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.order_item, null);
            mHolder.userlogo = (ImageView) convertView
                    .findViewById(R.id.img_head);
            mHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
            mHolder.title_time = (TextView) convertView
                    .findViewById(R.id.title_time);
            mHolder.title_time = (TextView) convertView
                    .findViewById(R.id.title_time);
            mHolder.title_statue = (TextView) convertView
                    .findViewById(R.id.title_statue);
            mHolder.title_name = (TextView) convertView
                    .findViewById(R.id.title_name);
            mHolder.title_price = (TextView) convertView
                    .findViewById(R.id.title_price);
            mHolder.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
            mHolder.txt_time = (TextView) convertView
                    .findViewById(R.id.txt_time);
            mHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
            mHolder.view_line = convertView.findViewById(R.id.view_line);
            mHolder.lay_msg = (LinearLayout) convertView
                    .findViewById(R.id.lay_msg);
            mHolder.v_order_item_comment_divider = convertView.findViewById(R.id.v_order_item_comment_divider);
            mHolder.tv_order_item_comment = (TextView) convertView.findViewById(R.id.tv_order_item_comment);
            mHolder.rl_order_item = (RelativeLayout) convertView.findViewById(R.id.rl_order_item);
            // The tag keeps the looked-up child views, so later binds of this recycled row skip
            // the findViewById calls.
            convertView.setTag(mHolder);

        } else {
            mHolder = (Holder) convertView.getTag();
        }
        final OrderEntity item = getItem(position);
        // The background color is reset on every bind, whether or not the item is null.
        convertView.setBackgroundColor(mContext.getResources().getColor(
                R.color.title_login_text));
        if (item != null) {

            // The avatar's layout width is passed to RoundedBitmapDisplayer as its corner radius.
            int width = mHolder.userlogo.getLayoutParams().width;
            // An empty or failing avatar URL falls back to the default order user logo, and
            // RGB_565 stores two bytes per pixel instead of the four that ARGB_8888 uses.
            ImageLoader.getInstance().displayImage(
                    item.avatar,
                    mHolder.userlogo,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.mipmap.order_userlogo)
                            .showImageOnFail(R.mipmap.order_userlogo)
                            .displayer(new RoundedBitmapDisplayer(width))
                            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                            // 设置下载的图片是否缓存在SD卡中
                            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .build()); // 构建完成
            mHolder.title_name.setText(item.name + "");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.checkInDate);

            Calendar calendar_end = Calendar.getInstance();
            calendar_end.setTimeInMillis(item.checkOutDate);
            //人数数组
            String[] guests = mContext.getResources().getStringArray(
                    R.array.limitgusts_suc);
            //星期数组
            String[] weeks = mContext.getResources().getStringArray(
                    R.array.week_arry);

            // Calendar.MONTH counts from zero, hence the +1: a stay from 5 March to 8 March shows
            // as 3/5 - 3/8, with no year.
            mHolder.title_time.setText((calendar.get(Calendar.MONTH) + 1) + "/"
                    + calendar.get(Calendar.DAY_OF_MONTH) + " - "
                    + (calendar_end.get(Calendar.MONTH) + 1) + "/"
                    + calendar_end.get(Calendar.DAY_OF_MONTH));
            // Nights are the span between check-out and check-in in days, rounded, so a
            // daylight-saving shift that makes the span 23 or 25 hours keeps the count.
            int nights = (int) Math.round((item.checkOutDate - item.checkInDate) / (24 * 60 * 60 * 1000d));
            // Example: a check-in and check-out two days apart differ by 172,800,000 ms, which
            // divides to 2.0 and gives 2 nights. guestNum indexes the guests array directly, so it
            // must lie within that array's bounds. An amount of 0 prints 免费 in place of the
            // number.
            mHolder.title_price.setText(nights + "晚" + " · "
                    + guests[item.guestNum] + " · "
                    + (item.amount == 0 ? "免费" : "" + item.amount));

            Calendar now_calendar = Calendar.getInstance();
            Calendar msg_calendar = Calendar.getInstance();
            // MSGTIMESTAMP is read as epoch milliseconds, the same as the stay dates.
            msg_calendar.setTimeInMillis(item.MSGTIMESTAMP);

            SimpleDateFormat dateformat = null;
            // A message from today shows as HH:mm. A message from any other day shows as
            // yyyy/MM/dd, and that includes yesterday at 23:59.
            if (!isTheSameDay(now_calendar.getTime(),
                    msg_calendar.getTime())) {
                dateformat = new SimpleDateFormat("yyyy/MM/dd");
            } else {
                dateformat = new SimpleDateFormat("HH:mm");
            }
            mHolder.txt_time
                    .setText(dateformat.format(msg_calendar.getTime()));
            // The bottom divider is hidden only under the last row.
            if (position == getCount() - 1) {
                mHolder.view_bottom.setVisibility(View.GONE);
            } else {
                mHolder.view_bottom.setVisibility(View.VISIBLE);
            }

            // The message block and its line show only when MSG is non-empty, while txt_msg itself
            // is filled in further down in either case.
            if (item.MSG == null || item.MSG.equals("")) {
                mHolder.txt_num.setVisibility(View.GONE);
                mHolder.view_line.setVisibility(View.GONE);
                mHolder.view_line.setVisibility(View.GONE);
                mHolder.lay_msg.setVisibility(View.GONE);
            } else {
                mHolder.txt_num.setVisibility(View.GONE);
                mHolder.view_line.setVisibility(View.VISIBLE);
                mHolder.view_line.setVisibility(View.VISIBLE);
                mHolder.lay_msg.setVisibility(View.VISIBLE);
            }

            //订单状态文字及颜色
            switch (item.status) {
                case 10:
                    mHolder.title_statue.setText(mContext.getResources()
                            .getString(R.string.order_statue10));
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue3));
                    break;
                case 20:
                    // Status 20 is the only status whose label depends on the amount: an order
                    // with amount > 0 and a free one get different strings, both in the same
                    // color.
                    if(item.amount>0){//已/待付款
                        mHolder.title_statue.setText(mContext.getResources()
                                .getString(R.string.order_statue20_paid));
                    }else{//已/待申请
                        mHolder.title_statue.setText(mContext.getResources()
                                .getString(R.string.order_statue20_free));
                    }
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue3));
                    break;
                case 40:
                    mHolder.title_statue.setText(mContext.getResources()
                            .getString(R.string.order_statue40));
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue1));
                    break;
                case 30:
                    mHolder.title_statue.setText(mContext.getResources()
                            .getString(R.string.order_statue30));
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue2));
                    break;
                case 50:
                    mHolder.title_statue.setText(mContext.getResources()
                            .getString(R.string.order_statue50));
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue1));
                    break;

                case 60:
                    mHolder.title_statue.setText(mContext.getResources()
                            .getString(R.string.order_statue60));
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue1));
                    break;

                case 99:
                    mHolder.title_statue.setText(mContext.getResources()
                            .getString(R.string.order_statue99));
                    mHolder.title_statue.setTextColor(mContext.getResources()
                            .getColor(R.color.order_statue2));
                    break;
            }

            /**
             * 只有已完成（status == 99）且未评价（reviewflag == 0）的订单才显示评价按钮
             */
            if (item.reviewflag == 0 && item.status == 99) {

                //可以评价，显示评论按钮，并设置可点击
                mHolder.tv_order_item_comment.setVisibility(View.VISIBLE);

                // The listener is set again on every bind so that its captured position matches
                // the item this recycled row now shows. It posts what = 1.
                mHolder.tv_order_item_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLogger.e("OrderAdapter onClick 11111");
                        position_click = position;
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating a new one.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = position_click;
                        handler.sendMessage(message);
                    }
                });

                mHolder.v_order_item_comment_divider.setVisibility(View.VISIBLE);
            } else {
                //不能评价，不显示评论按钮
                mHolder.tv_order_item_comment.setVisibility(View.GONE);
                mHolder.v_order_item_comment_divider.setVisibility(View.GONE);
            }

            mHolder.txt_msg.setText(item.MSG + "");
            /**
             * 点击整行订单时向UI发送消息（what = 2），评价按钮则为 what = 1
             */
            mHolder.rl_order_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLogger.e("OrderAdapter onClick 22222");
                    position_click = position;
                    Message message = Message.obtain();
                    message.what = 2;
                    message.arg1 = position_click;
                    handler.sendMessage(message);
                }
            });

        }
        return convertView;
    }

    /**
     * Compares year, month and day of month from Calendar.getInstance, so the default time zone
     * applies and the time of day is ignored. For example, 23:59 and 00:01 of the next day give
     * false. Both dates must be non-null.
     */
    public static boolean isTheSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Holds the child views of one inflated row, with one instance stored in each row's tag.
     */
    class Holder {
        ImageView userlogo;
        TextView txt_num;
        TextView title_time;
        TextView title_statue;
        TextView title_name;
        TextView txt_msg;
        TextView txt_time;
        TextView title_price;
        View view_bottom;
        View view_line;
        LinearLayout lay_msg;

        TextView tv_order_item_comment;
        View v_order_item_comment_divider;
        RelativeLayout rl_order_item;
    }

}
