// Stand-in for the host's net.minecraft.client.renderer.ShaderInstance (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer;

// A shader program, known here by name only.
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
