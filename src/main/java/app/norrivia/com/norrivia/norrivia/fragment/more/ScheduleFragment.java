/*
 * Shows a calendar header above a paged list of service requests for the chosen day, and loads
 * each page with an HTTP POST. onActivityCreated reads the preferences, lets initView build the
 * list, header, footer and listeners, and then requests page 1 for the calendar's current day.
 * Picking a day, pulling to refresh and scrolling the footer into view all go through
 * loadSchedule. Its callback fills or extends the adapter, marks the days the server lists and
 * sets the footer. The fields page, tip, mPleases and mTaday carry the paging and day state
 * between these handlers.
 */
package app.norrivia.com.norrivia.norrivia.fragment.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.ExcortInfoActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.StartExcortActivity;
import app.norrivia.com.norrivia.norrivia.model.Please;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;
import app.norrivia.com.norrivia.view.calendar.KCalendar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 计划日程
 * 
 */

public class ScheduleFragment extends BaseFragment {
	@InjectView(R.id.listview)
	ListView mUserPleaseListView;// 服务请求列表
	@InjectView(R.id.swipe_refresh)
	SwipeRefreshLayout mSwipeRefresh;// 刷新组件
	View mFooterView;// footlistvIew
	View mHeaderView;//listviewheader
	TextView mFooterMore;// 加载跟多组件
	ProgressBar mFooterProgress;// 下载条
	ImageView mImageNull;
	TextView mTextNull;
	QuickAdapter<Please> mSchduleAdapter;// 服务请求adapter    
	SharedPreferences sp;
	
	KCalendar mCalendar;// 日程控件
	TextView mDate;// 当前时间控件
	
	/**
	 * Stays null until a day is picked in the calendar. initView shows that day's month again when
	 * this is non-null.
	 */
	String date = null;// 上次点击时间
	/**
	 * Day sent as the time parameter of every request. It starts as the calendar's current day and
	 * becomes the picked day after a click.
	 */
	String mTaday;//当前时间
	/**
	 * Set from the server's tip on each successful response and null before the first one. Only
	 * "have" lets scrolling request the next page.
	 */
	String tip;//分页标识
	
	/**
	 * Each response replaces this with only that page's rows, while the adapter keeps the
	 * accumulated rows.
	 */
	List<Please> mPleases = new ArrayList<Please>();// 服务请求集合
	/**
	 * Last page requested. A day pick or a refresh resets it to 1, and each footer-triggered load
	 * raises it by one.
	 */
	int page = 1;// 初始化页面
	
	ImageOptions imageOptions = null;
	
