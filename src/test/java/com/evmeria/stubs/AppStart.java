/*
 * The start (README "Start"), not a test: mvn -q test -Dtest=AppStart [-Dactivity=<class>] [-Dseconds=N]
 * Starts the server stand-in, points the app's settings at it, registers the stand-in's audio with
 * Robolectric's MediaPlayer, launches the Activity (default: the Java app's launcher) with native
 * graphics, runs the main looper for some seconds following the activities and services it starts,
 * then prints the visible text of the screen and writes target/start/<Activity>.png (and .txt).
 */
package com.evmeria.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeria.stubs.server.StubServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppStart {
	/** Surefire keeps System.out in target/surefire-reports; the process's own stderr reaches the console. */
	private static final PrintStream console = consoleStream();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private static PrintStream consoleStream() {
		try {
			return new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return System.err;
		}
	}

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "com.evmeria.android.ilisten.tv.SplashActivity");
		int seconds = Integer.getInteger("seconds", 10);
		if (System.getProperty("qualifiers") != null) {
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		}
		StubServer server = StubServer.start(Integer.getInteger("port", 0));
		try {
			Application app = RuntimeEnvironment.getApplication();
			pointSettingsAt(app, server.baseUrl());
			// The host is a TV on Wi-Fi (on mobile data the player refuses streams).
			ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			for (Map.Entry<String, Integer> audio : server.audioUrls().entrySet()) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getKey()),
						new ShadowMediaPlayer.MediaInfo(audio.getValue(), 100));
			}
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name);
			ActivityController<? extends Activity> current = launch(app, launch);
			for (int step = 0; step < seconds * 10; step++) {
				try {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				} catch (RuntimeException e) { // a crash in one task: report it and go on, as far as the app can
					e.printStackTrace(console);
				}
				Thread.sleep(50); // the app's network and worker threads run in real time
				Intent next;
				while ((next = shadowOf(app).getNextStartedService()) != null) {
					startService(app, next);
				}
				if ((next = shadowOf(app).getNextStartedActivity()) != null) {
					ActivityController<? extends Activity> started = launch(app, next);
					if (started != null) {
						if (current != null) {
							stop(current);
						}
						current = started;
					}
				}
			}
			report(current);
		} finally {
			server.stop();
		}
	}

	/** The settings the app reads its server from: the "common" prefs, MyApplication's statics and the "app_config" prefs. */
	private static void pointSettingsAt(Application app, String baseUrl) {
		app.getSharedPreferences("common", Context.MODE_PRIVATE).edit()
				.putString("api_post", baseUrl + "api.php").putString("api_get", baseUrl + "api.php").commit();
		// The Kotlin app's REST client (tv.api.ApiClient) reads its address from its own settings file.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("api_rest", baseUrl + "rest/").commit();
		// MyApplication.onCreate has already read the prefs into these statics when the host made the application.
		setStatic(app.getClass(), "apiPostUrl", baseUrl + "api.php");
		setStatic(app.getClass(), "apiGetUrl", baseUrl + "api.php");
		setStatic(app.getClass(), "apiHost", baseUrl);
	}

	private static void setStatic(Class<?> type, String field, String value) {
		try {
			Field f = type.getField(field);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			console.println("start: no setting " + type.getName() + "." + field + " (" + e + ")");
		}
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> launch(Application app, Intent intent) {
		String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (className == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			className = info == null ? null : info.activityInfo.name;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
			console.println("start: " + className);
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException | RuntimeException e) {
			console.println("start: cannot start " + (className == null ? intent : className) + ": " + e);
			if (e instanceof RuntimeException) {
				e.printStackTrace(console);
			}
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Application app, Intent intent) {
		try {
			String className = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(className);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent).create();
				services.put(className, service);
			}
			service.withIntent(intent).startCommand(0, services.size());
		} catch (ClassNotFoundException | RuntimeException e) {
			console.println("start: cannot start service " + intent + ": " + e);
		}
	}

	private static void stop(ActivityController<? extends Activity> controller) {
		try {
			controller.pause().stop();
			if (controller.get().isFinishing()) {
				controller.destroy();
			}
		} catch (RuntimeException e) {
			console.println("start: " + e);
		}
	}

	/** Prints the visible text (activity, then a showing dialog, then the last toast), writes the PNG and the text. */
	private static void report(ActivityController<? extends Activity> current) throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		String name = current == null ? "none" : current.get().getClass().getSimpleName();
		StringBuilder text = new StringBuilder("screen: " + name + "\n");
		if (current != null) {
			View root = current.get().getWindow().getDecorView();
			collectText(root, text);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				text.append("dialog:\n");
				collectText(dialog.getWindow().getDecorView(), text);
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			}
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(shot));
				try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
					shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				text.append("screenshot: ").append(new File(dir, name + ".png").getPath()).append('\n');
			}
		}
		try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, name + ".txt")), true, "UTF-8")) {
			out.print(text);
		}
		console.print(text);
	}

	private static void collectText(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
