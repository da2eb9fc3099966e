package com.ixsavex.android.exoplayer2.extractor.mp4;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Reads PSSH (protection system specific header) boxes.
 *
 * <p>Layout: size (4 bytes), type "pssh" (4), version (1) and flags (3), system id (16); in version 1
 * a key id count (4) and that many 16-byte key ids; then the data size (4) and the data itself.
 */
public final class PsshAtomUtil {

    private static final String TAG = "PsshAtomUtil";
    private static final int TYPE_PSSH = 0x70737368; // "pssh"
    private static final int FULL_HEADER_SIZE = 12;

    private PsshAtomUtil() {
    }

    /**
     * Returns the scheme specific data of a PSSH box, if its system id is {@code uuid}.
     *
     * @param atom The whole PSSH box, header included.
     * @param uuid The system id the caller wants the data for.
     * @return The data, or null if the box is not a valid PSSH box or belongs to another system.
     */
    public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
        if (atom == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(atom);
        // Big-endian is ByteBuffer's default, which is the byte order of ISO boxes.
        if (buffer.remaining() < FULL_HEADER_SIZE + 16 + 4) {
            return null;
        }
        int atomSize = buffer.getInt();
        // The advertised size must equal the array length exactly, so a box with trailing bytes
        // and a truncated box are both rejected.
        if (atomSize != atom.length) {
            Log.w(TAG, "Advertised atom size (" + atomSize + ") does not match buffer size: " + atom.length);
            return null;
        }
        if (buffer.getInt() != TYPE_PSSH) {
            return null;
        }
        // The top byte of this word is the version; the low 24 bits are flags, which are ignored.
        int version = (buffer.getInt() >> 24) & 0xFF;
        if (version > 1) {
            Log.w(TAG, "Unsupported pssh version: " + version);
            return null;
        }
        UUID systemId = new UUID(buffer.getLong(), buffer.getLong());
        if (version == 1) {
            if (buffer.remaining() < 4) {
                return null;
            }
            // The count is read unsigned and widened to long before the multiplication. In int, a
            // count of 0x10000000 times 16 would wrap to 0 and pass the remaining check.
            long keyIdsLength = (buffer.getInt() & 0xFFFFFFFFL) * 16;
            if (keyIdsLength > buffer.remaining()) {
                return null;
            }
            // The check above keeps keyIdsLength within remaining(), so the int cast is exact.
            buffer.position(buffer.position() + (int) keyIdsLength);
        }
        if (buffer.remaining() < 4) {
            return null;
        }
        long dataSize = buffer.getInt() & 0xFFFFFFFFL;
        // The data must run exactly to the end of the box; anything before or after it is
        // rejected.
        if (dataSize != buffer.remaining()) {
            return null;
        }
        // The system id is compared only after the structure is checked, so a malformed box
        // returns null without the mismatch log.
        if (!systemId.equals(uuid)) {
            Log.w(TAG, "UUID mismatch. Expected: " + uuid + ", got: " + systemId + ".");
            return null;
        }
        // dataSize equals remaining(), which is an int, so the cast cannot truncate.
        byte[] data = new byte[(int) dataSize];
        buffer.get(data);
        return data;
    }
}
