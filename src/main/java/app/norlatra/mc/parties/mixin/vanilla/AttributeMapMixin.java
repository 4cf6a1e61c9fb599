/*
 * Lets an AttributeMap know which living entity owns it. After each attribute change on a server
 * player, it pushes the attribute's current value to ServerDataHandler under the DataType mapped
 * from that attribute, and a max health change also sends current health. The owner must first be
 * set through parties$setOwner; until then the hook does nothing.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.mixin_util.EntityAwareAttributeMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AttributeMap.class)
public class AttributeMapMixin implements EntityAwareAttributeMap {

    /**
     * Null until parties$setOwner is called. Any owner that is not a ServerPlayer leaves the hook
     * inactive.
     */
    @Unique
    private LivingEntity parties$owner;

    @Override
    public void parties$setOwner(LivingEntity entity) {
        this.parties$owner = entity;
    }

    @Inject(method = "onAttributeModified", at = @At("TAIL"))
    public void parties$onAttributeModified(AttributeInstance instance, CallbackInfo ci) {
        // Acts only when the owner is a ServerPlayer and the f_46443_ flag of its m_9236_() result
        // is false.
        if (parties$owner instanceof ServerPlayer player && !player.m_9236_().f_46443_) {
            DataType<?> type = DataType.fromAttribute(instance.m_22099_());
            
            // The debug line prints NULL when the attribute has no mapped type, and in that case
            // nothing is sent.
            Parties.LOGGER_UI.debug("[SENSOR] Attribute Modified: " + instance.m_22099_().m_22087_() + " | Mapped Type: " + (type != null ? type.getCachedName().getString() : "NULL"));
            
            if (type != null) {
                // The unchecked cast treats every attribute-mapped type as holding a Double,
                // matching the double that m_22135_() returns.
                @SuppressWarnings("unchecked")
                DataType<Double> doubleType = (DataType<Double>) type;
                
                double val = instance.m_22135_();
                
                ServerDataHandler.setCustom(player, doubleType, val);
                
                // Trigger immediate health sync if max health changes
                if (type == DataTypes.MAX_HEALTH) {
                    // Uses setCustomForced rather than setCustom for HEALTH, so the player's
                    // current health is pushed together with the new maximum.
                    ServerDataHandler.setCustomForced(player, DataTypes.HEALTH, player.m_21223_());
                }
            }
        }
    }
}
