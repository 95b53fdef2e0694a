/*
 * Plays a list of transitions one after another on a target node, timed by its own clock. start
 * resets the run and begins step 0; each update passes the time since the last update to the
 * current step and, once that step's duration is used up, ends it and begins the next. When one
 * step replaces another, actionChanged is raised with the old and new step in its first two slots.
 * After the last step it either wraps to step 0 when looping, or marks itself finished and raises
 * traceOver. Updates do nothing before start, and a Layer or InputNode target is never advanced.
 */
package org.aldatro.timeline;

import java.util.Vector;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.layer.Layer;
import org.aldatro.scene.Node;
import org.aldatro.transition.InputNode;
import org.aldatro.event.PooledEvent;

/**
 * Sequencer class for running a sequence of transitions on a target node.
 */
public final class Sequencer extends Node {
	public static final int actionChangedEvent = GameEngine.hashName("engine.trace.actionchanged");

	public final PooledEvent actionChanged = new PooledEvent(actionChangedEvent);

	public static final int traceOverEvent = GameEngine.hashName("engine.trace.traceover");

	public final PooledEvent traceOver = new PooledEvent(traceOverEvent);

	/**
	 * Steps in play order, filled by addMotion; start needs at least one, since goToStep reads
	 * element 0.
	 */
	protected Vector steps = new Vector();

	protected Transition currentStep;

	protected int stepIndex;

	protected long stepStart;

	protected long stepDuration;

	protected GameTimer clock = GameTimer.create();

	/**
	 * Clock reading at the previous update, so each advance receives only the time since then.
	 */
	protected long lastTime;

	protected Node target;

	protected boolean looping;

	protected boolean finished;

	protected boolean running;

	public Sequencer()
	{}

	public Sequencer(Node target) {
		this();
		this.target = target;
	}

	private void goToStep(int tracerIndex) {
		if (currentStep != null) {
			actionChanged.slots[0] = currentStep;
			actionChanged.slots[1] = steps.elementAt(tracerIndex);
			actionChanged.happen(this);
		}
		stepIndex = tracerIndex;
		currentStep = (Transition) steps.elementAt(tracerIndex);
		currentStep.begin(target);
		stepStart = clock.getElapsedTime();
		stepDuration = currentStep.getDuration();
	}

	public final void addMotion(Transition node) {
		steps.addElement(node);
	}

	@Override
	protected final void onUpdate() {
		super.onUpdate();
		if (!running) {
			return;
		}
		if (!finished && !(target instanceof Layer)
				&& !(target instanceof InputNode)) {
			long tracerTime = clock.getElapsedTime();
			long elapsed = clock.getElapsedTime() - lastTime;
			// time left in the current step; negative once the step has overrun
			long residual = stepStart + stepDuration - tracerTime;
			lastTime = clock.getElapsedTime();
			// On the tick a step overruns, it receives only the time up to its end: with 16
			// elapsed and a residual of -6 it advances by 10, and the next step starts from now
			// without the leftover 6.
			if (currentStep != null) currentStep.advance(target, residual < 0 ? elapsed + residual : elapsed);
			if (residual <= 0) {
				currentStep.end(target);
				int tracerIndex = stepIndex;
				tracerIndex += 1;
				if (tracerIndex >= steps.size()) {
					if (looping) {
						tracerIndex = 0;
					}
					else {
						finished = true;
						running = false;
						traceOver.happen(this);
						// Returning here skips goToStep, so stepIndex and currentStep stay on the
						// last step.
						return;
					}
				}
				goToStep(tracerIndex);
			}
		}
	}

	/**
	 * Sets the node that the steps animate.
	 */
	public final void setTarget(Node target) {
		this.target = target;
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		if (clock != null) clock.release();
	}

	public final void start() {
		clock.start();
		running = true;
		finished = false;
		// lastTime is read before step 0 begins, so the first update counts from the start call.
		lastTime = clock.getElapsedTime();
		goToStep(0);
	}
}
