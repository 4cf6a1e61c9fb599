// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderDispatcher (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final EntityRenderer<Entity> renderer = new EntityRenderer<>();
    // camera: the camera entities are drawn for
    public Camera f_114358_;

    public EntityRenderDispatcher(Camera camera) {
        this.f_114358_ = camera;
    }

    // getRenderer: one renderer serves every entity here
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderer;
    }
}
