/*
 * STAND-IN for the RACF security server of z/OS, which can't be had here. The real class
 * is a native bridge to the server's key ring services; this one keeps key rings itself:
 * in memory, or in the file named by the system property com.ibm.crypto.provider.RACF.rings
 * when it is set. A ring is named by its owner and ring name, and maps each label to a
 * RACFObject (usage, owner, certificate, key type and key).
 */
package com.ibm.crypto.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class RACF {

    static final String RINGS_FILE_PROPERTY = "com.ibm.crypto.provider.RACF.rings";

    private static final Charset EBCDIC = Charset.forName("IBM1047");
    private static final int FUNCTION_DATA_PUT = 8;
    private static final int RING_NOT_FOUND = 12;
    private static final int BAD_RECORDS_REASON = 0x20;
    private static final Map<String, Hashtable<String, RACFObject>> RINGS = new HashMap<>();

    private Hashtable<String, RACFObject> records = new Hashtable<>();
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Reads the user's ring; 0 when it is found, RING_NOT_FOUND when not. */
    public int getRecords(String user, String unused, String ring) throws IOException {
        synchronized (RINGS) {
            load();
            Hashtable<String, RACFObject> found = RINGS.get(ringName(user, ring));
            trace("getRecords " + ringName(user, ring) + (found == null ? " not found" : " " + found.size()));
            records = found == null ? new Hashtable<>() : new Hashtable<>(found);
            return found == null ? RING_NOT_FOUND : 0;
        }
    }

    public Hashtable<String, RACFObject> getRACFHashtable() {
        return records;
    }

    /**
     * Replaces the ring's contents by the records, laid out as RACFOutputStream.writeRecord
     * writes them. A record with neither certificate nor key keeps the ring's record of that
     * label. The result goes to results as the server reports it.
     */
    public void putRecords(RACFResults results, byte[] owner, byte[] ring, int trustedCertCount, int certCount,
            byte[] data) throws IOException {
        int returnCode = 0;
        int reason = 0;
        synchronized (RINGS) {
            load();
            String name = ringName(new String(owner, EBCDIC), new String(ring, EBCDIC));
            Hashtable<String, RACFObject> old = RINGS.getOrDefault(name, new Hashtable<>());
            Hashtable<String, RACFObject> updated = new Hashtable<>();
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                for (int i = 0; i < trustedCertCount + certCount; i++) {
                    int options = in.readInt();
                    byte[][] fields = new byte[4][];
                    int[] sizes = { in.readInt(), in.readInt(), in.readInt(), in.readInt() };
                    for (int f = 0; f < 4; f++) {
                        fields[f] = new byte[sizes[f]];
                        in.readFully(fields[f]);
                    }
                    String userId = sizes[0] == 0 ? null : new String(fields[0], EBCDIC);
                    String label = sizes[1] == 0 ? "CERT" + i : new String(fields[1], EBCDIC);
                    if (options == 0) {
                        if (old.containsKey(label)) {
                            updated.put(label, old.get(label));
                        }
                    } else {
                        updated.put(label, new RACFObject(fields[2], options, userId, sizes[3] == 0 ? 0 : 1,
                                sizes[3] == 0 ? null : fields[3]));
                    }
                }
                RINGS.put(name, updated);
                save();
            } catch (IOException e) {
                trace("putRecords " + name + ": " + e);
                returnCode = 8;
                reason = BAD_RECORDS_REASON;
            }
            trace("putRecords " + name + " " + updated.size() + " rc " + returnCode);
        }
        report(results, owner, ring, returnCode, reason);
    }

    /** Sets the results as the server's call sets them: function, return code, status and reason. */
    private static void report(RACFResults results, byte[] owner, byte[] ring, int returnCode, int reason)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(FUNCTION_DATA_PUT);
        out.writeInt(returnCode);
        out.writeInt(returnCode);
        out.writeInt(reason);
        try {
            set(results, "resultsBytes", bytes.toByteArray());
            set(results, "useridBytes", owner);
            set(results, "aliasBytes", ring);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static void set(RACFResults results, String name, byte[] value) throws ReflectiveOperationException {
        Field field = RACFResults.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(results, value);
    }

    private static String ringName(String owner, String ring) {
        return (owner == null ? "" : owner.toUpperCase()) + "/" + ring;
    }

    @SuppressWarnings("unchecked")
    private static void load() throws IOException {
        String file = System.getProperty(RINGS_FILE_PROPERTY);
        if (file != null && new File(file).isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                RINGS.clear();
                RINGS.putAll((Map<String, Hashtable<String, RACFObject>>) in.readObject());
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    private static void save() throws IOException {
        String file = System.getProperty(RINGS_FILE_PROPERTY);
        if (file != null) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(new HashMap<>(RINGS));
            }
        }
    }

    private void trace(String text) {
        if (debug) {
            System.err.println("RACF stand-in: " + text);
        }
    }
}
