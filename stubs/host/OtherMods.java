// Stand-in for the host's other mods named by --mods (Ars Nouveau, Iron's Spellbooks), the part the host drives: their start, what they give entities and the console verbs for their magic (not their real code: see stubs/ in README.md).
package host;

import com.hollingsworth.arsnouveau.common.capability.ManaCapAttacher;
import com.hollingsworth.arsnouveau.common.entity.SummonWolf;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;
import io.redspace.ironsspellbooks.network.casting.CancelCastPacket;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;

/** Each verb returns the line the host prints. */
final class OtherMods {
    private static final ResourceLocation ARS_MANA = ResourceLocation.fromNamespaceAndPath("ars_nouveau", "mana");

    private final Map<Entity, Map<ResourceLocation, ICapabilityProvider>> capabilities = new WeakHashMap<>();
    /** Delivers to the local client, as a packet of the mod would. */
    private final Consumer<Runnable> toClient;

    OtherMods(Consumer<Runnable> toClient) {
        this.toClient = toClient;
    }

    /** At load: Ars Nouveau attaches mana to living entities; Iron's Spellbooks registers its attributes on its mod bus (returned). */
    IEventBus start(List<String> mods) {
        IEventBus bus = new EventBus();
        if (mods.contains("ars_nouveau")) MinecraftForge.EVENT_BUS.register(ManaCapAttacher.class);
        if (mods.contains("irons_spellbooks")) AttributeRegistry.ATTRIBUTES.register(bus);
        return bus;
    }

    /** Forge's part when a living entity is made: the capabilities mods attach to it, and their attributes (Iron's max mana). */
    void gather(LivingEntity entity) {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(entity);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.put(entity, event.getCapabilities());
        if (ModList.get().isLoaded("irons_spellbooks")) entity.m_21204_().addAttribute(AttributeRegistry.MAX_MANA.get());
    }

    /** mana NAME AMOUNT [MAX]: Ars Nouveau's mana capability (MAX: its capacity) and Iron's Spellbooks' mana, which that mod syncs to the player's own client. */
    String mana(ServerPlayer player, boolean local, float amount, int max) {
        ICapabilityProvider ars = capabilities.getOrDefault(player, Map.of()).get(ARS_MANA);
        if (ars != null) ars.getCapability(CapabilityRegistry.MANA_CAPABILITY, null).ifPresent(cap -> {
            if (max >= 0) cap.setMaxMana(max);
            cap.setMana(amount);
        });
        if (ModList.get().isLoaded("irons_spellbooks")) {
            MagicData.getPlayerMagicData(player).setMana(amount);
            if (local) toClient.accept(() -> ClientMagicData.setMana((int) amount));
        }
        return player.m_36316_().getName() + " mana " + amount + (max >= 0 ? " of " + max : "");
    }

    /** cast NAME SPELL [LEVEL] [TARGET]: starts casting an Iron's Spellbooks spell aimed at TARGET (then counts TARGET's effects); a timed cast is synced to the caster's own client. */
    String cast(ServerPlayer player, boolean local, String spellId, int level, ServerPlayer target) {
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        MagicData.getPlayerMagicData(player).setTarget(target);
        boolean started = spell.attemptInitiateCast(ItemStack.f_41583_, level, player.m_9236_(), player, CastSource.SPELLBOOK, true, "mainhand");
        int castTime = spell.getCastTime(level);
        if (started && castTime > 0 && local) {
            toClient.accept(() -> ClientMagicData.setClientCastState(spell.getSpellId(), level, castTime, CastSource.SPELLBOOK, "mainhand"));
        }
        return player.m_36316_().getName() + (started ? " casts " : " cannot cast ") + spell.getSpellId() + " level " + level + " (" + castTime + " ticks)"
                + (target == null ? "" : "; " + target.m_36316_().getName() + " has " + target.m_21220_().size() + " effect(s)");
    }

    /** cancelcast NAME: the client's CancelCastPacket reaches the server, which tells the caster's client the cast is over. */
    String cancelCast(ServerPlayer player, boolean local) {
        CancelCastPacket.cancelCast(player, true);
        if (local) toClient.accept(() -> ClientMagicData.resetClientCastState(player.m_20148_()));
        return player.m_36316_().getName() + " cancelled the cast";
    }

    /** summon OWNER MOD TARGET: a creature OWNER summoned with MOD's magic (ars_nouveau: a wolf, irons_spellbooks: a zombie) takes TARGET as its target, then hits it for 2. */
    String summon(ServerPlayer owner, String mod, ServerPlayer target) {
        Mob summon = mod.equals("ars_nouveau") ? new SummonWolf(owner.m_9236_(), owner.m_20148_()) : new SummonedZombie(owner.m_9236_(), owner);
        owner.m_9236_().addFreshEntity(summon);
        summon.m_6710_(target);
        boolean hit = target.hurt(new DamageSource("mob", summon, summon), 2.0F);
        String name = target.m_36316_().getName();
        return owner.m_36316_().getName() + "'s " + summon.m_6095_() + (summon.m_5448_() == target ? " targets " : " does not target ") + name
                + (hit ? " and hurts them" : " and does not hurt them");
    }
}
