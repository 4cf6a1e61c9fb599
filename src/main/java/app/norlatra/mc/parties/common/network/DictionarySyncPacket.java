/*
 * Login-phase packet that carries two ResourceLocation dictionaries from the server to the client:
 * one for dimensions and one for data types. Each dictionary goes on the wire as a varint count
 * followed by its locations in array order, and both sides keep that order. On receipt, the client
 * installs the dimension dictionary and then the data-type dictionary. The login index assigned by
 * the login framework is kept in a field and returned by both getLoginIndex and getAsInt.
 */
package app.norlatra.mc.parties.common.network;

import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILyteLoginPacket;
import app.norlatra.mc.parties.client.util.ClientDimHelper;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.util.DimHelper;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntSupplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

import org.apache.commons.lang3.tuple.Pair;

@AutoPacket(sentTo = Side.CLIENT, isLogin = true)
public class DictionarySyncPacket implements IntSupplier, ILyteLoginPacket {
    private final Payload payload;
    /**
     * This field is set through setLoginIndex rather than the constructors, so it reads 0 until it
     * is assigned.
     */
    private int loginIndex;

    public DictionarySyncPacket(Payload payload) {
        this.payload = payload;
    }

    public DictionarySyncPacket(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the dimension dictionary is read
        // first, matching the order in which encode writes them.
        this.payload = new Payload(readDict(buf), readDict(buf));
    }

    private static ResourceLocation[] readDict(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        ResourceLocation[] dict = new ResourceLocation[size];
        for (int i = 0; i < size; i++) dict[i] = buf.m_130281_();
        return dict;
    }

    private static void writeDict(FriendlyByteBuf buf, ResourceLocation[] dict) {
        buf.m_130130_(dict.length);
        for (ResourceLocation loc : dict) buf.m_130085_(loc);
    }

    /**
     * The boolean passed to the returned function is not used. If both server dictionaries are
     * empty, no login packet is produced. Otherwise exactly one is produced under the name
     * parties:dict_sync; for example, 3 dimensions and 0 data types still produce one.
     */
    public static Function<Boolean, List<Pair<String, DictionarySyncPacket>>> getLoginSupplier() {
        return isLocal -> {
            ResourceLocation[] dimDict = DimHelper.getServerDictionary();
            ResourceLocation[] dataDict = DataType.getServerDictionary();

            if (dimDict.length == 0 && dataDict.length == 0) return Collections.emptyList();

            return Collections.singletonList(Pair.of(
                    "parties:dict_sync",
                    new DictionarySyncPacket(new Payload(dimDict, dataDict))
            ));
        };
    }

    @Override
    public int getLoginIndex() {
        return this.loginIndex;
    }

    @Override
    public void setLoginIndex(int loginIndex) {
        this.loginIndex = loginIndex;
    }

    /**
     * This returns the same value as getLoginIndex, so the packet can serve wherever an
     * IntSupplier of its login index is expected.
     */
    @Override
    public int getAsInt() {
        return this.loginIndex;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        writeDict(buf, payload.dim());
        writeDict(buf, payload.data());
    }

    @Override
    public void handle(NetworkEvent.Context ctx) {
        // The dimension dictionary is installed before the data-type dictionary, mirroring the
        // order in which they were decoded.
        ClientDimHelper.initClient(payload.dim());
        DataType.initClientDictionary(payload.data());
    }

    public record Payload(ResourceLocation[] dim, ResourceLocation[] data) {}
}
