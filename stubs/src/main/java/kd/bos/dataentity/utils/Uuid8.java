// Stand-in for the platform's kd.bos.dataentity.utils.Uuid8: short unique ids (22-char base64url of a random UUID).
package kd.bos.dataentity.utils;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

public class Uuid8 {
    public static String generateShortUuid() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer buf = ByteBuffer.allocate(16);
        buf.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buf.array());
    }
}
