package com.ansca.corona;

/** Stand-in for the Corona engine's runtime events that a plug-in listens to. */
public interface CoronaRuntimeListener
{
	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onSuspended(CoronaRuntime runtime);

	void onResumed(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}
