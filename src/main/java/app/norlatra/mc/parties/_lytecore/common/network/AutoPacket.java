package app.norlatra.mc.parties._lytecore.common.network;

import app.norlatra.mc.parties._lytecore.common.data.Side;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link ILytePacket} or {@link ILyteLoginPacket} for automatic discovery.
 * Packets using this annotation will be automatically resolved and registered by LyteCore
 * via {@link app.norlatra.mc.parties._lytecore.common.registry.PacketRegistry#CHANNEL}.
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoPacket {
    /**
     * These defaults are repeated in PacketRegistry's scan, because scan data holds only
     * explicitly set values, so change both together.
     */
    Side sentTo() default Side.CLIENT;
    boolean isLogin() default false;
}
