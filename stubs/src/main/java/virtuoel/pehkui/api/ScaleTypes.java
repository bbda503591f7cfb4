// Stand-in for Pehkui's ScaleTypes: the base, height and width scales.
package virtuoel.pehkui.api;

public class ScaleTypes {
    public static final ScaleType BASE = new ScaleType();
    public static final ScaleType HEIGHT = new ScaleType();
    public static final ScaleType WIDTH = new ScaleType();
}
