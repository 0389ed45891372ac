package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for a Corona runtime, which is not rebuilt here: it holds its Lua state and tells the
 * registered runtime listeners when it exits.
 */
public class CoronaRuntime
{
	private final LuaState fLuaState;

	public CoronaRuntime(LuaState luaState)
	{
		fLuaState = luaState;
	}

	public LuaState getLuaState()
	{
		return fLuaState;
	}

	/** Sends onExiting to every runtime listener, as the runtime does when it exits. */
	public void exit()
	{
		for (CoronaRuntimeListener listener : CoronaEnvironment.sListeners) {
			listener.onExiting(this);
		}
	}
}
