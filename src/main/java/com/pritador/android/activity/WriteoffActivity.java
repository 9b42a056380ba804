/*
 * Runs the write-off screen for one order passed in the intent: an SMS-code check that the
 * installation is done, then up to three photos that are uploaded before the order status is
 * changed. Orders with trade source 1 skip the code section and open directly at the photo step.
 * Other orders ask the server for their status first. The code flow runs showMyDialog(2) to
 * sendSecurityCode, with a 60-second timer gating re-sends through bsafecode, then showMyDialog(3)
 * to installFinish, which unlocks the photo step. For photos, img_PicNum must name the slot before
 * the camera or picker returns, because onActivityResult and showPhotoNew write into that slot;
 * showMyDialog(4) then uploads the filled slots and finishes through updateOrderStatus.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.imagechange.ShowImageActivity;
import com.pritador.android.uploadwithprogress.http.HttpMultipartPost;
import com.pritador.android.util.Config;
import com.pritador.android.util.DateTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 订单核销页面
 * */
public class WriteoffActivity extends BaseActivity {

	private Button btn_getSafeCode;
	private EditText et_SafeCode;

	private Button btnSafeCode;
	private Button btnsubmit;

	/**
	 *用户是否已点击过发送验证码 
	 * */
	private Boolean bsafecode = false;
	/**
	 * Upload task created in showMyDialog(4); its callback reads uploaded to decide whether the
	 * status update runs.
	 */
	private HttpMultipartPost post;
	/**
	 * Progress dialog shown during upload; both the upload failure branch and updateOrderStatus's
	 * onFinish dismiss it, so it must be set before either runs.
	 */
	private ProgressDialog dialog;

	public static Context context;
	/**
	 * Shared formatter for the "created" value sent with uploads, at minute precision.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	

	private int currIndex;// 当前页卡编号
	private ImageView img_pic1, img_pic2, img_pic3;
	/**
	 * Camera output file; set by takePhoto and read back in onActivityResult case 1.
	 */
	private File photoNew;
	private int photoSource = -1;

	private Bitmap currPhotoBitmap;
	private File smallPhotoFile;
	/**
	 * Sent as a string with each upload; nothing in this class changes it from "0".
	 */
	private String fankuiid = "0";
	/**
	 * Echoed back as currIndex in the result intent so the caller can locate the order it opened.
	 */
	int position = 0;
	/**
	 * Slot paths 1 to 3; null means the slot is empty and is left out of the upload.
	 */
	private String s_picpath1 = null;
	private String s_picpath2 = null;
	private String s_picpath3 = null;
	/**
	 * Slot (1, 2 or 3) the next camera or picker result belongs to; -1 until an image view is
	 * tapped, and then no slot branch matches.
	 */
	private Integer img_PicNum = -1;
	/**
	 * Index 0 launches the camera and index 1 the album picker, matching the which values in
	 * onClick.
	 */
	String[] photoChannelArr = new String[]{"拍照","从相册选取"};

	/**
	 * Upload list of slot paths plus a "camera_default" sentinel; also passed, minus the sentinel,
	 * to the picker.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	private String TradeId;
	OrderInfo orderInfo;
	/**
	 * Request code from the launching intent, returned unchanged in the result intent.
	 */
	private int requestCode;


	private LinearLayout ll_hxyzm,ll_jdtext;
	/**
	 * 倒计时
	 * */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		// Ticks every second for 60 seconds; only the end matters, so onTick does nothing.
		@Override
		public void onTick(long millisUntilFinished) {

		}

		/**
		 *倒计时结束后将 bsafecode 改为false 
		 * */
		@Override
		public void onFinish() {
			// Re-allows requesting an SMS code once 60 seconds have passed since sendSecurityCode
			// started the timer.
			bsafecode =false;
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writeoff);
		Intent intent = getIntent();
		TradeId = intent.getStringExtra("TradeId");
		position = intent.getIntExtra("currIndex", -1);
		requestCode = intent.getIntExtra("requestCode", -1);
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");

