/*
 * Shows a city picker with a full sorted city list, a header grid of up to fifteen hot cities, and
 * a search box whose text is sent to the server on every edit. initData sends request 25; its
 * reply is stored in entity, and onSuccess then builds the hot-city header with initHotCity and
 * the list with setCityList, in that order, because the list attaches the header. Each edit sends
 * request 26, and its reply swaps the full list for the result list or a no-result message. A tap
 * on a hot city or a list row opens HomeDesActivity with the city's name and id, and cancel acts
 * according to type.
 */
package com.evdelin.apple.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.CitySearchAc;
import com.evdelin.apple.activity.HomeDesActivity;
import com.evdelin.apple.activity.MainAc;
import com.evdelin.apple.activity.TenantBaseAct;
import com.evdelin.apple.adapter.CitySearchAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CitySearchEntiry;
import com.evdelin.apple.data.MainEntiry;
import com.evdelin.apple.utils.DisplayUtil;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.view.abc.PinyinComparator;
import com.evdelin.apple.view.abc.TestBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 城市列表
 */
public class CityFragment extends BaseFragment implements AdapterView.OnItemClickListener{


    /**
     * Reply to request 25; null until it arrives, and read by the header builder and both
     * navigation methods, so taps only work after a successful load.
     */
    private MainEntiry entity;

    /**
     * Search input; its text decides which of the two lists is visible.
     */
    EditText et_city_search;
    TextView tv_city_cancel;
    // 城市搜索结果列表
    ListView lv_fg_city_search;
    /**
     * Shown only when a search reply holds no cities, with both lists hidden.
     */
    TextView tv_fg_city_noresult;

    // 完整城市列表
    StickyListHeadersListView list_city;
    // 热门城市
    LinearLayout ll_city_hot1,ll_city_hot2,ll_city_hot3,ll_city_hot4,ll_city_hot5;
    /**
     * Hot-city cells, named by row then column; cell rc shows hotCity entry (r-1)*3+(c-1), so
     * tv_fg_city_hot23 shows entry 5.
     */
    TextView tv_fg_city_hot11,tv_fg_city_hot12,tv_fg_city_hot13,tv_fg_city_hot21,tv_fg_city_hot22,tv_fg_city_hot23,
        tv_fg_city_hot31,tv_fg_city_hot32,tv_fg_city_hot33,tv_fg_city_hot41,tv_fg_city_hot42,tv_fg_city_hot43,
        tv_fg_city_hot51,tv_fg_city_hot52,tv_fg_city_hot53;
    /**
     * Dividers inside each hot row; the one for a row is hidden when that row holds a single city.
     */
    View v_fg_city_divider1,v_fg_city_divider2,v_fg_city_divider3,v_fg_city_divider4,v_fg_city_divider5;

    // 热门城市行之间的竖线
    View v_city_hot1,v_city_hot2,v_city_hot3,v_city_hot4;

    /**
     * Header view for list_city, inflated in initHotCity; it occupies list position 0.
     */
    View headview;
    public int type = 1;    // 进入CityFragment的途径 1代表从主界面点击城市进入 2代表从CitySearchAc中进入


