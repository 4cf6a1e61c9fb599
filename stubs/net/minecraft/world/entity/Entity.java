// Stand-in for the host's net.minecraft.world.entity.Entity (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

/** Anything in a level: id, UUID, type, position, rotation, tick count and synced data. */
public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    protected final SynchedEntityData entityData;
    private double x;
    private double y;
    private double z;
    /** xo, yo, zo: the position at the start of the current tick (for interpolation). */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private float yRot;
    private float xRot;
    private Pose pose = Pose.STANDING;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime: ticks left during which further damage is ignored. */
    public int f_19802_;
    private boolean removed;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.entityData = new SynchedEntityData(this);
        defineSynchedData();
    }

    protected void defineSynchedData() {
    }

    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId: the runtime id, unique within this process. */
    public int m_19879_() {
        return id;
    }

    /** setId: a client's copy of an entity takes the id the server gave it. */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer: null on the client side. */
    @Nullable
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    /** distanceToSqr (to a point) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** displayFireAnimation: whether the entity is burning (nothing burns here). */
    public boolean m_6051_() {
        return false;
    }

    /** isShiftKeyDown: sneaking (nobody sneaks here). */
    public boolean m_6144_() {
        return false;
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.getHeight();
    }

    /** distanceToSqr (to another entity) */
    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** discard: removes the entity from its level for good. */
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237115_(type.getDescriptionId());
    }

    /** getDisplayName: the name as shown (no team colours without a scoreboard). */
    public Component m_5446_() {
        return m_7755_();
    }

    /** getScoreboardName */
    public String m_6302_() {
        return uuid.toString();
    }

    /** getTeam: the scoreboard team this entity's scoreboard name is on, if any. */
    @Nullable
    public Team m_5647_() {
        return level == null ? null : level.m_6188_().m_83500_(m_6302_());
    }

    /** getFirstPassenger (nobody rides here) */
    @Nullable
    public Entity m_146895_() {
        return null;
    }

    /** Whether this entity is on a scoreboard team allied to the other's team. */
    public boolean isAlliedTo(Entity other) {
        Team team = m_5647_();
        return team != null && team.m_83536_(other.m_5647_());
    }

    /** Forge's per-entity tag for mods' own data. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
