/*
 * Supplies the candidate player sets that RangeType walks: all server players, players in the
 * source's level, or the source's team. Each constant's iterate skips excludeTarget by identity,
 * keeps only players passing range.check, calls the action when it is non-null, and returns how
 * many passed. A null action turns iterate into a pure count, which is how countTargets uses it.
 */
package app.norlatra.mc.parties._lytecore.common.data;

import app.norlatra.mc.parties._lytecore.api.team.model.TeamProvider;
import app.norlatra.mc.parties._lytecore.common.registry.TeamRegistry;

import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum TargetPool {
    EVERYONE {
        @Override
        public int iterate(Entity source, Entity excludeTarget, RangeType range, Consumer<Player> action) {
            MinecraftServer server = source.m_20194_();
            // An entity with no server, such as one on a client level, yields zero.
            if (server == null) return 0;
            int count = 0;
            for (ServerPlayer target : server.m_6846_().m_11314_()) {
                if (target == excludeTarget) continue;
                if (!range.check(source, target)) continue;
                if (action != null) action.accept(target);
                count++;
            }
            return count;
        }
    },
    EVERYONE_IN_LEVEL {
        @Override
        public int iterate(Entity source, Entity excludeTarget, RangeType range, Consumer<Player> action) {
            int count = 0;
            for (Player target : source.m_9236_().m_6907_()) {
                if (target == excludeTarget) continue;
                if (!range.check(source, target)) continue;
                if (action != null) action.accept(target);
                count++;
            }
            return count;
        }
    },
    TEAM_MEMBERS {
        @Override
        public int iterate(Entity source, Entity excludeTarget, RangeType range, Consumer<Player> action) {
            // Non-player sources have no team and match nobody.
            if (!(source instanceof Player sourcePlayer)) return 0;
            TeamProvider provider = TeamRegistry.getActiveProvider();
            // An active provider does all the filtering and counting itself.
            if (provider != null) return provider.processTeamMembers(source, excludeTarget, range, action);
            // Without a provider the source player is its own single-member team, still subject to
            // excludeTarget and the range check.
            if (sourcePlayer == excludeTarget) return 0;
            if (range.check(source, sourcePlayer)) {
                if (action != null) action.accept(sourcePlayer);
                return 1;
            }
            return 0;
        }
    };

    public abstract int iterate(Entity source, Entity excludeTarget, RangeType range, Consumer<Player> action);
}
