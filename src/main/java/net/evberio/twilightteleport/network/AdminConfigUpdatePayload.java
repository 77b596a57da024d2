/*
 * Carries an admin's session token and the set of mod IDs to disable from client to server,
 * serialized through STREAM_CODEC by encode and decode. The compact constructor turns the set into
 * an immutable copy and rejects more than 4096 entries. That cap therefore applies both to
 * payloads built locally and to decoded ones. decode reads the UUID, then a VarInt count checked
 * against the cap, then that many strings. encode writes the same fields in the same order, so the
 * two methods must change together.
 */
package net.evberio.twilightteleport.network;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AdminConfigUpdatePayload(UUID token, Set<String> disabledModIds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<AdminConfigUpdatePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "twilightteleport", "admin_config_update"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AdminConfigUpdatePayload> STREAM_CODEC =
            StreamCodec.ofMember(AdminConfigUpdatePayload::encode, AdminConfigUpdatePayload::decode);
    private static final int MAX_MOD_COUNT = 4096;
    private static final int MAX_MOD_ID_LENGTH = 128;

    public AdminConfigUpdatePayload {
        // Set.copyOf throws on a null set or a null element, and duplicates collapse: a decoded
        // list of 3 IDs with one repeated gives a set of size 2.
        disabledModIds = Set.copyOf(disabledModIds);
        if (disabledModIds.size() > MAX_MOD_COUNT) {
            throw new IllegalArgumentException("Too many disabled mod IDs");
        }
    }

    public static AdminConfigUpdatePayload decode(FriendlyByteBuf buf) {
        UUID token = buf.readUUID();
        int size = buf.readVarInt();
        // The count comes straight from the buffer, so it is checked before it sizes the HashSet;
        // this rejects both a negative VarInt and a value such as 2,000,000.
        if (size < 0 || size > MAX_MOD_COUNT) {
            throw new IllegalArgumentException("Invalid mod count: " + size);
        }
        Set<String> modIds = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            // With a limit, readUtf fails on any string longer than 128 characters, which ends the
            // whole decode.
            modIds.add(buf.readUtf(MAX_MOD_ID_LENGTH));
        }
        return new AdminConfigUpdatePayload(token, modIds);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(token);
        buf.writeVarInt(disabledModIds.size());
        for (String modId : disabledModIds) {
            // The same 128 limit on write makes an over-long ID fail here on the sender, not in
            // decode on the receiver.
            buf.writeUtf(modId, MAX_MOD_ID_LENGTH);
        }
    }

    @Override
    public CustomPacketPayload.Type<AdminConfigUpdatePayload> type() {
        return TYPE;
    }
}
