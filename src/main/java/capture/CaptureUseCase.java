/*
 * Use case whose pipeline stays null until one is assigned.
 */
package capture;

import shared.PipelineBuilder;

public class CaptureUseCase {
    public PipelineBuilder pipeline;
}
