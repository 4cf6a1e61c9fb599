/*
 * Connects CentralModuleConfig to the mixin configuration: onLoad initializes it, and
 * shouldApplyMixin asks it about each mixin class while ignoring the target class. Any Throwable
 * in either call is printed and swallowed, and a failed check still applies the mixin. The
 * remaining hooks do nothing, and returning null from getMixins adds no extra mixins.
 */
package app.norlatra.mc.parties.mixin_util._lytecore;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Core SpongePowered plugin that relies on CentralModuleConfig to extract metadata and gate mixins.
 */
public class LyteMixinPlugin implements IMixinConfigPlugin {

    @Override
    public void onLoad(String mixinPackage) {
        try {
            CentralModuleConfig.init();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        try {
            return CentralModuleConfig.shouldApplyMixin(mixinClassName);
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
