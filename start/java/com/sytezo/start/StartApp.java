package com.sytezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sytezo.aphone.mayilc.AppTestBase;
import com.sytezo.aphone.mayilc.LodingActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -Pstart test): the host's part only. With the platform server's stand-in on
 * loopback, it launches LodingActivity, waits on it as a user would while the splash routes on,
 * prints the screen the user lands on and the texts it shows, and writes its picture to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = launch(LodingActivity.class);
		waitMillis(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = next == null ? splash : launch(classOf(next), next);
		waitMillis(1500);
		View decor = screen.getWindow().getDecorView();
		System.out.println("Landed on: " + screen.getClass().getName());
		System.out.println("Texts: " + texts(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: target/screen.png");
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(Intent intent) throws ClassNotFoundException {
		return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
	}
}
