/*
 * Shows the medical team of one department as a list, using the department key from the launching
 * intent's "type" extra. The member list is looked up by that key in what getTeamItemListByDept
 * returns and passed to TeamListAdapter. The adapter changes each member's display flags directly
 * and then calls getMessageFromSubClass, so this screen can redraw the rows. The return button,
 * Back and Home all just finish the screen.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.TeamItem;

import java.util.ArrayList;

public class Team extends CommonFunctionCallBackActivity {

	private CommonFunction cf;
	final Context context = this;
	private ArrayList<TeamItem> doclist;

	private ListView base;

	private TeamListAdapter teamAdapter;

	private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			returnSelectPage();
		}
	};

	private ProgressDialog progressDialog;

	protected void cancel(final boolean cancel) {
		progressDialog.dismiss();
		returnSelectPage();
	}

	protected void onResume() {
		cf.checkService();
		super.onResume();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every lifecycle method below relies on cf, so it is created before anything else uses
		// it.
		cf = new CommonFunction(getClass().getSimpleName(), this, false,
				CommandPool.HospitalRegisterNewsServiceActivityID,
				CommandPool.HospitalID);

		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commonview);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.top);
		rl.setContentDescription("醫療團隊");
		final TextView tv = (TextView) findViewById(R.id.toptext1);
		tv.setText("醫療團隊");

		final ImageButton rtn = (ImageButton) findViewById(R.id.ret);
		rtn.setOnClickListener(returnToLastPage);

		// Flurry setting
		cf.startLog(CommandList.FlurryID);
		cf.checkService();

		base = (ListView) findViewById(R.id.base);

		final String key = getIntent().getStringExtra("type");

		// The adapter receives this same list object, so flag changes made by row buttons are
		// written into these stored entries.
		doclist = share.getMemoList.getTeamItemListByDept().get(key);

		teamAdapter = new TeamListAdapter(Team.this, R.layout.teamitem, doclist);
		// The adapter sends its reload message through this reference, so it must be set before
		// any row button can be clicked.
		teamAdapter.setParentFuction(this);
		base.setAdapter(teamAdapter);
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		final Intent it = new Intent();
		it.setClass(Team.this, MainMenu.class);
		startActivity(it);
		if (cf != null) {
			cf.setGoToNextPage(true);
		}
		finish();
	};

	/**
	 * Leaving only finishes, which returns to whichever screen started this one rather than
	 * opening the main menu.
	 */
	private void returnSelectPage() {
		finish();
	};

	@Override
	protected void onPause() {
		cf.sendMessageToService(CommandPool.stopService);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Sends stopService only when the helper is not marked as moving on to another page.
		if (!cf.isGoToNextPage()) {
			cf.sendMessageToService(CommandPool.stopService);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		cf.stopIntent();
		super.onDestroy();
	}

	// Press Two key to return Page
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			returnSelectPage();
			// Swapped to KEYCODE_0 so the base class does not also handle the press as back or
			// home.
			keyCode = KeyEvent.KEYCODE_0;
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getMessageFromSubClass(final int messageID) {
		super.getMessageFromSubClass(messageID);
		// The adapter sends reloadTeamAdapter after a row's experience or speciality flag
		// changes. Redrawing applies the new button and memo state.
		if (messageID == CommandList.reloadTeamAdapter) {
			teamAdapter.notifyDataSetChanged();
		}
	}
}
