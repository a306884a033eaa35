/*
 * Binds professions into list rows, each showing the profession name, up to five of its majors,
 * and a "more" entry when it has over five. One OnClickListener from the caller handles every
 * clickable view, and the tags set here are what tell the clicks apart. The profession and "more"
 * views carry the row position, while each major slot carries the major id and a combined
 * profession-and-major name under their own tag keys. Holder.getTxtMajor maps a 1-based slot
 * number to its view.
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
import com.evdelin.apple.data.ProfessionEntity;

import java.util.List;

public class ProfessionAdapter extends BaseListAdapter<ProfessionEntity.Profession> {

    private Context mContext;

    /**
     * Shared by the profession name, each visible major slot and the "more" view.
     */
    View.OnClickListener listener;

    public ProfessionAdapter(Context context, View.OnClickListener mListener) {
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
                    R.layout.profession_item, null);

            mHolder.txt_profession = (TextView) view.findViewById(R.id.txt_profession);
            mHolder.txt_major_1 = (TextView) view.findViewById(R.id.txt_major_1);
            mHolder.txt_major_2 = (TextView) view.findViewById(R.id.txt_major_2);
            mHolder.txt_major_3 = (TextView) view.findViewById(R.id.txt_major_3);
            mHolder.txt_major_4 = (TextView) view.findViewById(R.id.txt_major_4);
            mHolder.txt_major_5 = (TextView) view.findViewById(R.id.txt_major_5);
            mHolder.txt_more = (TextView) view.findViewById(R.id.txt_more);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();

        }
        final ProfessionEntity.Profession item = getItem(i);

        if (item != null) {
            // The row position is stored as a plain tag so the listener can find which profession
            // was tapped.
            mHolder.txt_profession.setTag(i);
            mHolder.txt_profession.setText(item.getProfName());

            List<Major> majorList = item.getMajorList();
            // An empty majorList hides all the major slots and "more".
            if (majorList != null) {
                // Slot j + 1 shows major j, and slots past the list's size are hidden. For
                // example, a list of three shows slots 1 to 3 and hides 4 and 5.
                for (int j = 0; j < 5; j++) {
                    if (j < majorList.size()) {
                        mHolder.getTxtMajor(j + 1).setVisibility(View.VISIBLE);
                        mHolder.getTxtMajor(j + 1).setText(majorList.get(j).getMajorName()); //显示该职业下的专业名称
                        mHolder.getTxtMajor(j + 1).setTag(R.id.tag_prof_selected_id, majorList.get(j).getId());
                        mHolder.getTxtMajor(j + 1).setTag(R.id.tag_prof_selected_name, item.getProfName() + " " + majorList.get(j).getMajorName()); //由职业+专业名称组成
                        mHolder.getTxtMajor(j + 1).setOnClickListener(listener); //设置监听
                    } else {
                        mHolder.getTxtMajor(j + 1).setVisibility(View.GONE);
                    }
                }
                // With seven majors, slots 1 to 5 show the first five and "more" appears, tagged
                // with the row position. With exactly five majors, "more" stays hidden.
                if (majorList.size() > 5) {
                    //专业总数超出5个，则显示“更多”
                    mHolder.txt_more.setVisibility(View.VISIBLE);
                    mHolder.txt_more.setOnClickListener(listener);
                    mHolder.txt_more.setTag(i);
                } else {
                    mHolder.txt_more.setVisibility(View.GONE);
                }

            }

            mHolder.txt_profession.setOnClickListener(listener);
        }

        return view;
    }

    class Holder {
        TextView txt_profession;
        TextView txt_major_1;
        TextView txt_major_2;
        TextView txt_major_3;
        TextView txt_major_4;
        TextView txt_major_5;
        TextView txt_more;

        /**
         * Returns null for any index outside 1 to 5, which is why the bind loop passes only j + 1
         * with j from 0 to 4.
         */
        public TextView getTxtMajor(int majorIndex) {
            TextView txtMajor = null;
            switch (majorIndex) {
                case 1:
                    txtMajor = txt_major_1;
                    break;
                case 2:
                    txtMajor = txt_major_2;
                    break;
                case 3:
                    txtMajor = txt_major_3;
                    break;
                case 4:
                    txtMajor = txt_major_4;
                    break;
                case 5:
                    txtMajor = txt_major_5;
                    break;
            }
            return txtMajor;

        }
    }

}
