// Stand-in for the host's com.hollingsworth.arsnouveau.api.entity.ISummon (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.api.entity;

import java.util.UUID;

/** A summoned creature (Ars Nouveau). */
public interface ISummon {
    /** The UUID of the summoner, or null. */
    UUID m_21805_();
}
