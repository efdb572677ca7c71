/*
 * Mutable focus state: an executor and the current MeteringAction.
 */
package internal;

import camera.MeteringAction;

import java.util.concurrent.Executor;

public class FocusMeteringControl {
    public Executor executor;
    public MeteringAction currentAction;
}
