/*
 * Drives the real activity from a comma-separated tap list, then dumps the visible view tree as
 * indented text. After the tree it prints the titles of any dialogs still showing.
 */
package com.braverex.stories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. Starts the app in Robolectric as the launcher would,
 * taps as a user would, then prints what the screen shows. -Dtaps= lists the taps in order: a level
 * button's tag (1, 2, 3), rowN (the story in row N), answer, or offline (drops the connection).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MysteryStoriesActivity act = Robolectric.buildActivity(MysteryStoriesActivity.class).setup().get();
		View root = act.findViewById(android.R.id.content);
		// With no taps property the split yields one empty string, which every branch skips, so
		// the start screen is printed unchanged.
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.equals("offline"))
				shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			else if (tap.equals("answer"))
				act.findViewById(R.id.answerButton).performClick();
			else if (tap.startsWith("row"))
				((TableRow) ((TableLayout) ((ScrollView) act.findViewById(R.id.selectStoryScrollView)).getChildAt(0))
						.getChildAt(Integer.parseInt(tap.substring(3)))).getChildAt(0).performClick();
			else if (!tap.isEmpty())
				root.findViewWithTag(tap).performClick();
			// Idling after every tap lets posted work finish before the next tap or the dump reads
			// the screen.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("---- screen ----");
		print(root, "");
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				System.out.println("dialog: " + shadowOf(d).getTitle());
	}

	private void print(View v, String indent) {
		// Invisible or gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
		} else if (v instanceof TextView) {
			// Buttons are TextViews too, so they print under their own class name with their text.
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		} else {
			// Any other leaf is treated as an ImageView holding a BitmapDrawable. Other drawables
			// throw ClassCastException.
			Bitmap bmp = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			// A content description takes precedence over the bitmap size. A drawable without a
			// bitmap prints "no image".
			System.out.println(indent + "ImageView: " + (v.getContentDescription() != null ? v.getContentDescription()
					: bmp == null ? "no image" : "image " + bmp.getWidth() + "x" + bmp.getHeight()));
		}
	}
}
