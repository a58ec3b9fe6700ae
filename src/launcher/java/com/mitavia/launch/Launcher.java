package com.mitavia.launch;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavia.MainActivity;
import com.mitavia.zmAPI.DataInterface;

/**
 * Starts the program in Robolectric, its host: builds MainActivity, lets the splash play, follows
 * every activity the app starts, then prints the screen reached with its visible texts and saves a
 * picture of it as target/screen.png. The backend's address comes from -Dbackend (the run script
 * starts the backend stand-in there). Not a test: the suite doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Runs start() through JUnitCore so this class can be launched as a program. Every failure's
	 * trace is printed, and the exit code is 0 only when the run passed.
	 */
	public static void main(String[] args) {
		// Set before the run starts so the Robolectric runner sees it.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String base = System.getProperty("backend", "http://127.0.0.1:8089/");
		DataInterface.BASE_URL = base;
		DataInterface.SHARE_URL = base + DataInterface.share;
		DataInterface.AHARE_FOR_WEB = base + "img/share_red.png";
		DataInterface.AHARE_FOR_ZHIMA = base + "img/share_icon.png";
		DataInterface.CHARITY_IMAGE_URL = base;

		// The emulated phone has an IMEI, as the app's device keys expect.
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		// setup() takes the activity through create, start and resume before the loop begins.
		Activity current = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reset each time a new screen opens, so the three seconds count from the last screen
		// change.
		long quietSince = System.currentTimeMillis();
		// Runs the main looper in steps of 100 ms of app time while the network answers in real
		// time; stops after three seconds with no new screen.
		while (System.currentTimeMillis() - quietSince < 3000) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Real-time pause so network threads can answer between looper steps.
			Thread.sleep(20);
			// Each started intent is consumed here and followed once; an intent with no component
			// is dropped.
			Intent next = Shadows.shadowOf(current).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<?> cls = Class.forName(next.getComponent().getClassName());
				current = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
				System.out.println("-> " + cls.getSimpleName());
				quietSince = System.currentTimeMillis();
			}
		}
		View root = current.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen reached: " + current.getClass().getSimpleName());
		System.out.println("Visible texts: " + texts);
		// The root must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; the target directory must exist or the stream fails
		// to open.
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/**
	 * Depth first in view-tree order, each text prefixed " | ". A view that is not VISIBLE is
	 * skipped together with all its children.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
