/*
 * Lists the cities fetched from the server in a pull-to-refresh list; choosing one opens
 * HomeDesActivity for it and closes this page. The list loads once from initData and again on each
 * pull, and every response or failure stops the refresh indicator. A city can be picked through a
 * list row or through a txt_city view. Both routes pass the city's cityNameCh as "title" and its
 * id as a string "cityId".
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.CityAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CityEntity;
import com.evdelin.apple.view.XListView;

public class CityActivity extends TenantBaseAct implements AdapterView.OnItemClickListener {
    XListView xlist_view;
    CityAdapter cityAdapter;
    TextView title_tv;// 中间标题
    RelativeLayout title_layout;

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        switch (v.getId()) {
        case R.id.back_btn:// 主动返回
            AppFinish();
            break;
        case R.id.txt_city:
            // The clicked view carries its City as a tag; a view without one is ignored.
            CityEntity.City entity = (CityEntity.City) v.getTag();
            if (entity != null) {
                Intent addIntent = new Intent(getApplicationContext(), HomeDesActivity.class);
                addIntent.putExtra("title", entity.cityNameCh);
                // Concatenating with an empty string stores the id as a string extra, not a
                // number.
                addIntent.putExtra("cityId", "" + entity.id);
                startActivity(addIntent);
                this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Finishing right after starting the next page removes the city list from the back
                // stack; the slide animation is set before finish.
                finish();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.city_activity);

        xlist_view = (XListView) findViewById(R.id.xlist_view);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        title_layout.setBackgroundColor(getResources().getColor(R.color.white));

        cityAdapter = new CityAdapter(getApplicationContext(), click);
        // Pull-to-refresh reloads the whole list; load-more is switched off, and onLoadMore is
        // left empty to match.
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setPullLoadEnable(false, false);
        xlist_view.setAdapter(cityAdapter);

        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.city_select));
        title_tv.setTextSize(15);

    }

    @Override
    protected void initLisitener() {
        xlist_view.setOnItemClickListener(this);
        setOnClickListener(R.id.back_btn);
        xlist_view.setXListViewListener(xListViewListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onHomeData();
    }

    private IXListViewListener xListViewListener = new IXListViewListener() {

        @Override
        public void onScroll() {

        }

        @Override
        public void onRefresh() {
            onHomeData();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onFailure(Throwable error, String content, int requestCode) {
        super.onFailure(error, content, requestCode);
        // Stopping here as well as in onSuccess keeps the refresh spinner from staying up after a
        // failed request.
        xlist_view.stopRefresh();
    }

    @Override
    public void onSuccess(String content, Object obj, int requestCode) {
        super.onSuccess(content, obj, requestCode);
        switch (requestCode) {
        case TenantRes.REQ_METHOD_GET_CITYLIST:
            CityEntity entity = (CityEntity) obj;
            if (entity != null && entity.code.equals("200")) {
                cityAdapter.setData(entity.list);
            } else if (entity != null && entity.code.equals("301")) {
                // Code "301" clears every stored login field to its empty value and closes the
                // page; any other code except "200" only shows the message.
                showToast(entity.message);
                MySharedPreferencesMgr.setString("login_token", "");
                MySharedPreferencesMgr.setString("login_avatar", "");
                MySharedPreferencesMgr.setString("login_school", "");
                MySharedPreferencesMgr.setInt("login_sex", -1);
                MySharedPreferencesMgr.setInt("login_id", -1);
                MySharedPreferencesMgr.setString("login_name", "");
                MySharedPreferencesMgr.setLong("login_birthday", 0);
                MySharedPreferencesMgr.setString("login_token", "");
                AppFinish();
            } else if (entity != null && !entity.code.equals("200")) {
                showToast(entity.message);
            }
            // The refresh spinner is stopped for every response code, and on failure.
            xlist_view.stopRefresh();
            break;
        }
    }

    void onHomeData() {
        // initParameter runs before each load, and the request sends mParams with no fields added
        // here.
        initParameter();
        sendRequest(TenantRes.REQ_METHOD_GET_CITYLIST, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_CITYLIST),
                mParams, getAsyncClient(), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of the adapter's indices, so position 1 reads adapter item
        // 0.
        CityEntity.City entity = cityAdapter.getItem(position - 1);
        if (entity != null) {
            Intent addIntent = new Intent(getApplicationContext(), HomeDesActivity.class);
            addIntent.putExtra("title", entity.cityNameCh);
            addIntent.putExtra("cityId", "" + entity.id);
            startActivity(addIntent);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }
    }
}
