/*
 * Binds each team member to a row showing a picture, title, name and a memo that holds either
 * experience or speciality text. Pictures are cached as JPEG files in a doctor folder under the
 * app's files directory. When a file is missing, the row shows a placeholder while a background
 * thread downloads, decodes and saves the image, then sets it on the UI thread if the row still
 * shows the same member. The two row buttons switch the member's flags and ask the parent Team
 * screen, set through setParentFuction, to redraw the list.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.TeamItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TeamListAdapter extends ArrayAdapter<TeamItem> {
	private final Context context;
	/**
	 * Size of the placeholder image. Every picture view is forced to this size, so rows keep one
	 * height whether the placeholder or a downloaded image is shown.
	 */
	private final int height;
	private final int width;
	private final ArrayList<TeamItem> objects;
	private CommonFunctionCallBackActivity recordFun;

	public TeamListAdapter(final Context context, final int textViewResourceId, final ArrayList<TeamItem> objects) {

		super(context, textViewResourceId, objects);
		this.context = context;

		BitmapDrawable bmpDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.lived00);
		height = bmpDraw.getIntrinsicHeight();
		width = bmpDraw.getIntrinsicWidth();

		this.objects = objects;

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Rows are reused, so each view's state below is set again for the current member.
		if (convertView == null) {
			final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.teamitem, null);
		}

		final TeamItem e = this.objects.get(position);
		if (e != null) {

			final ImageView picture = (ImageView) convertView.findViewById(R.id.picture);

			picture.getLayoutParams().height = height;
			picture.getLayoutParams().width = width;

			// The row's current member, so a download finishing after the row is reused for another
			// member leaves its picture alone.
			picture.setTag(R.id.picture, e.getPictureID());
			final File tmpFile = new File(context.getFilesDir() + "/doctor/" + e.getPictureID() + ".jpg");

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Every bind that finds the file missing starts another download thread, until one of
			// them has saved the file.
			if (!tmpFile.exists()) {
				picture.setImageResource(R.mipmap.lived00);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.d("dev", "DOWNLOAD FILE");
						downloadFile("https://storage.example/team/AFHC/" + e.getPictureID()
								+ ".jpg", picture, null, e.getPictureID() + ".jpg");
					}
				}).start();
			} else
				picture.setImageBitmap(decodeFile(context.getFilesDir() + "/doctor/" + e.getPictureID() + ".jpg"));

			final TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(e.getTitle());

			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(e.getName());

			TextView memo = (TextView) convertView.findViewById(R.id.memo);
			if (e.isShowExperience()) {
				// '#' marks a line break. If both flags were true, speciality would win because it
				// is set last.
				memo.setText(e.getExperience().replaceAll("#", "\n"));
				memo.setVisibility(View.VISIBLE);
			}
			if (e.isShowSpeciality()) {
				memo.setText(e.getSpeciality().replaceAll("#", "\n"));
				memo.setVisibility(View.VISIBLE);
			}
			if (e.isShowExperience() == false && e.isShowSpeciality() == false) {
				memo.setVisibility(View.GONE);
			}
			// Two buttons are found by their string tags "331" and "332": the first controls
			// experience, the second speciality. Each bind marks them selected from the member's
			// flags and replaces their click listeners.
			int i = 0;
			while (i < 2) {
				int id = 331 + i;

				ImageButton btn = (ImageButton) convertView.findViewWithTag(String.valueOf(id));
				if (id == 331) {
					btn.setSelected(e.isShowExperience());
				}
				if (id == 332) {
					btn.setSelected(e.isShowSpeciality());
				}

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag tells which button fired. The item is read at click time from
						// the adapter's list at the position captured for this bind.
						int tag = Integer.parseInt(v.getTag().toString());

						final TeamItem clickItem = objects.get(position);
						// A click leaves at most one flag true: clicking the active button clears
						// both, and clicking the other button turns only its own flag on. For
						// example, with experience on, clicking the speciality button gives
						// experience off and speciality on.
						if (tag == 331) {
							if (clickItem.isShowExperience() == true) {
								clickItem.setShowExperience(false);
								clickItem.setShowSpeciality(false);
							} else {
								clickItem.setShowExperience(true);
								clickItem.setShowSpeciality(false);
							}

						} else {
							if (clickItem.isShowSpeciality() == true) {
								clickItem.setShowExperience(false);
								clickItem.setShowSpeciality(false);
							} else {
								clickItem.setShowExperience(false);
								clickItem.setShowSpeciality(true);
							}
						}
						// Team answers this message by redrawing, which rebinds every row from the
						// new flags.
						recordFun.getMessageFromSubClass(CommandList.reloadTeamAdapter);
					}
				});

				i++;
			}
		}

		return convertView;
	}

	public void setParentFuction(Team recordFun) {
		this.recordFun = recordFun;
	}

	/**
	 * Asks for purgeable bitmap memory and sets inNativeAlloc by reflection where that field
	 * exists. Reflection failures are ignored, so decoding still runs without it. A null path
	 * returns null.
	 */
	public Bitmap decodeFile(final String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		try {
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
		} catch (IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException e) {
		}
		if (null != filePath)
			return BitmapFactory.decodeFile(filePath, options);
		return null;
	}

	/**
	 * Runs on a worker thread. It reads the whole response, decodes it, saves it as a JPEG at
	 * quality 90 under the given file name, then posts the bitmap to the UI thread.
	 */
	public void downloadFile(String Path, final ImageView imgView, FrameLayout mFrameLayout, final String fileName) {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(Path);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			byte[] byteValues;
			try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				byteValues = getBytes(is);
				is.close();
			} finally {
				// Disconnects even if reading fails; the IOException then reaches the outer catch,
				// and nothing is saved.
				conn.disconnect();
			}
			final Bitmap bmImg = BitmapFactory.decodeByteArray(byteValues, 0, byteValues.length);
			// A body that is no image leaves no file behind, so the next bind downloads it again.
			if (bmImg == null)
				return;
			try {
				String theTargetImgPath = context.getFilesDir() + "/doctor/" + fileName;
				File imageFile = new File(theTargetImgPath);
				FileOutputStream fos = new FileOutputStream(imageFile);
				try {
					bmImg.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}

				// Views may only be changed on the UI thread, so the bitmap is handed over through
				// the parent activity.
				recordFun.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The row's current tag plus ".jpg" must equal the downloaded name. For
						// example, a row now tagged 12 accepts only "12.jpg".
						if (fileName.equals(imgView.getTag(R.id.picture) + ".jpg"))
							imgView.setImageBitmap(bmImg);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, so the whole body is held in
	 * memory.
	 */
	private byte[] getBytes(InputStream is) throws IOException {

		int len;
		int size = 1024;
		byte[] buf = new byte[size];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = is.read(buf, 0, size)) != -1) {
			bos.write(buf, 0, len);
			bos.flush();
		}
		return bos.toByteArray();
	}

	public void resetButton() {

	}
}
