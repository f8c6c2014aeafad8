/*
 * Shows the doctor register rows of one department, picked by index from the "type" intent extra.
 * onCreate asks the service for the list, and callBackFunction later gets a map from department
 * name to RegisterItem rows plus the ordered department names. The chosen rows go into allDocList,
 * and showRegister sets an adapter with one extra slot so MyCustomAdapter can draw every doctor
 * row followed by a notice row. Each doctor row shows a photo cached as doctor/<id>.jpg under the
 * files directory, or a placeholder while a worker thread downloads, saves and then shows the
 * image.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DepartmentRegisterReader extends CommonFunctionCallBackActivity
{
	private CommonFunction cf;

	// 科別清單中的索引
	int type = 0;
	/**
	 * Row count given to the adapter: the allDocList size plus one for the notice row, so the last
	 * position, totalCount - 1, is the notice.
	 */
	private int totalCount = 0;

	private ListView base;

	/**
	 * Replaced on each callback; it starts as an empty list, which is what the first callback
	 * keeps when its map lacks the department.
	 */
	private ArrayList<RegisterItem> allDocList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.registerlist);

		// Set before any use; downloadFile and getView build cache paths from it.
		context = this;

		// The placeholder's intrinsic size is kept so each photo view has that size, whether it
		// shows the placeholder, a cached file or a downloaded image.
		BitmapDrawable tmp = ((BitmapDrawable) getResources().getDrawable(R.mipmap.lived00));
		height = tmp.getIntrinsicHeight();
		width = tmp.getIntrinsicWidth();

		// Defaults to 0, the first department name, when the extra is missing.
		type = this.getIntent().getIntExtra("type", 0);
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				CommandPool.HospitalRegisterListActivityID, CommandPool.HospitalID);

		base = (ListView) findViewById(R.id.base);

		// The rows arrive later through callBackFunction; until then the list has no adapter.
		cf.sendMessageToService(CommandPool.getRegisterListData);
		ImageButton returnPage = (ImageButton) findViewById(R.id.ret);
		returnPage.setOnClickListener(returnToLastPage);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();
	}

	@Override
	protected void onResume() {
		cf.checkService();
		super.onResume();
		cf.nslog("on resume");
	}

	/**
	 * 底下呼叫返回按鈕功能
	 */
	private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	/**
	 * 透過鍵盤上之back鍵 或者是手機上之返回鍵回到上一個頁面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass call gets KEYCODE_0 instead of the back or home code, after this activity
		// has already been finished.
		if (keyCode == KeyEvent.KEYCODE_BACK ||
				keyCode == KeyEvent.KEYCODE_HOME) {
			keyCode = KeyEvent.KEYCODE_0;
			returnSelectPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks the exit as a page change in cf and finishes this activity.
	 */
	private void returnSelectPage() {
		Intent tmp = new Intent();
		tmp.setClass(DepartmentRegisterReader.this, MainMenu.class);
		cf.setGoToNextPage(true);
		finish();
		cf.nslog("on return select page");
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		Intent tmp = new Intent();
		tmp.setClass(DepartmentRegisterReader.this, MainMenu.class);
		startActivity(tmp);
		if (cf != null) cf.setGoToNextPage(true);
		finish();
		cf.nslog("on restart");
	}


	/**
	 * Every pause sends stopService; onResume calls checkService again.
	 */
	protected void onPause() {
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
		cf.nslog("on onPause");
	}

	protected void onStop() {
		super.onStop();
		cf.nslog("on stop");
	}

	protected void onDestroy() {
		cf.nslog("on destory");
		cf.stopIntent();
		super.onDestroy();
	}

	@Override
	public void callBackFunction(Bundle b) {
		super.callBackFunction(b);
		// The bundle carries rows for all departments; only the entry for the name at index type
		// in the department list is used.
		HashMap<String, ArrayList<RegisterItem>> tmp = (HashMap<String, ArrayList<RegisterItem>>) b.getSerializable(CommandPool.newRegisterList);
		ArrayList<String> deptNameList = b.getStringArrayList(CommandPool.newRegisterDeptList);
		// A list without this department keeps the rows shown before.
		allDocList = tmp.getOrDefault(deptNameList.get(type), allDocList);
		cf.nslog(deptNameList.get(type) + " " + allDocList.size());
		showRegister();
	}

	private void showRegister() {
		// A null list leaves the adapter as it was.
		if (allDocList == null) {
			return;
		}
		// Example: three doctors give totalCount 4; positions 0 to 2 are doctors and position 3 is
		// the notice.
		totalCount = allDocList.size() + 1;
		// The strings are all null; they only give ArrayAdapter its count, and getView reads the
		// data from allDocList.
		String[] lists = new String[totalCount];
		base.setAdapter(new MyCustomAdapter(this, R.layout.registerlistitem, lists));
	}

	private HashMap<String, String> reloadImageIndex;

	/**
	 * 下載醫生照片至本機端
	 *
	 * @param url        照片的網址
	 * @param imageView  要變更照片的ImageView
	 * @param background 要變更照片的背景
	 * @param filename   儲存的檔名
	 */
	public void downloadFile(String url, final ImageView imageView, FrameLayout background, String filename) {
		// Runs on a worker thread: reads the whole body into memory, decodes it, writes it as JPEG
		// at quality 90 to doctor/filename under the files directory, and only after that posts
		// the bitmap to imageView.
		URL imgUrl = null;
		try {
			imgUrl = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			byte[] data;
			try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				data = getBytes(is);
				is.close();
			} finally {
				// The connection is released even when reading throws.
				conn.disconnect();
			}
			final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			// A body that is no image leaves no file behind, so the next row downloads it again.
			if (bmp == null)
				return;

			try {
				// The doctor directory must already exist; otherwise the stream constructor
				// throws, the exception is printed, and the image is neither saved nor shown.
				String filePath = context.getFilesDir() + "/doctor/" + filename;
				File file = new File(filePath);
				FileOutputStream out = new FileOutputStream(file);
				try {
					// The file is written before the view changes, so a row drawn later finds it
					// through the exists check in getView.
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
				// Views may only be changed on the UI thread, and this method runs on the thread
				// started in getView.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bmp);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private int height;
	private int width;
	private Context context;

	/**
	 * Decodes a stored photo with purgeable options; a null path returns null without decoding.
	 */
	public Bitmap decodeFile(String file_path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		try {                 // set inNativeAlloc through reflection where the field exists
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
		} catch (IllegalArgumentException ignored) {
		} catch (SecurityException ignored) {
		} catch (IllegalAccessException ignored) {
		} catch (NoSuchFieldException ignored) {
		}
		Bitmap bitmap = null;
		if (file_path != null) {
			bitmap = BitmapFactory.decodeFile(file_path, options);
		}
		return bitmap;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1; a 2500-byte body is read as 1024, 1024 and
	 * 452 bytes and returned as one 2500-byte array.
	 */
	private byte[] getBytes(InputStream is) throws IOException {

		int len;
		int size = 1024;
		byte[] buf;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		buf = new byte[size];
		while ((len = is.read(buf, 0, size)) != -1) {
			bos.write(buf, 0, len);
			bos.flush();
		}
		return bos.toByteArray();
	}


	public class MyCustomAdapterWeek7 extends ArrayAdapter<String> {
		public MyCustomAdapterWeek7(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getLayoutInflater().inflate(R.layout.registeritem7, parent, false);
		}
	}

	public class MyCustomAdapter extends ArrayAdapter<String> {
		public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position; convertView is not reused.
			View rowView = getLayoutInflater().inflate(R.layout.registerlistitem, parent, false);
			// The last position is the notice row: part1 is hidden, part2 is shown, and the
			// message depends on whether any doctor rows exist.
			if (position == (totalCount - 1)) {
				LinearLayout part1 = rowView.findViewById(R.id.part1);
				part1.setVisibility(View.GONE);
				LinearLayout part2 = rowView.findViewById(R.id.part2);
				part2.setVisibility(View.VISIBLE);
				TextView part2Text = rowView.findViewById(R.id.part2Text);
				part2Text.setVisibility(View.VISIBLE);
				if (allDocList.size() > 0) {
					part2Text.setText("提醒：診號久久未跳動，請來電查詢，就診號以實際醫師看診為準，不便之處，敬請見諒。");
				} else {
					part2Text.setText("目前沒有就診號碼，請來電查詢就診號，不便之處，敬請見諒。");
				}
				cf.nslog("Get it");
				return rowView;
			} else {
				// Positions below totalCount - 1 map one to one onto allDocList.
				final RegisterItem item = allDocList.get(position);
				TextView deptView = rowView.findViewById(R.id.dept);
				deptView.setText(item.getDeptName());

				// For the doctor ID string 9999 no photo is loaded, and the picture view keeps the
				// layout's settings.
				if (!item.getDoctorIDString().equals("9999")) {
					final ImageView picture = rowView.findViewById(R.id.picture);
					picture.getLayoutParams().height = height;
					picture.getLayoutParams().width = width;

					String doctorID = item.getDoctorIDString();
					// The cache name is the doctor ID plus .jpg, the same name the download below
					// saves under.
					final String savepath = context.getFilesDir() + "/doctor/" + doctorID + ".jpg";
					File checkFile = new File(savepath);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// With no cached file the placeholder shows at once and a new thread downloads
					// the photo, which replaces it once saved; a failed download leaves the
					// placeholder.
					if (!checkFile.exists()) {
						picture.setImageResource(R.mipmap.lived00);
						new Thread(new Runnable() {
							public void run() {
								Log.d("sam", "DOWNLOAD FILE");
								downloadFile("https://images.example/team/AFHC/" + item.getDoctorIDString() + ".jpg", picture, null, item.getDoctorIDString() + ".jpg");
							}
						}).start();
					} else {
						picture.setImageBitmap(decodeFile(savepath));
					}
				}
				TextView timeView = rowView.findViewById(R.id.dayTime);
				timeView.setText(item.getTimeString());
				TextView titleView = rowView.findViewById(R.id.titleName);
				titleView.setText(item.getTitle());
				TextView roomView = rowView.findViewById(R.id.roomNO);
				roomView.setText(item.getRoom());
				TextView docNameView = rowView.findViewById(R.id.doctorName);

				// A null doctor name shows as an empty field.
				if (item.getDoctor() != null) {
					docNameView.setText(item.getDoctor());
				} else {
					docNameView.setText("");
				}

				TextView registerNoView = rowView.findViewById(R.id.registerNo);

				registerNoView.setText(String.valueOf(item.getNo()));

				// The status is zero-padded to two digits to form a mipmap name, so status 3 gives
				// live0603; getIdentifier returns 0 when no such resource exists.
				String resourceNameString = String.format(Locale.TAIWAN, "live06%02d", item.getStatus());

				registerNoView.setBackgroundResource(getResources().getIdentifier(resourceNameString, "mipmap", getPackageName()));
			}
			return rowView;
		}
	}

}
