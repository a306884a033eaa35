/*
 * Binds a paged list of listing entries to rows that each show a single-row strip of photos, a
 * type line, a price, a title, review stars, an owner avatar and a collect toggle. getView fills a
 * cached Holder for each row, builds a DesAdapter over that entry's pictureList and sizes its grid
 * to one column per picture, and setStar maps reviewScore onto five star icons. setData keeps
 * paging under lockObj, so each page is appended once and a full reload resets the page record.
 * Avatar and collect clicks go to the listener given to the constructor. Photo taps go through
 * GridListener, which reads the entity that DesAdapter tagged on each photo cell and opens
 * SpaceDetailsActivity.
 */
package com.evdelin.apple.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.apple.utils.MySharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.SpaceDetailsActivity;
import com.evdelin.apple.data.HomeDetEntity.PubEntity;
import com.evdelin.apple.view.MyGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表数据适配器，数据与listView解耦
 */
public class HomeDetAdapter extends BaseListAdapter<PubEntity> {
    private Context mContext;
    /**
     * Server page numbers whose data is already in the list; setData reads and updates it while
     * holding lockObj.
     */
    public Set<Integer> loadedPages = new HashSet<>();
    private Object lockObj = new Object();
    View.OnClickListener listener;
    public static final int tag_id = 1;
    public static final int tag_collectionStatus = 2;
    public static final int tag_position = 3;

    private Activity mActivity;

    /**
     * Width given to each picture column; the photo grid is made exactly this many times the
     * picture count wide.
     */
    int with;

