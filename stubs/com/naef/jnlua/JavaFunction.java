package com.naef.jnlua;

/** Stand-in for the Lua bridge's Java function: invoke reads its arguments from L and returns how many results it pushed. */
public interface JavaFunction
{
	int invoke(LuaState L);
}
