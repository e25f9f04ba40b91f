package com.prinelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric is the app's host here. This launches the launcher
 * activity as Android would, prints which activity and tab show with the action bar's title, and
 * saves a screenshot of that screen to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void run() throws Exception {
		start();
		System.out.println("Showing " + activity.getClass().getSimpleName() + ", tab "
				+ activity.getTabHost().getCurrentTabTag() + ", title \""
				+ activity.getSupportActionBar().getTitle() + "\"");
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
