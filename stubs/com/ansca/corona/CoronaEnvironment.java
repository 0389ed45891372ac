package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Corona engine's environment, which is not rebuilt here: it holds the
 * application context that the host hands in and the listeners that its runtime tells of events.
 */
public final class CoronaEnvironment
{
	private static Context sApplicationContext;
	static final List<CoronaRuntimeListener> sListeners = new CopyOnWriteArrayList<CoronaRuntimeListener>();

	private CoronaEnvironment()
	{
	}

	/** Called by the Corona host when it starts, before any plug-in is loaded. */
	public static void setApplicationContext(Context context)
	{
		sApplicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext()
	{
		return sApplicationContext;
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener)
	{
		sListeners.add(listener);
	}
}
