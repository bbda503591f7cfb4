package com.almero.alienfirstperson.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderShadowTest extends RenderFixture {
    private static final float EPS = 1e-4F;

    @Test
    void shadowFollowsTheFormOffsetNotFirstPersonModelsShift() {
        loginWith("pyronite", "nickname");
        player.m_6034_(10.5, 64.0, 3.0);
        player.f_20883_ = player.f_20884_ = 90.0F;
        StandInHost.Frame frame = host.renderFrame(1f);
        assertEquals(0.25, frame.offset().f_82479_, EPS);
        // The form's 0.25 along the body yaw, First Person Model's own 0.25 taken back (else x = 0.5);
        // z would sit on the block edge at 3.0 and is pushed to 3.0407.
        assertShadow(frame, 0.25F, 0.0407F);

        // As a human: left where the body is, on the edge.
        AbilityUtil.clear(player);
        host.tick(2);
        assertShadow(host.renderFrame(1f), 0.0F, 0.0F);
    }

    @Test
    void shadowIsPushedOffBlockEdgesTowardTheBlock() {
        loginWith("pyronite", "nickname");
        // Body yaw 0: the form's offset is (0, -0.25); only x is near an edge in these cases.
        double[][] xAndPush = {
            {10.02, 0.0207}, // 0.02 into the block: moved to 0.0407
            {10.98, -0.0207}, // 0.02 below the next block: moved to 0.9593
            {-0.99, 0.0307}, // negative coordinates: block -1, 0.01 into it
            {10.5, 0.0}, {-0.3, 0.0}, {10.1, 0.0}, // 0.04 or more from both edges: untouched
        };
        for (double[] c : xAndPush) {
            player.m_6034_(c[0], 64.0, 5.5);
            assertShadow(host.renderFrame(1f), (float) c[1], -0.25F);
        }
        // z: the target 5.02 is pushed to 5.0407.
        player.m_6034_(5.5, 64.0, 5.27);
        assertShadow(host.renderFrame(1f), 0.0F, -0.2293F);
    }

    private static void assertShadow(StandInHost.Frame frame, float x, float z) {
        Vector3f origin = frame.shadowOrigin();
        assertEquals(x, origin.x, EPS);
        assertEquals(0.0F, origin.y, EPS);
        assertEquals(z, origin.z, EPS);
    }
}
