// Stand-in for Palladium's PalladiumAnimation: part animation data applied to a player model's parts.
package net.threetag.palladium.client.model.animation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

public class PalladiumAnimation {
    /** A part's offset and scale for this frame. */
    public static class PartAnimationData {
        public float x;
        public float y;
        public float z;
        public float scale = 1.0F;

        public PartAnimationData(float x, float y, float z, float scale) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.scale = scale;
        }
    }

    public enum PlayerModelPart {
        HEAD, CHEST, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG;

        /** Moves and scales this part by the data; an arm's sleeve follows its arm. */
        public void applyToModelPart(HumanoidModel<?> model, PartAnimationData data) {
            ModelPart part = switch (this) {
                case RIGHT_ARM -> model.f_102811_;
                case LEFT_ARM -> model.f_102812_;
                default -> null;
            };
            if (part == null) return;
            part.f_104200_ += data.x;
            part.f_104201_ += data.y;
            part.f_104202_ += data.z;
            part.f_233553_ *= data.scale;
            part.f_233554_ *= data.scale;
            part.f_233555_ *= data.scale;
            if (model instanceof PlayerModel<?> playerModel) {
                (this == RIGHT_ARM ? playerModel.f_103375_ : playerModel.f_103374_).m_104315_(part);
            }
        }
    }
}
