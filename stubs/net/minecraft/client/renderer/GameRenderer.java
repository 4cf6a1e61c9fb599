// Stand-in for the host's net.minecraft.client.renderer.GameRenderer (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    /**
     * Built once here; the game loads its shaders from resources on each reload.
     */
    private static final ShaderInstance POSITION = new ShaderInstance("position");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    private final Camera mainCamera = new Camera();

    // getPositionShader
    public static ShaderInstance m_172808_() {
        return POSITION;
    }

    // getPositionColorShader
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    // getPositionTexColorShader
    public static ShaderInstance m_172820_() {
        return POSITION_TEX_COLOR;
    }

    // getMainCamera
    public Camera m_109153_() {
        return mainCamera;
    }
}
