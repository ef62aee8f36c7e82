/*
 * Shows one car's detail page. onCreate reads carId, shows a loading dialog, wires the views and
 * sends a single detail request, whose reply handler parses the car, its join records, its image
 * list and the followed flag. Each parsed part goes to myhandler as a message code (100 car
 * fields, 200 records, 300 images, 400 followed icon plus closing the dialog), so all view updates
 * happen in handleMessage. The step buttons change a share count in percent, capped by the car's
 * remaining progress, and the buy button passes the car, the count and the computed amount to
 * WantGarverelActivity. A successful follow request sends code 500, and scrolling fades the header
 * in over the height of the top image.
 */
package com.garverel.activity;

import com.garverel.util.MyAppApiConfig;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.adapter.GarverelRecordAdapter;
import com.garverel.adapter.ImageAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.bean.GarverelImg;
import com.garverel.bean.JiluRecord;
import com.garverel.util.ActivityCollector;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.HistogramView;
import com.garverel.weiget.LoadingDialog;
import com.garverel.weiget.NoScrollListview;
import com.garverel.weiget.ObservableScrollView;
import com.garverel.weiget.TextViewTimeCountUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallaBex.hecheinfo.GarverelInfoUtil;
import com.jallaBex.myheche.MyGarverelUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Detail page for one car: loads its data once, shows it, and lets the user pick a share count in
 * percent before moving on to WantGarverelActivity.
 */
