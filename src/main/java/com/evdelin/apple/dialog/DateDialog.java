/*
 * Presents a date picker docked at the bottom of the screen, with year, month and day wheels, and
 * returns the chosen date as milliseconds. initView works out the first date the wheels may offer
 * and the preset date, builds the wheel adapters, and attaches listeners that rebuild the month
 * and day wheels whenever the year or month changes. The listeners track the selection in
 * start_year, start_month and start_day instead of reading it back from the wheels. On confirm,
 * treatClickEvent turns those three fields into a yyyy-MM-dd string, parses it, and passes val and
 * the millisecond value to the registered listener.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amo.demo.wheelview.NumericWheelAdapter;
import com.amo.demo.wheelview.OnWheelChangedListener;
import com.amo.demo.wheelview.WheelView;
import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.apple.utils.DeviceInfo;
import com.evdelin.apple.R;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.Tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * 选取日期弹窗
 * 返回日期格式为毫秒值
 */
public class DateDialog extends BaseDialog {

    /**
     * Only hands the context and style to the base dialog; it builds no view, so the wheels and
     * the date fields stay unset.
     */
    public DateDialog(Context mContext, int style) {
        super(mContext, style);
    }

    /**
     * These are static, so every dialog's initView overwrites them for all instances. The
     * listeners add START_YEAR to a wheel index to get a year, and the initial values are replaced
     * before any use.
     */
    private static int START_YEAR = 2015,
            END_YEAR = 2016;

    WheelView wv_year;
    WheelView wv_month;
    WheelView wv_day;

    /**
     * The selection sent on confirm: start_month is 0-based like Calendar.MONTH and start_day is
     * the day of the month. The wheel listeners keep these in step, since the wheels are never
     * read at confirm time.
     */
    private int start_year,
            start_month,
            start_day;


    /**
     * Month numbers (1-based, as strings) with 31 and with 30 days; any other month is February,
     * whose length comes from the leap-year test. They are looked up with String.valueOf(month +
     * 1).
     */
    String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
    String[] months_little = {"4", "6", "9", "11"};

    TextView tv_date_dialog_title;


    /**
     * Both network callbacks only defer to the base dialog.
     */
    @Override
    public void onSuccess(String content, Object object, int reqType) {
        super.onSuccess(content, object, reqType);
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }

    /**
     * Used for string resources, the wheel text size and the window manager that sizes the dialog.
     */
    BaseActivity mActivity;
    /**
     * 传入头部坐标、日期类型及初始日期
     *
     * @param act 当前Activity
     * @param top 头部坐标
     * @param val 日期类型："1" 离店，"2" 入住，其他为出生日期
     * @param cur 初始日期（毫秒值）
     */
    public DateDialog(BaseActivity act, int top, String val, Object cur) {
        // The fields are set before initView because it reads val, cur and mActivity.
        // initLisitener comes after it, because the buttons it registers exist only once initView
        // has set the content view.
        super(act, R.style.MyDialog);
        this.top = top;
        mActivity = act;
        this.val = val;
        this.cur = cur;
        initView(act);
        initData(act.getApplicationContext());
        initLisitener();
    }

    /**
     * year, month and day are the first date offered, and the *_in fields are the preset. cur must
     * hold a Long of milliseconds, since initView casts it with (long).
     */
    int top;
    String val;
    int year;
    int month;
    int day;
    int year_in;
    int month_in;
    int day_in;
    Object cur;

