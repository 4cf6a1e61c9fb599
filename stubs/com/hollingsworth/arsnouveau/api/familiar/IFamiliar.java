// Stand-in for the host's com.hollingsworth.arsnouveau.api.familiar.IFamiliar (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.api.familiar;

import net.minecraft.world.entity.Entity;

/** A bound familiar (Ars Nouveau). */
public interface IFamiliar {
    /** The entity the familiar is bound to, or null. */
    Entity getOwner();
}
