/*
 * Tests the plugin's Lua library under Robolectric. Each test gets a fresh Lua state with the
 * library registered under plugin.zonidroid, calls its functions through L.call, and checks the
 * results and the shadowed telephony and notification services. The tests cover the operator code
 * split, notification scheduling with numbered ids, cancelling, exit, and the release of a Lua
 * listener reference when the Corona runtime exits.
 */
package plugin.zonidroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest
{
	private static final String LIB = "plugin.zonidroid";
	/**
	 * The result of a function that returns no values.
	 */
	private static final Object[] NOTHING = new Object[0];

	private ShadowTelephonyManager telephony;
	private ShadowNotificationManager notifications;
	private LuaState L;
	private LuaLoader loader;

	@Before
	public void setUp()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The shadows let each test set the SIM and network operators and read the posted
		// notifications.
		telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		CoronaEnvironment.setApplicationContext(app);
		// The id sequence is static: start each test where the process starts.
		LuaLoader.lastNotificationId.set(1000);
		L = new LuaState();
		// The library's name is the require argument, at stack index 1, when the loader is
		// invoked.
		L.pushString(LIB);
		loader = new LuaLoader();
		loader.invoke(L);
	}

	@Test
	public void requireRegistersTheLibraryUnderTheGivenNameAndReturnsIt()
	{
		LuaState state = new LuaState();
		state.pushString("games.zoni");
		// invoke returns one value, the stack then holds the name and the library, and functions
		// are found under the new name; the id is 1001 because the counter, reset to 1000, is
		// shared by every loader.
		assertEquals(1, new LuaLoader().invoke(state));
		assertEquals(2, state.getTop());
		assertArrayEquals(new Object[] {1001}, state.call("games.zoni", "scheduleNotification", 1, "x"));
	}

	@Test
	public void getMCCGivesTheFirstThreeDigits()
	{
		// 310260 splits into 310 for getMCC and 260 for getMNC.
		telephony.setSimOperator("310260");
		assertArrayEquals(new Object[] {"310"}, L.call(LIB, "getMCC"));
	}

	@Test
	public void getMNCGivesTheDigitsAfterTheMCC()
	{
		telephony.setSimOperator("310260");
		assertArrayEquals(new Object[] {"260"}, L.call(LIB, "getMNC"));
	}

	private void assertOperator(Object[] mcc, Object[] mnc)
	{
		assertArrayEquals(mcc, L.call(LIB, "getMCC"));
		assertArrayEquals(mnc, L.call(LIB, "getMNC"));
	}

	@Test
	public void networkOperatorIsReadWhenTheSimOperatorIsNullOrEmptyAndUnderFiveCharactersGivesNothing()
	{
		// The network operator is read only when the SIM operator is null or empty, and 23415
		// gives 234 and 15; a four-character SIM operator gives nothing rather than falling back,
		// and so do two null operators.
		telephony.setNetworkOperator("23415");
		telephony.setSimOperator(null);
		assertOperator(new Object[] {"234"}, new Object[] {"15"});
		telephony.setSimOperator("");
		assertOperator(new Object[] {"234"}, new Object[] {"15"});
		telephony.setSimOperator("4500");
		assertOperator(NOTHING, NOTHING);
		telephony.setSimOperator(null);
		telephony.setNetworkOperator(null);
		assertOperator(NOTHING, NOTHING);
	}

	@Test
	public void scheduleNotificationPostsTheTextUnderTheAppsLabelWithGrowingIds()
	{
		long before = System.currentTimeMillis();
		// Each call takes the next id, and the delay is in seconds, so 60 puts when 60000 ms after
		// the call, checked between the clock readings taken around it.
		assertArrayEquals(new Object[] {1001}, L.call(LIB, "scheduleNotification", 60, "Your lives are full"));
		long after = System.currentTimeMillis();
		assertArrayEquals(new Object[] {1002}, L.call(LIB, "scheduleNotification", 5, "A new stage is open"));

		assertEquals(2, notifications.size());
		Notification first = notifications.getNotification(1001);
		assertEquals("Trident", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your lives are full", first.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(first.when >= before + 60000 && first.when <= after + 60000);

		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// The label is read on each call: after the change, the third notification, id 1003,
		// carries the new label.
		info.labelRes = 0;
		info.nonLocalizedLabel = "Zoni";
		L.call(LIB, "scheduleNotification", 1, "x");
		assertEquals("Zoni", notifications.getNotification(1003).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void cancelNotificationCancelsTheGivenIdOrAllWithNone()
	{
		L.call(LIB, "scheduleNotification", 1, "one");
		L.call(LIB, "scheduleNotification", 1, "two");
		L.call(LIB, "scheduleNotification", 1, "three");

		// Only id 1002 goes and the other two remain.
		L.call(LIB, "cancelNotification", 1002);
		assertEquals(2, notifications.size());
		assertNull(notifications.getNotification(1002));

		// With no argument, every notification is cancelled.
		L.call(LIB, "cancelNotification");
		assertEquals(0, notifications.size());
	}

	@Test
	public void exitSystemKillsTheProcessAndExitsWithStatusOne()
	{
		// Stops System.exit, so that the test run goes on.
		System.setSecurityManager(new SecurityManager() {
			// Letting every other permission check pass allows the test, among other things, to
			// remove this manager again in finally.
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				// Turns the exit into an exception that carries the status, which is checked
				// below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			L.call(LIB, "exitSystem");
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The process is also killed through android.os.Process, which ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void runtimeExitReleasesTheListenerReference() throws Exception
	{
		L.pushString("listener");
		// Puts a registry reference into the loader's private fListener, as a registered listener
		// would leave it.
		int ref = L.ref(-1);
		Field listener = LuaLoader.class.getDeclaredField("fListener");
		listener.setAccessible(true);
		listener.setInt(loader, ref);

		// Exiting the runtime must reach the loader from setUp: the reference is freed and the
		// field is reset to -1.
		new CoronaRuntime(L).exit();

		assertNull(L.getRef(ref));
		assertEquals(-1, listener.getInt(loader));
	}
}
