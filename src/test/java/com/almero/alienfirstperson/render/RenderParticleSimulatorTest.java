/*
 * Checks an extra render of the local player, drawn without shadow during a first-person frame. A
 * frame's rendered list records each entity render with its body yaw and shadow flag. The test
 * picks out the shadowless renders and checks that the player is drawn that way once, with its
 * body at 180, and that the rotation fields and motion are put back. It also shows that the extra
 * render is skipped with the HUD hidden or in third person. A failing render leaves the model-view
 * stack, the shadow setting and the body rotation as they were.
 */
package com.almero.alienfirstperson.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInHost;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderParticleSimulatorTest extends RenderFixture {

    @Test
    void playerIsRenderedOnceOffScreenAndItsRotationsAndMotionPutBack() {
        // No abilities: a plain logged-in player is enough to bring about the extra render.
        loginWith();
        // Each current and previous pair differs by one, so any field that is swapped or left
        // changed shows up in the comparison below.
        player.m_146922_(30.0F);
        player.f_19859_ = 29.0F;
        player.m_146926_(15.0F);
        player.f_19860_ = 14.0F;
        player.f_20883_ = 20.0F;
        player.f_20884_ = 19.0F;
        player.f_20885_ = 40.0F;
        player.f_20886_ = 39.0F;
        player.setFallFlying(true);
        Vec3 motion = new Vec3(0.3, 0.0, 0.1);
        player.m_20256_(motion);

        // The simulator's render draws no shadow and turns the body to 180.
        List<EntityRenderDispatcher.Rendered> simulated = simulated(host.renderFrame(1f));
        assertEquals(1, simulated.size());
        assertEquals(player, simulated.get(0).entity());
        assertEquals(180.0F, simulated.get(0).bodyYaw());
        // Listed in the same order as the actual array built below.
        float[] expected = {30, 29, 15, 14, 20, 19, 40, 39};
        float[] actual = {player.m_146908_(), player.f_19859_, player.m_146909_(), player.f_19860_,
            player.f_20883_, player.f_20884_, player.f_20885_, player.f_20886_};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], actual[i]);
        assertEquals(motion, player.m_20184_());

        // HUD hidden (the HUD pass still runs under an open screen) or third person: no simulation.
        host.minecraft().f_91066_.f_92062_ = true;
        host.minecraft().m_91152_(new Screen(Component.m_237113_("Menu")) {});
        assertEquals(0, simulated(host.renderFrame(1f)).size());
        host.minecraft().m_91152_(null);
        host.minecraft().f_91066_.f_92062_ = false;
        host.minecraft().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        assertEquals(0, simulated(host.renderFrame(1f)).size());
    }

    @Test
    void aRenderThatFailsLeavesTheViewShadowsAndRotationsAsTheyWere() throws Exception {
        loginWith();
        player.f_20883_ = 20.0F;
        // The dispatcher is swapped by reflection and put back in finally, so later tests get the
        // original.
        Field field = Minecraft.class.getDeclaredField("entityRenderDispatcher");
        field.setAccessible(true);
        Object dispatcher = field.get(host.minecraft());
        // A player model that breaks in the simulator's shadowless render only.
        field.set(host.minecraft(), new EntityRenderDispatcher() {
            // Holds the last shadow setting passed in, starting on; renders throw only while it is
            // off, so only the shadowless render fails.
            private boolean shadows = true;

            @Override
            public void m_114468_(boolean renderShadow) {
                shadows = renderShadow;
            }

            @Override
            public void m_114384_(Entity entity, double x, double y, double z, float yaw, float partialTicks,
                    PoseStack poseStack, MultiBufferSource buffers, int light) {
                if (!shadows) throw new IllegalStateException("broken player model");
                super.m_114384_(entity, x, y, z, yaw, partialTicks, poseStack, buffers, light);
            }
        });
        try {
            host.renderFrame(1f);
            // An origin back at zero shows the failed render left no pose pushed on the model-view
            // stack.
            assertEquals(new Vector3f(), RenderSystem.getModelViewStack().last().origin());
            assertEquals(20.0F, player.f_20883_);
            // The next frame's first render has shadows on, so the failure did not leave them
            // switched off.
            assertTrue(host.renderFrame(1f).rendered().get(0).shadow());
        } finally {
            field.set(host.minecraft(), dispatcher);
        }
    }

    private static List<EntityRenderDispatcher.Rendered> simulated(StandInHost.Frame frame) {
        // Shadowless renders are the extra ones; the frame's normal renders keep their shadow.
        return frame.rendered().stream().filter(r -> !r.shadow()).toList();
    }
}
