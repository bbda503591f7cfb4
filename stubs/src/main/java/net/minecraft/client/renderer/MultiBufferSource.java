// Stand-in for Minecraft 1.20.1's MultiBufferSource: nothing is drawn here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        /** endBatch */
        public void m_109911_() {
        }
    }
}
