package com.naef.jnlua;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Lua bridge's state, which no registry serves: a value stack (index 1 is the
 * bottom, -1 the top), the global libraries, and the registry that references live in.
 */
public class LuaState
{
	private ArrayList<Object> fStack = new ArrayList<Object>();
	private final Map<String, Map<String, JavaFunction>> fGlobals = new HashMap<String, Map<String, JavaFunction>>();
	private final Map<Integer, Object> fRegistry = new HashMap<Integer, Object>();
	private int fNextRef = 1;

	private Object get(int index)
	{
		int i = index > 0 ? index - 1 : fStack.size() + index;
		return i >= 0 && i < fStack.size() ? fStack.get(i) : null;
	}

	public int getTop()
	{
		return fStack.size();
	}

	/** A string or number as a string; null for any other value. */
	public String toString(int index)
	{
		Object value = get(index);
		return value instanceof String || value instanceof Number ? value.toString() : null;
	}

	/** A number as an integer; 0 for any other value. */
	public int toInteger(int index)
	{
		Object value = get(index);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void pushString(String value)
	{
		fStack.add(value);
	}

	public void pushInteger(int value)
	{
		fStack.add(value);
	}

	/** Makes a library table of the functions, keeps it as the global name and pushes it. */
	public void register(String name, NamedJavaFunction[] functions)
	{
		Map<String, JavaFunction> library = new LinkedHashMap<String, JavaFunction>();
		for (NamedJavaFunction function : functions) {
			library.put(function.getName(), function);
		}
		fGlobals.put(name, library);
		fStack.add(library);
	}

	/** Calls function name of library lib with args in a frame of its own, as a Lua script does; returns its results. */
	public Object[] call(String lib, String name, Object... args)
	{
		JavaFunction function = fGlobals.get(lib).get(name);
		ArrayList<Object> caller = fStack;
		fStack = new ArrayList<Object>(Arrays.asList(args));
		try {
			int results = function.invoke(this);
			return fStack.subList(fStack.size() - results, fStack.size()).toArray();
		} finally {
			fStack = caller;
		}
	}

	/** Keeps the value at index in the registry and returns its reference. */
	public int ref(int index)
	{
		fRegistry.put(fNextRef, get(index));
		return fNextRef++;
	}

	/** The value that ref holds in the registry, null once it is released. */
	public Object getRef(int ref)
	{
		return fRegistry.get(ref);
	}

	public void unref(int ref)
	{
		fRegistry.remove(ref);
	}
}
