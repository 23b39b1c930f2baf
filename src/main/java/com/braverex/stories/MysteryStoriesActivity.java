/*
 * Hosts the story screens. A level button creates a SelectStoryView for its tag, and the shared
 * showStory listener opens a StoryView for the Story held in a clicked view's tag. The activity
 * also offers blocking helpers that the views it is handed to can call: network state, downloads
 * of text or images, and writes into private storage.
 */
package com.braverex.stories;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

public class MysteryStoriesActivity extends Activity {
	ProgressDialog dialog;

	/**
	 * One listener is shared by every story view. The clicked view's tag must hold a Story, or the
	 * cast throws ClassCastException.
	 */
	private View.OnClickListener showStory = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new StoryView(MysteryStoriesActivity.this, (Story) v.getTag());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SelectStoryView downloads on the UI thread and waits for the result.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		setContentView(R.layout.main);
	}

	/** Called by the level buttons, whose tags are "1", "2" and "3". */
	public void selectLevel(View v) {
		new SelectStoryView(this, (String) v.getTag());
	}

	public View.OnClickListener getShowStory() {
		return showStory;
	}

	public boolean checkConnection() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network (null) counts as not connected, the same as a network that exists but
		// is not connected.
		return info != null && info.isConnected();
	}

	/** Returns the body as UTF-8 text, or null when the download fails. */
	public String downloadUrl(String url_string, boolean useCaches) {
		try {
			URLConnection conn = new URL(url_string).openConnection();
			conn.setUseCaches(useCaches);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Copies the body in 1 KB chunks until read returns -1. It decodes only after the
			// whole body is collected, so a multi-byte UTF-8 character split across two chunks
			// stays intact.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Returns the decoded image, or null when it can't be fetched or decoded. */
	public Bitmap getBitmapFromURL(String src) {
		try {
			InputStream in = new URL(src).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces the named file in app-private storage with the text encoded as UTF-8. Failures
	 * propagate to the caller, and a null text throws NullPointerException.
	 */
	public void save_to_xml(String text, String name) throws IOException {
		FileOutputStream fos = openFileOutput(name, Context.MODE_PRIVATE);
		fos.write(text.getBytes("UTF-8"));
		fos.close();
	}

}
