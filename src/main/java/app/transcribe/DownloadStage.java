/*
 * Lists the steps of a download-and-transcribe job, each with a lowercase wire string, and folds
 * them into four progress steps through getStage.
 */
package app.transcribe;

public enum DownloadStage {
    QUEUED("queued"),
    DOWNLOADING("downloading"),
    EXTRACTING("extracting"),
    TRANSCRIBING("transcribing"),
    DONE("done"),
    FAILED("failed");

    private final String wire;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());
    public static final SeederChordReference Companion = new SeederChordReference();

    private DownloadStage(String str) {
        this.wire = str;
    }

    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * QUEUED and DOWNLOADING share step 0 and DONE and FAILED share step 3, so EXTRACTING is 1 and
     * TRANSCRIBING is 2.
     */
    public final int getStage() {
        switch (this) {
            case QUEUED:
            case DOWNLOADING:
                return 0;
            case EXTRACTING:
                return 1;
            case TRANSCRIBING:
                return 2;
            case DONE:
            case FAILED:
                return 3;
            default:
                throw new we.k_2(0);
        }
    }

    public final String getWire() {
        return this.wire;
    }

    /**
     * True for the four non-terminal values, false only for DONE and FAILED.
     */
    public final boolean isWorking() {
        return (this == DONE || this == FAILED) ? false : true;
    }
}
