/*
 * Converts a Serializable object to a byte array with Java object serialization, and back again,
 * each time through in-memory streams wrapped in buffered object streams. Neither method throws:
 * any failure is logged and the method returns null, so callers must check the result for null
 * rather than catch an exception.
 */
package com.evdario.dirtag.data.serialize;

import com.evdario.dirtag.utility.UtilityLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataSerializer {
    // --------------------------------------------------------------------------------
    // object > byte

    public static final <T extends Serializable> byte[] serialize(T values) {
        byte[] rtn = null;
        ObjectOutputStream oos = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(baos);
            oos = new ObjectOutputStream(bos);
            oos.writeObject(values);
            // The bytes are still held in the BufferedOutputStream until this flush, so without it
            // toByteArray would miss the serialized tail.
            oos.flush();
            rtn = baos.toByteArray();
        } catch (Exception ex) {
            UtilityLog.error(ex);
        } finally {
            if (oos != null) {
                try {
                    // Closing the object stream also closes the buffered and byte-array streams
                    // beneath it; a failure here is only logged, and rtn keeps its value.
                    oos.close();
                } catch (Exception ex) {
                    UtilityLog.error(ex);
                }
            }
        }

        return rtn;
    }


    @SuppressWarnings("unchecked")
    public static final <T extends Serializable> T unserialize(byte[] bytes) {
        T rtn = null;
        ObjectInputStream ois = null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            BufferedInputStream bis = new BufferedInputStream(bais);
            ois = new ObjectInputStream(bis);
            // Because the cast to T is unchecked after erasure, a wrong type is not caught here;
            // it surfaces as a ClassCastException where the caller assigns the result.
            rtn = (T) ois.readObject();
        } catch (Exception ex) {
            UtilityLog.error(ex);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ex) {
                    UtilityLog.error(ex);
                }
            }
        }

        return rtn;
    }
}
