/*
 * Builds the home screen from one index request (type 25) that returns recommended cities and
 * banners. The cities go into HomeAdapter, and the list is then resized to the full height of its
 * rows. Each banner with a picture becomes an ImageView page in a ViewPager, with a matching
 * indicator dot. Once pages exist, a single-thread scheduled executor advances currentItem every 4
 * seconds and posts to a Handler, which moves the pager on the thread that created the fragment.
 * startAd and stopAd share lockObj and runFlag, so at most one rotation is scheduled; it starts on
 * resume or on a reply while resumed and is shut down in onStop.
 */
package com.evdelin.apple.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.AcPromotion;
import com.evdelin.apple.activity.CitySearchAc;
import com.evdelin.apple.activity.LoginActivity;
import com.evdelin.apple.activity.UserCenterActivity;
import com.evdelin.apple.adapter.HomeAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.MainEntiry;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainFragment extends BaseFragment{
    
    XListView xlist_view;
    LinearLayout lay_main_pot;
    HomeAdapter homeAdapter;
    List<MainEntiry.Banner> banners;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    FrameLayout lay_top; //头部
    FrameLayout lay_top_empty;

    ViewPager vp_main_headbanner;// 广告图片contain
    /**
     * 存放具体的图片控件
     */
    private List<ImageView> bannerImageViews;
    /**
     * 存放底部小点
     */
    private List<ImageView> dots;
    /**
     * Index of the banner page to show. ScrollTask writes it on the executor thread,
     * onPageSelected writes it when a page is selected, and the handler reads it.
     */
    private int currentItem = 0;
    /**
     * Static, so it is shared by every MainFragment instance; startAd replaces it with a new
     * executor each time rotation starts.
     */
    public static ScheduledExecutorService scheduledExecutorService;
    /**
     * True while a rotation is scheduled. It is read and written under lockObj in startAd and
     * stopAd, and read without the lock in onStop.
     */
    private Boolean runFlag = false;
    private Object lockObj = new Object();
    
    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fg_main, container, false);
    }
    
    @Override
    public void initView()
    {
        MyLogger.e("MianFragment intiView");
        xlist_view = (XListView) mMainlay.findViewById(R.id.xlist_view);
		homeAdapter = new HomeAdapter(mActivity, click);
		xlist_view.setPullRefreshEnable(false);
		xlist_view.setPullLoadEnable(false, false);
		xlist_view.setAdapter(homeAdapter);
        lay_top=(FrameLayout)mMainlay.findViewById(R.id.lay_top);//顶部
        vp_main_headbanner = (ViewPager) mMainlay.findViewById(R.id.vp_main_headbanner);
        vp_main_headbanner.setOnPageChangeListener(new MyPageChangeListener());
        lay_main_pot=(LinearLayout)mMainlay.findViewById(R.id.lay_main_pot);
        lay_top_empty=(FrameLayout)mMainlay.findViewById(R.id.lay_top_empty);
        // Replaces ViewPager's private mScroller field by reflection, so page changes animate with
        // FixedSpeedScroller's fixed duration instead of the one ViewPager asks for. If the field
        // cannot be found or set, the exception is ignored and the default scroller stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller =new FixedSpeedScroller(vp_main_headbanner.getContext(),new AccelerateInterpolator());
            mField.set(vp_main_headbanner, mScroller);
            mScroller.setmDuration(200); // 动画时间200ms ，越大滑动越慢
        } catch (Exception e) {

        }

        
    }
    
    @Override
    public void initListener()
    {
        super.initListener();
        this.setOnClickListener(R.id.img_home_search);
        this.setOnClickListener(R.id.img_home_userinfo);
        xlist_view.setXListViewListener(xListViewListener);
    }
    
    @Override
    public void treatClickEvent(View v)
    {
        switch (v.getId())// 点击事件监听
        {
            case R.id.img_home_search:
                Intent intent = new Intent(mActivity, CitySearchAc.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case  R.id.img_home_userinfo:
                // A non-blank stored login name counts as logged in and opens the user center;
                // otherwise the login screen opens. Both slide in from the bottom.
                String username = MySharedPreferencesMgr.getString("login_name", "");
                if (!username.trim().equals("")) {
                    Intent intentCenter = new Intent(mActivity, UserCenterActivity.class);
                    mActivity.startActivity(intentCenter);
                    mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
                else{
                    Intent intentLogin = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intentLogin);
                    mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void initData()
    {
        super.initData();
        getIndexInfo();
        mImageLoader = ImageLoader.getInstance();
        // Banner images show home_item_def while loading, for an empty URI and on failure. They
        // are cached in memory and on disk, and decoded as RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                                         .showStubImage(R.mipmap.home_item_def)
                                         .showImageForEmptyUri(R.mipmap.home_item_def)
                                         .showImageOnFail(R.mipmap.home_item_def)
                                         .cacheInMemory(true)
                                         .cacheOnDisc(true)
                                         .bitmapConfig(Bitmap.Config.RGB_565)
                                         .imageScaleType(ImageScaleType.EXACTLY)
                                         .build();

    }
    
    private IXListViewListener xListViewListener = new IXListViewListener(){
        
        @Override
        public void onLoadMore() {
        }
        
        @Override
        public void onRefresh() {
            // A refresh repeats the index request, and onSuccess then stops the refresh and
            // load-more indicators.
            getIndexInfo();
        }

		@Override
		public void onScroll() {
		}
    };
  
    /**
     * Created on the fragment's thread, so handleMessage runs there and the pager is only moved
     * from that thread even though ScrollTask runs on the executor.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // 切换当前显示的图片
            vp_main_headbanner.setCurrentItem(currentItem);
        };
    };
    
    private void getIndexInfo()
    {
        initParameter();
        ajax(25, TenantRes.getInstance().getUrl(25), params, mActivity.getAsyncClient(), false);
    }
    
    @Override
    public void onSuccess(String content, Object object, int reqType)
    {
        super.onSuccess(content, object, reqType);
        switch (reqType)
        {
            case 25:
                MainEntiry entity = (MainEntiry) object;
                if (entity != null && entity.code.equals("200"))
                {
                    homeAdapter.setListData(entity.recommendCity);
                    // Runs after the cities are set, since the height is measured from the
                    // adapter's current rows.
                    setListViewHeightBasedOnChildren(xlist_view);
                }
                else if (entity != null && (!entity.code.equals("200"))) {
					mActivity.showToast(entity.message);
				}
                
                banners=entity.bannerArrayList;
                // banner
                if (banners != null && banners.size() > 0 )
                {
                    bannerImageViews = new ArrayList<ImageView>();
                    dots = new ArrayList<ImageView>();
                    // i counts only banners that get a page, so dot i matches pager page i; only
                    // the first such dot starts focused.
                    int i=0;
                    for (MainEntiry.Banner banner : banners)
                    {
                        if (!TextUtils.isEmpty(banner.pic))
                        {

                            ImageView imageView = new ImageView(getActivity());
                            // The banner is kept as the view's tag so the page click listener can
                            // read its url.
                            imageView.setTag(banner);
                            mImageLoader.displayImage(banner.pic, imageView, options);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            bannerImageViews.add(imageView);
                            ImageView dot = new ImageView(getActivity());
                            if (i==0)
                            {
                                dot.setBackgroundResource(R.mipmap.icon_home_banner_focus);
                            }
                            else{
                                dot.setBackgroundResource(R.mipmap.icon_home_banner_normal);
                            }
                            // Each dot gets a 10 px right margin from gotDotLayParams.
                            dot.setLayoutParams(gotDotLayParams());
                            lay_main_pot.addView(dot);
                            dots.add(dot);
                            i++;
                        }
                    }
                    // BannerAdapter reads bannerImageViews on every call, so it sees the list just
                    // built.
                    vp_main_headbanner.setAdapter(new BannerAdapter());
                    lay_top.setVisibility(View.VISIBLE);
                    // The dot row is only shown for more than one banner page, since a single page
                    // needs no indicator.
                    if(bannerImageViews.size()>1)
                    {
                        lay_main_pot.setVisibility(View.VISIBLE);
                    }
                    // A reply that comes while the fragment is not resumed leaves the rotation to
                    // onResume, so it never runs after onStop.
                    if (isResumed()) startAd();
                }
                else
                {
                    // With no banners, the lay_top_empty frame is shown in place of the pager.
                    lay_top_empty.setVisibility(View.VISIBLE);
                }
                // The indicators are stopped on every reply of this type, whatever its code.
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Rotation restarts only when banner pages have been built; startAd does nothing if a
        // rotation is already scheduled.
        if (bannerImageViews!=null&&bannerImageViews.size()>0) 
        {
            startAd();
        }
        // Hides any soft keyboard left open, using the list's window token.
        InputMethodManager imm =(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(xlist_view.getWindowToken(), 0); //隐藏键盘

    }
    
    
    
    @Override
    public void onStop()
    {
        super.onStop();
        // stopAd is only called while a rotation is scheduled, so the executor it shuts down has
        // been created.
        if (runFlag)
        {
            stopAd();
        }
    }
    
    @Override
    public void onFailure(Throwable error, String content, int reqType)
    {
        super.onFailure(error, content, reqType);
    }
    
    /**
     * 填充ViewPager页面的适配器
     * 
     */
    private class BannerAdapter extends PagerAdapter
    {
        
        @Override
        public int getCount()
        {
            return bannerImageViews.size();
        }
        
        @Override
        public boolean isViewFromObject(View v, Object arg1)
        {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return v == arg1;
        }
        
        /**
         * Removing the view on destroy lets instantiateItem add the same ImageView again when the
         * page comes back, since a view that still has a parent cannot be added twice.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public void finishUpdate(View arg0)
        {
        }
        
        @Override
        public Object instantiateItem(ViewGroup view, int position)
        {
            // Pages are the prebuilt ImageViews, not new views, so each position always shows the
            // same banner.
            ImageView iv = bannerImageViews.get(position);
            ((ViewPager) view).addView(iv);
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The banner comes from the tag set in onSuccess, and its url is passed to
                    // AcPromotion under promotionUrl.
                    MainEntiry.Banner banner = (MainEntiry.Banner) v.getTag();
                    Intent intentPromotion = new Intent(mActivity, AcPromotion.class);
                    intentPromotion.putExtra("promotionUrl", banner.url);
                    mActivity.startActivity(intentPromotion);
                    mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            return iv;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
        }
        
        @Override
        public Parcelable saveState()
        {
            // No state is saved, so restoreState has nothing to read back.
            return null;
        }
        
        @Override
        public void startUpdate(View arg0)
        {
        }
    }
    
    /**
     * ViewPager的监听器 当ViewPaher中页面的状态发生改变时调用
     * 
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Page whose dot is currently focused; it starts at 0 to match the dot focused in
         * onSuccess.
         */
        private int oldPosition = 0;
        
        /**
         * This method will be invoked when a new page becomes selected. position: Position index of the new selected page.
         */
        public void onPageSelected(int position)
        {
            // Storing the selected page makes automatic rotation continue from a page the user
            // swiped to. For example, with three pages a swipe to page 2 sets currentItem to 2,
            // and the next tick wraps it to 0.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.mipmap.icon_home_banner_normal);
            dots.get(position).setBackgroundResource(R.mipmap.icon_home_banner_focus);
            oldPosition = position;
        }
        
        public void onPageScrollStateChanged(int arg0)
        {
        }
        
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
            // While the pager scrolls, its parent is told not to intercept touch events, so the
            // surrounding layout does not take over a swipe on the banner.
            vp_main_headbanner.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
    
    private LinearLayout.LayoutParams gotDotLayParams()
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        return lp;
    }
    
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // Without an adapter, the list height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // Each row is built fresh from the adapter and measured with spec 0, which is
            // MeasureSpec.UNSPECIFIED, so it reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
       
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus one divider between each pair: three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
    /**
     * 实现图片轮播的切换，每隔4秒执行一次
     *
     */
    private class ScrollTask implements Runnable
    {
        public void run()
        {
            synchronized (lockObj)
            {
                // Advances to the next page and wraps at the end: with 3 pages the sequence is 0,
                // 1, 2, 0. It runs under lockObj, the same lock startAd and stopAd use.
                currentItem = (currentItem + 1) % bannerImageViews.size();
                // The message carries no data; the handler reads currentItem on its own thread.
                handler.obtainMessage().sendToTarget();// 通过Handler切换图片
            }
        }
        
    }

    public class FixedSpeedScroller extends Scroller {

        /**
         * Used for every scroll, whatever duration the caller asks for; it is 1500 ms unless
         * setmDuration changes it.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored in favour of mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without a duration argument, the scroll also takes mDuration instead of Scroller's
            // default.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }


        public void setmDuration(int time) {
            mDuration = time;
        }


        public int getmDuration() {
            return mDuration;
        }
    }



    /**
     * 开始轮播
     */
    public void startAd()
    {
        synchronized (lockObj)
        {
            // runFlag stops a second call from scheduling another task while one is scheduled.
            if (!runFlag)
            {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                // The first page change comes 3 seconds after start, then one every 4 seconds,
                // timed by scheduleAtFixedRate from the start time rather than from the end of
                // each run.
                scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 4, TimeUnit.SECONDS);
                runFlag = true;
            }
        }
    }
    
    /**
     * 停止轮播
     */
    public void stopAd()
    {
        synchronized (lockObj)
        {
            // shutdown stops further runs of ScrollTask, and the executor is not reused: the next
            // startAd makes a new one.
            runFlag = false;
            scheduledExecutorService.shutdown();
        }
    }
}
