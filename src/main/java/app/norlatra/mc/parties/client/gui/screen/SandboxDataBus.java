/*
 * Supplies one mock PlayerData for the editor preview, under the UUID that SkinManager.MOCK_ROSTER
 * gives for the editor name. The constructor seeds a value for every DataType and reports each one
 * to ClientDataHandler. tickMockData then regenerates values from each type's MockGenerator, and
 * can limit this to the types the focused element reads. postRenderCleanup clears the dirty mask
 * after each frame.
 */
package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties._lytecore.common.data.SkinManager;
import app.norlatra.mc.parties.client.data.MockGenerator;
import app.norlatra.mc.parties.client.data.MockRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public class SandboxDataBus implements Function<UUID, PlayerData> {
    private final PlayerData mockData;
    private final UUID sandboxId;

    /**
     * Keyed by reference identity, with one generator per DataType that is looked up once in the
     * constructor and reused on every tick.
     */
    private final Map<DataType<?>, MockGenerator<Object>> activeGenerators = new IdentityHashMap<>();
    public boolean freezeUpdates = false;
    public boolean updateSelectedOnly = true;
    /**
     * Bit index of the focused element in the interest masks. The value -1 means none, which turns
     * off the focus filter.
     */
    public int focusedElementId = -1;
    private int tickCounter = 0;

    public SandboxDataBus() {
        String name = SkinManager.getEditorName();
        this.sandboxId = SkinManager.MOCK_ROSTER.get(name);
        this.mockData = new PlayerData(sandboxId);

        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;

        // Each type is seeded at tick 0 with no previous value, except NAME, which gets the editor
        // name so the preview shows it.
        for (DataType<?> type : DataType.values()) {
            MockGenerator<Object> generator = MockRegistry.get((DataType) type);
            activeGenerators.put(type, generator);

            // Usamos el objeto 'name' ya recuperado arriba
            Object initialValue = (type == DataTypes.NAME)
                    ? name
                    : generator.generate(0, null, clientPlayer);

            DataType<Object> objType = (DataType<Object>) type;
            mockData.setData(objType, initialValue);

            // Notificamos al ClientDataHandler para que este UUID sea "conocido" por el sistema
            ClientDataHandler.onDataUpdate(mockData, type);
        }
    }

    @Override
    public PlayerData apply(UUID uuid) {
        // Every UUID maps to the same mock record, so any lookup through this function sees the
        // sandbox data.
        return this.mockData;
    }

    public UUID getSandboxId() {
        return this.sandboxId;
    }

    public void tickMockData() {
        if (freezeUpdates) return;
        tickCounter++;

        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        for (DataType<?> type : DataType.values()) {
            // With focusedElementId 3 the tested bit is 1L << 3 = 8, so a type is skipped unless
            // its interest mask has bit 3 set.
            if (updateSelectedOnly && focusedElementId != -1) {
                long interestMask = ElementRegistry.getInterestMaskFor(type);
                if ((interestMask & (1L << focusedElementId)) == 0) continue;
            }

            MockGenerator<Object> generator = activeGenerators.get(type);
            if (generator.shouldUpdate(tickCounter)) {
                DataType<Object> objType = (DataType<Object>) type;
                Object lastValue = mockData.getData(objType);
                Object newValue = generator.generate(tickCounter, lastValue, clientPlayer);

                // ClientDataHandler is notified only when setData returns true.
                if (mockData.setData(objType, newValue)) {
                    ClientDataHandler.onDataUpdate(mockData, type);
                }
            }
        }
    }

    public void postRenderCleanup() {
        // Set back to 0 after each render, so the next frame sees only the marks made since then.
        mockData.getElementDirtyMask().set(0L);
    }

    public void setElementDirty(long elementBit) {
        mockData.setElementDirty(elementBit);
    }
}
