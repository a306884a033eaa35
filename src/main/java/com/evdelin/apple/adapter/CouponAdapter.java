/*
 * Shows a list of coupons with each coupon's amount, validity dates and description. In type 1,
 * set through setActivityType when the list serves order checkout, the row whose detail id equals
 * the hosting OrderCouponActivity's couponId gets a highlight background and every other row gets
 * a white one. In the default type 0, backgrounds are left as inflated.
 */
package com.evdelin.apple.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.OrderCouponActivity;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.Coupon;

public class CouponAdapter extends BaseListAdapter<Coupon> {

    private Context mContext;

	private Activity mActivity;

	/** 该界面的类型，默认为0，只做查看 . 下单界面为 1*/
	private int activityType = 0;

    /**
     * act must be an OrderCouponActivity whenever setActivityType(1) is used, since getView casts
     * it.
     */
    public CouponAdapter(Context context, Activity act) {
        super(context);
		mActivity  = act ;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder mHolder = null;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);
			mHolder.txt_coupon_money = (TextView) convertView.findViewById(R.id.txt_coupon_money);
			mHolder.txt_deadline_time = (TextView) convertView.findViewById(R.id.txt_deadline_time);
			mHolder.txt_effective_time = (TextView) convertView.findViewById(R.id.txt_effective_time);
			mHolder.txt_coupon_desc = (TextView) convertView.findViewById(R.id.txt_coupon_desc);
            convertView.setTag(mHolder);
        }else {
			mHolder = (Holder) convertView.getTag();
		}

		Coupon coupon = getItem(position);
		// A null coupon is only logged, and the row keeps whatever a recycled view showed.
		if (coupon == null) {
			MyLogger.e("coupon 对象为空");
		}else {
			// The stored amount is shown divided by 100, and both dates are formatted to day
			// precision.
			mHolder.txt_coupon_money.setText(String.valueOf(coupon.getAmount()/100));
			mHolder.txt_effective_time.setText(DateUtils.longTdateWithFormat(coupon.getStartTime(), "yyyy-MM-dd"));
			mHolder.txt_deadline_time.setText(DateUtils.longTdateWithFormat(coupon.getEndTime(), "yyyy-MM-dd"));
			mHolder.txt_coupon_desc.setText(coupon.getDesc());

			if (activityType == 1) { //当前界面为订单下单界面传入的优惠券列表界面，需要高亮显示已选中的优惠券
				long couponId = ((OrderCouponActivity)mActivity).couponId;

				if (couponId == coupon.getCpDetailId()) {
					convertView.findViewById(R.id.lay_coupon_item).setBackgroundDrawable(mActivity.getResources()
							.getDrawable(R.mipmap.bg_sel_coupon));
				} else {
					// The white reset is needed because rows are recycled; without it, a
					// previously highlighted view would stay highlighted on another coupon.
					convertView.findViewById(R.id.lay_coupon_item).setBackgroundResource(R.color.font_white);
				}
			}
		}
		return  convertView;

	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	class Holder {
		TextView txt_coupon_money;
		TextView txt_effective_time;
		TextView txt_deadline_time;
		TextView txt_coupon_desc;
	}

}
