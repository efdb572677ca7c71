/*
 * Completes a Completer when a capture result carries a tag under the stream-update key equal to
 * the completer's hashCode, then removes itself from builder.b.callbacks. The AtomicBoolean makes
 * this happen once, even if more matching results arrive. For a completer whose hashCode is 42, a
 * result tagged 43 is ignored and one tagged 42 completes it.
 */
package video;

import androidx.camera.core.impl.E0_2;
import androidx.camera.core.impl.s0_2;

import completer.Completer;

import java.util.concurrent.atomic.AtomicBoolean;

public class StreamUpdateListener {
    public final AtomicBoolean done;
    public final Completer completer;
    public final E0_2 builder;

    public StreamUpdateListener(AtomicBoolean done, Completer completer, E0_2 builder) {
        this.done = done;
        this.completer = completer;
        this.builder = builder;
    }

    public void onCaptureCompleted(s0_2 tags) {
        Object tag = tags.a.get("androidx.camera.video.VideoCapture.streamUpdate");
        // Boxing the hash and calling equals on it means a missing tag (null) or a non-Integer tag
        // simply fails to match instead of throwing.
        if (Integer.valueOf(completer.hashCode()).equals(tag) && done.compareAndSet(false, true)) {
            completer.set(null);
            builder.b.callbacks.remove(this);
        }
    }
}
