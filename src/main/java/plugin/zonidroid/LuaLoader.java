package plugin.zonidroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the Lua interface for a Corona plugin.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	private static final String TAG = "Corona";
	private static final String EVENT_NAME = "pluginzonidroidevent";

	static AtomicInteger lastNotificationId =  new AtomicInteger(1000);
	/** Lua registry reference to a listener function, -1 if none. */
	private int fListener = -1;
	
	/**
	 * Creates a new Lua interface to this plugin.
	 */
	public LuaLoader()
	{
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
		public int invoke(LuaState L)
		{
			// Register this plugin into Lua with the following functions.
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new getMCCWrapper(),
				new getMNCWrapper(),
				new scheduleNotification(),
				new cancelNotification(),
				new exitSystem(),
			};
			// require() passes the library name as argument 1, and the functions are registered
			// under that name.
			String libName = L.toString( 1 );
			L.register(libName, luaFunctions);

			// Returning 1 indicates that the Lua require() function will return the above Lua library.
			return 1;
		}

	@Override
		public void onLoaded(CoronaRuntime runtime)
		{
		}
	
	@Override
		public void onStarted(CoronaRuntime runtime)
		{
		}
	
	@Override
		public void onSuspended(CoronaRuntime runtime)
		{
		}
	
	@Override
		public void onResumed(CoronaRuntime runtime)
		{
		}
	
	@Override
		public void onExiting(CoronaRuntime runtime)
		{
			// Remove the Lua listener reference.
			CoronaLua.deleteRef( runtime.getLuaState(), fListener );
			// Reset so the field again means no listener.
			fListener = -1;
		}

	private class getMNCWrapper implements NamedJavaFunction
	{
		@Override
        public String getName()
		{
			return "getMNC";
		}
		@Override
		public int invoke( LuaState L )
		{
			int nReturnValues = 0;

			String simOperator = getSimOperator();
			if (simOperator == null) {
				nReturnValues = 0;
			}else{
				// getSimOperator returns at least five characters, so this cannot throw; the MNC
				// is whatever follows the MCC, two or three digits, e.g. "310260" gives "260".
				String mnc = simOperator.substring(3);
				L.pushString(mnc);
				nReturnValues = 1;
			}

			return nReturnValues;
		}
	}

	private class getMCCWrapper implements NamedJavaFunction
	{
		@Override
        public String getName()
		{
			return "getMCC";
		}
		@Override
		public int invoke( LuaState L )
		{
			int nReturnValues = 0;

			String simOperator = getSimOperator();
			if (simOperator != null) {
				// The MCC is always the first three digits, e.g. "310260" gives "310".
				String mcc = simOperator.substring(0, 3);
				L.pushString(mcc);
				nReturnValues = 1;
			}

			return nReturnValues;
		}
	}

	/**
	 * Returns the SIM operator code (MCC + MNC), falling back to the network operator code.
	 * @return Returns MCC + MNC if available, null if not available or shorter than 5 characters.
	 */
	private String getSimOperator() {
		TelephonyManager manager = (TelephonyManager)CoronaEnvironment.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			return null;
		}
		String simOperator = manager.getSimOperator();
		// The network operator is used when the SIM value is null or empty.
		if (simOperator == null || simOperator.isEmpty()) {
			simOperator = manager.getNetworkOperator();
			if (simOperator == null) {
				return null;
			}
		}
		// Five characters is the shortest MCC plus MNC, which keeps both substring calls in range;
		// an empty operator string also ends here as null.
		if (simOperator.length() < 5) {
			return null;
		}
		return simOperator;
	}

	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return stringId == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(stringId);
	}

	private int connectPush(String text, long when) {
		Context mContext = CoronaEnvironment.getApplicationContext();
		String appName = getApplicationName(mContext);

		Resources mRes = mContext.getResources();
		NotificationManager notifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Icons are looked up by name in the app's own package, so the app must ship
		// drawable/ic_stat and drawable/icon.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
				.setContentTitle(appName)
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setTicker(appName)
				.setSmallIcon(mRes.getIdentifier(mContext.getPackageName() + ":drawable/ic_stat", null, null))
				.setLargeIcon(BitmapFactory.decodeResource(mRes, mRes.getIdentifier(mContext.getPackageName() + ":drawable/icon", null, null)))
				.setAutoCancel(true)
				.setWhen(when)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		Notification notify = builder.build();

		// The counter starts at 1000, so the first ID is 1001 and IDs never reach 0, which
		// cancelPush reserves for cancel-all. It is static, so all instances share one sequence.
		int mID = lastNotificationId.incrementAndGet();

		notifyMgr.notify(mID, notify);
		return mID;
	}

	private void cancelPush(int mID) {

		NotificationManager notifyMgr = (NotificationManager) CoronaEnvironment.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// ID 0 means cancel all notifications from this app.
		if(mID==0){
			notifyMgr.cancelAll();
		}else{
			notifyMgr.cancel(mID);
		}
	}

	private class scheduleNotification implements NamedJavaFunction
	{
		@Override
        public String getName()
		{
			return "scheduleNotification";
		}
		@Override
		public int invoke( LuaState L )
		{
			// Argument 1 is an offset in seconds, e.g. 60 gives now plus 60000 ms. The
			// notification is posted immediately; this value only sets the time it shows.
			long when = System.currentTimeMillis() + (L.toInteger( 1  ) * 1000L);
			String message = L.toString( 2 );
			int id = connectPush(message, when);
			Log.d(TAG, " scheduleNotification:");
			Log.d(TAG, " -> text :"+message);
			Log.d(TAG, " -> when :"+ when);
			Log.d(TAG, " -> time :"+ (L.toInteger( 1  ) * 1000L));
			Log.d(TAG, " -> curr :"+ System.currentTimeMillis() );
			L.pushInteger(id);
			return 1;
		}

	}

	private class cancelNotification implements NamedJavaFunction
	{
		@Override
        public String getName()
		{
			return "cancelNotification";
		}
		@Override
		public int invoke( LuaState L )
		{
			int mID=0;
			// With no argument the ID stays 0, which cancels every notification.
			if (L.getTop() >= 1) {
				mID = L.toInteger(1);
			}
			cancelPush(mID);
			return 0;
		}

	}

	private class exitSystem implements NamedJavaFunction
	{
		@Override
        public String getName()
		{
			return "exitSystem";
		}
		@Override
		public int invoke( LuaState L )
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			return 0;
		}

	}

}
