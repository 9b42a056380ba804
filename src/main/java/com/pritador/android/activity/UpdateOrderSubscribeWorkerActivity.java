/*
 * Lets the user hand an order over to another worker. onCreate takes the order, list index and
 * result code from the launching intent and clears the selection. LoadWorkerList then asks the
 * server for the workers on that order's trade id and builds one tappable row per worker, each
 * holding a RadioButton whose view id is the worker id, with grey spacers between rows.
 * SetCheckTrue keeps one button checked and stores its id in the static RWorkerId. Submit refuses
 * to go on while RWorkerId is 0; otherwise updateOrderWorker posts the change and, on success,
 * returns the index and code to the caller.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.entity.WorkerInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.imagechange.WorkerListAdapter;

import java.util.List;

public class UpdateOrderSubscribeWorkerActivity extends BaseActivity {
	private EditText et_time;
	private EditText et_reason;
	private Button btn_submit;

	private Button btn_select_time;
	private ProgressDialog dialog;
	private OrderInfo orderInfo;

	/**
	 * Both are copied from the launching intent, default to -1 when absent, and are handed back
	 * unchanged in the result intent after a successful reassignment.
	 */
	public static int currIndex;
	public static int resultCode;
	private WorkerListAdapter adapter;
	/**
	 * Selected worker id, held in a static field; 0 means nothing is selected, which is what the
	 * submit button checks. Written by SetCheckTrue and by setViewId.
	 */
	public static int RWorkerId =0;
	public static int WorkerId1 =0;
	private LinearLayout ListViewWorker;
	public static View WorkerView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dobz);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		currIndex = intent.getIntExtra("currIndex", -1);
		resultCode = intent.getIntExtra("resultCode", -1);
		// Static fields outlive the activity instance, so without this reset a choice from an
		// earlier visit could be submitted with no row checked.
		RWorkerId = 0;// 每次打开都重新选择转单工人

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(
				R.string.updateordersubscribeworker));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		 ListViewWorker = (LinearLayout) findViewById(R.id.bzGridView);

		
		// The request is asynchronous, so rows appear only when its success callback runs, after
		// onCreate has returned.
		LoadWorkerList();

		btn_submit = (Button) findViewById(R.id.btn_ordersubtime_submit);
		btn_submit.setOnClickListener(this);
	}
	
	
	public void LoadWorkerList() {

		String userId = getSharedPreferences("masterlight_config",
				Context.MODE_PRIVATE).getString("userId", null);

		// Without a stored userId no request is made, the list stays empty, and submit can only
		// show the no-worker dialog.
		if (!TextUtils.isEmpty(userId)) {
			new OtherAPI().getAllWorker(this, userId,orderInfo.getTradeId(),
					new MasterLightAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);

							int result = response.getIntValue("result");

							if (result == 1) {
								List<WorkerInfo> listWorker = JSON
										.parseArray(
												response.getString("workerlist"),
												WorkerInfo.class);
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								int width = wm.getDefaultDisplay().getWidth();
								int adjustWidth = dpToPx(UpdateOrderSubscribeWorkerActivity.this, 10); 
								// Clearing first keeps a repeated load from appending a second
								// copy of every row.
								ListViewWorker.removeAllViews();

								
								for (int i = 0; i < listWorker.size(); i++) {
									WorkerInfo workerInfo = listWorker.get(i);
									LinearLayout rl=new LinearLayout(UpdateOrderSubscribeWorkerActivity.this);//定义线性布局对象
									rl.setBackgroundResource(R.drawable.tb_line);//大横向水平空隙
									rl.setGravity(Gravity.CENTER_VERTICAL);										
									LinearLayout.LayoutParams relLayoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160);
									rl.setLayoutParams(relLayoutParams);//参数赋给之前设置的LinearLayout
									// A tap anywhere on the row passes the row itself to
									// SetCheckTrue, which then checks the row's first child.
									rl.setOnClickListener(new View.OnClickListener() {						
										@Override
										public void onClick(View v) {
											SetCheckTrue(v);
										}
									});
									
									
									RadioButton workerButton = new RadioButton(UpdateOrderSubscribeWorkerActivity.this);
									// The worker id becomes the button's view id, which
									// SetCheckTrue later reads back as the selection; a
									// non-numeric id makes Integer.valueOf throw
									// NumberFormatException. Each button sits in its own row
									// rather than in a RadioGroup, so only SetCheckTrue keeps them
									// exclusive.
									workerButton.setId(Integer.valueOf(workerInfo.getId()));
									workerButton.setText(workerInfo.getAreaName()+workerInfo.getTrueName());
									LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									  LP_WW.setMargins(10,10,0,0);
									  workerButton.setLayoutParams(LP_WW);
									  workerButton.setOnClickListener(new View.OnClickListener() {						
											@Override
											public void onClick(View v) {
												SetCheckTrue(v);
											}
										});
									  
									  rl.addView(workerButton);
									  ListViewWorker.addView(rl);
									  
									  //添加workerListTV
									  TextView tv=new TextView(UpdateOrderSubscribeWorkerActivity.this);
									  tv.setBackgroundColor(Color.parseColor("#f0f0f0"));//颜色
									  LinearLayout.LayoutParams tvlLayoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 15);
									  tv.setLayoutParams(tvlLayoutParams);
									  // A 15-pixel grey spacer follows every row, so the children
									  // alternate row, spacer, row, spacer; SetCheckTrue relies on
									  // this and skips the TextViews.
									  ListViewWorker.addView(tv);
								}

							}
						}
					});
		}
	}

 

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ordersubtime_submit:
			
			
			if(RWorkerId==0)
			{
				AlertDialog.Builder buildertemp = new AlertDialog.Builder(UpdateOrderSubscribeWorkerActivity.this);

				  buildertemp.setTitle("没有选择转单工人!");
				  buildertemp.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
				   }
				  });
				  buildertemp.show();
			}
			else
			{
			
				updateOrderWorker(String.valueOf(RWorkerId));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the chosen worker for this order's trade id and shows a progress dialog while the
	 * request runs; nothing is sent when orderInfo is null.
	 */
	public void updateOrderWorker(String  WorkerId) {
		
		String userId = getMyApplication().getUserInfo().getMemberid();
		if (orderInfo != null) {
			String orderid = orderInfo.getTradeId();

			new OtherAPI().changeworker(
					this, WorkerId, orderInfo.getTradeId(),
					new MasterLightAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);

							int result = response.getIntValue("result");

							// On success the launching result code is reused both as the activity
							// result code and as the orderType extra, along with currIndex.
							if (result == 1) {
								Intent intent = new Intent();
								intent.putExtra("currIndex", currIndex);
								intent.putExtra("orderType",
										UpdateOrderSubscribeWorkerActivity.resultCode);

								setResult(UpdateOrderSubscribeWorkerActivity.resultCode,
										intent);
								finish();
							} else {
								Toast.makeText(UpdateOrderSubscribeWorkerActivity.this, "转单失败", Toast.LENGTH_LONG).show();

							}
						}

						@Override
						public void onFailure(Throwable e, JSONArray errorResponse) {
							super.onFailure(e, errorResponse);

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// dialog is assigned only in onStart, so this depends on onStart
							// having run first.
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							super.onStart();
							dialog = ProgressDialog
									.show(UpdateOrderSubscribeWorkerActivity.this,
											null, "处理中...");
							dialog.show();
						}
					});
		}
	}

	public static void setViewId(int RWorkerIdTemp,int WorkerIdTemp,View WorkerViewTemp) {
		RWorkerId = RWorkerIdTemp;
		WorkerId1 = WorkerIdTemp;
		WorkerView = WorkerViewTemp;
	}
	
	/**
	 * Converts dp to pixels with the screen density and truncates: 10 dp at density 2.0 gives 20,
	 * and 3 dp at 1.5 gives 4.5, cast down to 4.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
		} 
	
	
	
	/**
	 * Accepts either a row or its RadioButton, checks that worker, records its id in RWorkerId and
	 * unchecks the other rows; any other view type is ignored.
	 */
	private void SetCheckTrue(View v)
	{
		if(v instanceof LinearLayout||v instanceof RadioButton )
		{
			int count=ListViewWorker.getChildCount();
			if(v instanceof LinearLayout)
			{
				// A row tap does not toggle the button by itself, so the first child is fetched
				// and checked here; a direct button tap is already checked by the widget.
				v=((LinearLayout) v).getChildAt(0);
				((RadioButton) v).setChecked(true);
				
			}

			 RWorkerId=v.getId();//用已选控件覆盖数据ID				 
			
				// Walks every child, skipping spacers and unchecking each row button whose id
				// differs. With rows A and B and B chosen, child 0 (A) is unchecked, children 1
				// and 3 are skipped, and child 2 (B) stays checked.
				for(int i=0;i<count;i++)
				{		
					
					if((ListViewWorker.getChildAt(i) instanceof TextView))
					{
					}
					else
					{
				
					LinearLayout view = (LinearLayout)ListViewWorker.getChildAt(i);
					View workerButton = view.getChildAt(0); 
					
					if(workerButton.getId()!=v.getId())
					{
						((RadioButton)workerButton).setChecked(false);
					}
					
					
					
					}
				}
		}	
	}
	
}
