package com.ez.workspace.state;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the maker's StateManager: delivers state events to the listeners of their type. */
public class StateManager {
	private static final StateManager INSTANCE = new StateManager();
	private final Map<EventType, List<IEZStateListener>> listeners = new ConcurrentHashMap<>();

	public static StateManager getInstance() {
		return INSTANCE;
	}

	public void register(IEZStateListener listener, EventType type) {
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void unregister(IEZStateListener listener, EventType type) {
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).remove(listener);
	}

	/** Delivers the event to the listeners registered for its type (the host fires them). */
	public void fire(EventType type, AEvent event) {
		for (IEZStateListener l : listeners.getOrDefault(type, List.of())) {
			l.notify(event);
		}
	}
}
