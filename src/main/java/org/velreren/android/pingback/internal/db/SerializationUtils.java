/*
 * Turns `Serializable` objects into byte arrays and back with Java object streams. Failures are
 * logged and come back as null instead of throwing. Both directions close their streams in
 * `finally` through `closeQuietly`, which ignores close errors.
 */
package org.velreren.android.pingback.internal.db;

import android.support.annotation.Nullable;

import org.velreren.android.pingback.internal.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class SerializationUtils {

    @Nullable
    static <T extends Serializable> T deserialize(byte[] byteArray) {
        // Stays null if any step throws. The cast to `T` is unchecked under erasure, so a type
        // mismatch shows up only where the caller uses the result.
        T object = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(byteArray);
            ois = new ObjectInputStream(bis);
            //noinspection unchecked
            object = (T) ois.readObject();
            ois.close();
            bis.close();
        } catch (Exception e) {
            // Catching `Exception` also covers a null `byteArray`, because `ByteArrayInputStream`
            // throws `NullPointerException` on it, and the method then returns null.
            Logger2.error("byteArray2Object", e);
        } finally {
            closeQuietly(bis);
            closeQuietly(ois);
        }
        return object;
    }

    /**
     * Lets `finally` close streams that may be null, or already closed, without raising.
     */
    private static void closeQuietly(@Nullable Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Nullable
    static byte[] serialize(Serializable object) {
        byte[] byteArray = null;
        // Null input returns null at once, without logging.
        if (object != null) {
            ByteArrayOutputStream bos = null;
            ObjectOutputStream oos = null;
            try {
                bos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bos);
                oos.writeObject(object);
                byteArray = bos.toByteArray();
            } catch (Exception e) {
                Logger2.error("object2ByteArray", e);
            } finally {
                closeQuietly(oos);
                closeQuietly(bos);
            }
        }
        return byteArray;
    }
}