public class GarverelInfoActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
	/**
	 * Shown in onCreate and closed either by case 400 or by one of the detail request's failure
	 * paths.
	 */
	private LoadingDialog dialog;
	private TextView wantheche_btn, jian_btn, jia_btn, garverel_num, garverel_overtime;
	private NoScrollListview hecheinfo_imgs, hechejilu_listview;
	private LinearLayout shui_btn, shigu_btn, huo_btn;
	/**
	 * Chosen share count in percent. onClick reloads it from garverel_num's text on every click,
	 * so the number on screen is the value that counts.
	 */
	private int num = 0;
	private ImageView hecheinfo_img, hecheinfo_guanzhu;
	private RelativeLayout hecheinfo_head1;
	private ObservableScrollView hecheinfo_scroll;
	private int imageHeight;//记录scrollview滑动过程中，imageview的高度,用于动态设置head的透明度
	private ArrayList<Bitmap> bitmaps;
	/**
	 * Created in initData, after onCreate has sent the detail request; every reply path that sends
	 * messages depends on it being assigned by then.
	 */
	private Handler myhandler;
	private int carId;
	private GarveRel garverel;
	private TextViewTimeCountUtil tcu;
	private ArrayList<GarverelImg> garverelImglist;
	private ImageAdapter imgadapter;
	private GarverelRecordAdapter recordAdapter;
	private ArrayList<JiluRecord> recordlist;
	private TextView hecheinfo_name, hecheinfo_years, hecheinfo_newsprice, hecheinfo_hecheprice, hecheinfo_progresstext, hecheinfo_statatext, hecheinfo_yushouprice;
	private HistogramView hecheinfo_progress;
	/**
	 * The car's current progress in percent, truncated to int; jia_btn lets the count grow only as
	 * far as 100 minus this value.
	 */
	private int nowprogerss;
	/**
	 * Join price copied in case 100; the amount for a count is joinprice times num divided by 100.
	 */
	private float joinprice;
	/**
	 * Set from the detail reply's isCollect and set to true by code 500; while it is true, tapping
	 * the follow icon only shows a toast.
	 */
	private boolean isguanzhu = false;
	private TextView zhichi_num, hecheinfo_buynum, hecheinfo_miaoshu;
	/**
	 * Prefix joined to the car's head image path to form the URL loaded in case 100.
	 */
	private String HOST=MyAppApiConfig.IMGHOST_URL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garverel_info);
		ActivityCollector.addActivity(this);
		// A missing extra gives 0, and that value is still sent as the car id in both requests.
		carId = getIntent().getIntExtra("carId", 0);
		Log.i("车辆id", "==================" + carId);
		dialog = new LoadingDialog(this, "拼命加载中");
		dialog.show();
		initView();
		initListeners();
		garverelImglist = new ArrayList<GarverelImg>();
		recordlist = new ArrayList<JiluRecord>();
		// Thread.run() runs the Runnable on the calling thread instead of starting a new one, so
		// the request is sent here, before initData assigns myhandler.
		new Thread(loadhecheInfo).run();
		initData();
	}

	Runnable loadhecheInfo = new Runnable() {
		@Override
		public void run() {
			GarverelInfoUtil info = new GarverelInfoUtil();
			// Sends the user number and carId. The reply is read as JSON with status and msg and,
			// on status 1, a result object holding good, orderList, goodImgList and isCollect.
			info.gethecheInfo(Web.getInstance().getUserNumber(GarverelInfoActivity.this), carId, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(GarverelInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
					dialog.close();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						String msg = object.getString("msg");
						Log.i("数据获取", "===========" + msg);
						// A missing key in any getX call below throws JSONException, which reaches
						// the catch and closes the dialog; messages already sent before the throw
						// are still handled.
						if (object.getInt("status") == 1) {
							//获取车辆信息
							JSONObject resultobject = object.getJSONObject("result");
							Log.i("车辆信息resultobject", resultobject.toString());
							garverel = (GarveRel) JsonUitl.stringToObject(resultobject.getJSONObject("good").toString(), GarveRel.class);
							Log.i("车辆信息", "==========" + resultobject.getJSONObject("good").toString());
							// Code 100 is sent only when parsing gave a car, so case 100 may
							// dereference garverel without a check.
							if (garverel != null) {
								Message message = new Message();
								message.what = 100;
								myhandler.sendMessage(message);
							}
							//获取合车记录信息
							recordlist = JsonUitl.stringToList(resultobject.getJSONArray("orderList").toString(), JiluRecord.class);
							Log.i("合车记录", "==========" + resultobject.getJSONArray("orderList").toString());
							// Records are bound only when the list is non-empty, so an empty
							// orderList leaves the record list view without an adapter.
							if (recordlist.size() != 0) {
								Message message = new Message();
								message.what = 200;
								myhandler.sendMessage(message);
							}
							//车辆图片合集
							garverelImglist = JsonUitl.stringToList(resultobject.getJSONArray("goodImgList").toString(), GarverelImg.class);
							Log.i("车图片合集", "==========" + resultobject.getJSONArray("goodImgList").toString());
							// Unlike the records, an empty image list still sends 300, so the
							// image list gets an adapter whenever parsing returns a list.
							if (garverelImglist != null) {
								Message message = new Message();
								message.what = 300;
								myhandler.sendMessage(message);
							}
							//是否关注
							isguanzhu = resultobject.getBoolean("isCollect");
							// 400 is sent on every status-1 reply that gets this far, and it is
							// the only success-path message that closes the dialog.
							Message message = new Message();
							message.what = 400;
							myhandler.sendMessage(message);
						} else {
							// Each failure path (status other than 1, a bad reply, or onError) closes
							// the dialog itself, because no 400 will follow.
							Toast.makeText(GarverelInfoActivity.this, "数据获取失败," + msg, Toast.LENGTH_SHORT).show();
							dialog.close();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GarverelInfoActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
						dialog.close();
					}
				}
			});
		}
	};

	private void initView() {
		wantheche_btn = (TextView) findViewById(R.id.wantheche_btn);
		hecheinfo_guanzhu = (ImageView) findViewById(R.id.hecheinfo_guanzhu);
		hecheinfo_head1 = (RelativeLayout) findViewById(R.id.hecheinfo_head1);
		hecheinfo_scroll = (ObservableScrollView) findViewById(R.id.hecheinfo_scroll);
		hecheinfo_progress = (HistogramView) findViewById(R.id.hecheinfo_progress);
		hechejilu_listview = (NoScrollListview) findViewById(R.id.hechejilu_listview);
		hecheinfo_img = (ImageView) findViewById(R.id.hecheinfo_img);
		garverel_overtime = (TextView) findViewById(R.id.garverel_overtime);
		jian_btn = (TextView) findViewById(R.id.jian_btn);
		jia_btn = (TextView) findViewById(R.id.jia_btn);
		garverel_num = (TextView) findViewById(R.id.garverel_num);
		hecheinfo_imgs = (NoScrollListview) findViewById(R.id.hecheinfo_imgs);
		shui_btn = (LinearLayout) findViewById(R.id.shui_btn);
		shigu_btn = (LinearLayout) findViewById(R.id.shigu_btn);
		huo_btn = (LinearLayout) findViewById(R.id.huo_btn);
		garverel_num.setText(String.valueOf(num));
		hecheinfo_name = (TextView) findViewById(R.id.hecheinfo_name);//车名字
		hecheinfo_yushouprice = (TextView) findViewById(R.id.hecheinfo_yushouprice);//预售价
		hecheinfo_years = (TextView) findViewById(R.id.hecheinfo_years);//时间公里
		hecheinfo_newsprice = (TextView) findViewById(R.id.hecheinfo_newsprice);//新车价格
		hecheinfo_hecheprice = (TextView) findViewById(R.id.hecheinfo_hecheprice);//合车价格
		hecheinfo_progresstext = (TextView) findViewById(R.id.hecheinfo_progresstext);//进度文字
		hecheinfo_statatext = (TextView) findViewById(R.id.hecheinfo_statatext);//进展中
		zhichi_num = (TextView) findViewById(R.id.zhichi_num);//支持人数
		hecheinfo_buynum = (TextView) findViewById(R.id.hecheinfo_buynum);//购买的价钱
		hecheinfo_miaoshu = (TextView) findViewById(R.id.hecheinfo_miaoshu);//车辆描述
		// Fill colour and static drawing are set before any value arrives; case 100 later sets the
		// value as a fraction from 0 to 1.
		hecheinfo_progress.setRateBackgroundColor("#ffca3d");
		hecheinfo_progress.setOrientation(0);
		hecheinfo_progress.setAnim(false);
		hecheinfo_guanzhu.setOnClickListener(this);
		wantheche_btn.setOnClickListener(this);
		hecheinfo_scroll.setScrollViewListener(this);
		shigu_btn.setOnClickListener(this);
		shui_btn.setOnClickListener(this);
		huo_btn.setOnClickListener(this);
		jia_btn.setOnClickListener(this);
		jian_btn.setOnClickListener(this);
		hecheinfo_head1.setFocusable(true);
		hecheinfo_head1.setFocusableInTouchMode(true);
		hecheinfo_head1.requestFocus();
	}

	/**
	 * Reset in case 100 to 10 when the join price is at least 1000000 and to 5 otherwise; before
	 * that it is 5.
	 */
	private int buy_num = 5;//加减购买的数量

	private void initData() {
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 100:
						// Stored for onClick, which computes amounts from this field rather than
						// from garverel.
						joinprice = garverel.getJoinPrice();
						Log.i("100", "进来");
						Log.i("headimg", garverel.getHeadImg());
						// The image loads asynchronously; when it completes, the bitmap becomes
						// the background of hecheinfo_img.
						ImageLoader.getInstance().loadImage(HOST + garverel.getHeadImg(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bit) {
								hecheinfo_img.setBackground(new BitmapDrawable(bit));
							}
						});
						SpannableString ss = new SpannableString("第" + garverel.getPeriods() + "期 " + "【" + garverel.getCityName() + "】 " + garverel.getGoodName());
						// Colours "第", the period number and "期". For period 12 the text starts
						// "第12期", so the span runs from 0 to 2 + 2 = 4.
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, String.valueOf(garverel.getPeriods()).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						hecheinfo_name.setText(ss);
						hecheinfo_years.setText(garverel.getPurchasedDataYear() + "年 / " + garverel.getRunKilometer() + "万公里");
						hecheinfo_newsprice.setText("新车指导价：" + garverel.getNewPrice() + "万");
						hecheinfo_hecheprice.setText("合车价: " + garverel.getJoinPrice() + "万");
						nowprogerss = (int) garverel.getNowPercent();//将进度赋值给属性进度变量，不然购买的时候接收不到这个进度，总是0
						// The percent is scaled to a fraction for the bar, so 40 becomes 0.4,
						// while the text below shows the raw percent.
						hecheinfo_progress.setProgress(garverel.getNowPercent() / 100.0F);
						hecheinfo_progresstext.setText(garverel.getNowPercent() + "%");
						hecheinfo_yushouprice.setText("预计销售价格：" + garverel.getEstimatePrice() + "万");
						// State 1 counts down to the end time. State 0 counts down to the start
						// time and disables the buy button. Any other value marks the button as on
						// sale and shows the remaining sales days with no countdown.
						int stata = garverel.getState();
						if (stata == 1) {
							hecheinfo_statatext.setText("进行中");
							wantheche_btn.setBackground(getResources().getDrawable(R.drawable.login_shape));
							hecheinfo_statatext.setTextColor(getResources().getColor(R.color.text_green));
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String times = garverel.getEndTime();
							long millionSeconds = 0;
							try {
								// The last two characters of the time string are dropped before
								// parsing with the seconds-level pattern; if parsing fails,
								// millionSeconds stays 0.
								millionSeconds = sdf.parse(times.substring(0, times.length() - 2)).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// The countdown length is the target time minus now in milliseconds,
							// ticking every 1000 ms into garverel_overtime; tcu is kept so
							// onDestroy can cancel it.
							tcu = new TextViewTimeCountUtil(GarverelInfoActivity.this, millionSeconds - System.currentTimeMillis(), 1000, garverel_overtime, 0);
							tcu.start();
						} else if (stata == 0) {
							hecheinfo_statatext.setText("未开始");
							wantheche_btn.setText("未开始");
							wantheche_btn.setBackground(getResources().getDrawable(R.drawable.login_shape));
							wantheche_btn.setClickable(false);
							hecheinfo_statatext.setTextColor(getResources().getColor(R.color.text_hui));
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String times = garverel.getStartTime();
							long millionSeconds = 0;
							try {
								millionSeconds = sdf.parse(times.substring(0, times.length() - 2)).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Same countdown as the running state, but toward the start time and
							// with 2 as the last argument instead of 0.
							tcu = new TextViewTimeCountUtil(GarverelInfoActivity.this, millionSeconds - System.currentTimeMillis(), 1000, garverel_overtime, 2);
							tcu.start();
						} else {
							wantheche_btn.setText("出售中");
							wantheche_btn.setBackground(getResources().getDrawable(R.drawable.login_shape));
							wantheche_btn.setClickable(false);
							hecheinfo_statatext.setText("出售中");
							garverel_overtime.setText("销售周期剩余：" + garverel.getSalesDays() + "天");
						}
						// Counts whatever recordlist holds when this message is handled.
						zhichi_num.setText("" + recordlist.size());
						if (garverel.getJoinPrice() >= 1000000) {
							buy_num = 10;
						} else {
							buy_num = 5;
						}
						hecheinfo_miaoshu.setText(garverel.getDescription());
						break;
					case 200:
						Log.i("200", "进来");
						recordAdapter = new GarverelRecordAdapter(GarverelInfoActivity.this, recordlist);
						hechejilu_listview.setAdapter(recordAdapter);
						break;
					case 300:
						Log.i("300", "进来");
						// An extra entry with an empty URL is added after the server's images, so
						// the adapter gets one more item than the reply listed.
						GarverelImg img = new GarverelImg();
						img.setImgUrl("");
						garverelImglist.add(img);
						imgadapter = new ImageAdapter(GarverelInfoActivity.this, garverelImglist);
						hecheinfo_imgs.setAdapter(imgadapter);
						break;
					case 400:
						if (isguanzhu) {
							hecheinfo_guanzhu.setImageResource(R.mipmap.my_guanzhu);
						} else {
							hecheinfo_guanzhu.setImageResource(R.mipmap.guanzhu_whit);
						}
						dialog.close();
						break;
					case 500:
						// Sent only after a successful follow reply; from then on the icon stays
						// filled and later taps only show a toast.
						hecheinfo_guanzhu.setImageResource(R.mipmap.my_guanzhu);
						isguanzhu = true;
						break;
				}
			}
		};
		// Image clicks reach onClick, which has no case for this view, so they only refresh num.
		hecheinfo_img.setOnClickListener(this);
	}

	Runnable guanzhu = new Runnable() {
		@Override
		public void run() {
			final MyGarverelUtil util = new MyGarverelUtil();
			util.addGuanzhu(Web.getInstance().getUserNumber(GarverelInfoActivity.this), carId, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A failed request only shows a toast; isguanzhu and the icon stay unchanged.
					Toast.makeText(GarverelInfoActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						int status = obj.getInt("status");
						String msg = obj.getString("msg");
						// The 500 message updates the icon and flag; the server's msg is shown as
						// the toast.
						if (status == 1) {
							Message message = new Message();
							message.what = 500;
							myhandler.sendMessage(message);
							Toast.makeText(GarverelInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(GarverelInfoActivity.this, "关注失败," + msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed follow reply is only logged, with no toast and no change of
						// state.
						e.printStackTrace();
					}
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		// The count is parsed back from the label, which only ever holds integers written by this
		// class.
		num = Integer.parseInt(garverel_num.getText().toString());
		// The pattern keeps two decimals and drops a leading zero: join price 20 with count 15
		// gives 3.0, shown as "3.00", and 0.5 is shown as ".50".
		DecimalFormat df = new DecimalFormat("###.00");
		Intent intent;
		switch (v.getId()) {
			case R.id.jian_btn:
				// Only a count of exactly 0 blocks decreasing; the amount line then shows
				// joinprice times the new percent.
				if (num != 0) {
					num -= buy_num;
					garverel_num.setText(String.valueOf(num));
					hecheinfo_buynum.setText("¥ " + df.format(joinprice * (num / (float) 100)) + " 万元");
				}
				break;
			case R.id.jia_btn:
				// Increasing stops where one more step would pass the share still open. For example,
				// with progress 83 the limit check trips at num 15.
				if (num + buy_num > (100 - nowprogerss)) {
					Toast.makeText(GarverelInfoActivity.this, "不能更多啦", Toast.LENGTH_SHORT).show();
				} else {
					num += buy_num;
					garverel_num.setText(String.valueOf(num));
					hecheinfo_buynum.setText("¥ " + df.format(joinprice * (num / (float) 100)) + " 万元");
				}
				break;
			case R.id.huo_btn:
				// The three report buttons open QcActivity with Qcstata 0, 1 or 2, for huo_btn,
				// shigu_btn and shui_btn in that order.
				intent = new Intent(GarverelInfoActivity.this, QcActivity.class);
				intent.putExtra("Qcstata", 0);
				startActivity(intent);
				break;
			case R.id.shigu_btn:
				intent = new Intent(GarverelInfoActivity.this, QcActivity.class);
				intent.putExtra("Qcstata", 1);
				startActivity(intent);
				break;
			case R.id.shui_btn:
				intent = new Intent(GarverelInfoActivity.this, QcActivity.class);
				intent.putExtra("Qcstata", 2);
				startActivity(intent);
				break;
			case R.id.wantheche_btn:
				// Passes the car serialized to JSON, the count, and quankuan as an unformatted
				// float string: join price 20 with count 10 gives "2.0".
				if (num > 0) {
					Intent intent2 = new Intent(GarverelInfoActivity.this, WantGarverelActivity.class);
					intent2.putExtra("garverel", JsonUitl.objectToString(garverel));
					intent2.putExtra("num", num);
					intent2.putExtra("quankuan", String.valueOf(joinprice * (num / (float) 100)));
					startActivity(intent2);
				} else {
					Toast.makeText(GarverelInfoActivity.this, "请选择购买份数", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.hecheinfo_guanzhu:
				if (isguanzhu) {
					Toast.makeText(GarverelInfoActivity.this, "您已关注", Toast.LENGTH_SHORT).show();
				} else {
					// As in onCreate, run() sends the follow request on the calling thread.
					new Thread(guanzhu).run();
				}
				break;
		}
	}


	private void initListeners() {
		// A one-shot listener: after the first layout it removes itself, records the image's real
		// height for the header fade and registers the scroll listener.
		ViewTreeObserver vto = hecheinfo_img.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				hecheinfo_img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageHeight = hecheinfo_img.getHeight();
				hecheinfo_scroll.setScrollViewListener(GarverelInfoActivity.this);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tcu exists only when state 0 or 1 started a countdown, so for other states the cancel is
		// skipped.
		if (tcu != null) {
			tcu.cancel();
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// At the top the header is fully transparent. Between 0 and imageHeight its alpha grows
		// linearly: with imageHeight 600 and y 300, 255 × 0.5 truncates to 127. Past the image it
		// takes the beijing colour.
		if (y <= 0) {
			hecheinfo_head1.setBackgroundColor(Color.argb(0, 227, 29, 26));
		} else if (y > 0 && y <= imageHeight) {
			float scale = (float) y / imageHeight;
			float alpha = (255 * scale);
			hecheinfo_head1.setBackgroundColor(Color.argb((int) alpha, 247, 247, 247));
		} else {
			hecheinfo_head1.setBackgroundColor(getResources().getColor(R.color.beijing));
		}
	}
}