    @Override
    protected void initView(Activity act) {
        View v = LayoutInflater.from(act.getApplicationContext()).inflate(R.layout.date_dialog, null);

        // With a null cur, a "1" date starts tomorrow and any other date today.
        if (cur == null) {
            if ("1".equals(val)) {
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.add(Calendar.DAY_OF_YEAR, 1);
                cur = calendarTemp.getTimeInMillis();
            } else {
                cur = Calendar.getInstance().getTimeInMillis();
            }
        }else {
            // A given preset for a "1" date is also pushed one day forward, so a cur on the 10th
            // opens the wheels on the 11th.
            if ("1".equals(val)) {
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTimeInMillis((long)cur);
                calendarTemp.add(Calendar.DAY_OF_YEAR, 1);
                cur = calendarTemp.getTimeInMillis();
            }
        }

        // calendar starts as now and calendar_in holds the preset; only the preset's year, month
        // and day are used.
        Calendar calendar = Calendar.getInstance();
        Calendar calendar_in = Calendar.getInstance();
        calendar_in.setTimeInMillis((long) cur);
        MyLogger.e("DateDialogNew" + calendar_in.get(Calendar.YEAR) + "  " + calendar_in.get(Calendar.MONTH)
        	+ "  " + calendar_in.get(Calendar.DAY_OF_MONTH));
        // year, month and day hold the first date the wheels offer: today for a "1" or "2" date,
        // 1 January 1900 for a birth date; the wheels' "this year" and "this month" are that
        // date's. year_in, month_in and day_in hold the preset date only when it is later, so an
        // earlier or equal preset falls back to that first date.
        int nowYear = calendar.get(Calendar.YEAR);
        if (!"1".equals(val) && !"2".equals(val)) {
            calendar.set(1900, Calendar.JANUARY, 1);
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        year_in = year;
        month_in = month;
        day_in = day;
        // isBehindDate is true only when calendar_in is strictly later, comparing year, then
        // month, then day. With the first date the 10th and a preset the 11th, the *_in fields
        // take the 11th; with a preset the 10th they keep the first date.
        if (isBehindDate(calendar, calendar_in)) {
            year_in = calendar_in.get(Calendar.YEAR);
            month_in = calendar_in.get(Calendar.MONTH);
            day_in = calendar_in.get(Calendar.DAY_OF_MONTH);
        }

        // The year wheel covers this year and next year for a "1" or "2" date, and 1900 up to the
        // current year for a birth date; item 0 is always the first year.
        START_YEAR = year;
        // With current year Y, a "1" or "2" wheel lists Y and Y+1, and a birth-date wheel lists
        // 1900 through Y.
        END_YEAR = "1".equals(val) || "2".equals(val) ? START_YEAR + 1 : nowYear;

        // Fixed-size list views over the arrays, used only for contains lookups.
        List<String> list_big = Arrays.asList(months_big);
        List<String> list_little = Arrays.asList(months_little);

        tv_date_dialog_title = (TextView) v.findViewById(R.id.tv_date_dialog_title);
        wv_year = (WheelView) v.findViewById(R.id.year);
        wv_month = (WheelView) v.findViewById(R.id.month);
        wv_day = (WheelView) v.findViewById(R.id.day);

        if ("1".equals(val)) {
            tv_date_dialog_title.setText(mActivity.getResources().getString(R.string.order_date_leave));
        } else if ("2".equals(val)) {
            tv_date_dialog_title.setText(mActivity.getResources().getString(R.string.order_date_stay));
        } else {
            tv_date_dialog_title.setText(mActivity.getResources().getString(R.string.order_date_born));
        }


        // WheelView.TEXT_SIZE is a static shared by every wheel; it is set to 15sp here and set
        // again to 16dp near the end of initView.
        WheelView.TEXT_SIZE = Tools.SPtoPX(mActivity, 15);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(false);
        wv_year.setLabel("年");



        // The item index is year_in minus START_YEAR, so a preset in Y+1 with START_YEAR Y selects
        // item 1. For the first year this is 0, which the first branch sets directly.
        if(isThisYear(year_in)){
            wv_year.setCurrentItem(0);
            start_year = year_in;
        }else {
            wv_year.setCurrentItem(year_in - START_YEAR);
            start_year = year_in;
        }

        // In the first year the month wheel starts at the first month, shown 1-based as month + 1,
        // so the index is month_in - month. With month 2 and preset month 4, the wheel shows 3..12
        // and item 2 (shown 5) is selected. Other years show 1..12, where the index equals
        // month_in.
        if (isThisYear(year_in)) {
            wv_month.setAdapter(new NumericWheelAdapter(month + 1, 12));
            wv_month.setCyclic(false);
            wv_month.setLabel("月");
            wv_month.setCurrentItem(month_in - month);
            start_month = month_in;
        }else {
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
            wv_month.setCyclic(false);
            wv_month.setLabel("月");
            wv_month.setCurrentItem(month_in);
            start_month = month_in;
        }

        // Only in the first month of the first year does the day wheel start at day instead of 1,
        // and the index subtracts that start. With day 10 and preset 13, the wheel lists 10..31
        // and item 3 is selected.
        if (isThisYear(year_in) && isThisMonth(month_in)) {
            if (list_big.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(day, 31));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(day, 30));
            } else {
                // This is the Gregorian leap rule: divisible by 4 and not by 100, or divisible by
                // 400. So 1900 gets 28 days and 2000 gets 29.
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                    wv_day.setAdapter(new NumericWheelAdapter(day, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(day, 28));
            }
            wv_day.setCurrentItem(day_in - day);
            start_day = day_in;
        }else {
            // For a later year, the month length and leap test use the preset's month and year,
            // not the first date's.
            if(!isThisYear(year_in)){
                if (list_big.contains(String.valueOf(month_in + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_in + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((year_in % 4 == 0) && (year_in % 100 != 0)) || (year_in % 400 == 0))
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
                wv_day.setCurrentItem(day_in - 1);
                start_day = day_in;
            }else if(isThisYear(year_in) && !isThisMonth(month_in)){
                if (list_big.contains(String.valueOf(month_in + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_in + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((year_in % 4 == 0) && (year_in % 100 != 0)) || (year_in % 400 == 0))
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
                wv_day.setCurrentItem(day_in-1);
                start_day = day_in;
            }else {
                if (list_big.contains(String.valueOf(month + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
                wv_day.setCurrentItem(0);
                start_day = day_in;
            }
        }


        wv_day.setCyclic(false);
        wv_day.setLabel("日");


        // Registered after the presets are selected, this listener rebuilds the month and day
        // wheels from the newly chosen year.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int year_num = newValue + START_YEAR;
                start_year = year_num;

                // Changing the year resets month and day to the earliest choice allowed: the
                // first month and day for the first year, or month 0 and day 1 for a later year.
                if (isThisYear(year_num)) {
                    // The first year's month wheel again starts at month, so item 0 is the first
                    // allowed month and start_month becomes month.
                    wv_month.setAdapter(new NumericWheelAdapter(month + 1, 12));
                    wv_month.setCurrentItem(0);
                    start_month = month;
                    if (isThisMonth(start_month)) {
                        if (list_big.contains(String.valueOf(start_month + 1))) {
                            wv_day.setAdapter(new NumericWheelAdapter(day, 31));
                        } else if (list_little.contains(String.valueOf(start_month + 1))) {
                            wv_day.setAdapter(new NumericWheelAdapter(day, 30));
                        } else {
                            // February's length is tested on the year the wheel shows: its current
                            // item plus START_YEAR.
                            if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year.getCurrentItem() + START_YEAR) % 100 != 0)) || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                                wv_day.setAdapter(new NumericWheelAdapter(day, 29));
                            else
                                wv_day.setAdapter(new NumericWheelAdapter(day, 28));
                        }
                        wv_day.setCurrentItem(0);
                        start_day = day;
                    } else {
                        if (list_big.contains(String.valueOf(start_month + 1))) {
                            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                        } else if (list_little.contains(String.valueOf(start_month + 1))) {
                            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                        } else {
                            if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year.getCurrentItem() + START_YEAR) % 100 != 0)) || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                            else
                                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                        wv_day.setCurrentItem(0);
                        start_day = 1;
                    }
                } else {
                    // For a later year the month wheel covers all twelve months. The day lookup
                    // below reads the month wheel's current item, just set to 0, so it looks up
                    // month 1.
                    wv_month.setAdapter(new NumericWheelAdapter(1, 12));
                    wv_month.setCurrentItem(0);
                    start_month = 0;

                    if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                    wv_day.setCurrentItem(0);
                    start_day = 1;
                }
            }
        };

        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 今年的月份滚轮从当前月开始，选中当前月时日期从今天开始
                if (isThisYear(start_year) && isThisMonth(month + newValue)) {
                    // The first year's month wheel starts at month, so item n is month + n. With
                    // month 2, item 3 gives start_month 5.
                    start_month = month + newValue;
                    if (list_big.contains(String.valueOf(start_month + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(day, 31));
                    } else if (list_little.contains(String.valueOf(start_month + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(day, 30));
                    } else {
                        if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year.getCurrentItem() + START_YEAR) % 100 != 0)) || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(day, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(day, 28));
                    }
                    wv_day.setCurrentItem(0);
                    start_day = day;
                } else if (isThisYear(start_year)) {
                    start_month = month + newValue;
                    if (list_big.contains(String.valueOf(start_month + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(start_month + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year.getCurrentItem() + START_YEAR) % 100 != 0)) || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                    wv_day.setCurrentItem(0);
                    start_day = 1;
                } else {
                    // Outside the first year, item n is month n with 0-based numbering, because
                    // the wheel runs 1..12.
                    start_month = newValue;
                    if (list_big.contains(String.valueOf(start_month + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(start_month + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year.getCurrentItem() + START_YEAR) % 100 != 0)) || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                    wv_day.setCurrentItem(0);
                    start_day = 1;
                }
            }
        };

        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Items count from 1 except in the first month of the first year, where the wheel
                // starts at day. With day 10, item 4 gives 14.
                int date_num = newValue + 1;
                if (isThisMonth(start_month) && isThisYear(start_year)) {
                    date_num = day + newValue;
                }
                start_day = date_num;
            }
        };


        // The listeners are attached only after the preset items are selected above, so the
        // initial setCurrentItem calls cannot run them and reset the start fields.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        wv_day.addChangingListener(wheelListener_day);
        WheelView.TEXT_SIZE = DeviceInfo.DipToPixels(getContext(), 16);
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        setContentView(v);

    }

    /**
     * 设置 Dialog 位置及透明度
     *
     * @param a       传入的 Dialog 对像
     * @param yPos    在Y轴上的距离
     * @param gravity 显示的位置
     * @param alpha   透明度
     */
    public void setDialogLayoutParams(Dialog a, int yPos, int gravity, float alpha) {
        Window dialogWindow = a.getWindow();
        // The window's params object is edited and then written back with setAttributes, which
        // applies the gravity offset, alpha, dim and width together.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        lp.alpha = alpha;
        lp.dimAmount = 0.6f;
        lp.y = yPos;
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高


        // The width is the default display's width in pixels, so the dialog spans the screen. top
        // is only logged.
        lp.width = d.getWidth(); //设置宽度
        Log.i("HU", "setDialogLayoutParams==top=" + top + " height==" + d.getHeight());
        dialogWindow.setAttributes(lp);

        a.setCanceledOnTouchOutside(true);
    }

    /**
     * Registers the confirm and cancel buttons by id; treatClickEvent tells them apart with its
     * switch on the view id.
     */
    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.btn_sure);
        setOnClickListener(R.id.btn_cancel);
    }

    @Override
    protected void initData(Context context) {

    }


    /**
     * If no listener is set, confirm only dismisses the dialog.
     */
    onListListener listener = null;

    public interface onListListener {
        /**
         * min is the chosen date at local midnight, in epoch milliseconds.
         */
        void onListData(String val, long min);
    }

    public void setMenuListener(onListListener listener) {
        this.listener = listener;
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;

            case R.id.btn_sure:
                if (listener != null) {
                    // The "00" pattern pads to two digits: a 0-based month of 2 becomes "03" once
                    // one is added, and day 5 becomes "05".
                    DecimalFormat decimal = new DecimalFormat("00");
                    SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    MyLogger.e("DateDialogNew treatClickEvent start_year=" + start_year
                    	+ " start_month=" + decimal.format(start_month+1)
                    	+ " start_day=" + decimal.format(start_day));
                    try {
                        // This builds a string such as Y-03-05, which SimpleDateFormat parses as
                        // midnight in the default time zone. If the parse fails, the listener is
                        // skipped but the dialog is still dismissed.
                        date = bartDateFormat.parse(start_year + "-" + decimal.format(start_month+1) + "-"
                                + decimal.format(start_day));
                        listener.onListData(val, date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                this.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void goShow() {
        // The window parameters are applied before show: bottom gravity, no vertical offset and
        // full opacity.
        setDialogLayoutParams(this, 0, Gravity.BOTTOM, 1);
        show();
    }

    /**
     * Compares against the first year the wheel offers (the year field): the current year for a
     * "1" or "2" date, 1900 for a birth date.
     */
    private boolean isThisYear(int year) {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        if (this.year == year) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Compares a 0-based month with the month field, the month of the first date offered. That is
     * the current month for a "1" or "2" date and 0 for a birth date. Callers pair it with
     * isThisYear, because the month alone does not fix the year.
     */
    private boolean isThisMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        if (this.month == month) {
            return true;
        } else {
            return false;
        }

    }

    //判断日期大小并返回
    public boolean isBehindDate(Calendar calendar, Calendar calendar_in) {
        // Time of day is ignored, and equal dates give false. The preset counts only when it is
        // strictly later.
        boolean ifbehind = false;
        if (calendar_in.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
            ifbehind = true;
        } else if (calendar_in.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            if (calendar_in.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
                //如果年一样月在里面的时间大
                ifbehind = true;
            } else {
                if (calendar_in.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    //如果年月都一样，比较天
                    if (calendar_in.get(Calendar.DAY_OF_MONTH) > calendar.get(Calendar.DAY_OF_MONTH)) {
                        //如果年月一样天在里面的时间大
                        ifbehind = true;
                    }
                }
            }
        }

        return ifbehind;
    }

}
