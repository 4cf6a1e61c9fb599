// Stand-in for the host's net.minecraft.client.renderer.RenderBuffers (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    // bufferSource: the shared immediate buffer source
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
