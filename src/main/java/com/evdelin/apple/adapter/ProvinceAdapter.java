/*
 * Binds provinces into list rows showing each province's Chinese name, reusing row views through a
 * Holder kept in the view tag. The name view carries the Province itself as its tag, together with
 * the caller's listener, so a click hands the listener the selected Province through the clicked
 * view's tag.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;
import com.evdelin.apple.vo.Province;

public class ProvinceAdapter extends BaseListAdapter<Province> {
    private Context mContext;

    View.OnClickListener listener;

    public ProvinceAdapter(Context context, View.OnClickListener mListener) {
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
                    R.layout.ac_district_item, null);

            mHolder.txt_item_districtname = (TextView) view
                    .findViewById(R.id.txt_item_districtname);

            mHolder.img_perfect_cityselect = (ImageView) view
                    .findViewById(R.id.img_perfect_cityselect);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();

        }
        final Province item = getItem(i);

        if (item != null) {
            mHolder.txt_item_districtname.setText(item.getProvinceNameCh());
        }

        // The tag and listener are set outside the null check, so a null item still leaves a
        // clickable view whose tag is null.
        mHolder.txt_item_districtname.setTag(item);
        mHolder.txt_item_districtname.setOnClickListener(listener);
        return view;
    }

    public class Holder {
        public TextView txt_item_districtname;
        public ImageView img_perfect_cityselect;
    }
}
