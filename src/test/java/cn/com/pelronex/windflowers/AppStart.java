package cn.com.pelronex.windflowers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import cn.com.pelronex.windflowers.system.SystemApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (README): Robolectric, the host here, starts the app from the launcher of its
 * manifest, with the stand-in backend answering through the proxy setting, and follows the screens
 * it opens; each screen shown is written to target/screens/&lt;Activity&gt;.png. The external
 * storage is mounted, as a phone's is.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = SystemApplication.class)
public class AppStart {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void start() throws Exception {
		// Aligns the shadow clock with the host's wall time, so time-based code sees the current
		// moment.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		File screens = new File("target/screens");
		screens.mkdirs();
		// Null when the manifest has no launcher activity; the loop then never runs and nothing is
		// written.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// 40 rounds of 25 ms give background threads about one second to post results, and
			// each idle runs what they posted.
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			// A screen that finished itself, such as one that only forwards to the next, is not
			// captured.
			if (!activity.isFinishing()) {
				View root = activity.getWindow().getDecorView();
				Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(picture));
				FileOutputStream out = new FileOutputStream(new File(screens, screen.getSimpleName() + ".png"));
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			// Takes the oldest recorded start. If a screen started two activities, both are
			// followed in order.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}
