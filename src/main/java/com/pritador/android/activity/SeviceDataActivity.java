/*
 * Shows a member's service-data scores on one screen and links each score to an optional details
 * page. onCreate binds the six count views, the six name/score views, the six detail links and the
 * total-score view, then requests the data with the current member id. The response handler fills
 * those views. For each of the six items whose URL is non-empty, it also reveals the matching link
 * and stores the URL as that link's tag. onClick reads the tag back and opens SchoolActivity with
 * it, so a link has a URL only after the request has succeeded.
 */
package com.pritador.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

public class SeviceDataActivity extends BaseActivity {	
	
	/**
	 * Count views, filled from the response's "count" object under keys "1" to "6", in declaration
	 * order.
	 */
	private TextView tv_subscriberate;
	private TextView tv_comeontimerate;
	private TextView tv_writeoffrate;
	private TextView tv_finishrate;
	private TextView tv_customercomplaintrate;
	private TextView tv_exceptiontimelyrate;
	
	/**
	 * Name/score views, filled from the "basename" and "basedata" objects under the same keys "1"
	 * to "6".
	 */
	private TextView tv_subscriberate1;
	private TextView tv_comeontimerate1;
	private TextView tv_writeoffrate1;
	private TextView tv_finishrate1;
	private TextView tv_customercomplaintrate1;
	private TextView tv_exceptiontimelyrate1;
	
	// 更多信息
	private  TextView btn_moreinfo;
	/**
	 * Detail links for keys "2" to "6" of "baseurl"; btn_moreinfo above is the link for key "1".
	 */
	private  TextView btn_moreinfo1;
	private  TextView btn_moreinfo2;
	private  TextView btn_moreinfo3;
	private  TextView btn_moreinfo4;
	private  TextView btn_moreinfo5;
	/**
	 * Filled from key "7" of the "count" object, the only seventh key the handler reads.
	 */
	private TextView tv_totalScore;
	