    /**
     * mclick is one shared listener, attached to every row's avatar image and collect area in
     * getView.
     */
    public HomeDetAdapter(Context mContext, int with, View.OnClickListener mclick) {
        super(mContext);
        this.mContext = mContext;
        this.with = with;
        listener = mclick;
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
        // The row layout is inflated and its views are looked up only once; a recycled row reuses
        // the Holder stored in its tag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_det_item, null);
            mHolder.txt_service = (TextView) convertView.findViewById(R.id.txt_service);
            mHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            mHolder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            mHolder.iv_home_det_item_star1 = (ImageView) convertView.findViewById(R.id.iv_home_det_item_star1);
            mHolder.iv_home_det_item_star2 = (ImageView) convertView.findViewById(R.id.iv_home_det_item_star2);
            mHolder.iv_home_det_item_star3 = (ImageView) convertView.findViewById(R.id.iv_home_det_item_star3);
            mHolder.iv_home_det_item_star4 = (ImageView) convertView.findViewById(R.id.iv_home_det_item_star4);
            mHolder.iv_home_det_item_star5 = (ImageView) convertView.findViewById(R.id.iv_home_det_item_star5);
            mHolder.ll_home_det_item_star = (LinearLayout) convertView.findViewById(R.id.ll_home_det_item_star);
            mHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            mHolder.tv_item_home_det_img = (TextView) convertView.findViewById(R.id.tv_item_home_det_img);
            mHolder.ll_item_home_det_collect = (LinearLayout) convertView.findViewById(R.id.ll_item_home_det_collect);
            mHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            mHolder.grid_head = (MyGridView) convertView.findViewById(R.id.grid_head);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        /* 获取当前项数据 */
        PubEntity item = getItem(position);
        // For a null item nothing is rebound, so a recycled row keeps the content of the row it
        // last showed; only the background below is set.
        if (item != null) {
            String[] space = mContext.getResources().getStringArray(R.array.spaceType);
            String[] couch = mContext.getResources().getStringArray(R.array.couchType);

            try {
                // spaceType and couchType are 1-based, so 1 picks index 0 of each resource array.
                // An out-of-range value throws, the exception is only printed, and txt_service
                // keeps whatever text it held before.
                if (item.reviewAmount == 0) {
                    mHolder.txt_service.setText(space[item.spaceType - 1] + " · " + couch[item.couchType - 1]);
                } else {
                    // Only reviewed entries get a trailing separator, because the review count and
                    // stars are shown after this line only in that case.
                    mHolder.txt_service.setText(space[item.spaceType - 1] + " · " + couch[item.couchType - 1] + " · ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new DesAdapter is built on every bind, so the grid always shows the current
            // entry's pictures and not those of a recycled row.
            DesAdapter desAdapter = new DesAdapter(item, mContext);
            mHolder.grid_head.setAdapter(desAdapter);
            // With with = 300 and 4 pictures the grid is 1200 wide. With one column per picture,
            // NO_STRETCH and no spacing, the photos sit side by side in a single row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with * item.pictureList.size(), LinearLayout.LayoutParams.MATCH_PARENT);
            mHolder.grid_head.setLayoutParams(params);
            mHolder.grid_head.setColumnWidth(with);
            mHolder.grid_head.setHorizontalSpacing(0);
            mHolder.grid_head.setStretchMode(GridView.NO_STRETCH);
            mHolder.grid_head.setNumColumns(item.pictureList.size());

            // A price of 0 shows the free label; any other value is prefixed with the yuan sign,
            // so 120 shows as ¥120.
            mHolder.txt_price.setText(item.price == 0 ? mContext.getString(R.string.title_free) : "¥" + item.price);
            mHolder.txt_address.setText(item.title);

            // With no reviews, both the star row and the comment text are hidden; otherwise the
            // count is formatted into the home_des_comment string and the stars are set from
            // reviewScore.
            if (item.reviewAmount == 0) {
                mHolder.ll_home_det_item_star.setVisibility(View.GONE);
                mHolder.txt_comment.setVisibility(View.GONE);
            } else {
                mHolder.txt_comment.setVisibility(View.VISIBLE);
                mHolder.ll_home_det_item_star.setVisibility(View.VISIBLE);
                mHolder.txt_comment.setText(" · " + String.format(mContext.getString(R.string.home_des_comment), item.reviewAmount));
                setStar(mHolder, item);
            }

            // Gives the owner id to the shared listener as a String tag on the avatar view.
            mHolder.img_head.setTag("" + item.ownerId);
            mHolder.img_head.setOnClickListener(listener);

            mHolder.grid_head.setOnItemClickListener(new GridListener());

            // A collectionStatus of 0 shows the plain collect icon; any other value shows the
            // collected icon.
            if (item.collectionStatus == 0) {
                mHolder.tv_item_home_det_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.icon_collect));
            } else {
                mHolder.tv_item_home_det_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.icon_collect_on));
            }

            mHolder.ll_item_home_det_collect.setOnClickListener(listener);
            // These tags are keyed by resource ids, not by the int constants declared above. The
            // id, status and position are stored as Strings, and tag_tv holds the icon view
            // itself, so the click listener gets everything from the clicked view.
            mHolder.ll_item_home_det_collect.setTag(R.id.tag_id, String.valueOf(item.id));
            mHolder.ll_item_home_det_collect.setTag(R.id.tag_collectionStatus, String.valueOf(item.collectionStatus));
            mHolder.ll_item_home_det_collect.setTag(R.id.tag_position, String.valueOf(position));
            mHolder.ll_item_home_det_collect.setTag(R.id.tag_tv, mHolder.tv_item_home_det_img);

            // The avatar's layout width is passed as the corner radius of RoundedBitmapDisplayer.
            int width = mHolder.img_head.getLayoutParams().width;

            // The default avatar image shows while loading, for an empty URI and on failure.
            // RGB_565 uses 2 bytes per pixel instead of 4, and the image is cached both in memory
            // and on disc.
            ImageLoader.getInstance().displayImage(item.ownerPic, mHolder.img_head,
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.bg_userinfo_def)
                            .showImageForEmptyUri(R.mipmap.bg_userinfo_def)
                            .showImageOnFail(R.mipmap.bg_userinfo_def)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .displayer(new RoundedBitmapDisplayer(width))
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build());
        }
        // This runs outside the null check, so every row gets the white background, including one
        // whose item is null.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.font_white));
        return convertView;
    }

    private void setStar(Holder holder, PubEntity mEntity) {
        // Each branch covers a half-star step of the form (k - 0.5, k]; for example 3.2 falls in
        // (3, 3.5] and shows three full stars and a half fourth. Exactly 0 shows five empty stars.
        // A score below 0 or above 5 matches no branch and leaves the icons as they were, which on
        // a recycled row are the previous row's stars.
        if (mEntity.reviewScore == 0.0) {
            //仍未评分
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 0 && mEntity.reviewScore <= 0.5) {
            //半星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_half);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 0.5 && mEntity.reviewScore <= 1) {
            //一颗整星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 1 && mEntity.reviewScore <= 1.5) {
            //一颗半星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_half);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 1.5 && mEntity.reviewScore <= 2) {
            //两颗整星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 2 && mEntity.reviewScore <= 2.5) {
            //两个半星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start_half);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 2.5 && mEntity.reviewScore <= 3) {
            //三个整星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 3 && mEntity.reviewScore <= 3.5) {
            //三个整星半颗星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start_half);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 3.5 && mEntity.reviewScore <= 4) {
            //四整星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (mEntity.reviewScore > 4 && mEntity.reviewScore <= 4.5) {
            //四整星半颗星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start_half);
        } else if (mEntity.reviewScore > 4.5 && mEntity.reviewScore <= 5) {
            //五星
            holder.iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_homedes_start_on);
            holder.iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_homedes_start_on);
        }
    }

    /**
     * 描述： 数据载入控制函数（避免加载重复）
     *
     * @param data 加载或追加的数据对象
     * @param page 数据在服务端的页数
     * @param append 是否是追加
     */
    public void setData(List<PubEntity> data, int page, boolean append) {
        // Holding lockObj keeps the check of loadedPages and the append together, so two calls
        // cannot both append the same page.
        synchronized (lockObj) {
            if (append) {
                // An append for a page already recorded is dropped; if page 2 arrives twice, only
                // the first copy is added.
                if (!loadedPages.contains(page)) {
                    loadedPages.add(page);
                    super.appendData(data);
                }
            } else {
                // A non-append call replaces all data, and the page record is then reset so that
                // it holds only this page.
                super.setData(data);
                loadedPages.clear();
                loadedPages.add(page);
            }
        }
    }

    /**
     * Stores the activity that GridListener uses for its slide transition; if this is never
     * called, detail screens open without the custom animation.
     */
    public void setActivit(Activity mActivit) {
        mActivity = mActivit;
    }

    /**
     * Caches one row's child views so that getView calls findViewById only when it inflates a new
     * row.
     */
    class Holder {
        TextView txt_service;
        TextView txt_price;
        TextView txt_comment;
        ImageView iv_home_det_item_star1;
        ImageView iv_home_det_item_star2;
        ImageView iv_home_det_item_star3;
        ImageView iv_home_det_item_star4;
        ImageView iv_home_det_item_star5;
        LinearLayout ll_home_det_item_star;
        TextView txt_address;
        ImageView img_head;
        MyGridView grid_head;
        TextView tv_item_home_det_img;//是否收藏了
        LinearLayout ll_item_home_det_collect;
    }

    /**
     * Supplies one cell per picture URL of a single entry to the photo grid of a row.
     */
    public class DesAdapter extends BaseAdapter {

        ArrayList<String> imgList;
        PubEntity mEntity;
        Context mcontext;

        public DesAdapter(PubEntity entity, Context context) {
            imgList = entity.pictureList;
            mEntity = entity;
            mcontext = context;
        }

        @Override
        public int getCount() {
            // With a null pictureList the grid has no cells.
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public String getItem(int position) {
            return imgList == null ? "" : imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, because convertView is never reused.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.home_det_item_img, null);
            ImageView img_city_bg = (ImageView) view.findViewById(R.id.img_city_bg);

            int width = img_city_bg.getLayoutParams().width;

            // Loads the URL without placeholders through the shared ImageLoader, cached in memory
            // and on disc with 2-byte RGB_565 pixels.
            ImageLoader.getInstance().displayImage(getItem(position), img_city_bg, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build());

            // Each cell carries its entry, so GridListener can read the entry from the tapped
            // view.
            view.setTag(mEntity);
            return view;
        }
    }

    /**
     * Opens the details screen for the entry whose photo was tapped.
     */
    public class GridListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("HU", "==onItemClick===" + "position" + "position" + "==");
            // The entry comes from the cell's tag set in DesAdapter.getView; a cell without a tag
            // does nothing.
            PubEntity mEntity = (PubEntity) view.getTag();
            if (mEntity != null) {
                Intent intent = new Intent(mContext, SpaceDetailsActivity.class);

                // The stored login id defaults to -1 when it is absent. If it equals the entry's
                // ownerId, type "1" is added, so the details screen is told that the viewer owns
                // this space.
                int userId = MySharedPreferencesMgr.getInt("login_id", -1);
                if (userId != mEntity.ownerId) {
                    intent.putExtra("spaceId", mEntity.id);
                } else {
                    intent.putExtra("type", "1");
                    intent.putExtra("spaceId", mEntity.id);
                }
                // NEW_TASK lets startActivity run from a non-Activity Context, and CLEAR_TOP
                // brings back an existing details screen instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                // The slide animation is applied only when an activity has been set through
                // setActivit.
                if(mActivity!=null)
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        }
    }
}
