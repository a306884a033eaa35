/*
 * Shows a multi-select month calendar for one space, loads its closed and accepted dates from the
 * server and, in edit mode, posts the chosen dates back as closed dates. The mode comes from the
 * "pageType" extra, which falls back to "view" unless it is "edit", and the space from "spaceId";
 * goToPage sets both. initData draws an empty calendar, then each onResume queries the dates and
 * onSuccess redraws through initCalendar. In view mode the calendar is read-only and the submit
 * control opens a new edit page instead of posting.
 */
package com.evdelin.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.apple.utils.MySharedPreferencesMgr;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.evdelin.apple.R;
import com.evdelin.apple.calendar.CalendarMgDecorator;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.DefaultEntity;
import com.evdelin.apple.data.UnSelectableEntity;
import com.evdelin.apple.dialog.CalendarMgDescDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 可约日期管理页面
 */
public class CalendarMgAc extends TenantBaseAct {

	Button btn_confirm;
	ImageView back_btn;
	TextView title_submit;
	CalendarPickerView calendarPickerView;
	
	/**
	 * After initData only "edit" or "view" can be held here, so the equals checks elsewhere never
	 * see null.
	 */
	String pageType;
	long spaceId;
	DisplayMetrics dm;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_calendar_mg);
		
		back_btn = (ImageView)findViewById(R.id.back_btn);
		title_submit = (TextView)findViewById(R.id.title_submit);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		
		calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.title_submit);
		setOnClickListener(R.id.btn_confirm);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		pageType = getIntent().getStringExtra("pageType");
		if(TextUtils.isEmpty(pageType) || !pageType.equals("edit")){
			pageType = "view";
		}	
		spaceId = getIntent().getLongExtra("spaceId", 0);
		
		dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
		// Empty lists give a blank but fully configured calendar while the first query is in
		// flight.
		initCalendar(new ArrayList<Date>(),new ArrayList<Date>());
		
		// The hint dialog depends on pageType, so it must run after pageType is resolved above.
		showClendarDescDialog();
	}
	
	 @Override
	 protected void onResume() {
	     super.onResume();
	     // Runs on every resume, so coming back from an edit page that saved and finished
	     // refreshes this page with the new dates.
	     queryCalendarConfigInfo();     
	 }

	@Override
	 public void treatClickEvent(View v) {
		 super.treatClickEvent(v);
		 switch (v.getId()) {
	        case R.id.back_btn:
	            AppFinish();
	            break;
	        case R.id.title_submit:
	        case R.id.btn_confirm:
	            // In view mode this starts a second instance in edit mode on top of the current
	            // one rather than switching in place.
	            if(pageType.equals("edit")){
	            	submitCalendarMgInfo();
	            }else{
	            	goToPage(mBaseAct,"edit", spaceId);
	            }  
	            break;
	        default:
	            break;
	        }
	 }

	 @Override
	public void onSuccess(String content, Object obj, int requestCode) {
		 super.onSuccess(content, obj, requestCode);
		 switch (requestCode) {
		 case TenantRes.REQ_METHOD_GET_CLOSED_DATE:
			 UnSelectableEntity unSelectableEntity = (UnSelectableEntity)obj;
			 // The accepted dates become the non-selectable set and the closed dates become the
			 // pre-selected ones, so saving re-sends the closed dates with the user's changes.
			 List<Date> unSelectableDates = unSelectableEntity.getAcceptedDate();
			 List<Date> selectedDates = unSelectableEntity.getClosedDate();
			 initCalendar(selectedDates, unSelectableDates);
			 break;
		 case TenantRes.REQ_METHOD_POST_UPDATE_CALENDAR:
			 DefaultEntity entity = (DefaultEntity)obj;
			 if (entity != null && entity.code.equals("200")) {
				 AppFinish();
			 } else if (entity != null && entity.code.equals("301")) {
				 // On "301" the stored user info is cleared but the page stays open; only "200"
				 // finishes it.
				 showToast(entity.message);
				 TenantUtil.clearUserInfo();
			 } else if (entity != null && !entity.code.equals("200")) {
				 showToast(entity.message);
			 }
			 break;
		 }
	 }
	 
	 /**
	  * Rebuilds the whole picker on each call, replacing the filter, decorator, mode and
	  * selection, so a server response fully overrides the empty initial state.
	  */
	 private void initCalendar(List<Date> selectedDates, List<Date> unSelectableDates){
		 final List<Date> scheduledDates = unSelectableDates;
		 Calendar endCalendar = Calendar.getInstance();
		 // The range starts on the first of the current month and ends on the first of the month
		 // four months ahead, which CalendarPickerView treats as exclusive; opened in any month,
		 // it shows that month and the next three.
		 endCalendar.add(Calendar.MONTH, 4);
		 endCalendar.set(Calendar.DAY_OF_MONTH, 1);
		 Calendar startCalendar = Calendar.getInstance();
		 startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		 calendarPickerView.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
	            @Override
	            public boolean isDateSelectable(Date date) {	             
	    	        // A past date is refused only when daysBetween reports at least one day, so
	    	        // today's cell, whose date lies earlier than now, stays selectable as long as
	    	        // daysBetween gives 0 for it.
	    	        Date currentDate = new Date();
	    	        //判断选择的日期是否为小于当前日期的时间
	    	        if (date.compareTo(currentDate) < 0 && DateUtils.daysBetween(date, currentDate) > 0) {
                        return false;
	    	        }
	    	        
	                // Each candidate is compared with every non-selectable date through
	                // DateUtils.isSameDate; a null or empty list refuses nothing here.
	                if (CollectionUtils.isNotEmpty(scheduledDates)) {
	                    for (Date scheduledDate : scheduledDates) {
	                        if (DateUtils.isSameDate(date, scheduledDate)) {
	                            return false;
	                        }
	                    }
	                }

	                return true;
	            }
	     });
		 
		 if(pageType.equals("edit")){
			 //编辑状态
			 title_submit.setText(getResources().getString(R.string.calendarmg_save));		 
			 btn_confirm.setVisibility(View.VISIBLE);
			 	
			 calendarPickerView.setDecorators(Arrays.asList((CalendarCellDecorator) new CalendarMgDecorator(scheduledDates, dm)));
			 calendarPickerView.init(startCalendar.getTime(), endCalendar.getTime()) //
				 .inMode(CalendarPickerView.SelectionMode.MULTIPLE) //
				 .withSelectedDates(selectedDates);
		 }else{
			 //展示状态
			 title_submit.setText(getResources().getString(R.string.calendarmg_edit));
			 btn_confirm.setVisibility(View.GONE);
			 
			 calendarPickerView.setDecorators(Arrays.asList((CalendarCellDecorator) new CalendarMgDecorator(scheduledDates, dm)));
			 calendarPickerView.init(startCalendar.getTime(), endCalendar.getTime()) //
					 .inMode(CalendarPickerView.SelectionMode.MULTIPLE) //
					 .withSelectedDates(selectedDates)
					 .displayOnly();	 		 
		 }
	}
	
	public void queryCalendarConfigInfo(){
		String userToken = MySharedPreferencesMgr.getString("login_token","");
		params.put("userToken", userToken);
		params.put("spaceId", spaceId);	
		ajax(TenantRes.REQ_METHOD_GET_CLOSED_DATE, TenantRes.REQ_URL_GET_CLOSED_DATE, params, getAsyncClient(), true);
	}
	
	public void submitCalendarMgInfo() {
		String userToken = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", userToken);
		params.put("spaceId", spaceId);
		params.put("closedDate", getSelectedDateStr());
		MyLogger.e(getSelectedDateStr());
		ajax(TenantRes.REQ_METHOD_POST_UPDATE_CALENDAR, TenantRes.REQ_URL_POST_UPDATE_CALENDAR, params,
				getAsyncClient(), true);	
	}
    
    /**
     * Groups the selected dates under "yyyy-MM" keys into lists of day numbers and returns them as
     * a JSON object. For example, days 2 and 15 of one month plus day 1 of the next give two keys
     * holding [2,15] and [1]. Days keep the picker's order within a key, while HashMap leaves key
     * order unspecified.
     */
    private String getSelectedDateStr(){
   		
    	List<Date> selectedDates = calendarPickerView.getSelectedDates();
    	Map<String,List<Integer>> resultMap = new HashMap<String,List<Integer>>();
    	
    	if(CollectionUtils.isEmpty(selectedDates)){
    		JSONObject.toJSONString(resultMap);
    	}
    	 
    	for(Date date:selectedDates){
    		String yearMonth = DateUtils.dataToString(date, "yyyy-MM");	
    		int day = DateUtils.getDayOfMonth(date);
    		List<Integer> dates = resultMap.get(yearMonth);
    		if(CollectionUtils.isEmpty(dates)){
    			dates = new ArrayList<Integer>();
    			resultMap.put(yearMonth, dates);
    		}
    		dates.add(day);
    	}
    	     
        return JSONObject.toJSONString(resultMap);
    }
    
    /**
     * @param mBaseAct
     * @param pageType - edit,view
     * @param spaceId 房间id,long
     * @return 1：执行了跳转逻辑，0：参数有误不跳转
     */
    public static int goToPage(Context mBaseAct,String pageType, long spaceId){
    	Intent mIntent = new Intent(mBaseAct, CalendarMgAc.class);
    	if (!TextUtils.isEmpty(pageType)) {
			mIntent.putExtra("pageType", pageType);
		}
    	// The intent is built first but started only for a positive spaceId; otherwise 0 is
    	// returned and nothing opens. An empty pageType is left out, and the new page then reads
    	// it as "view".
    	if(spaceId<=0){
    		return 0;
    	}else{
    		mIntent.putExtra("spaceId", spaceId);
    		mBaseAct.startActivity(mIntent);
    		return 1;
    	}  		
    }
    
    /**
     * 展示日历改格提示信息
     */
    public void showClendarDescDialog(){	    
	    if(!TextUtils.isEmpty(pageType) && pageType.equals("edit")){
		    // A stored flag of 0 means the hint has never been shown; it is set to 1 right after
		    // showing, so the dialog appears once for as long as the stored preferences last.
		    int iShow = MySharedPreferencesMgr.getInt("Has_Show_Calendar_Desc_Dialog", 0);
			if(iShow==0){
				CalendarMgDescDialog calendarMgDescDialog = new CalendarMgDescDialog(mBaseAct);
				calendarMgDescDialog.goShow();
				MySharedPreferencesMgr.setInt("Has_Show_Calendar_Desc_Dialog", 1);
			}  
	    }	
    }

}
