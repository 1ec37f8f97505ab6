/*
 * Enumerates where a transcribed song came from, from social video sites to local files, scans and
 * a demo, each paired with the lowercase string getWire returns.
 */
package app.transcribe;

public enum SourceType {
    TIKTOK("tiktok"),
    INSTAGRAM("instagram"),
    FACEBOOK("facebook"),
    FILE("file"),
    YOUTUBE("youtube"),
    SCAN("scan"),
    DEMO("demo");

    private final String wire;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());
    public static final SourceTypeKt Companion = new SourceTypeKt();

    private SourceType(String str) {
        this.wire = str;
    }

    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }
}
