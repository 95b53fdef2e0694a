/*
 * Base for one animation step: a duration plus per-axis modes, defaulting to zero and Offset, and
 * three hooks that Sequencer calls in order: begin once, advance on each update, end once the
 * duration runs out.
 */
package org.aldatro.timeline;

import org.aldatro.scene.Node;

/***********************************************************************
 * Animation step
 ***********************************************************************/
public abstract class Transition {
	protected long duration = 0;

	protected Mode xMode = Mode.Offset, yMode = Mode.Offset;

	public final long getDuration() {
		return duration;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	protected abstract void begin(Node node);

	protected abstract void advance(Node node, long elapsed);

	protected abstract void end(Node node);
}
