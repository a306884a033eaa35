/*
 * Binds withdrawal and income log entries into rows that show the time, the description and an
 * amount split into a sign, a whole part and a two-digit fraction. Amounts are integers in
 * hundredths: the whole part comes from integer division by 100, and getDecimal supplies the
 * fraction. incomeFlag chooses both the sign and one shared color for the sign, whole part, point
 * and fraction.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;
import com.evdelin.apple.data.GetUserWithdrawLogEntity;
import com.evdelin.apple.utils.DateUtils;

import java.util.Locale;

public class RecordAdapter extends BaseListAdapter<GetUserWithdrawLogEntity.MoneyGetInfo> {

    private Context mContext;

    View.OnClickListener listener;

    public RecordAdapter(Context context, View.OnClickListener mListener) {
        super(context);
        this.mContext = context;
        this.listener = mListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder mHolder;
        if (view == null) {
            mHolder = new Holder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_get_record, null);

            mHolder.tv_get_record_time_success = (TextView) view.findViewById(R.id.tv_get_record_time_success);
            mHolder.txt_record_desc = (TextView) view.findViewById(R.id.txt_record_desc);
            mHolder.txt_record_amount = (TextView) view.findViewById(R.id.txt_record_amount);
            mHolder.txt_record_symbol = (TextView) view.findViewById(R.id.txt_record_symbol);
            mHolder.txt_record_decimal = (TextView) view.findViewById(R.id.txt_record_decimal);
            mHolder.txt_record_point = (TextView) view.findViewById(R.id.txt_record_point);

            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();

        }
        GetUserWithdrawLogEntity.MoneyGetInfo item = getItem(i);

        if (item != null) {
            // Integer division drops the last two digits, so 12345 shows 123 here and getDecimal
            // gives 45. The point view only gets its color in this method.
            mHolder.txt_record_amount.setText(String.valueOf(item.amount / 100));
            mHolder.txt_record_decimal.setText(getDecimal(item.amount));
            mHolder.txt_record_desc.setText(item.desc);
            // createTime is passed to DateUtils with a pattern that runs from year down to
            // seconds.
            mHolder.tv_get_record_time_success.setText(DateUtils.longTdateWithFormat(item.createTime, "yyyy年MM月dd日 HH:mm:ss"));
            if (item.incomeFlag == 0) {
                //incomeFlag 0是支出，其他为收入
                // + 绿色   收入；
                // - 灰色   incomeFlag ==0.
                // 符号、金额、小数点和小数统一字体颜色
                mHolder.txt_record_symbol.setText("-");
                mHolder.txt_record_symbol.setTextColor(mContext.getResources().getColor(R.color.font_gray_half));
                mHolder.txt_record_amount.setTextColor(mContext.getResources().getColor(R.color.font_gray_half));
                mHolder.txt_record_decimal.setTextColor(mContext.getResources().getColor(R.color.font_gray_half));
                mHolder.txt_record_point.setTextColor(mContext.getResources().getColor(R.color.font_gray_half));
            } else {
                mHolder.txt_record_symbol.setText("+");
                mHolder.txt_record_symbol.setTextColor(mContext.getResources().getColor(R.color.font_green_num));
                mHolder.txt_record_amount.setTextColor(mContext.getResources().getColor(R.color.font_green_num));
                mHolder.txt_record_decimal.setTextColor(mContext.getResources().getColor(R.color.font_green_num));
                mHolder.txt_record_point.setTextColor(mContext.getResources().getColor(R.color.font_green_num));
            }
        }

        return view;
    }

    class Holder {
        TextView tv_get_record_time_success;
        TextView txt_record_desc;
        TextView txt_record_amount;
        TextView txt_record_symbol;
        TextView txt_record_decimal;
        TextView txt_record_point;
    }

    /**
     * Returns the two digits after the point, e.g. 12345 gives "123.45", then "45". The format
     * is fixed to Locale.US so that the separator is always a point.
     */
    private String getDecimal(int amount) {
        // Divides as a double, rounds to two places, then strips the digits before the point. For
        // example, amount 5 gives 0.05 and then "05", and 120 gives 1.20 and then "20".
        double amountd = (double) amount / 100;
        return String.format(Locale.US, "%.2f", amountd).replaceAll("\\d+\\.", "");
    }

}
