package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lanbevex.yjzt.welleno.MainActivity;

import goserver.GoServer;

/**
 * The start: the Go server stand-in, then GameApplication and MainActivity as Android starts them (under
 * Robolectric). Reads typed lines: the Unity game's calls (Init, Login, createRole, UpdatePlayerInfo ...,
 * UpdateLevel N, Pay ..., Exit) and Android's part (type ID TEXT, click ID, button positive|negative|neutral,
 * back); starts each activity the app asks for, one named by an action as the manifest resolves it. The
 * optional argument is the activity to start first (default MainActivity). Prints what the game receives
 * ([Unity], the app's log [app]) and what each screen, dialog and toast shows. The app's System.exit ends
 * it: "[process] ended".
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	public static void main(String[] args) {
		// before Robolectric starts the Application, whose first start asks the Go server
		GoServer.start();
		System.setProperty("play.first", args.length > 0 ? args[0] : MainActivity.class.getName());
		Result r = JUnitCore.runClasses(Play.class);
		for (Failure f : r.getFailures())
			System.out.println("[play] failed: " + f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Dialog, String> dialogs = new IdentityHashMap<>();
	private String lastScreen = "";
	private int toasts, logs;

	@Test
	public void play() throws Exception {
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line = null;
			do {
				try {
					if (line == null) {
						stack.add(Robolectric.buildActivity(
								Class.forName(System.getProperty("play.first")).asSubclass(Activity.class)).setup());
						print();
					} else if (!line.trim().isEmpty())
						run(line.trim());
					settle();
				} catch (RuntimeException | ClassNotFoundException e) {
					String exit = exit(e);
					if (exit != null) {
						System.out.println("[process] ended: " + exit);
						return;
					}
					System.out.println("[play] " + e);
				}
				System.out.print("> ");
				System.out.flush();
			} while ((line = in.readLine()) != null);
			System.out.println("[play] end of input");
		} finally {
			System.setSecurityManager(none);
		}
	}

	private static String exit(Throwable e) {
		for (; e != null; e = e.getCause())
			if (e instanceof SecurityException && String.valueOf(e.getMessage()).startsWith("System.exit"))
				return e.getMessage();
		return null;
	}

	private void run(String line) {
		String[] w = line.split(" ", 3);
		String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
		switch (w[0]) {
		case "Init": main().Init(); break;
		case "Login": main().Login(); break;
		case "createRole": main().createRole(); break;
		case "UpdatePlayerInfo": main().UpdatePlayerInfo(arg); break;
		case "UpdateLevel": main().UpdateLevel(Integer.parseInt(arg)); break;
		case "Pay": main().Pay(arg); break;
		case "Exit": main().Exit(); break;
		case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
		case "click": find(w[1]).performClick(); break;
		case "button":
			int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--)
				if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
					((AlertDialog) shown.get(i)).getButton(which).performClick();
					break;
				}
			break;
		case "back":
			Dialog d = topDialog();
			if (d != null)
				d.onBackPressed();
			else
				top().onBackPressed();
			break;
		default:
			System.out.println("[play] unknown: " + line + " (Init, Login, createRole, UpdatePlayerInfo ..., "
					+ "UpdateLevel N, Pay ..., Exit, type ID TEXT, click ID, button positive|negative|neutral, back)");
		}
	}

	/** The MainActivity the app started: the Unity game's calls go to it. */
	private MainActivity main() {
		for (ActivityController<? extends Activity> a : stack)
			if (a.get() instanceof MainActivity)
				return (MainActivity) a.get();
		throw new IllegalStateException("no MainActivity started");
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The last dialog showing over the top screen. */
	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && (c == top() || !(c instanceof Activity)))
				return shown.get(i);
		}
		return null;
	}

	private View find(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView().findViewById(id) : null;
			if (v != null)
				return v;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			View v = stack.get(i).get().findViewById(id);
			if (v != null)
				return v;
		}
		throw new IllegalArgumentException("no view " + name + " on screen");
	}

	/** Lets the app's requests and screens run until they are quiet, as the device would. */
	private void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int round = 0; round < 3; round++) {
			long quiet = System.currentTimeMillis(), end = quiet + 15000;
			while (System.currentTimeMillis() - quiet < 200 && System.currentTimeMillis() < end) {
				boolean busy = !looper.isIdle() || onNetwork();
				looper.idle();
				busy |= screens();
				print();
				if (busy)
					quiet = System.currentTimeMillis();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
			// what the app set for later (a toast's end, a delayed exit) happens too
			if (looper.getNextScheduledTaskTime().isZero())
				return;
			looper.idleFor(Duration.ofSeconds(3));
		}
		screens();
		print();
	}

	/** Whether one of the app's threads is in an HTTP request. */
	private static boolean onNetwork() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith("sun.net.www.protocol."))
					return true;
		return false;
	}

	/** Android's part: starts the activity the app asked for, drops a finished one; answers whether it did. */
	private boolean screens() {
		boolean changed = false;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			try {
				Class<? extends Activity> c = Class.forName(activityFor(next)).asSubclass(Activity.class);
				stack.get(stack.size() - 1).pause();
				stack.add(Robolectric.buildActivity(c, next).setup());
				// shown even when it finishes at once
				print();
				changed = true;
			} catch (ClassNotFoundException e) {
				System.out.println("[play] no activity " + next);
			}
		}
		for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--)
			if (stack.get(i).get().isFinishing()) {
				boolean onTop = i == stack.size() - 1;
				// the ones below the top were paused when the next one started
				(onTop ? stack.remove(i).pause() : stack.remove(i)).stop().destroy();
				if (onTop)
					stack.get(stack.size() - 1).resume();
				changed = true;
			}
		return changed;
	}

	/** The activity an intent starts: the class it names, or the one its action resolves to in the manifest. */
	private static String activityFor(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return info == null ? "" : info.activityInfo.name;
	}

	private void print() {
		List<ShadowLog.LogItem> app = ShadowLog.getLogsForTag("fswr");
		for (; logs < app.size(); logs++)
			System.out.println("[app] " + app.get(logs).msg);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		String screen = top().getClass().getSimpleName() + ": " + describe(top().getWindow().getDecorView());
		if (!screen.equals(lastScreen))
			System.out.println("[screen] " + screen);
		lastScreen = screen;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			String dialog = d.getClass().getSimpleName() + ": " + describe(d.getWindow().getDecorView());
			if (d.isShowing() && !dialog.equals(dialogs.put(d, dialog)))
				System.out.println("[dialog] " + dialog);
		}
	}

	private static String describe(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		String name = "";
		try {
			name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (RuntimeException e) {
			// a view id made at run time
		}
		if (v instanceof WebView)
			return " <web " + name + " " + ((WebView) v).getUrl() + ">";
		if (v instanceof EditText)
			return " [" + name + "=" + ((EditText) v).getText() + "]";
		if (v instanceof Button)
			return " (" + name + ": " + ((Button) v).getText() + ")";
		if (v instanceof TextView)
			return ((TextView) v).getText().length() == 0 ? "" : " " + ((TextView) v).getText();
		if (!(v instanceof ViewGroup) && v.isClickable())
			return " (" + name + ")";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(describe(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