		this.ll_hxyzm = (LinearLayout) findViewById(R.id.ll_hxyzm);
		this.ll_jdtext = (LinearLayout) findViewById(R.id.ll_jdtext);
		
		btn_getSafeCode = (Button) findViewById(R.id.btn_getSafeCode);
		btn_getSafeCode.setOnClickListener(this);
		et_SafeCode = (EditText) findViewById(R.id.et_SafeCode);
		btnSafeCode = (Button) findViewById(R.id.btnSafeCode);// 提交验证
		btnSafeCode.setOnClickListener(this);

		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		btnsubmit.setOnClickListener(this);

		img_pic1 = (ImageView) findViewById(R.id.img_pic1);
		img_pic1.setOnClickListener(this);
		img_pic2 = (ImageView) findViewById(R.id.img_pic2);
		img_pic2.setOnClickListener(this);
		img_pic3 = (ImageView) findViewById(R.id.img_pic3);
		img_pic3.setOnClickListener(this);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		// getTradeSource() is an Integer, so the null check must come first; == 1 then unboxes it.
		if(orderInfo.getTradeSource()!=null  && orderInfo.getTradeSource() == 1){
				
				// Source-1 orders get no SMS step: photos and submit are enabled at once and the
				// code layout is hidden.
				initViewStep2();
				ll_hxyzm.setVisibility(View.GONE);
				ll_jdtext.setVisibility(View.VISIBLE);
			
		}else{
			ll_hxyzm.setVisibility(View.VISIBLE);
			ll_jdtext.setVisibility(View.GONE);
			// Other orders show the code layout and wait for the server status to decide which
			// step's controls are enabled.
			checkOrderState();
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click but used only by the three photo cases; showMyDialog builds its
		// own.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (v.getId()) {
		case R.id.btn_getSafeCode:// 安装完成，开始验证
			/**
			 *点击发送验证码后判断 bsafecode 是否为 true
			 * */
			showMyDialog(2);
			break;
		case R.id.img_pic1:
			builder.setTitle("请选择");
			builder.setSingleChoiceItems(photoChannelArr, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The slot number is recorded before either activity is launched, so
							// the result is routed to this image view.
							img_PicNum = 1;
							switch (which) {
							case 0:
								takePhoto();
								break;
							case 1:
								toPhotoChange();
								break;
							}
							dialog.dismiss();
						}
					});
			builder.show();
			break;
		case R.id.img_pic2:
			builder.setTitle("请选择");
			builder.setSingleChoiceItems(photoChannelArr, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							img_PicNum = 2;
							switch (which) {
							case 0:
								takePhoto();
								break;
							case 1:
								toPhotoChange();
								break;
							}
							dialog.dismiss();
						}
					});
			builder.show();
			break;
		case R.id.img_pic3:
			builder.setTitle("请选择");
			builder.setSingleChoiceItems(photoChannelArr, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							img_PicNum = 3;
							switch (which) {
							case 0:
								takePhoto();
								break;
							case 1:
								toPhotoChange();
								break;
							}
							dialog.dismiss();
						}
					});
			builder.show();
			break;
		case R.id.btn_arrive:
			showMyDialog(1);
			break;
		case R.id.btn_newarrive:
			showMyDialog(6);
			break;
		case R.id.btn_submit_verify:// 提交验证
			showMyDialog(3);
			break;
		case R.id.ib_back:
			this.finish();
			break;
		// The code-entry button and the submit button go through showMyDialog, which validates
		// input before anything is sent.
		case R.id.btnSafeCode:
			showMyDialog(3);
			break;
		case R.id.btnsubmit:
			showMyDialog(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 安装前
	 * 
	 * */
	private void initViewStep1() {
		// Before installation is confirmed, photos cannot be picked and submit is greyed out.
		img_pic1.setEnabled(false);
		img_pic2.setEnabled(false);
		img_pic3.setEnabled(false);

		btnsubmit.setEnabled(false);
		btnsubmit.setBackgroundResource(R.drawable.btn_hui);
	}

	/**
	 * 安装完成
	 * 
	 * */
	private void initViewStep2() {
		// Unlocks the photo step and locks the code controls, so a confirmed order cannot be
		// verified a second time.
		img_pic1.setEnabled(true);
		img_pic2.setEnabled(true);
		img_pic3.setEnabled(true);

		btnsubmit.setEnabled(true);
		btnsubmit.setBackgroundResource(R.drawable.xqydbbg);

		// 禁止输入验证码
		et_SafeCode.setEnabled(false);
		// 禁止验证码按钮发送验证
		btn_getSafeCode.setEnabled(false);
		btnSafeCode.setEnabled(false);
		btnSafeCode.setBackgroundResource(R.drawable.btn_hui);// 禁止发送验证

	}

	/**
	 * Type 2 confirms sending an SMS code, type 3 confirms the entered code and type 4 starts the
	 * upload without a dialog. The confirm action sits on the negative button and the cancel
	 * button does nothing.
	 */
	public void showMyDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_alert);
		switch (type) {
		case 2:
			// While the 60-second timer runs, bsafecode stays true and only the wait toast is
			// shown.
			if (!bsafecode) {
				builder.setTitle("确定安装完成，开始验证吗？");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							/**
							 * 将 bsafecode 改为true 
							 * 并 开始计时
							 * */
							bsafecode = true;
							sendSecurityCode();
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			}else{
				Toast.makeText(myApplication, "验证码已发送，请隔一分钟后重新发送", Toast.LENGTH_SHORT).show();
				// Returning here skips builder.show(), so no dialog appears.
				return;
			}
			break;
		case 3:
			String securityCode = et_SafeCode.getText().toString();//安装师傅获取的随机验证码
			// An empty code field is rejected locally before any confirmation dialog.
			if (TextUtils.isEmpty(securityCode)) {
				Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			builder.setTitle("确定安装完成,提交验证吗？");

			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 installFinish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case 4:// 提交验证
			// Rebuilt from the three slots on every submit. For example, slots 1 and 3 filled give
			// [path1, path3, "camera_default"].
			dataList.clear();
			if(s_picpath1!=null){
				dataList.add(s_picpath1);
			}
			if(s_picpath2!=null){
				dataList.add(s_picpath2);
			}
			if(s_picpath3!=null){
				dataList.add(s_picpath3);
			}
			// With at most three paths the size is always below 9, so the sentinel is always
			// appended.
			if(dataList.size()<9){
				dataList.add("camera_default");
			}
			// A size of 1 therefore means only the sentinel is present, i.e. no photo was chosen.
			if(dataList.size() == 1){
				Toast.makeText(this, "请选择要上传的照片", Toast.LENGTH_SHORT).show();
				return;
			}
			String memberid = getMyApplication().getUserInfo().getMemberid();
			String tradeid = orderInfo.getTradeId();
			String created = dateFormat.format(Calendar.getInstance().getTime());
			int vtype = 2;
			post = new HttpMultipartPost(WriteoffActivity.this, dataList, memberid, tradeid, fankuiid + "",
					created, vtype + "","true");
			// The runnable runs when the upload ends; only a successful upload moves on to the
			// status change, which dismisses the dialog itself.
			post.execute(new Runnable() {
				public void run() {
					// 上传成功后更改订单状态
					if (post.uploaded) {
						updateOrderStatus(4);
					} else {
						dialog.dismiss();
						Toast.makeText(WriteoffActivity.this, "照片上传失败，请重新提交", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Shown after starting the upload; this is the dialog the callback and
			// updateOrderStatus dismiss.
			dialog = ProgressDialog.show(this, null, "提交中,请稍等...");
			
			// Returns instead of breaking so the empty builder is not shown.
			return;
		}
		builder.show();
	}

	/**
	 * 上传完成,更改订单状态
	 * */
	private void updateOrderStatus(int updateType) {
		OrderAPI api = new OrderAPI();
		// Sends type 4 with no phone number. On result 1 the screen closes with result code 2 and
		// an intent carrying the caller's index, request code and order type 5.
		api.updateOrderStauts(this, orderInfo.getTradeId(), updateType, null, new MasterLightAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.getIntValue("result") == 1) {
					Intent intent = new Intent();
					intent.putExtra("currIndex", position);
					intent.putExtra("requestCode", requestCode);
					// 核销
					intent.putExtra("orderType", 5);
					intent.putExtra("subscribeTime", "wwwwwwwwwwwwww");
					setResult(2, intent);
					finish();

				} else {
					Toast.makeText(WriteoffActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, JSONArray content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs on both success and failure, closing the upload progress dialog in either
				// case.
				dialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});

	}

	/*
	 * 确认完成安装结果
	 * */
	private void installFinish() {
		OrderAPI api = new OrderAPI();
		// Sends the trade id and the code typed by the installer; only result 1 moves the screen
		// to the photo step.
		api.installFinish(this, orderInfo.getTradeId(),et_SafeCode.getText().toString(), new MasterLightAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.getIntValue("result") == 1) {
					Toast.makeText(WriteoffActivity.this, "安装完成，验证成功", Toast.LENGTH_SHORT).show();
					initViewStep2();
				} else {
					Toast.makeText(WriteoffActivity.this, "验证失败，稍后再试", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, JSONArray content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	
	/**
	 * The timer starts right after the request is issued, whatever the server answers, so a
	 * re-send is blocked for 60 seconds either way.
	 */
	private void sendSecurityCode() {
		String orderId = orderInfo.getTradeId();
		String phone = orderInfo.getTradeMobile();
		//验证码（短信）
		int updateType = 2;
	
		requestSecurityCode(orderId, updateType, phone);
		/**
		 * 开始倒计时
		 * */
		timer.start();
		
	}
	
	
	
	/* 
	 *客户对应的手机号 
	 * */
	private void requestSecurityCode( String orderId,int updateType, String customPhone)
	{
		OrderAPI api =new OrderAPI();
		// The same status endpoint as updateOrderStatus is used here, with type 2 and the
		// customer's phone, to trigger the SMS. Only the success toast is handled.
		api.updateOrderStauts(this, orderId,updateType,customPhone,new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.getIntValue("result")==1)
				{
					Toast.makeText(WriteoffActivity.this,  "验证码已经发送，请及时索取", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, JSONArray content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	/**
	 * 从相机中选择照片
	 */
	public void takePhoto() {
		// The camera writes into photoNew on external storage, so nothing is launched when storage
		// is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否存在
			File dir = new File(Config.App.UPLOAD_PIC_PATH);//上传图片目录
			if (!dir.exists()) { //判断此文件是否存在
				dir.mkdir(); //创建该文件夹
			}
			photoNew = new File(dir, DateTimeUtils.getDate(2) + ".jpg");//图片名称为当前系统时间

			if (!photoNew.exists()) { //文件是否存在
				try {
					photoNew.createNewFile();//创建文件
				} catch (IOException e) { //异常处理
					e.printStackTrace();
					Toast.makeText(this, "照片创建失败!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoNew));//将此相机拍的照片按原效果输出到photoNew中
			// Request code 1 is handled by the camera case in onActivityResult.
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
		}
	}

	private void toPhotoChange() {
		Intent intent = new Intent(this, ShowImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
		intent.putExtras(bundle);
		// Request code 0 is handled by the picker case in onActivityResult.
		startActivityForResult(intent, 0);
	}

	/**
	 * Drops every entry containing "default". For example, [a.jpg, camera_default] becomes
	 * [a.jpg], so the picker never sees the sentinel.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String s : dataList) {
			if (!s.contains("default")) {
				tDataList.add(s);
			}
		}
		return tDataList;
	}



	/**
	 * 订单状态初始化
	 * */
	private  void checkOrderState(){
		if(orderInfo != null){
			 OrderAPI api = new OrderAPI();
			 api.checkOrderStatus(this,orderInfo.getTradeId(), new MasterLightAsyncHttpResponseHandler() {
				 
				 @Override
				 public void onSuccess(JSONObject response) {
					 super.onSuccess(response);
						if(response.getIntValue("result")==1)
						{
							int status  =  response.getIntValue("status");
							// Status 2 locks the photo step and status 3 unlocks it; any other
							// status leaves the views as inflated.
							switch (status) {
							//安装前
							case 2:
								initViewStep1();
								break;
							//安装完成
							case 3:
								initViewStep2();
								break;
							}
						}
				 }
				 @Override
				 public void onFailure(Throwable error, JSONObject content) {
					 super.onFailure(error, content);
				 }

				 @Override
				 public void onFinish() {
					 super.onFinish();
				 }

				 @Override
				 public void onStart() {
					 super.onStart();
				 }
			 });
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:// 从图片编辑传回来
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Only the first returned path is kept, and it goes into the slot recorded by
				// img_PicNum.
				ArrayList<String> tDataList = (ArrayList<String>) bundle.getSerializable("dataList");
				if (tDataList != null) {

					if (img_PicNum == 1) {
						s_picpath1 = tDataList.get(0);
					} else if (img_PicNum == 2) {
						s_picpath2 = tDataList.get(0);
					} else if (img_PicNum == 3) {
						s_picpath3 = tDataList.get(0);
					}

				}
				// Runs even when no list came back, so the slot's current path is decoded again.
				showPhotoNew();
			}
			break;
		case 1:// 拍照
			if (resultCode == RESULT_OK) {
				// The slot path is set to the camera's target file only when the camera returns a
				// picture, so showPhotoNew reads it from there. A cancelled camera keeps the slot.
				if (img_PicNum == 1) {
					s_picpath1 = Uri.fromFile(photoNew).getPath();
				} else if (img_PicNum == 2) {
					s_picpath2 = Uri.fromFile(photoNew).getPath();
				} else if (img_PicNum == 3) {
					s_picpath3 = Uri.fromFile(photoNew).getPath();
				}
				showPhotoNew();
			}
			break;
		// Rebuilds dataList from the imgpath JSON array in ResultToPartner, then appends the
		// sentinel the same way case 4 does.
		case 9999:// 上传返回
			String memberid = getMyApplication().getUserInfo().getMemberid();
			String tradeid = orderInfo.getTradeId();
			String created = dateFormat.format(Calendar.getInstance().getTime());
			String jsonStr = data.getStringExtra("ResultToPartner");
			JSONObject jsonobject = JSONObject.parseObject(jsonStr);
			//orderIds
      String orderIdss = jsonobject.getString("orderIds");
      String serviceWorkId = jsonobject.getString("outerId");
      String serviceType = jsonobject.getString("serviceType");
      String sigintime = jsonobject.getString("siginsuccess");
      String signouttime = jsonobject.getString("verifysuccess");
      String tpId = jsonobject.getString("tpId");
      
      String imgpath = jsonobject.getString("imgpath");
      
      JSONArray imgpatharray = JSONObject.parseArray(imgpath);
      dataList.clear();
      if(imgpatharray!=null){
      	for (int i = 0; i < imgpatharray.size(); i++) {
  				String temp = imgpatharray.get(i).toString();
  				dataList.add(temp);
  			}
      }
      if(dataList.size()<9){
					dataList.add("camera_default");
				}
			
      String returnjsonString = data.getStringExtra("ResultToPartner");
		
			break;
		}
	}

	/**
	 * 显示照片
	 */
	public void showPhotoNew() {
		// Local variable, not the field of the same name.
		Bitmap currPhotoBitmap = null;
		int degree = -1;
		// The EXIF angle is read from the original file, before decoding drops the metadata.
		if (img_PicNum == 1) {
			degree = readPictureDegree(s_picpath1);
		} else if (img_PicNum == 2) {
			degree = readPictureDegree(s_picpath2);
		} else if (img_PicNum == 3) {
			degree = readPictureDegree(s_picpath3);
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decodes at half width and height, for example 4000×3000 into 2000×1500, a quarter of the
		// pixels.
		option.inSampleSize = 2;
		if (img_PicNum == 1) {
			currPhotoBitmap = BitmapFactory.decodeFile(s_picpath1, option);
		} else if (img_PicNum == 2) {
			currPhotoBitmap = BitmapFactory.decodeFile(s_picpath2, option);
		} else if (img_PicNum == 3) {
			currPhotoBitmap = BitmapFactory.decodeFile(s_picpath3, option);
		}
		// A path that cannot be decoded empties the slot so it is not uploaded.
		if (currPhotoBitmap == null) {//文件无法解码
			clearPhoto("照片无法读取，请重新选择");
			return;
		}
		Matrix matrix = new Matrix();
		// With degree 0 the matrix stays identity, so createBitmap makes an unrotated copy.
		if (degree != 0) {
			matrix.setRotate(degree);
		}
		currPhotoBitmap = Bitmap.createBitmap(currPhotoBitmap, 0, 0, currPhotoBitmap.getWidth(),
				currPhotoBitmap.getHeight(), matrix, true);
		// Each accepted photo gets its own new file in the upload directory; the original file is
		// not overwritten.
		String erectedPhotoName = DateTimeUtils.getDate(2) + ".jpg"; //以当前时间格式化
		File saveDirSmallDir = new File(Config.App.UPLOAD_PIC_PATH);
		if (!saveDirSmallDir.exists()) {
			saveDirSmallDir.mkdirs();
		}
		File smallPhotoFile = new File(saveDirSmallDir, erectedPhotoName);
		if (!smallPhotoFile.exists()) {//判断文件是否存在
			try {
				smallPhotoFile.createNewFile();//创建新文件
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A null result from createSmallPhoto means the write failed, so the slot is cleared
		// instead of pointing at an empty file.
		if (createSmallPhoto(currPhotoBitmap, smallPhotoFile.getPath()) == null) {
			clearPhoto("照片保存失败，请重新选择");
			return;
		}

		// The slot now points at the compressed upright copy, and that copy is what
		// showMyDialog(4) uploads; the view shows the rotated bitmap.
		if (img_PicNum == 1) {
			s_picpath1 = smallPhotoFile.getPath();
			img_pic1.setImageBitmap(currPhotoBitmap);
		} else if (img_PicNum == 2) {
			s_picpath2 = smallPhotoFile.getPath();
			img_pic2.setImageBitmap(currPhotoBitmap);
		} else if (img_PicNum == 3) {
			s_picpath3 = smallPhotoFile.getPath();
			img_pic3.setImageBitmap(currPhotoBitmap);
		}
	}

	/**
	 * 照片不可用时清空当前位置，不上传
	 */
	private void clearPhoto(String message) {
		if (img_PicNum == 1) {
			s_picpath1 = null;
			img_pic1.setImageBitmap(null);
		} else if (img_PicNum == 2) {
			s_picpath2 = null;
			img_pic2.setImageBitmap(null);
		} else if (img_PicNum == 3) {
			s_picpath3 = null;
			img_pic3.setImageBitmap(null);
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns 0 when the tag is absent or the file cannot be read. Orientation 180 maps to -180,
	 * which turns the image the same way as 180.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = -180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 根据原始文件得到小文件,并且获取文件所在路径名称
	 */
	public File createSmallPhoto(Bitmap bmp, String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality starts at 80 and drops by 10 per pass.
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 压缩到100KB以内，质量最低为0
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null here is what makes showPhotoNew clear the slot.
			file = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}

}