	/**
	 * Only the layout and the two injected fields are set up here. Everything else is wired in
	 * initView once the activity exists.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_schedule, container, false);
		ButterKnife.inject(this, rootView);
		mSwipeRefresh.setColorSchemeResources(R.color.color_main, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		return rootView;
	}
	
	/**
	 * initView must run before loadSchedule, because loading uses the footer views, mTaday and the
	 * calendar that initView creates, and sp from the line before.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = SpUtil.getSharePerference(getActivity());
		initView();
		loadSchedule(1);
	}
	/**
	 * Builds the adapter, the calendar header and the footer. Header and footer are added before
	 * setAdapter, which older platform versions require. Then it registers the click, refresh and
	 * scroll listeners.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		imageOptions = new ImageOptions.Builder()
		.setLoadingDrawableId(R.mipmap.ic_test_head)
		.setFailureDrawableId(R.mipmap.ic_test_head).build();
		// Each row shows one Please. The avatar is bound only when a head URL exists, with
		// ic_test_head shown while loading, on failure and without a URL.
		mSchduleAdapter = new QuickAdapter<Please>(getActivity(), R.layout.listitem_timeplan) {
			@Override
			protected void convert(BaseAdapterHelper helper, Please item) {
				helper.setText(R.id.time,DateUtils.times(item.getTime()))
					  .setText(R.id.hospitail, item.getHospital())
					  .setText(R.id.mplace, item.getPlace())
					  .setText(R.id.username, item.getUser_truename());
				ImageView view = helper.getView(R.id.icon);
				if (item.getUser_head()!=null) {
					x.image().bind(view, item.getUser_head(), imageOptions);
				} else {
					view.setImageResource(R.mipmap.ic_test_head);
				}
			}
		};
		// The calendar sits in a list header, so it scrolls with the rows and takes list position
		// 0.
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_calendar, null);
		final TextView mCalendar_month = (TextView) mHeaderView.findViewById(R.id.calendar_month);
		mCalendar = (KCalendar) mHeaderView.findViewById(R.id.calendar);
		RelativeLayout mLastMonth = (RelativeLayout) mHeaderView.findViewById(R.id.calendar_last_month);
		RelativeLayout mNextMonth = (RelativeLayout) mHeaderView.findViewById(R.id.calendar_next_month);
		mDate = (TextView) mHeaderView.findViewById(R.id.textDate);
		mCalendar_month.setText(mCalendar.getCalendarYear() + "年" + mCalendar.getCalendarMonth() + "月");
		mTaday = DateUtils.format(mCalendar.getThisday());
		mDate.setText(DateUtils.getToday(mTaday) + "    周" + DateUtils.getWeek(mTaday));
		// date holds year-month-day text: the year is the part before the first '-', and the month
		// is the part between the first and last '-'.
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			mCalendar_month.setText(years + "年" + month + "月");
			mCalendar.showCalendar(years, month);
			mCalendar.setCalendarDayBgColor(date,R.mipmap.dangtian);
		}
		mCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(final int row, final int col, final String dateFormat) {
				final int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// A click on a day outside the shown month flips the calendar instead of selecting
				// the day. The ±11 cases cover the year boundary. Showing month 1 and clicking
				// month 12 gives 1 - 12 = -11, so lastMonth runs. Showing 12 and clicking 1 fails
				// this test but gives 1 - 12 = -11 in the next one, so nextMonth runs.
				if (mCalendar.getCalendarMonth() - month == 1 || mCalendar.getCalendarMonth() - month == -11) {
					mCalendar.lastMonth();
				} else if (month - mCalendar.getCalendarMonth() == 1 || month - mCalendar.getCalendarMonth() == -11) {
					mCalendar.nextMonth();
				} else {
					// Selecting a day stores it both as the remembered click and as the request
					// time, highlights only that day and restarts paging from page 1.
					date = dateFormat;
					mTaday = dateFormat;
					mDate.setText(DateUtils.getToday(dateFormat) + "    周" + DateUtils.getWeek(dateFormat));
					mCalendar.removeAllBgColor();
					mCalendar.setCalendarDayBgColor(date,R.drawable.ic_roundtext_bgsecond);
					if (mPleases != null) {
						mPleases.clear();
					}
					page = 1;
					loadSchedule(1);
				}
			}
		});
		// Keeps the month label in step whenever the calendar reports a month change.
		mCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				mCalendar_month.setText(year + "年" + month + "月");
			}
		});
		mLastMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCalendar.lastMonth();
			}
		});
		mNextMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCalendar.nextMonth();
			}
		});
		
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer2, null);
		mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
		mImageNull = (ImageView) mFooterView.findViewById(R.id.imagenull);
		mTextNull = (TextView) mFooterView.findViewById(R.id.textmsg);
		mImageNull.setImageResource(R.mipmap.ic_noshedule);
		mUserPleaseListView.addHeaderView(mHeaderView);
		mUserPleaseListView.addFooterView(mFooterView);
		mUserPleaseListView.setAdapter(mSchduleAdapter);
		mUserPleaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the calendar header or the footer open nothing.
				if (view == mFooterView || view == mHeaderView) {
					return;
				} else {
					// Positions count the header as 0, so the adapter index is one less: the first
					// row is position 1 and item 0.
					Please p = mSchduleAdapter.getItem(position - 1);
					// State "4" opens StartExcortActivity with the request's details. "-1", "0"
					// and "1" only show a toast. Every other state opens ExcortInfoActivity with
					// just the id and the state.
					if (p.getState().equals("4")) {
						Intent intent = new Intent(getActivity(), StartExcortActivity.class);
						intent.putExtra("infoId", p.getId());
						intent.putExtra("userHead", p.getUser_head());
						intent.putExtra("userName", p.getUser_name());
						intent.putExtra("tellNum", p.getAcc_id());
						if (p.getSex()!=null) {
							// "男" stays 男, any other non-null value is 女, and null is 未知.
							if (p.getSex().equals("男")) {
								intent.putExtra("sex", "男");
							} else {
								intent.putExtra("sex", "女");
							}
						} else {
							intent.putExtra("sex", "未知");
						}
						if (p.getTime()!=null) {
							
						}
						intent.putExtra("time", DateUtils.timeS(p.getTime()));
						intent.putExtra("old", p.getUser_age());
						intent.putExtra("hospital", p.getHospital());
						intent.putExtra("code",p.getLive_number());
						intent.putExtra("thistime", p.getIs_time());
						intent.putExtra("type", p.getType());
						intent.putExtra("whitch", "sechdul");
						intent.putExtra("createtime", DateUtils.timeS(p.getCreate_time()));
						startActivity(intent);
					} else if(p.getState().equals("-1")){
						UIHelper.ToastMessage(getActivity(), "已取消");
					}else if (p.getState().equals("0")) {
						UIHelper.ToastMessage(getActivity(), "未确定");
					}else if (p.getState().equals("1")) {
						UIHelper.ToastMessage(getActivity(), "已确定方案未设置");
					} else {
						Intent intent = new Intent(getActivity(), ExcortInfoActivity.class);
						intent.putExtra("infoId", p.getId());
						intent.putExtra("state", p.getState());
						intent.putExtra("schedul", "schedul");
						startActivity(intent);
					}
				}
			}
		});
		// A refresh reloads page 1 for the current day. The success path then replaces the adapter
		// rows instead of appending to them.
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadSchedule(1);
			}
		});
		mUserPleaseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging stops when the last page was empty, the server reported no further
				// pages or a page is still loading.
				if (mPleases == null || mPleases.size() == 0 || tip.equals("no")
						|| mFooterProgress.getVisibility() == View.VISIBLE) {
					return;
				}
				try {
					// Loads only when the footer is the last visible row, that is, when the list
					// is scrolled to its end.
					if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
						if (tip!=null) {
							if (tip.equals("have")) {
								// After page 1 arrives with tip "have", scrolling to the footer
								// requests page 2, and its rows are appended to the adapter.
								page = page + 1;
								loadSchedule(page);
							}else {
								mFooterMore.setText("加载完毕");
							}
						}else {
							mFooterMore.setText("加载完毕");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	/**
	 * The parameter page shadows the field, so inside the callback, page == 1 and page > 1 test
	 * the page requested here, not the field.
	 */
	private void loadSchedule(int page) {
		mFooterMore.setText("加载中");
		// The visible progress bar marks a load in flight. The scroll listener skips while it
		// shows, and onFinished hides it.
		mFooterProgress.setVisibility(View.VISIBLE);
		// Posts the m, c and a routing values, the account from the saved username (empty if
		// unset), the selected day and the page number.
		RequestParams params = new RequestParams(URLs.HOST_API);
		params.addBodyParameter("m", "api");
		params.addBodyParameter("c", "Serverplan");
		params.addBodyParameter("a", "serverschedule");
		params.addBodyParameter("acc_id",sp.getString("username", ""));
		params.addBodyParameter("time", mTaday);
		params.addBodyParameter("page", String.valueOf(page));
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
					Log.e("tag", json.toString());
					// tip is read on every response, including empty ones, so the scroll listener
					// always sees the latest answer about further pages.
					tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
					JsonObject info = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
					// pretime lists the days to mark on the calendar. list holds this page's
					// requests, which replace mPleases.
					List<String> marktime = GsonUtils.fromJson(info.get("pretime").toString(), new TypeToken<List<String>>(){}.getType());
					mPleases = GsonUtils.fromJson(info.get("list").toString(), new TypeToken<List<Please>>(){}.getType());
					// Marks are added on every page load, so the same days may be marked again.
					mCalendar.addMarks(marktime, R.drawable.ic_roundtext_bgfirst);
					// An empty page 1 clears the adapter and shows the empty-schedule image and
					// text. An empty later page keeps the rows and sets the footer by its tip.
					if (page == 1 && (mPleases==null||mPleases.size()==0)) {
						mFooterMore.setVisibility(View.GONE);
						mImageNull.setVisibility(View.VISIBLE);
						mTextNull.setVisibility(View.VISIBLE);
						mSchduleAdapter.clear();
						mSchduleAdapter.notifyDataSetChanged();
					} else {
						// Page 1 replaces the rows, and later pages append theirs.
						if (page > 1) {
							mSchduleAdapter.addAll(mPleases);
						} else {
							mSchduleAdapter.replaceAll(mPleases);
						}
						// When tip is anything other than "have", all footer parts are hidden,
						// since no further page will be requested.
						if (tip!=null) {
							if (tip.equals("have")) {
								mFooterMore.setVisibility(View.VISIBLE);
								mImageNull.setVisibility(View.GONE);
								mTextNull.setVisibility(View.GONE);
								mFooterMore.setText("加载更多");
							}else {
								mFooterMore.setVisibility(View.GONE);
								mImageNull.setVisibility(View.GONE);
								mTextNull.setVisibility(View.GONE);
							}
						}
					}
					
				} catch (JsonParseException e) {
					// A malformed response shows an error toast. The adapter and footer keep their
					// previous state.
					AppException.json(e).makeToast(getActivity());
				}
				// onFinished only stops the refresh spinner and hides the progress bar, so running
				// it more than once is harmless.
				onFinished();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed load shows the empty-schedule image and text, but leaves any rows
				// already in the adapter.
				mFooterMore.setVisibility(View.GONE);
				mImageNull.setVisibility(View.VISIBLE);
				mTextNull.setVisibility(View.VISIBLE);
				onFinished();
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// A cancelled load is shown the same way as a failure.
				mFooterMore.setVisibility(View.GONE);
				mImageNull.setVisibility(View.VISIBLE);
				mTextNull.setVisibility(View.VISIBLE);
				onFinished();
			}
			
			@Override
			public void onFinished() {
				// Ends both the pull-to-refresh spinner and the footer progress, whichever of them
				// started the load.
				mSwipeRefresh.setRefreshing(false);
				mFooterProgress.setVisibility(View.GONE);
			}
		});
	}
	
}
