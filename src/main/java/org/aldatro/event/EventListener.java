package org.aldatro.event;

/**
 * Receives the events it was added to with PooledEvent.addListener; the engine calls onEvent on
 * the game thread.
 */
public interface EventListener {
	void onEvent(PooledEvent event);
}
