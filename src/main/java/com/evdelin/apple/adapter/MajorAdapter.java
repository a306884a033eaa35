/*
 * Arranges a list of Major objects three to a row. getCount gives the number of rows, and getView
 * fills each row's three text slots from geItemsPerLine. Every filled slot carries the major's id
 * and name as tags and passes clicks to the listener given to the constructor.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;
import com.evdelin.apple.data.Major;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 文本列表数据适配器，数据与listView解耦
 */
public class MajorAdapter extends BaseListAdapter<Major> {
    private Context mContext;
    View.OnClickListener listener;

    public MajorAdapter(Context mContext, View.OnClickListener mListener) {
        super(mContext);
        this.mContext = mContext;
        this.listener=mListener;
    }


    @Override
    public List<Major> getData() {
        // Returns the base adapter's mListData field itself.
        return mListData;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /* 每行显示三项 */
    @Override
    public int getCount() {
        // Each row holds up to three majors, so the count is the ceiling of size / 3. For example,
        // 7 majors give (7 + 2) / 3 = 3 rows, and an empty list gives none.
        return mListData == null ? 0 : (mListData.size() + 2) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.major_item, null);
            mHolder.txt_major_1 = (TextView) convertView.findViewById(R.id.txt_major_1);
            mHolder.txt_major_2 = (TextView) convertView.findViewById(R.id.txt_major_2);
            mHolder.txt_major_3 = (TextView) convertView.findViewById(R.id.txt_major_3);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // Gets the up to three majors for this row through geItemsPerLine.
        List<Major> items = geItemsPerLine(position, 3);
        // If the row's list is empty, the slots are left untouched and a recycled row keeps its
        // old text and tags.
        if (CollectionUtils.isNotEmpty(items)) {
            for (int i = 0; i < 3; i++) {
                if (i < items.size()) {
                    mHolder.getTxtMajor(i + 1).setVisibility(View.VISIBLE);
                    mHolder.getTxtMajor(i + 1).setText(items.get(i).getMajorName());
                    mHolder.getTxtMajor(i + 1).setTag(R.id.tag_major_selected_id, items.get(i).getId());
                    mHolder.getTxtMajor(i + 1).setTag(R.id.tag_major_selected_name, items.get(i).getMajorName());
                    mHolder.getTxtMajor(i + 1).setOnClickListener(listener);
                } else {
                    mHolder.getTxtMajor(i + 1).setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }


    class Holder {
        TextView txt_major_1;
        TextView txt_major_2;
        TextView txt_major_3;

        /**
         * Slots are numbered from 1 to 3; any other number returns null.
         */
        public TextView getTxtMajor(int i) {
            TextView v = null;
            switch (i) {
                case 1:
                    v = txt_major_1;
                    break;
                case 2:
                    v = txt_major_2;
                    break;
                case 3:
                    v = txt_major_3;
                    break;
            }
            return v;
        }
    }
}
