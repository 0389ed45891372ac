/*
 * Plays the Corona host's part once and prints each result. It sets a SIM operator, loads the
 * plugin's loader by name as require does, calls each library function, and lists the
 * notifications the system holds after the schedules and after each cancel. It ends by exiting the
 * Corona runtime.
 */
package plugin.zonidroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Does the Corona host's part: run by mvn -q test -Dtest=ZonidroidExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonidroidExample
{
	@Test
	public void run() throws Exception
	{
		// The device's SIM, then the host's start.
		Application app = RuntimeEnvironment.getApplication();
		// 310260 makes getMCC print 310 and getMNC print 260.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
		CoronaEnvironment.setApplicationContext(app);

		// require "plugin.zonidroid": the loader class found by the name, the name as argument 1.
		String name = "plugin.zonidroid";
		LuaState L = new LuaState();
		L.pushString(name);
		// The loader class is found as the name plus .LuaLoader and built with its no-argument
		// constructor.
		JavaFunction loader = (JavaFunction) Class.forName(name + ".LuaLoader").getDeclaredConstructor().newInstance();
		// invoke returns the count of values it leaves on the stack, and index 1 still holds the
		// name.
		System.out.println("require -> " + loader.invoke(L) + " value(s), library " + L.toString(1));

		System.out.println("getMCC() -> " + Arrays.toString(L.call(name, "getMCC")));
		System.out.println("getMNC() -> " + Arrays.toString(L.call(name, "getMNC")));
		Object[] first = L.call(name, "scheduleNotification", 60, "Your lives are full");
		System.out.println("scheduleNotification(60, ...) -> " + Arrays.toString(first));
		System.out.println("scheduleNotification(3600, ...) -> " + Arrays.toString(L.call(name, "scheduleNotification", 3600, "A new stage is open")));
		printNotifications(app);
		// first[0] is the id the first schedule returned; cancelling it leaves the second
		// notification, and the call with no argument then cancels the rest.
		System.out.println("cancelNotification(" + first[0] + ") -> " + Arrays.toString(L.call(name, "cancelNotification", first[0])));
		printNotifications(app);
		System.out.println("cancelNotification() -> " + Arrays.toString(L.call(name, "cancelNotification")));
		printNotifications(app);

		new CoronaRuntime(L).exit();
		System.out.println("runtime exited");
	}

	private static void printNotifications(Context context)
	{
		// getActiveNotifications lists what the system currently holds, so cancelled notifications
		// drop out.
		StatusBarNotification[] posted = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
		System.out.println("  the system holds " + posted.length + " notification(s)");
		for (StatusBarNotification sbn : posted) {
			Notification n = sbn.getNotification();
			System.out.println("  id " + sbn.getId() + ": " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getString(Notification.EXTRA_TEXT) + " / when " + n.when);
		}
	}
}
