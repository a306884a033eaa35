/*
 * Shows a list of Strings, one per row, in the text1 view of list_item, with the standard holder
 * pattern for recycled rows.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;

/**
 * 文本列表数据适配器，数据与listView解耦
 */
public class ListAdapter extends BaseListAdapter<String> {
    private Context mContext;

    public ListAdapter(Context mContext, String val) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * 刷新列表获取视图
     *
     * @param position    视图位置
     * @param convertView 缓存视图
     * @param parent      父容器
     * @return 当前视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // The layout is inflated and text1 looked up only for a new row; recycled rows reuse the
        // Holder from their tag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
            mHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        /* 获取当前项数据 */
        String item = getItem(position);
        // A null item leaves the recycled row's previous text in place.
        if (item != null) {
            mHolder.text1.setText(item);
        }
        return convertView;
    }

    class Holder {
        TextView text1;
    }
}
