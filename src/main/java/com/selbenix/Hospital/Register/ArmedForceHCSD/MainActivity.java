/*
 * Runs the registration screen, where a patient agrees to a notice, enters a national ID, a birth
 * date and an optional password, and has them checked by a remote patient-authentication call. The
 * layout buttons route through two tag-driven handlers: inputDataDialog fills a button's text from
 * a dialog, and allFunctionkButtonlistener later reads those button texts back by tag to validate
 * them. A good check stores the user info through CommonFunction, asks whether to show this page
 * next time, and opens MainMenu. The "privacy" value in the "common" preferences decides at
 * start-up whether the screen is skipped.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.mobile.register.common.libary.AFHCServices.HospitalServices;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.AuthPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.request.AuthPatient;
import com.dradetor.mobile.register.common.libary.subfunction.UnzipAssets;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MainActivity extends CommonFunctionCallBackActivity {
	/**
	 * Root view searched by tag for the input buttons; assigned only when a layout with input
	 * buttons is shown, and left null when start-up skips straight to the menu.
	 */
	private RelativeLayout base;
	private CommonFunction cf;
	/**
	 * password is set from the 1005 dialog and applied to the user info only after authentication
	 * succeeds.
	 */
	private String userID, password;
	/**
	 * Loaded from CommonFunction at creation, filled in step by step during validation, and
	 * written back only on a successful check.
	 */
	private UserInfo newUserInfo;
	/**
	 * True unless the launching intent says otherwise; it decides whether back and home keys leave
	 * for the menu.
	 */
	private boolean isFirst;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The extra defaults to true, so a plain launch counts as first start-up and also starts
		// HospitalServices.
		isFirst = getIntent().getBooleanExtra("Is firsh start up", true);
		if (isFirst) {
			Intent i = new Intent(context, HospitalServices.class);
			context.startService(i);			
			cf = new CommonFunction(getClass().getSimpleName(), MainActivity.this, false,
					CommandPool.HospitalRegisterMainActivityID,CommandPool.HospitalID);
			SharedPreferences prefs = context.getSharedPreferences("common", Activity.MODE_PRIVATE);
			String iPrivacy = prefs.getString("privacy","0");
			cf.startLog(CommandList.FlurryID);
			newUserInfo = cf.reloadUserInfo();
			// Any stored value other than "1" (including the default "0") shows the registration
			// page; "1" shows the image layout and goes straight to MainMenu.
			if(!iPrivacy.equals("1")){
				setContentView(R.layout.main);
				base = (RelativeLayout) findViewById(R.id.base);
			} else {
				setContentView(R.layout.main_image);
				gotoNextPage();
			}
		} else {
			cf = new CommonFunction(getClass().getSimpleName(), MainActivity.this, false,
					CommandPool.HospitalRegisterMainActivityID,CommandPool.HospitalID);
			cf.startLog(CommandList.FlurryID);
			newUserInfo = cf.reloadUserInfo();
			// Reached when another screen opens this one, so a return button is shown that leads
			// to MainMenu.
			setContentView(R.layout.main_not_startup);
			ImageButton ret = (ImageButton)findViewById(R.id.ret);
			ret.setOnClickListener(returnToLastPage);
			base = (RelativeLayout) findViewById(R.id.base);
		}
	}

	private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoNextPage();
		}
	};
	@Override
	protected void onResume(){
		cf.nslog("on resume");
		// Pairs with onPause: the service is told to stop whenever the screen is paused and is
		// checked again on resume.
		cf.checkService();
		super.onResume();		
	}
	@Override
	protected void onPause(){
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		cf.stopIntent();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// On first start-up the key does nothing here, so the user cannot leave before
			// registering.
			if (!isFirst)
				gotoNextPage();
			// The key code is replaced before reaching the superclass, so its default back or home
			// handling does not run.
			keyCode = KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every input button must carry a numeric string tag; 1002 to 1004 get a digits-only keyboard
	 * with no sign or decimal point, and any other tag gets a dialog with no prompt text.
	 */
	public void inputDataDialog(View v) {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.datainputdialog, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(promptsView);

		TextView text = (TextView) promptsView.findViewById(R.id.textView1);
		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);
		DigitsKeyListener dkl = new DigitsKeyListener(false, false);
		int tagIndex = Integer.parseInt(v.getTag().toString());
		switch (tagIndex) {
		case 1001:
			userInput.setContentDescription("文字鍵盤類型用於自由文字");
			text.setText("   請輸入身分證號字號   ");
			break;
		case 1002:
			userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			userInput.setContentDescription("數字鍵盤類型用於數字輸入");
			userInput.setKeyListener(dkl);
			text.setText("   請輸入出生年   ");
			break;
		case 1003:
			userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			userInput.setContentDescription("數字鍵盤類型用於數字輸入");
			userInput.setKeyListener(dkl);
			text.setText("   請輸入出生月   ");
			break;
		case 1004:
			userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			userInput.setContentDescription("數字鍵盤類型用於數字輸入");
			userInput.setKeyListener(dkl);
			text.setText("   請輸入出生日   ");
			break;
		case 1005:
			userInput.setContentDescription("文字鍵盤類型用於自由文字");
			text.setText("   請輸入帳號驗證密碼   ");
			break;
		default:
			break;
		}
		// set dialog message
		dialogBuilder
				.setCancelable(false)
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// get user input and set it to result
						// edit text
						Button temp = (Button) v;
						String str = userInput.getText().toString();
						// The tag is read again from the clicked button, so the branch matches the
						// button that opened this dialog.
						int tagIndex = Integer.parseInt(v.getTag().toString());
						if (tagIndex == 1005) {
							password = str;
							// An empty entry still sets password to "", but leaves the button text
							// as it was.
							if (password.length() > 0) {
								temp.setText(str.toUpperCase());
								temp.setTextColor(Color.BLACK);
								temp.setContentDescription("密碼為:" + password);
							}
						} else if (tagIndex == 1001){
							// An invalid ID shows an alert and returns before the button is
							// updated, so the earlier text stays.
							if (cf.isValidTWPID(str) == false) {
								CommonFunction.showAlertDialog(context, "",
										"輸入的身分證字號不正確");
								return;
							}
							temp.setContentDescription("");
							temp.setText(str.toUpperCase());
							temp.setTextColor(Color.BLACK);
						} else if(tagIndex == 1002){
							temp.setContentDescription("民國"+str.toUpperCase()+"年");
							temp.setText(str.toUpperCase());
							temp.setTextColor(Color.BLACK);
						} else if(tagIndex == 1003){
							temp.setContentDescription(str.toUpperCase()+"月");
							temp.setText(str.toUpperCase());
							temp.setTextColor(Color.BLACK);
						} else if(tagIndex == 1004){
							temp.setContentDescription(str.toUpperCase()+"日");
							temp.setText(str.toUpperCase());
							temp.setTextColor(Color.BLACK);
						} else { 
							temp.setContentDescription("");
							temp.setText(str.toUpperCase());
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = dialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Dispatches on the numeric tag: 1006 swaps the two notice panels, 1007 explains that the
	 * notice must be accepted, 1011 validates and submits, 1012 asks about showing the page again;
	 * other tags are only logged.
	 */
	public void allFunctionkButtonlistener(View v) {
		String tempStr = "";
		String tagIndex = v.getTag().toString();
		switch (Integer.parseInt(tagIndex)) {
		case 1006:
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.privaceView);
			RelativeLayout relativeLayout02 = (RelativeLayout) findViewById(R.id.privaceView02);
			relativeLayout.setVisibility(View.GONE);
			relativeLayout02.setVisibility(View.VISIBLE);
			break;
		case 1007:
			showNotSureMessage();
			break;
		case 1011:
			// 開始驗證身分證號碼
			userID = ((Button) base.findViewWithTag("1001")).getText().toString();
			// The ID must have exactly 10 characters and pass the CommonFunction check before
			// anything else is looked at.
			if (userID.length() == 10 && cf.isValidTWPID(userID)) {
				newUserInfo.setUserID(userID);
			} else {
				tempStr = "身分證不正確，請再確認一次";
			}
			// 確定身分證字號正確
			if (tempStr.length() == 0) {
				Button userInput = (Button) base.findViewWithTag("1002");
				int userYear;
				if (userInput.getText().toString().length() > 0
						&& cf.isNumeric(userInput.getText().toString())) {
					userYear = Integer.parseInt(userInput.getText().toString());
				} else {
					// Blank or non-numeric text becomes -1, which falls outside every accepted
					// range below.
					userYear = -1;
				}
				// 處理出生年
				if (userYear > 200 || userYear < 0) {
					tempStr = "請輸入國曆年份，勿使用西元年或是空白";
				} else {
					newUserInfo.setBirthday_Year(userYear);
					userInput = (Button) base.findViewWithTag("1003");
					int userMouth;
					if (userInput.getText().toString().length() > 0
							&& cf.isNumeric(userInput.getText().toString())) {
						userMouth = Integer.parseInt(userInput.getText()
								.toString());
					} else {
						userMouth = -1;
					}
					// 處理出生月
					if (userMouth > 12 || userMouth < 1) {
						tempStr = "月份輸入不正確";
					} else {
						newUserInfo.setBirthday_Month(userMouth);
						userInput = (Button) base.findViewWithTag("1004");
						int userDay;
						if (userInput.getText().toString().length() > 0
								&& cf.isNumeric(userInput.getText().toString())) {
							userDay = Integer.parseInt(userInput.getText()
									.toString());
						} else {
							userDay = -1;
						}
						// 處理出生日
						if (userDay > 31 || userDay < 1) {
							tempStr = "日期輸入不正確";
						} else {
							newUserInfo.setBirthday_Day(userDay);
						}
					}
				}
			}
			if (tempStr.length() > 0) {
				CommonFunction.showAlertDialog(context, "驗證錯誤",
						tempStr);
				return;
			}
			// 判斷有沒有輸入密碼
			Button userInput = (Button) base.findViewWithTag("1005");
			// With no password the user is first asked whether to set one; with one, the user info
			// gets it before the remote check.
			if (userInput.getText().toString().length() == 0) {
				// 沒有 驗證身分證字號
				askForInputPassword();
			} else {
				// 可以驗證身分證以及帳號密碼
				newUserInfo.setPassword(userInput.getText().toString());
				startCheckUserInfo();
			}
			break;
		case 1012:
			showThisPageNextTime();
			break;
		default:
			cf.nslog(String.valueOf(Integer.parseInt(tagIndex)));
			break;
		}
	}
	/**
	 * Sends the ID and birth date to AuthPatient behind a cover; the cover is hidden in the
	 * callback for each outcome.
	 */
	private void startCheckUserInfo() {
		// 開始驗證帳號密碼
		showCover("驗證", "等待驗證使用者資訊");
		RegPatientItem reqItem=new RegPatientItem();
		reqItem.setIDno(newUserInfo.getUserID());
		// The entered year is shifted by 1911 and padded, for example year 80, month 3, day 5
		// gives "1991-03-05".
		String birthString=String.format(Locale.TAIWAN,"%d-%02d-%02d",newUserInfo.getBirthday_Year()+1911,newUserInfo.getBirthday_Month(),newUserInfo.getBirthday_Day());
		reqItem.setBirth(birthString);
		AuthPatient.auth(reqItem, new AuthPatient.Callback() {
			@Override
			public void result(boolean isSuccessful, AuthPatientItem res) {
				if (isSuccessful){
					// A message id of "0" means the patient matched; any other id shows the
					// server's message and nothing is saved.
					if(res.getMsgId().equals("0")){
						// The stored name keeps only the first and last characters around a ◎, for
						// example "ABC" becomes "A◎C"; a one-character name gives "A◎A".
						String alias= String.format("%s\u25ce%s", res.getPtName().charAt(0),
								res.getPtName().substring(res.getPtName().length()-1));
						newUserInfo.setUserName(alias);
						if (password != null && password.length() > 0) {
							newUserInfo.setPassword(password);
							newUserInfo.setHavePassword(true);
						}
						// Only this branch writes the user info, and only it continues to the
						// show-next-time question.
						newUserInfo.setLegal(true);
						cf.writeUserInfo(newUserInfo);
						askForShowThisPageNextTime();	
					}	else {
						CommonFunction.showAlertDialog(context, "", res.getCmsg());
					}
				} else {
					CommonFunction.showAlertDialog(context,"","發生不明錯誤，可能是網路問題，請稍後再試。");
				}
				hideCover();
			}
		});
	}

	/**
	 * Only the negative button proceeds, marking the user as having no password and starting the
	 * check; the neutral button has no listener, so it just closes and the user can still fill in
	 * the password field.
	 */
	private void askForInputPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setTitle("再次提醒");
		builder.setMessage("設定密碼可以讓您的資訊受到較佳的保護，請問要設定嗎？");
		DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					// 無需設定密碼
					newUserInfo.setHavePassword(false);
				}
				startCheckUserInfo();
			}
		};
		builder.setNeutralButton("設定", null);
		builder.setNegativeButton("不需要", listen);
		builder.show();
	}

	private void askForShowThisPageNextTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setTitle("再次提醒");
		builder.setMessage(String.format("%s 您好，歡迎使用本系統\n請問下次開啟App時是否還要顯示本頁？", newUserInfo.getUserName()));
		DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences pref = context.getSharedPreferences(
						"common", Context.MODE_PRIVATE);
				// Negative ("show again") stores "0" and neutral stores "1", the value onCreate
				// reads to skip this page; both paths then move on to MainMenu.
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					pref.edit().putString("privacy", "0").apply();
				} else {
					pref.edit().putString("privacy", "1").apply();
				}
				gotoNextPage();
			}
		};
		builder.setNeutralButton("不再顯示", listen);
		builder.setNegativeButton("再次顯示", listen);
		builder.show();
	}
	/**
	 * Same preference choice as after authentication, but reachable from button 1012 without any
	 * check.
	 */
	private void showThisPageNextTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setTitle("再次提醒");
		builder.setMessage("下次是否還需要顯示本設定頁?");
		DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences pref = context.getSharedPreferences(
						"common", Context.MODE_PRIVATE);
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					pref.edit().putString("privacy", "0").apply();
				} else {
					pref.edit().putString("privacy", "1").apply();
				}
				gotoNextPage();
			}
		};
		builder.setNeutralButton("不再顯示", listen);
		builder.setNegativeButton("再次顯示", listen);
		builder.show();
	}
	private void showNotSureMessage() {
		// Uses the platform dialog builder; its single button only closes the dialog and leaves
		// the user on this page.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				MainActivity.this);
		builder.setTitle("請注意");
		builder.setMessage("很抱歉，若是不同意本院的免責聲明將"
				+ "無法使用本App。請關閉App或是選擇同意");
		builder.setNeutralButton("我再看一下免責聲明", null);
		builder.show();

	}

	// ///////////////////////////////////額外工具
	private void gotoNextPage() {
		// finish() after starting MainMenu removes this screen from the back stack, so back from
		// the menu does not return here.
		Intent myIntent = new Intent();
		myIntent.setClass(MainActivity.this, MainMenu.class);
		startActivity(myIntent);
		finish();
	}


	/**
	 * Unpacks doctor.zip from the assets into the app files directory only when doctor/memo.txt is
	 * not there yet; a failed unzip is only printed, so the next call will try again.
	 */
	public void checkDoctorFile(){
		String unzipPath = context.getFilesDir() + "/doctor/memo.txt";

		if (! (new File(unzipPath)).exists()) {
			try {
				UnzipAssets.unZip(context,"doctor.zip",context.getFilesDir().toString(),true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
