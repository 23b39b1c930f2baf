/*
 * Builds the story-selection list for one difficulty tag. The constructor takes the stories XML
 * from the network when the activity reports a connection, and otherwise from the app's private
 * copy or the bundled asset. It parses that XML on an AsyncTask while blocking for the result,
 * keeps the stories whose category matches the tag, and saves the XML to private storage. It then
 * fills the activity's scroll view with one table row per story, whose thumbnail comes from a
 * week-long file cache or a fresh download.
 */
package com.braverex.stories;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.xmlpull.v1.XmlPullParserException;

public class SelectStoryView {
	private ScrollView storiesScroll;
	private MysteryStoriesActivity act;
	private ArrayList<Story> stories = new ArrayList<Story>();

	/**
	 * Reads stories.xml from private storage, or from the assets when no private copy exists yet.
	 * Read errors are only logged, so the result may be partial, and it is an empty string when
	 * neither source opens. Bytes are decoded with the platform default charset.
	 */
	private String fileContents() {

		byte[] buffer;
		int length;

		FileInputStream fis;
		ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
		InputStream innerfis;
		try {
			fis = act.getApplicationContext().openFileInput("stories.xml");

			buffer = new byte[1024];
			while ((length = fis.read(buffer)) != -1) {
				fileContent.write(buffer, 0, length);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			// fall back to the copy bundled in the assets
			try {
				innerfis = act.getResources().getAssets().open("stories.xml");
				buffer = new byte[1024];
				while ((length = innerfis.read(buffer)) != -1) {
					fileContent.write(buffer, 0, length);
				}
				innerfis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileContent.toString();
	}

	public SelectStoryView(MysteryStoriesActivity act, String tag) {
		super();
		this.act = act;
		TableLayout table = new TableLayout(act.getApplicationContext());
		table.setId(R.id.storiesTable);

		StoryXmlParser parser = new StoryXmlParser();
		String stream = null;
		try {

			if (act.checkConnection())
				stream = act.downloadUrl(
						"http://puzzle-tales.example/stories.php", false);

			if (stream == null) {
				stream = fileContents();
				// An empty local copy shows a notice but does not stop the flow; parsing an empty
				// string ends with an empty list, so the table gets no rows.
				if (stream.length() == 0) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(act);
					builder2.setCancelable(true);
					builder2.setTitle("Μη ενεργή σύνδεση");
					builder2.setMessage("Δεν υπάρχει ενεργή σύνδεση διαδικτύου, η οποία είναι απαραίτητη για να ληφθούν ιστορίες");
					builder2.setInverseBackgroundForced(true);

					builder2.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					AlertDialog noConnectivity = builder2.create();
					noConnectivity.show();

				}

			}
			ArrayList<Story> all_stories = parse(stream);
			// Tags "1", "2" and "3" each select one of three category strings; any other tag
			// leaves the list empty.
			stories = new ArrayList<Story>();
			for (Story st : all_stories) {
				if (st.getCategory().equals("Εύκολες Ιστορίες")
						&& tag.equals("1")) {
					stories.add(st);
				} else if (st.getCategory().equals("Μέτριες Ιστορίες")
						&& tag.equals("2")) {
					stories.add(st);
				} else if (st.getCategory().equals("Δύσκολες Ιστορίες")
						&& tag.equals("3")) {
					stories.add(st);
				}
			}
			// Whichever source supplied the XML is written back as stories.xml, which fileContents
			// reads first on the next offline start.
			act.save_to_xml(stream, "stories.xml");

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		storiesScroll = (ScrollView) act.findViewById(R.id.selectStoryScrollView);
		// Clears any earlier table so a second construction replaces the list instead of stacking
		// another one.
		storiesScroll.removeAllViews();

		for (int i = 0; i < stories.size(); i++) {
			addStoryCell(stories.get(i), i, table);
		}

		storiesScroll.addView(table);

	}

	/**
	 * Writes the story's bitmap as a PNG named after its id to private storage, e.g. id 12 gives
	 * story12.png, the name addStoryCell looks for. The quality argument is ignored for PNG.
	 * Returns true only when the write and close finish without an IOException.
	 */
	private boolean cacheImage(Story story, int i) {
		boolean saved = false;

		try {
			FileOutputStream fOut = act.getApplicationContext()
					.openFileOutput(
							"story" + Integer.toString(story.getId()) + ".png",
							Context.MODE_PRIVATE);

			story.getImage().compress(Bitmap.CompressFormat.PNG, 0, fOut);
			// save the stream
			fOut.flush();
			fOut.close();
			saved = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saved;

	}

	/**
	 * Blocks on get() until the background parse finishes; returns an empty list if the task fails
	 * or is interrupted.
	 */
	public ArrayList<Story> parse(String url_string) throws IOException {
		ArrayList<Story> out = null;
		parse p = new parse();

		p.execute(url_string);
		try {
			out = p.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return out == null ? new ArrayList<Story>() : out;
	}

	/**
	 * Builds one row from the cell_row layout and appends it to table. Children are found by
	 * position: the row's first child is the content layout, whose child 0 is the image and child
	 * 1 the title.
	 */
	private void addStoryCell(Story story, int i, TableLayout table) {
		RelativeLayout rl;
		rl = (RelativeLayout) act.getLayoutInflater().inflate(
				R.layout.cell_row, null);

		TableRow tr;
		tr = (TableRow) rl.findViewById(R.id.cellRow);
		TableLayout par = (TableLayout) tr.getParent();
		// The inflated row still belongs to the layout's own TableLayout; detaching it lets
		// table.addView accept it, since a view may have only one parent.
		par.removeAllViews();

		RelativeLayout contentRL = ((RelativeLayout) tr.getChildAt(0));
		contentRL.setTag(i);
		contentRL.setClickable(true);
		// This tag overwrites the index set above; the cell and its title both carry the story and
		// share the activity's listener.
		contentRL.setTag(story);
		contentRL.setOnClickListener(act.getShowStory());

		TextView storyTitle = (TextView) contentRL.getChildAt(1);
		storyTitle.setText(story.getTitle());
		storyTitle.setClickable(true);
		storyTitle.setTag(story);
		storyTitle.setOnClickListener(act.getShowStory());

		ImageView img = ((ImageView) contentRL.getChildAt(0));
		File file = act.getApplicationContext().getFileStreamPath(
				"story" + Integer.toString(story.getId()) + ".png");
		long last_modif = file.lastModified();
		GregorianCalendar now = new GregorianCalendar();

		Bitmap image_bmp = null;
		// A cached file is reused while younger than 7 days: 7*24*3600*1000 = 604,800,000 ms,
		// which fits in an int. A file saved 8 days ago is downloaded again, but only when
		// connected; otherwise the bitmap stays null.
		if (file.exists()
				&& (now.getTimeInMillis() - last_modif < 7 * 24 * 3600 * 1000)) {
			image_bmp = BitmapFactory.decodeFile(file.getPath());
			story.setImage(image_bmp);

		} else {
			if (act.checkConnection()) {
				Log.d("IMG", "http://puzzle-tales.example/" + story.getImageUrl());
				image_bmp = act.getBitmapFromURL("http://puzzle-tales.example/"
						+ story.getImageUrl());
				story.setImage(image_bmp);
				if (image_bmp != null)
					cacheImage(story, i);

			}

		}

		img.setImageBitmap(new ImageHelper().getRoundedCornerBitmap(image_bmp,
				10));

		table.addView(tr);

	}

	/**
	 * Parses the XML string off the main thread behind a non-cancelable progress dialog kept on
	 * the activity, so onPostExecute dismisses the same instance. It returns null when parsing
	 * fails, which parse() turns into an empty list.
	 */
	public class parse extends AsyncTask<String, Void, ArrayList<Story>> {

		@Override
		protected ArrayList<Story> doInBackground(String... params) {
			String stream = params[0];

			ArrayList<Story> st = null;
			try {
				st = StoryXmlParser.parse(stream);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return st;
		}

		@Override
		protected void onPostExecute(ArrayList<Story> result) {
			act.dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {

			act.dialog = new ProgressDialog(act);
			act.dialog.setMessage("Φόρτωμα ιστοριών");
			act.dialog.setIndeterminate(true);
			act.dialog.setCancelable(false);
			act.dialog.show();

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

}