	private String userId;
	/**
	 * Created in the request's onStart and dismissed in its onFinish, so both callbacks of one
	 * request share this reference.
	 */
	public ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedata);
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("服务数据");
		
		// 返回
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		tv_subscriberate = (TextView)findViewById(R.id.tv_subscriberate);
		tv_comeontimerate = (TextView)findViewById(R.id.tv_comeontimerate);
		tv_writeoffrate = (TextView)findViewById(R.id.tv_writeoffrate);
		tv_finishrate = (TextView)findViewById(R.id.tv_finishrate);
		tv_customercomplaintrate = (TextView)findViewById(R.id.tv_customercomplaintrate);
		tv_exceptiontimelyrate = (TextView)findViewById(R.id.tv_exceptiontimelyrate);
		tv_subscriberate1 = (TextView)findViewById(R.id.tv_subscriberate1);
		tv_comeontimerate1 = (TextView)findViewById(R.id.tv_comeontimerate1);
		tv_writeoffrate1 = (TextView)findViewById(R.id.tv_writeoffrate1);
		tv_finishrate1 = (TextView)findViewById(R.id.tv_finishrate1);
		tv_customercomplaintrate1 = (TextView)findViewById(R.id.tv_customercomplaintrate1);
		tv_exceptiontimelyrate1 = (TextView)findViewById(R.id.tv_exceptiontimelyrate1);
		
		btn_moreinfo = (TextView)findViewById(R.id.btn_moreinfo);
		btn_moreinfo.setOnClickListener(this);
		btn_moreinfo1 = (TextView)findViewById(R.id.btn_moreinfo1);
		btn_moreinfo1.setOnClickListener(this);
		btn_moreinfo2 = (TextView)findViewById(R.id.btn_moreinfo2);
		btn_moreinfo2.setOnClickListener(this);
		btn_moreinfo3 = (TextView)findViewById(R.id.btn_moreinfo3);
		btn_moreinfo3.setOnClickListener(this);
		btn_moreinfo4 = (TextView)findViewById(R.id.btn_moreinfo4);
		btn_moreinfo4.setOnClickListener(this);
		btn_moreinfo5 = (TextView)findViewById(R.id.btn_moreinfo5);
		btn_moreinfo5.setOnClickListener(this);
		
		tv_totalScore = (TextView)findViewById(R.id.tv_totalScore);
		
		// The member id comes from the application's user info; the views keep their layout
		// contents until the response arrives.
		userId = getMyApplication().getUserInfo().getMemberid();
		fuwudata(userId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);		
		// Each link case forwards the URL that onSuccess stored as that link's tag, under the
		// "NewUrl" extra, to SchoolActivity.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_moreinfo:
			Intent intent = new Intent(this, SchoolActivity.class);
			intent.putExtra("NewUrl",(String)btn_moreinfo.getTag());
			startActivity(intent);
			break;
		case R.id.btn_moreinfo1:
			Intent intent1 = new Intent(this, SchoolActivity.class);
			intent1.putExtra("NewUrl",(String)btn_moreinfo1.getTag());
			startActivity(intent1);
			break;
		case R.id.btn_moreinfo2:
			Intent intent2 = new Intent(this, SchoolActivity.class);
			intent2.putExtra("NewUrl",(String)btn_moreinfo2.getTag());
			startActivity(intent2);
			break;
		case R.id.btn_moreinfo3:
			Intent intent3 = new Intent(this, SchoolActivity.class);
			intent3.putExtra("NewUrl",(String)btn_moreinfo3.getTag());
			startActivity(intent3);
			break;
		case R.id.btn_moreinfo4:
			Intent intent4 = new Intent(this, SchoolActivity.class);
			intent4.putExtra("NewUrl",(String)btn_moreinfo4.getTag());
			startActivity(intent4);
			break;
		case R.id.btn_moreinfo5:
			Intent intent5 = new Intent(this, SchoolActivity.class);
			intent5.putExtra("NewUrl",(String)btn_moreinfo5.getTag());
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Sends one request for userId through OrderAPI; every screen update happens in the anonymous
	 * handler's callbacks.
	 */
	public void fuwudata(String userId){
		
		new OrderAPI().fuwudata(this,userId, new MasterLightAsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // ProgressDialog.show creates and displays the dialog; the reference is kept so
                // that onFinish can dismiss it.
                dialog=ProgressDialog.show(SeviceDataActivity.this,null, "加载中...");
                dialog.show();
            }
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Each of the four top-level fields holds a JSON object encoded as a string, so
                // each is parsed again into its own JSONObject.
                JSONObject count =JSONObject.parseObject(response.getString("count"));
                JSONObject baseName =JSONObject.parseObject(response.getString("basename"));
                JSONObject baseData =JSONObject.parseObject(response.getString("basedata"));
                JSONObject baseUrl =JSONObject.parseObject(response.getString("baseurl"));
                // Each line joins a name and a score with a points suffix; for example, basename
                // "1" = "A" and basedata "1" = "20" give "A/20分".
                tv_subscriberate1.setText(baseName.getString("1")+"/"+baseData.getString("1")+"分");
                tv_comeontimerate1.setText(baseName.getString("2")+"/"+baseData.getString("2")+"分");
                tv_writeoffrate1.setText(baseName.getString("3")+"/"+baseData.getString("3")+"分");
                tv_finishrate1.setText(baseName.getString("4")+"/"+baseData.getString("4")+"分");
                tv_customercomplaintrate1.setText(baseName.getString("5")+"/"+baseData.getString("5")+"分");
                tv_exceptiontimelyrate1.setText(baseName.getString("6")+"/"+baseData.getString("6")+"分");
                // A non-empty URL makes the link visible and keeps the URL as its tag for onClick;
                // an empty URL leaves the link's visibility and tag as they were.
                if(!baseUrl.getString("1").equals("")){
                	btn_moreinfo.setVisibility(View.VISIBLE);
                	btn_moreinfo.setTag(baseUrl.getString("1"));
                }
                if(!baseUrl.getString("2").equals("")){
                	btn_moreinfo1.setVisibility(View.VISIBLE);
                	btn_moreinfo1.setTag(baseUrl.getString("2"));
                }
                if(!baseUrl.getString("3").equals("")){
                	btn_moreinfo2.setVisibility(View.VISIBLE);
                	btn_moreinfo2.setTag(baseUrl.getString("3"));
                }
                if(!baseUrl.getString("4").equals("")){
                	btn_moreinfo3.setVisibility(View.VISIBLE);
                	btn_moreinfo3.setTag(baseUrl.getString("4"));
                }
                if(!baseUrl.getString("5").equals("")){
                	btn_moreinfo4.setVisibility(View.VISIBLE);
                	btn_moreinfo4.setTag(baseUrl.getString("5"));
                }
                if(!baseUrl.getString("6").equals("")){
                	btn_moreinfo5.setVisibility(View.VISIBLE);
                	btn_moreinfo5.setTag(baseUrl.getString("6"));
                }
                // Count values are shown exactly as received, without any formatting.
                tv_subscriberate.setText(count.getString("1"));
                tv_comeontimerate.setText(count.getString("2"));
                tv_writeoffrate.setText(count.getString("3"));
                tv_finishrate.setText(count.getString("4"));
                tv_customercomplaintrate.setText(count.getString("5"));
                tv_exceptiontimelyrate.setText(count.getString("6"));
                tv_totalScore.setText(count.getString("7"));
            }
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // Failure only delegates to the superclass, so the views keep their layout
                // contents.
                super.onFailure(e, errorResponse);}
            

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismisses the dialog created in onStart, so onStart must already have run for
				// this reference to be set.
				dialog.dismiss();
			}
        });
    }

	
}
