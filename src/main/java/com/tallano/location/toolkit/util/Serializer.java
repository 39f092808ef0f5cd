/*
 * Converts objects to and from Java serialization bytes, used to carry options and fences inside
 * Bundles. Both directions report failure as null rather than throwing, so callers must check for
 * null.
 */
package com.tallano.location.toolkit.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes
 */
public final class Serializer {

    public static byte[] toSerializable(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which flushes its buffered data into bytes before
        // toByteArray reads them.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            Logger.e("Serializer", e.toString());
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * Returns null when the bytes are null, broken or of another class.
     */
    public static <T> T getFromSerializableBytes(byte[] bytes, Class<T> clazz) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            Object object = in.readObject();
            // isInstance guards the cast: bytes of a ServiceOption requested as a GeoFence give
            // null.
            return clazz.isInstance(object) ? clazz.cast(object) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
