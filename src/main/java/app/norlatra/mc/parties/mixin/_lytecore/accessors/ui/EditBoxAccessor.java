package app.norlatra.mc.parties.mixin._lytecore.accessors.ui;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EditBox.class)
public interface EditBoxAccessor {
    /**
     * The other end of the selection; it equals the cursor position when nothing is selected.
     */
    @Accessor("highlightPos") int getHighlightPos();

    @Accessor("maxLength") int getMaxLength();
}
