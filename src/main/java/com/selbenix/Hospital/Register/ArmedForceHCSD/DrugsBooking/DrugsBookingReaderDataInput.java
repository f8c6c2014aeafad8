/*
 * Android screen where a patient enters an ID number and a birth date (ROC year, month, day) to
 * look up chronic-prescription (慢籤) refill records. On start it shows a progress dialog and asks
 * the shared DrugBookingHelper, kept on the application object, for notes. Results come back
 * through getMessageFromSubClass: flag 101 means the notes are ready, 102 means the list is ready
 * and -1 means failure. Tapped fields open inputDataDialog, which fills tagged views 1001–1004;
 * the query button validates them, stores ID and birthday on the helper's patient and requests the
 * list. A non-empty list opens DrugsBookingList, and cancelling, back/home or a restart return to
 * MainMenu.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.DrugsBooking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.subfunction.DrugBookingHelper;

import java.util.ArrayList;
import java.util.Locale;

public class DrugsBookingReaderDataInput extends CommonFunctionCallBackActivity implements
		GetInternetDataCallBack {

	private UserInfo newUserInfo;

	private CommonFunction cf;
	private RelativeLayout base;
	private String userID;
	private ArrayList<String> inputParamenter;

	/**
	 * One flag per input field, indexed by view tag minus 1001; a slot is set to 1 when its dialog
	 * submits non-blank text and reset to 0 by the clear button.
	 */
	int[] allInput = { 0, 0, 0, 0 }; // 存放已输入資料
	final Context context = this;
	/**
	 * Progress dialog reused for both the notes load and the list query; every result callback and
	 * ShowAlertDialog dismiss it if it is showing.
	 */
	public ProgressDialog statusShower=null;
	private ApplicationShare share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drugbookingdatainput);
		inputParamenter = new ArrayList<String>();
		cf = new CommonFunction(getClass().getSimpleName(), this, false,
				CommandPool.HospitalRegisterDrugsBookingReaderDataInputActivityID,
				CommandPool.HospitalID);
		base = (RelativeLayout) findViewById(R.id.base);
		share = (ApplicationShare) getApplication();
		newUserInfo = cf.reloadUserInfo();
		// Cancelling this dialog (back key or outside touch) leaves the page through cancel(true).
		statusShower=ProgressDialog.show(this, "",
				"注意事項載入中...", true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});

		statusShower.setCanceledOnTouchOutside(true);
		// The helper lives on the application object so it is shared across screens; an existing
		// one is reused and handed this activity through changParent.
		if (share.drugBookingHelper == null) {
			share.drugBookingHelper = new DrugBookingHelper(this);
		} else
			share.drugBookingHelper.changParent(this);
		// The notes result arrives later as flag 101.
		share.drugBookingHelper.getMemoList();

	}

	@Override
	protected void onStart() {
		super.onStart();
		cf.startLog(CommandList.FlurryID);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The service is stopped here only when the screen is not moving to another page, so
		// returnSelectPage and the flag-102 branch set goToNextPage first.
		if (!cf.isGoToNextPage())
			cf.sendMessageToService(CommandPool.stopService);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cf.checkService();
	}

	@Override
	protected void onPause() {
		// Unlike onStop, this stop request is sent on every pause.
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cf.stopIntent();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After navigating away, the key code is replaced with KEYCODE_0 so the superclass does
		// not also run its default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode = KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void returnSelectPage() {
		Intent intent = new Intent();
		intent.setClass(context, MainMenu.class);
		// Set before startActivity so the resulting onStop keeps the service running.
		cf.setGoToNextPage(true);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list screen may have taken over the shared helper, so it is pointed back here;
		// RESULT_OK from it closes this screen as well.
		share.drugBookingHelper.changParent(this);
		if (resultCode == RESULT_OK)
			finish();
	}

	public void allFunctionkButtonlistener(View v) {
		String msg = "";
		// Tag 1 is query, tag 2 is clear, and any other tag falls to default and returns to the
		// menu.
		int functionTag = Integer.parseInt(v.getTag().toString());
		switch (functionTag) {
		// FN3
		default:
			returnSelectPage();
			break;
		// FN1
		case 1:
			inputParamenter.clear();
			StringBuilder birthday = new StringBuilder();

			TextView idNO = (TextView) base.findViewWithTag("1001");
			Button birthdayYear = null;
			Button birthdayMonth = null;
			Button birthdayDay = null;

			userID = idNO.getText().toString();
			// Labeled block: each failed check sets msg and breaks out, skipping later checks, so
			// an empty msg afterwards means every part passed. Example with a valid ID: year "75",
			// month "3", day "9" builds birthday "0750309".
			validate: {
			// A wrong length gives the length message; a 10-character ID that fails isValidTWPID
			// gives the verification message. The ID is stored on the patient before the birth
			// date is checked.
			if (userID.length() == 10 && cf.isValidTWPID(userID)) {
				share.drugBookingHelper.patient.setsIdno(userID);
				birthdayYear = (Button) base.findViewWithTag("1002");
				// -1 stands for a blank field, so blank input falls into the error branch along
				// with years outside 0–200.
				int year = -1;
				if (birthdayYear.getText().toString().length() > 0)
					year = cf.toNumeric(birthdayYear.getText().toString());
				if (year > 200 || year < 0) {
					if (birthdayYear.getText().length() > 0)
						msg = "您所輸入的年為"
								+ birthdayYear.getText()
								+ ",請輸入國曆年份，勿使用西元年或是空白";
					else
						msg = "您所輸入的出生年為空白,請輸入國曆年份，勿使用西元年或是空白";
					break validate;
				}
				// Zero-padded to three digits, e.g. 75 becomes "075"; month and day are padded to
				// two.
				birthday.append(String.format("%03d",
						year));

				birthdayMonth = (Button) base.findViewWithTag("1003");

				int month = -1;
				if (birthdayMonth.getText().toString().length() > 0)
					month = cf.toNumeric(birthdayMonth.getText().toString());
				if (month > 12 || month < 1) {
					if (birthdayMonth.getText().length() > 0)
						msg = "您所輸入的月份為" + birthdayMonth.getText()
								+ ",月份輸入不正確";
					else
						msg = "請輸入出生月份";
					break validate;
				}
				birthday.append(String.format("%02d",
						month));

				birthdayDay = (Button) base.findViewWithTag("1004");

				int day = -1;
				if (birthdayDay.getText().toString().length() > 0)
					day = cf.toNumeric(birthdayDay.getText().toString());
				if (day > 31 || day < 1) {
					if (birthdayDay.getText().length() > 0)
						msg = "您所輸入的出生日為" + birthdayDay.getText()
								+ ",日期輸入不正確";
					else
						msg = "請輸入出生日";
					break validate;
				}
				birthday.append(String.format("%02d", day));
			} else {
				if (userID.length() != 10) {
					msg = "身分證長度不正確，請再確認一次";
				} else
					msg = "身分證驗證不正確，請檢查後再重新試一次";
			}
			}

			// Any validation message stops here, so no query is sent.
			if (msg.length() > 0) {
				ShowAlertDialog("驗證錯誤", msg);
				return;
			}
			// Outside touches cannot dismiss this one, but the back key still cancels it and
			// returns to the menu.
			statusShower=ProgressDialog.show(this,
					"慢籤掛號",
					"慢籤資訊查詢進行中，請稍候", true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});

			statusShower.setCanceledOnTouchOutside(false);
			// The birthday is stored only once all three parts are valid.
			share.drugBookingHelper.patient.setsBirth(birthday.toString());
			share.drugBookingHelper.getSlowSignList();

			break;
		// FN2
		case 2:
			((TextView) findViewById(R.id.idNO)).setText("");
			// Clears the ID view by its id, then the year, month and day buttons (tags 1002–1004)
			// and their flags.
			allInput[0] = 0;
			for (int i = 1; i < 4; i++) {
				((Button) base.findViewWithTag(String.valueOf(1001 + i)))
						.setText("");
				allInput[i] = 0;
			}
			break;
		}
	}

	/**
	 * 資料輸入對話盒
	 * 
	 * @param v
	 */
	public void inputDataDialog(View v) {
		if (v != null) {
			LayoutInflater li = LayoutInflater.from(context);
			// 取得View
			View view = li.inflate(R.layout.datainputdialog, null);
			// 產生警告對話盒
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// 設定View
			builder.setView(view);
			// 取得對話盒內元件
			TextView title = (TextView) view.findViewById(R.id.textView1);
			final EditText userInput = (EditText) view
					.findViewById(R.id.editTextDialogUserInput);

			// 欲輸入的誤別
			final int inputIndex = Integer.parseInt(v.getTag().toString()) - 1001;
			switch (inputIndex) {
			case 0:
				title.setText("   請輸入身分證號   ");
				userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				break;
			case 1:
				userInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
				userInput
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								3) });
				title.setText("   請輸入國曆出生年   ");
				break;
			case 2:
				userInput
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								2) });
				userInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
				title.setText("   請輸入出生月份   ");
				break;
			case 3:
				userInput
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								2) });
				userInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
				title.setText("   請輸入出生日   ");
				break;
			}

			builder.setCancelable(false)
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String inputData = userInput.getText()
											.toString();
									// The ID is checked as typed; on success it is upper-cased
									// into userID while the view shows only the masked form.
									if (inputIndex == 0) {

										TextView idno = (TextView) findViewById(R.id.idNO);
										if (!cf.isValidTWPID(userInput.getText()
												.toString())) {
											CommonFunction.showAlertDialog(
													context,
													"",
													"輸入的身分證字號不正確");

										} else {
											userID = inputData.toUpperCase();
											idno.setText(CommonFunction
													.mask(userID));
											idno.setContentDescription("");
										}
									} else if (inputIndex == 1) {
										((Button) v)
												.setContentDescription("民國"
														+ inputData
																.toUpperCase(Locale
																		.getDefault()) + "年");
										((Button) v).setText(inputData
												.toUpperCase(Locale
														.getDefault()));

									} else if (inputIndex == 2) {
										((Button) v)
												.setContentDescription(inputData
														.toUpperCase(Locale
																.getDefault())
														+ "月");
										((Button) v).setText(inputData
												.toUpperCase(Locale
														.getDefault()));
									} else if (inputIndex == 3) {
										((Button) v)
												.setContentDescription(inputData
														.toUpperCase(Locale
																.getDefault())
														+ "日");
										((Button) v).setText(inputData
												.toUpperCase(Locale
														.getDefault()));
									}
									// Whitespace-only input leaves the flag unchanged.
									if (!inputData.trim().equals("")) {
										allInput[Integer.parseInt(v.getTag()
												.toString()) - 1001] = 1;
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Any cancel of the progress dialog abandons this screen.
	 */
	protected void cancel(boolean cancel) {
		statusShower.dismiss();
		returnSelectPage();
	}

	@Override
	public void callBackFunctionRestart() {
		// A restart from the base class also returns to the menu.
		super.callBackFunctionRestart();
		returnSelectPage();
	}

	private void ShowAlertDialog(String title, String Messeage) {
		// The progress dialog is dismissed first so the alert is not left behind it.
		if (statusShower != null && statusShower.isShowing())
			statusShower.dismiss();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(title);
		alertDialog.setMessage(Messeage);

		alertDialog.setNeutralButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.show();

		return;
	}

	/**
	 * Offered after the notes load when the saved user is legal; confirming asks for the password
	 * if one is set, otherwise fills the fields directly.
	 */
	private void askUserName(String aName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("訊息提示");
		builder.setMessage("請問是否以預設 " + aName + " 身份查詢掛號?");
		builder.setNeutralButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (newUserInfo.isHavePassword()) {
							askForPassword();
						} else
							initUserInfo();
					}
				});

		builder.setNegativeButton("取消", null);
		builder.show();
	}

	public void askForPassword() {
		LayoutInflater li = LayoutInflater.from(context);
		// 取得View
		View view = li.inflate(R.layout.datainputdialog, null);
		// 產生警告對話盒
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 設定View
		builder.setView(view);
		// 取得對話盒內元件
		TextView title = (TextView) view.findViewById(R.id.textView1);
		final EditText userInput = (EditText) view
				.findViewById(R.id.editTextDialogUserInput);

		title.setText("   請輸入預設密碼   ");
		builder.setCancelable(false)
				.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// A wrong password does nothing, so the dialog closes without
								// filling the fields.
								if (userInput.getText().toString()
										.equals(newUserInfo.getPassword())) {
									initUserInfo();
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Fills the form from the saved UserInfo; the ID view shows the masked value, while the real
	 * ID stays in userID.
	 */
	private void initUserInfo() {
		TextView idNO = (TextView) findViewById(R.id.idNO);
		userID = newUserInfo.getUserID();
		idNO.setText(CommonFunction.mask(userID));
		Button birthday_year = (Button) findViewById(R.id.birthday_Year);
		birthday_year.setText(String.valueOf(newUserInfo.getBirthday_Year()));
		Button birthday_Month = (Button) findViewById(R.id.birthday_Month);
		birthday_Month.setText(String.valueOf(newUserInfo.getBirthday_Month()));
		Button birthday_Day = (Button) findViewById(R.id.birthday_Day);
		birthday_Day.setText(String.valueOf(newUserInfo.getBirthday_Day()));
	}




	@Override
	public void getMessageFromSubClassByBundle(Bundle bundle) {
		
	}

	@Override
	public void getMessageFromSubClass(int messageFlag) {
		// Each result, including failure, first clears the progress dialog.
		if (statusShower!=null&&statusShower.isShowing())
			statusShower.dismiss();	
		switch (messageFlag) {
		case -1:
			// Failure shows the network error and skips the switch.
			cf.ShowAlertDialog("錯誤", "尚未取得資訊，請檢查網路連線是否可以使用並稍候再試!!",0);
			return;
		case 101:
			cf.nslog(share.drugBookingHelper.memos);
			// View updates are posted with runOnUiThread; the saved-user prompt comes only after
			// the notes are shown.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView) findViewById(R.id.memo))
							.setText(share.drugBookingHelper.memos);
					statusShower.dismiss();

					if (newUserInfo.isLegal())
						askUserName(newUserInfo.getUserName());					
				}
			});
			break;
		case 102:
			// A non-empty list opens the list screen, using this activity's ID as the request
			// code, and onActivityResult handles its return; an empty list only shows a notice.
			if (share.drugBookingHelper.slowSignList.size() > 0) {
				cf.setGoToNextPage(true);
				Intent intent = new Intent();
				intent.setClass(this, DrugsBookingList.class);
				startActivityForResult(intent,
						CommandPool.HospitalRegisterDrugsBookingReaderDataInputActivityID);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cf.ShowAlertDialog("回覆", "目前查詢的結果沒有您的慢籤資訊，請確認後再試試看。",0);
					}
				});

			}
			break;
		default:
			break;
		}
	}
}
