/*
 * Launches the launcher activity through Host and prints the text or id name of every shown view.
 * It then lays the window out at 480 by 800 and renders it to target/start-screen.png. Native
 * graphics mode makes Robolectric draw real pixels into the bitmap.
 */
package jp.co.zallalin.StarT;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the launcher activity under Robolectric as Android would,
 * prints the visible texts of the screen it shows and writes target/start-screen.png.
 */
@RunWith(StarTRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("backend replacement: " + Host.server().baseUrl());
		Activity activity = Host.launch();
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getName());
		print(root);
		// The decor view is measured and laid out exactly at the bitmap's size before drawing. The
		// target folder must already exist, or the stream throws.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start-screen.png");
	}

	private static void print(View view) {
		// A hidden view is skipped with all its children. A TextView with text prints its text;
		// otherwise a clickable view with an id prints its resource name, so a Button with no text
		// still shows.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view.isClickable() && view.getId() != View.NO_ID) {
			System.out.println("  button: " + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
