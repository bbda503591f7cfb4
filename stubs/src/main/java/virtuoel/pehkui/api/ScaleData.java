// Stand-in for Pehkui's ScaleData: one entity's scale of one type (1 by default).
package virtuoel.pehkui.api;

public class ScaleData {
    private float scale = 1.0F;
    private float prevScale = 1.0F;
    private float targetScale = 1.0F;

    public float getScale() {
        return scale;
    }

    /** The scale between the last tick's and this one's. */
    public float getScale(float delta) {
        return prevScale + (scale - prevScale) * delta;
    }

    public void setScale(float scale) {
        this.prevScale = scale;
        this.scale = scale;
    }

    public float getTargetScale() {
        return targetScale;
    }

    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }
}