    /**
     * Inflates without attaching to container; the caller decides where the view goes.
     */
    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fg_city, container, false);
    }

    /**
     * Looks up the views from mMainlay, so it depends on mMainlay already holding the layout
     * inflated above.
     */
    @Override
    public void initView() {
        super.initView();

        et_city_search = (EditText) mMainlay.findViewById(R.id.et_city_search);
        tv_city_cancel = (TextView) mMainlay.findViewById(R.id.tv_city_cancel);

        lv_fg_city_search = (ListView) mMainlay.findViewById(R.id.lv_fg_city_search);
        tv_fg_city_noresult = (TextView) mMainlay.findViewById(R.id.tv_fg_city_noresult);

        list_city = (StickyListHeadersListView) mMainlay.findViewById(R.id.list_city);
        // Turns off the fast-scroll handle on the sticky-header list.
        list_city.setFastScrollEnabled(false);   //设置快速移动不显示

        // Reads the screen density so the divider is a 0.5 dp line converted to pixels rather than
        // a fixed pixel height.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        list_city.setDividerHeight(DisplayUtil.dip2px(0.5f, dm.density));
        list_city.setDivider(getResources().getDrawable(R.color.divider_gray));
    }

    /**
     * Registers the cancel click and the text watcher that switches between browsing and
     * searching.
     */
    @Override
    public void initListener() {
        super.initListener();

        setOnClickListener(R.id.tv_city_cancel);

        et_city_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field restores the full list and hides both search views; the adapter
                // gets an empty list so old results are not shown when searching starts again.
                if (Tools.isNull(et_city_search)) {
                    list_city.setVisibility(View.VISIBLE);
                    lv_fg_city_search.setVisibility(View.GONE);
                    tv_fg_city_noresult.setVisibility(View.GONE);
                    if (citySearchAdapter != null) {
                        citySearchAdapter.notifyDataSetChanged(new ArrayList<CitySearchEntiry.SearchCity>());
                    }
                } else {
                    // Any text shows the result list at once and sends a new request 26 with the
                    // full current text; the result is applied later in onSuccess.
                    lv_fg_city_search.setVisibility(View.VISIBLE);
                    list_city.setVisibility(View.GONE);
                    searchCity(s.toString());
                }
            }
        });
    }

    /**
     * Only the cancel button is handled here; other ids fall through to the base handling.
     */
    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_city_cancel:
                // type is 1 unless setType changed it, and the casts below require the host to be
                // MainAc for type 1 and CitySearchAc otherwise.
                if (type == 1) { // 从首页进入后的搜索页面 点击取消后的动作
                    // Clearing the text fires afterTextChanged, which brings back the full list
                    // before the page moves.
                    et_city_search.setText("");
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed using the token of the tapped view's window.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // 开启延迟
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟执行的代码
                            ((MainAc)mActivity).verticalViewPager.pageUp();
                        }
                    }, 300);  // 延迟300毫秒
                } else { // 从CitySearchAc进入时 点击取消后关闭页面
                    ((CitySearchAc)mActivity).AppFinish();
                }
                break;
        }
    }

    /**
     * Loads the page data once the base setup has run; nothing is shown in the list until request
     * 25 answers.
     */
    @Override
    public void initData() {
        super.initData();
        getIndexInfo();
    }

    /**
     * Sorted city names; dataList holds the same names in the same order and is the list the
     * adapter shows, so onItemClick can index it directly.
     */
    private String[] data = null;
    private ArrayList<String> dataList = new ArrayList<>();
    private TestBaseAdapter mAdapter;

    /**
     * Builds the full list from entity.citySB, which holds comma-separated names with one trailing
     * character that is cut off; for "A,B,C," the substring is "A,B,C" and the split gives three
     * names. citySB must not be empty, or substring is called with end -1 and throws.
     */
    private void setCityList(MainEntiry entity) {

        String city = entity.citySB.toString();
        data = city.substring(0, city.length() - 1).split(",");
        // Sorted with PinyinComparator before the list is copied, so the adapter and onItemClick
        // see the same order.
        Arrays.sort(data, new PinyinComparator());
        dataList = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            dataList.add(data[i]);
        }
        // The adapter also gets cityMap, which maps display names to ids.
        mAdapter = new TestBaseAdapter(mActivity, dataList, entity.cityMap);
        // headview must already be inflated by initHotCity, which onSuccess calls first; the
        // header shifts every city row down by one position.
        list_city.addHeaderView(headview);
        list_city.setAdapter(mAdapter);
        list_city.setOnItemClickListener(this);
    }

    /**
     * 设置热门城市
     */
    private void initHotCity() {
        // Does nothing when no reply is stored, leaving headview unset.
        if (entity != null) {
            // Inflated with no parent because it is handed to the list as a header view.
            headview = LayoutInflater.from(mActivity).inflate(R.layout.v_header_city, null);

            ll_city_hot1 = (LinearLayout) headview.findViewById(R.id.ll_city_hot1);
            ll_city_hot2 = (LinearLayout) headview.findViewById(R.id.ll_city_hot2);
            ll_city_hot3 = (LinearLayout) headview.findViewById(R.id.ll_city_hot3);
            ll_city_hot4 = (LinearLayout) headview.findViewById(R.id.ll_city_hot4);
            ll_city_hot5 = (LinearLayout) headview.findViewById(R.id.ll_city_hot5);

            tv_fg_city_hot11 = (TextView) headview.findViewById(R.id.tv_fg_city_hot11);
            tv_fg_city_hot12 = (TextView) headview.findViewById(R.id.tv_fg_city_hot12);
            tv_fg_city_hot13 = (TextView) headview.findViewById(R.id.tv_fg_city_hot13);
            tv_fg_city_hot21 = (TextView) headview.findViewById(R.id.tv_fg_city_hot21);
            tv_fg_city_hot22 = (TextView) headview.findViewById(R.id.tv_fg_city_hot22);
            tv_fg_city_hot23 = (TextView) headview.findViewById(R.id.tv_fg_city_hot23);
            tv_fg_city_hot31 = (TextView) headview.findViewById(R.id.tv_fg_city_hot31);
            tv_fg_city_hot32 = (TextView) headview.findViewById(R.id.tv_fg_city_hot32);
            tv_fg_city_hot33 = (TextView) headview.findViewById(R.id.tv_fg_city_hot33);
            tv_fg_city_hot41 = (TextView) headview.findViewById(R.id.tv_fg_city_hot41);
            tv_fg_city_hot42 = (TextView) headview.findViewById(R.id.tv_fg_city_hot42);
            tv_fg_city_hot43 = (TextView) headview.findViewById(R.id.tv_fg_city_hot43);
            tv_fg_city_hot51 = (TextView) headview.findViewById(R.id.tv_fg_city_hot51);
            tv_fg_city_hot52 = (TextView) headview.findViewById(R.id.tv_fg_city_hot52);
            tv_fg_city_hot53 = (TextView) headview.findViewById(R.id.tv_fg_city_hot53);

            v_fg_city_divider1 = headview.findViewById(R.id.v_fg_city_divider1);
            v_fg_city_divider2 = headview.findViewById(R.id.v_fg_city_divider2);
            v_fg_city_divider3 = headview.findViewById(R.id.v_fg_city_divider3);
            v_fg_city_divider4 = headview.findViewById(R.id.v_fg_city_divider4);
            v_fg_city_divider5 = headview.findViewById(R.id.v_fg_city_divider5);

            v_city_hot1 = headview.findViewById(R.id.v_city_hot1);
            v_city_hot2 = headview.findViewById(R.id.v_city_hot2);
            v_city_hot3 = headview.findViewById(R.id.v_city_hot3);
            v_city_hot4 = headview.findViewById(R.id.v_city_hot4);


            // One listener serves all fifteen cells and maps each id to a hotCity index; hidden
            // cells cannot be tapped, so indices beyond the list size are not reached through
            // visible cells.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_fg_city_hot11:
                            goToHomeDesActivity(0);
                            break;
                        case R.id.tv_fg_city_hot12:
                            goToHomeDesActivity(1);
                            break;
                        case R.id.tv_fg_city_hot13:
                            goToHomeDesActivity(2);
                            break;
                        case R.id.tv_fg_city_hot21:
                            goToHomeDesActivity(3);
                            break;
                        case R.id.tv_fg_city_hot22:
                            goToHomeDesActivity(4);
                            break;
                        case R.id.tv_fg_city_hot23:
                            goToHomeDesActivity(5);
                            break;
                        case R.id.tv_fg_city_hot31:
                            goToHomeDesActivity(6);
                            break;
                        case R.id.tv_fg_city_hot32:
                            goToHomeDesActivity(7);
                            break;
                        case R.id.tv_fg_city_hot33:
                            goToHomeDesActivity(8);
                            break;
                        case R.id.tv_fg_city_hot41:
                            goToHomeDesActivity(9);
                            break;
                        case R.id.tv_fg_city_hot42:
                            goToHomeDesActivity(10);
                            break;
                        case R.id.tv_fg_city_hot43:
                            goToHomeDesActivity(11);
                            break;
                        case R.id.tv_fg_city_hot51:
                            goToHomeDesActivity(12);
                            break;
                        case R.id.tv_fg_city_hot52:
                            goToHomeDesActivity(13);
                            break;
                        case R.id.tv_fg_city_hot53:
                            goToHomeDesActivity(14);
                            break;
                    }
                }
            };
            tv_fg_city_hot11.setOnClickListener(clickListener);
            tv_fg_city_hot12.setOnClickListener(clickListener);
            tv_fg_city_hot13.setOnClickListener(clickListener);
            tv_fg_city_hot21.setOnClickListener(clickListener);
            tv_fg_city_hot22.setOnClickListener(clickListener);
            tv_fg_city_hot23.setOnClickListener(clickListener);
            tv_fg_city_hot31.setOnClickListener(clickListener);
            tv_fg_city_hot32.setOnClickListener(clickListener);
            tv_fg_city_hot33.setOnClickListener(clickListener);
            tv_fg_city_hot41.setOnClickListener(clickListener);
            tv_fg_city_hot42.setOnClickListener(clickListener);
            tv_fg_city_hot43.setOnClickListener(clickListener);
            tv_fg_city_hot51.setOnClickListener(clickListener);
            tv_fg_city_hot52.setOnClickListener(clickListener);
            tv_fg_city_hot53.setOnClickListener(clickListener);

            // Only the first fifteen hot cities can be shown; extra entries are ignored.
            int size = entity.hotCity.size();
            if (size>3){
                v_city_hot1.setVisibility(View.VISIBLE);
            if (size>6){
                v_city_hot2.setVisibility(View.VISIBLE);
            if (size>9){
                v_city_hot3.setVisibility(View.VISIBLE);
            if (size>12){
                v_city_hot4.setVisibility(View.VISIBLE);
            }
            }
            }
            }

            // Rows are filled three at a time; a row with three cities shows its second and third
            // cells, and a row with one or two cities shows only those cells and hides the rest.
            // Example with 8 cities: rows 1 and 2 are full, row 3 shows entries 6 and 7 in cells
            // 31 and 32, and cell 33 stays as the layout leaves it.
            if (size > 2) {
               ll_city_hot1.setVisibility(View.VISIBLE);
                tv_fg_city_hot12.setVisibility(View.VISIBLE);
                tv_fg_city_hot13.setVisibility(View.VISIBLE);
                tv_fg_city_hot11.setText(entity.hotCity.get(0).cityNameCh);
                tv_fg_city_hot12.setText(entity.hotCity.get(1).cityNameCh);
                tv_fg_city_hot13.setText(entity.hotCity.get(2).cityNameCh);
                if (size > 5) {
                    ll_city_hot2.setVisibility(View.VISIBLE);
                    tv_fg_city_hot22.setVisibility(View.VISIBLE);
                    tv_fg_city_hot23.setVisibility(View.VISIBLE);
                    tv_fg_city_hot21.setText(entity.hotCity.get(3).cityNameCh);
                    tv_fg_city_hot22.setText(entity.hotCity.get(4).cityNameCh);
                    tv_fg_city_hot23.setText(entity.hotCity.get(5).cityNameCh);
                    if (size > 8) {
                        ll_city_hot3.setVisibility(View.VISIBLE);
                        tv_fg_city_hot32.setVisibility(View.VISIBLE);
                        tv_fg_city_hot33.setVisibility(View.VISIBLE);
                        tv_fg_city_hot31.setText(entity.hotCity.get(6).cityNameCh);
                        tv_fg_city_hot32.setText(entity.hotCity.get(7).cityNameCh);
                        tv_fg_city_hot33.setText(entity.hotCity.get(8).cityNameCh);
                        // Row 4 and row 5 follow the same pattern as the rows above; 13 cities
                        // fill four rows and put entry 12 alone in cell 51 with its divider
                        // hidden.
                        if (size > 11) {
                            ll_city_hot4.setVisibility(View.VISIBLE);
                            tv_fg_city_hot42.setVisibility(View.VISIBLE);
                            tv_fg_city_hot43.setVisibility(View.VISIBLE);
                            tv_fg_city_hot41.setText(entity.hotCity.get(9).cityNameCh);
                            tv_fg_city_hot42.setText(entity.hotCity.get(10).cityNameCh);
                            tv_fg_city_hot43.setText(entity.hotCity.get(11).cityNameCh);
                            if (size > 14) {
                               ll_city_hot5.setVisibility(View.VISIBLE);
                                tv_fg_city_hot52.setVisibility(View.VISIBLE);
                                tv_fg_city_hot53.setVisibility(View.VISIBLE);
                                tv_fg_city_hot51.setText(entity.hotCity.get(12).cityNameCh);
                                tv_fg_city_hot52.setText(entity.hotCity.get(13).cityNameCh);
                                tv_fg_city_hot53.setText(entity.hotCity.get(14).cityNameCh);
                            } else if (size == 14) {
                              ll_city_hot5.setVisibility(View.VISIBLE);
                                tv_fg_city_hot52.setVisibility(View.VISIBLE);
                                tv_fg_city_hot51.setText(entity.hotCity.get(12).cityNameCh);
                                tv_fg_city_hot52.setText(entity.hotCity.get(13).cityNameCh);
                            } else if (size == 13) {
                                ll_city_hot5.setVisibility(View.VISIBLE);
                                tv_fg_city_hot51.setText(entity.hotCity.get(12).cityNameCh);
                                v_fg_city_divider5.setVisibility(View.GONE);
                            } else {
                                // Exactly twelve cities: row 5 is hidden.
                                ll_city_hot5.setVisibility(View.GONE);
                            }
                        } else if (size == 11) {
                           ll_city_hot4.setVisibility(View.VISIBLE);
                            tv_fg_city_hot42.setVisibility(View.VISIBLE);
                            tv_fg_city_hot41.setText(entity.hotCity.get(9).cityNameCh);
                            tv_fg_city_hot42.setText(entity.hotCity.get(10).cityNameCh);
                        } else if (size == 10) {
                            ll_city_hot4.setVisibility(View.VISIBLE);
                            tv_fg_city_hot41.setText(entity.hotCity.get(9).cityNameCh);
                            v_fg_city_divider4.setVisibility(View.GONE);
                        } else {
                            // Exactly nine cities: row 4 is hidden.
                            ll_city_hot4.setVisibility(View.GONE);
                        }
                    } else if (size == 8) {
                       ll_city_hot3.setVisibility(View.VISIBLE);
                        tv_fg_city_hot32.setVisibility(View.VISIBLE);
                        tv_fg_city_hot31.setText(entity.hotCity.get(6).cityNameCh);
                        tv_fg_city_hot32.setText(entity.hotCity.get(7).cityNameCh);
                    } else if (size == 7) {
                        ll_city_hot3.setVisibility(View.VISIBLE);
                        tv_fg_city_hot31.setText(entity.hotCity.get(6).cityNameCh);
                        v_fg_city_divider3.setVisibility(View.GONE);
                    } else {
                       // Exactly six cities: row 3 is hidden.
                       ll_city_hot3.setVisibility(View.GONE);
                    }
                } else if (size == 5) {
                    ll_city_hot2.setVisibility(View.VISIBLE);
                    tv_fg_city_hot22.setVisibility(View.VISIBLE);
                    tv_fg_city_hot21.setText(entity.hotCity.get(3).cityNameCh);
                    tv_fg_city_hot22.setText(entity.hotCity.get(4).cityNameCh);
                    // The line above row 2 is also set here, as in the nested checks earlier.
                    v_city_hot1.setVisibility(View.VISIBLE);
                } else if (size == 4) {
                   ll_city_hot2.setVisibility(View.VISIBLE);
                    tv_fg_city_hot21.setText(entity.hotCity.get(3).cityNameCh);
                    v_fg_city_divider2.setVisibility(View.GONE);
                    v_city_hot1.setVisibility(View.VISIBLE);
                } else {
                   // Exactly three cities: only row 1 is shown.
                   ll_city_hot2.setVisibility(View.GONE);
                }

            } else {
                // Fewer than three cities: row 1 is shown for one or two, and hidden for none.
                ll_city_hot1.setVisibility(View.VISIBLE);
                if (size == 2) {
                    tv_fg_city_hot11.setText(entity.hotCity.get(0).cityNameCh);
                    tv_fg_city_hot12.setText(entity.hotCity.get(1).cityNameCh);
                } else if (size == 1) {
                    tv_fg_city_hot11.setText(entity.hotCity.get(0).cityNameCh);
                    v_fg_city_divider1.setVisibility(View.GONE);
                } else {
                    ll_city_hot1.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Opens the detail page for the hot city at position; position must be below hotCity.size().
     * The id is passed as a string built by concatenation, under the extras "title" and "cityId".
     */
    private void goToHomeDesActivity(int position) {
        Intent intent = new Intent(mActivity, HomeDesActivity.class);
        intent.putExtra("title", entity.hotCity.get(position).cityNameCh);
        intent.putExtra("cityId", "" + entity.hotCity.get(position).id);
        mActivity.startActivity(intent);
        ((TenantBaseAct) mActivity).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Opens the detail page for a name tapped in the full list; the id comes from cityMap keyed by
     * that exact name, so names in dataList must match the map's keys.
     */
    private void goToHomeDesActivity(String cityName) {
        Intent intent = new Intent(mActivity, HomeDesActivity.class);
        intent.putExtra("title", cityName);
        intent.putExtra("cityId", "" + String.valueOf(entity.cityMap.get(cityName)));
        mActivity.startActivity(intent);
        ((TenantBaseAct) mActivity).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * Created on the first search reply with results and reused for later ones.
     */
    private CitySearchAdapter citySearchAdapter;


    /**
     * 获取主页信息
     */
    private void getIndexInfo() {
        // Sends request 25 with the parameters prepared by initParameter; the reply arrives in
        // onSuccess.
        initParameter();

        ajax(25, TenantRes.getInstance().getUrl(25),
                params, mActivity.getAsyncClient(),false);
    }

    /**
     * Sends request 26 with the search text under "key", added after initParameter has prepared
     * params; a new request goes out for every edit.
     */
    private void searchCity(String key) {
        initParameter();
        params.put("key",key);
        ajax(26, TenantRes.getInstance().getUrl(26),
                params, mActivity.getAsyncClient(),false);
    }
    /**
     * Last search reply, kept for the adapter to show.
     */
    private CitySearchEntiry citySearchEntiry;

    /**
     * Handles taps in the full list; list positions count the header, so city index is position
     * minus one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 位置0为热门城市头部
        if (position-1<0){
            // A tap on the header row is only logged, since the header has its own cell listeners.
            MyLogger.e("CityFragment onItemClick;position is "+position);
        }else {
            // Example: position 3 opens the city at dataList index 2.
            goToHomeDesActivity(dataList.get(position-1));
        }
    }

    /**
     * Must be called before cancel is tapped to choose its behavior; without a call the type 1
     * path is used.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSuccess(String content, Object object, int reqType) {
        super.onSuccess(content, object, reqType);
        switch (reqType){
            case 25:
                entity = (MainEntiry) object;
                // A non-200 code shows the server's message; a null reply is ignored and leaves
                // the screen empty.
                if (entity != null && entity.code.equals("200")) {
                    initHotCity(); // 初始化热门城市布局
                    // Order matters: initHotCity creates headview, which setCityList attaches.
                    setCityList(entity);
                } else {
                    if (entity != null && !entity.code.equals("200")) {
                        mActivity.showToast(entity.message);
                    }
                }
                break;
            case 26:
                citySearchEntiry = (CitySearchEntiry) object;
                // A reply that comes after the search field was cleared is dropped, so the full
                // city list stays.
                if (Tools.isNull(et_city_search)) break;
                // Results show the result list; an empty or null list hides both lists and shows
                // the no-result text instead.
                if (citySearchEntiry != null && citySearchEntiry.code.equals("200")) {
                    if (citySearchEntiry.arrayList!=null&&citySearchEntiry.arrayList.size()>0){
                        lv_fg_city_search.setVisibility(View.VISIBLE);
                        list_city.setVisibility(View.GONE);
                        tv_fg_city_noresult.setVisibility(View.GONE);
                        // The first result set creates the adapter; later ones replace its data
                        // through the adapter's own list-taking notifyDataSetChanged.
                        if (citySearchAdapter == null) {
                            citySearchAdapter = new CitySearchAdapter(mActivity, citySearchEntiry.arrayList);
                        } else {
                            citySearchAdapter.notifyDataSetChanged(citySearchEntiry.arrayList);
                        }
                        // Reattached on every reply so the first adapter is set on the list.
                        lv_fg_city_search.setAdapter(citySearchAdapter);
                    }else {
                        lv_fg_city_search.setVisibility(View.GONE);
                        list_city.setVisibility(View.GONE);
                        tv_fg_city_noresult.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed search leaves the current views as they are and only shows the
                    // server's message.
                    if (citySearchEntiry != null && !citySearchEntiry.code.equals("200")) {
                        mActivity.showToast(citySearchEntiry.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }


}
