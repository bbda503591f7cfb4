// Stand-in for Minecraft 1.20.1's Camera: nothing of it is read here.
package net.minecraft.client;

public class Camera {
}
