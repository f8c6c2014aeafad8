/*
 * Shows seven floor-guide images in a scrolling list and returns to MainMenu from the return
 * button, the back or home key, the restart callback or cancel. onCreate looks each image up by
 * name among the mipmap resources and binds it to a row through a SimpleAdapter. The lifecycle
 * methods send check and stop messages to the service through CommonFunction.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FloorGuide extends CommonFunctionCallBackActivity {
	private CommonFunction cf;
	private ListView base;
	private final ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as a window feature must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonview);

		final RelativeLayout relateLayout = (RelativeLayout) findViewById(R.id.top);
		relateLayout.setContentDescription("樓層簡介");
		final TextView toptext = (TextView) findViewById(R.id.toptext1);
		toptext.setText("樓層簡介");

		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				CommandPool.HospitalRegisterAboutActivityID, CommandPool.HospitalID);
		final ImageButton btnReturn = (ImageButton) findViewById(R.id.ret);
		btnReturn.setOnClickListener(returnToLastPage);
		base = (ListView) findViewById(R.id.base);

		cf.startLog(CommandList.FlurryID);
		cf.checkService();

		// Builds names with two-digit padding: index 0 gives "floorguide01" and index 6 gives
		// "floorguide07". getIdentifier returns 0 for a name with no matching resource.
		for (int index = 0; index < 7; ++index) {
			final String HUD_MAP_PIC = String.format("floorguide%02d",
					(index + 1));
			final int res = getResources().getIdentifier(HUD_MAP_PIC,
					"mipmap", getPackageName());
			final HashMap<String, Object> resMap = new HashMap<String, Object>();
			// SimpleAdapter finds an Integer under "pic" and sets it as the image resource of
			// imageMemo in each row.
			resMap.put("pic", res);
			mList.add(resMap);
		}
		final SimpleAdapter mSchedule = new SimpleAdapter(this, mList,
				R.layout.commonimageitem, new String[] { "pic" },
				new int[] { R.id.imageMemo });
		base.setAdapter(mSchedule);

		base.setTextFilterEnabled(true);

	}

	@Override
	protected void onStart() {
		// Logging starts again on every start, not only in onCreate.
		cf.startLog(CommandList.FlurryID);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sends the stop message only when the next-page flag is set; onPause has already sent it
		// once.
		if (cf.isGoToNextPage())
			cf.sendMessageToService(CommandPool.stopService);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cf.checkService();
	}

	@Override
	protected void onPause() {
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cf.stopIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			returnSelectPage();
			// Replaced so the superclass handles an ordinary key instead of its own back handling
			// while this page is finishing.
			keyCode = KeyEvent.KEYCODE_0;
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		returnSelectPage();
	}

	private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	private void returnSelectPage() {
		final Intent intent = new Intent();
		intent.setClass(FloorGuide.this, MainMenu.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The flag is not read, and every cancel leaves for MainMenu.
	 */
	protected void cancel(boolean cancelled) {
		returnSelectPage();
	}
}
