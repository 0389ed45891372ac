package com.ansca.corona;

import com.naef.jnlua.LuaState;

/** Stand-in for the Corona engine's Lua helpers. */
public final class CoronaLua
{
	private CoronaLua()
	{
	}

	/** Releases a reference held in the Lua registry; a negative one is no reference. */
	public static void deleteRef(LuaState L, int ref)
	{
		if (ref >= 0) {
			L.unref(ref);
		}
	}
}
