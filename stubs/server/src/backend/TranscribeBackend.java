/*
 * Stand-in for the transcription backend (the placeholder host app.backend.example) that the app's
 * app.transcribe.TranscribeRepository calls (with androidx.compose.ui.platform.TranscribeSubmitTask
 * for the submits, TranscribeJobAction and app.tasks2.CallbackAction kinds 11-13); BackendServer
 * serves it on its port:
 *   POST   /api/v1/transcribe                a link (JSON: url, mode, platform, device) or files
 *                                            (multipart: mode, platform, device, kind; "file" parts)
 *   GET    /api/v1/transcribe?limit=&before=  the account's jobs, newest first: {items, nextBefore}
 *   GET    /api/v1/transcribe/ID             one job; once done, with the addresses of its outputs (the job
 *                                            "demo" is the app's bundled demo sample, done, for any account)
 *   DELETE /api/v1/transcribe/ID
 *   GET    /api/v1/transcribe/ID/song.mid    the result (its address is its key: no header needed); the
 *                                            demo's song.pdf and song.musicxml too
 *   GET    /api/v1/transcribe/ID/song.json   the chords heard in it, bar by bar, as a song sheet
 *   GET    /api/v1/credits                   the account's credits
 *   POST   /api/v1/credits/redeem            a store purchase: there is no store to check it with, so
 *                                            it is refused
 * Jobs and credits belong to the account whose session token (handed out by BackendServer's sign-in)
 * comes as "authorization: EXMUS token". Each job runs on one worker thread through the stages the
 * client parses (queued, downloading or extracting, transcribing, then done or failed): a MIDI file
 * comes back as itself; a PCM WAV file becomes notes, one for each run of 50 ms windows with the same
 * dominant pitch; links (nothing is downloaded here), other audio and video formats and scanned pages
 * fail with an error code; the song output holds, for each bar of the result, the major or minor
 * triad its notes fill best. A new account has 3 free credits; a full job costs 1 (a scan 1 per 3
 * pages), given back when it fails; a preview is free, once per account, and of audio takes the
 * first 20 s.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import backend.BackendServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TranscribeBackend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int FREE_CREDITS = 3;
    private static final int PREVIEW_SECONDS = 20;
    /** BackendServer, whose accounts (users.json) and file helpers this shares. */
    private final BackendServer store;
    private final Path data;
    /** One worker: jobs run one at a time, in the order they came. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "transcribe-worker");
        t.setDaemon(true);
        return t;
    });

    private TranscribeBackend(BackendServer store) { this.store = store; this.data = store.data; }

    /** Serves the transcription routes on [server] beside [store], in its data folder. */
    static void register(HttpServer server, BackendServer store) throws IOException {
        // The demo job's outputs: the app's bundled demo sample, read from the project's root (where the server runs).
        Path demo = Files.createDirectories(store.data.resolve("transcribe").resolve("demo")), sample = Path.of("src/main/assets/transcribe");
        for (String kind : new String[]{"mid", "pdf", "musicxml"}) Files.copy(sample.resolve("demo." + kind), demo.resolve("song." + kind), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(demo.resolve("song.json"), chordSheet(Files.readAllBytes(demo.resolve("song.mid"))));
        TranscribeBackend backend = new TranscribeBackend(store);
        server.createContext("/api/v1/transcribe", backend::handle);
        server.createContext("/api/v1/credits", backend::handle);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String path = String.join("/", p);
            boolean oneJob = p.length == 4 && p[2].equals("transcribe");
            if (p.length == 5 && p[2].equals("transcribe") && p[4].matches("song\\.(mid|json|pdf|musicxml)") && method.equals("GET")) { result(ex, p[3], p[4]); return; }
            String user = user(ex);
            Object out;
            if (path.equals("api/v1/credits") && method.equals("GET")) out = credits(user);
            else if (path.equals("api/v1/credits/redeem") && method.equals("POST")) throw new Reply(402, "purchase_not_verified");
            else if (path.equals("api/v1/transcribe") && method.equals("POST")) out = submit(ex, user);
            else if (path.equals("api/v1/transcribe") && method.equals("GET")) out = list(ex, user);
            else if (oneJob && method.equals("GET")) out = jobOut(ex, p[3].equals("demo") ? demoJob() : job(user, p[3]));
            else if (oneJob && method.equals("DELETE")) out = delete(user, p[3]);
            else throw new Reply(404, "no route " + method + " /" + path);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Reply r) {
            send(ex, r.status, "application/json; charset=utf-8", GSON.toJson(Map.of("error", r.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8", GSON.toJson(Map.of("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Map.of("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- accounts and credits ----

    /** The id of the account whose session token comes as "EXMUS token"; 401 "sign_in" without one. */
    private String user(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        if (auth != null && auth.startsWith("EXMUS ")) {
            String token = auth.substring(6).trim();
            for (JsonElement u : store.load("users.json"))
                for (JsonElement t : u.getAsJsonObject().getAsJsonArray("tokens"))
                    if (t.getAsString().equals(token)) return u.getAsJsonObject().get("id").getAsString();
        }
        throw new Reply(401, "sign_in");
    }

    private JsonObject account(String user) throws IOException {
        JsonObject accounts = loadObject("transcribe/accounts.json");
        if (!accounts.has(user)) {
            JsonObject a = new JsonObject();
            a.addProperty("free", FREE_CREDITS);
            a.addProperty("paid", 0);
            a.addProperty("previewUsed", false);
            accounts.add(user, a);
            store.save("transcribe/accounts.json", accounts);
        }
        return accounts.getAsJsonObject(user);
    }

    /** Adds [delta] credits (negative: spends them, free ones first). */
    private void charge(String user, int delta) throws IOException {
        JsonObject accounts = loadObject("transcribe/accounts.json");
        JsonObject a = accounts.getAsJsonObject(user);
        int free = a.get("free").getAsInt(), paid = a.get("paid").getAsInt();
        if (delta >= 0) free += delta;
        else {
            int fromFree = Math.min(free, -delta);
            free -= fromFree;
            paid -= -delta - fromFree;
        }
        a.addProperty("free", free);
        a.addProperty("paid", paid);
        store.save("transcribe/accounts.json", accounts);
    }

    private JsonObject credits(String user) throws IOException {
        JsonObject a = account(user), out = new JsonObject();
        out.addProperty("free", a.get("free").getAsInt());
        out.addProperty("paid", a.get("paid").getAsInt());
        out.addProperty("plan", "none");
        out.add("nextGrantAt", JsonNull.INSTANCE);
        out.addProperty("canPreview", !a.get("previewUsed").getAsBoolean());
        return out;
    }

    // ---- jobs ----

    private JsonObject submit(HttpExchange ex, String user) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        List<String[]> names = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        String source, url = null, title;
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, names, files);
            if (files.isEmpty()) throw new Reply(400, "no_file");
            source = "scan".equals(fields.get("kind")) ? "scan" : "file";
            title = names.get(0)[0].replaceAll("\\.[^.]*$", "");
        } else {
            JsonObject rq = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            rq.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            url = fields.get("url");
            source = url == null ? null : platform(url);
            if (source == null) throw new Reply(400, "unsupported_link");
            title = null;
        }
        boolean preview = "preview".equals(fields.get("mode"));
        int cost = preview ? 0 : source.equals("scan") ? (files.size() + 2) / 3 : 1;
        JsonObject a = account(user);
        if (preview && a.get("previewUsed").getAsBoolean()) throw new Reply(403, "preview_used");
        if (a.get("free").getAsInt() + a.get("paid").getAsInt() < cost) throw new Reply(402, "no_credits");

        JsonObject job = new JsonObject();
        String id = BackendServer.newId(16);
        job.addProperty("id", id);
        job.addProperty("owner", user);
        job.addProperty("source", source);
        job.addProperty("url", url);
        job.addProperty("title", title);
        job.addProperty("status", "queued");
        job.add("errorCode", JsonNull.INSTANCE);
        job.add("durationSec", JsonNull.INSTANCE);
        job.addProperty("credits", cost);
        job.addProperty("mode", preview ? "preview" : "full");
        JsonObject meta = new JsonObject();
        meta.add("key", JsonNull.INSTANCE);
        meta.add("bpm", JsonNull.INSTANCE);
        meta.add("meter", JsonNull.INSTANCE);
        meta.add("chords", new JsonArray());
        meta.add("kind", JsonNull.INSTANCE);
        job.add("meta", meta);
        job.addProperty("createdAt", System.currentTimeMillis());
        job.add("etaSec", JsonNull.INSTANCE);
        if (source.equals("scan")) job.addProperty("pages", files.size());
        else job.add("pages", JsonNull.INSTANCE);
        job.addProperty("rev", 1);
        Path dir = data.resolve("transcribe").resolve(id);
        Files.createDirectories(dir);
        for (int i = 0; i < files.size(); i++) Files.write(dir.resolve("upload-" + (i + 1)), files.get(i));
        JsonArray jobs = store.load("transcribe/jobs.json");
        jobs.add(job);
        store.save("transcribe/jobs.json", jobs);
        if (cost > 0) charge(user, -cost);
        if (preview) {
            JsonObject accounts = loadObject("transcribe/accounts.json");
            accounts.getAsJsonObject(user).addProperty("previewUsed", true);
            store.save("transcribe/accounts.json", accounts);
        }
        worker.execute(() -> run(id, files.size()));
        return jobOut(ex, job);
    }

    /** The worker's run of one job through its stages. */
    private void run(String id, int fileCount) {
        try {
            JsonObject queued = stage(id, null, null);
            String source = queued.get("source").getAsString();
            boolean preview = queued.get("mode").getAsString().equals("preview");
            if (!source.equals("file") && !source.equals("scan")) {
                stage(id, "downloading", null);
                fail(id, "download_failed");
                return;
            }
            stage(id, "extracting", null);
            if (source.equals("scan") || fileCount != 1) { fail(id, "unreadable_pages"); return; }
            byte[] in = Files.readAllBytes(data.resolve("transcribe").resolve(id).resolve("upload-1"));
            byte[] midi;
            if (startsWith(in, "MThd")) {
                stage(id, "transcribing", null);
                BackendServer.midiInfo(in); // a file that doesn't read as MIDI fails here
                midi = in;
            } else if (startsWith(in, "RIFF") && in.length > 12 && new String(in, 8, 4, StandardCharsets.ISO_8859_1).equals("WAVE")) {
                float[][] pcm = readWav(in, preview ? PREVIEW_SECONDS : Integer.MAX_VALUE);
                stage(id, "transcribing", null);
                midi = pitchesToMidi(pcm[0], (int) pcm[1][0]);
                if (midi == null) { fail(id, "no_notes"); return; }
            } else {
                fail(id, "unsupported_format");
                return;
            }
            Files.write(data.resolve("transcribe").resolve(id).resolve("song.mid"), midi);
            String sheet = chordSheet(midi);
            if (sheet != null) Files.writeString(data.resolve("transcribe").resolve(id).resolve("song.json"), sheet);
            int seconds = (int) Math.round(BackendServer.midiInfo(midi)[0]);
            synchronized (this) {
                JsonArray jobs = store.load("transcribe/jobs.json");
                JsonObject job = find(jobs, id);
                if (job == null) return;
                job.addProperty("durationSec", seconds);
                job.addProperty("status", "done");
                store.save("transcribe/jobs.json", jobs);
            }
        } catch (Exception e) {
            fail(id, "transcription_failed");
        }
    }

    /** Sets the job's status (null: leaves it) and error code, and returns the job as stored. */
    private synchronized JsonObject stage(String id, String status, String errorCode) {
        try {
            JsonArray jobs = store.load("transcribe/jobs.json");
            JsonObject job = find(jobs, id);
            if (job == null) throw new IllegalStateException("job deleted");
            if (status == null) return job;
            job.addProperty("status", status);
            job.addProperty("errorCode", errorCode);
            store.save("transcribe/jobs.json", jobs);
            return job;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks the job failed and gives its credits back. */
    private synchronized void fail(String id, String errorCode) {
        try {
            JsonObject job = stage(id, "failed", errorCode);
            int cost = job.get("credits").getAsInt();
            if (cost > 0) charge(job.get("owner").getAsString(), cost);
        } catch (RuntimeException | IOException ignored) {
            // The job was deleted meanwhile.
        }
    }

    private JsonObject list(HttpExchange ex, String user) throws IOException {
        Map<String, String> q = BackendServer.query(ex);
        int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "50")));
        long before = Long.parseLong(q.getOrDefault("before", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement j : store.load("transcribe/jobs.json")) {
            JsonObject job = j.getAsJsonObject();
            if (job.get("owner").getAsString().equals(user) && job.get("createdAt").getAsLong() < before) mine.add(job);
        }
        mine.sort((x, y) -> Long.compare(y.get("createdAt").getAsLong(), x.get("createdAt").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject job : mine.subList(0, Math.min(limit, mine.size()))) items.add(jobOut(ex, job));
        JsonObject out = new JsonObject();
        out.add("items", items);
        if (mine.size() > limit) out.addProperty("nextBefore", mine.get(limit - 1).get("createdAt").getAsLong());
        else out.add("nextBefore", JsonNull.INSTANCE);
        return out;
    }

    private JsonObject job(String user, String id) throws IOException {
        JsonObject job = find(store.load("transcribe/jobs.json"), id);
        if (job == null || !job.get("owner").getAsString().equals(user)) throw new Reply(404, "not_found");
        return job;
    }

    /** "Try the demo"'s job: done, of the demo source, a preview; its outputs are the bundled demo sample. */
    private JsonObject demoJob() throws IOException {
        JsonObject job = JsonParser.parseString("{id: demo, source: demo, url: null, title: null, status: done, errorCode: null, credits: 0, mode: preview,"
                + " meta: {key: null, bpm: null, meter: null, chords: [], kind: null}, createdAt: 0, etaSec: null, pages: null, rev: 1}").getAsJsonObject();
        job.addProperty("durationSec", (int) Math.round(BackendServer.midiInfo(Files.readAllBytes(data.resolve("transcribe").resolve("demo").resolve("song.mid")))[0]));
        return job;
    }

    private JsonObject delete(String user, String id) throws IOException {
        job(user, id);
        JsonArray jobs = store.load("transcribe/jobs.json"), kept = new JsonArray();
        for (JsonElement j : jobs) if (!j.getAsJsonObject().get("id").getAsString().equals(id)) kept.add(j);
        store.save("transcribe/jobs.json", kept);
        Path dir = data.resolve("transcribe").resolve(id);
        if (Files.isDirectory(dir)) try (var files = Files.list(dir)) { for (Path f : (Iterable<Path>) files::iterator) Files.delete(f); }
        Files.deleteIfExists(dir);
        return new JsonObject();
    }

    /** The job as the client reads it: without its owner, and with its outputs once done. */
    private JsonObject jobOut(HttpExchange ex, JsonObject job) {
        JsonObject out = job.deepCopy();
        out.remove("owner");
        if (job.get("status").getAsString().equals("done")) {
            JsonObject outputs = new JsonObject();
            outputs.addProperty("midi", "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/v1/transcribe/" + job.get("id").getAsString() + "/song.mid");
            for (String kind : new String[]{"pdf", "musicxml"})
                if (Files.exists(data.resolve("transcribe").resolve(job.get("id").getAsString()).resolve("song." + kind))) outputs.addProperty(kind, outputs.get("midi").getAsString().replace("song.mid", "song." + kind));
                else outputs.add(kind, JsonNull.INSTANCE);
            if (Files.exists(data.resolve("transcribe").resolve(job.get("id").getAsString()).resolve("song.json"))) outputs.addProperty("song", outputs.get("midi").getAsString().replace("song.mid", "song.json"));
            else outputs.add("song", JsonNull.INSTANCE);
            out.add("outputs", outputs);
        }
        return out;
    }

    private void result(HttpExchange ex, String id, String name) throws IOException {
        Path f = data.resolve("transcribe").resolve(id).resolve(name).normalize();
        if (!f.startsWith(data.resolve("transcribe")) || !Files.isRegularFile(f)) {
            send(ex, 404, "application/json; charset=utf-8", GSON.toJson(Map.of("error", "not_found")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".mid") ? "audio/midi" : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".musicxml") ? "application/vnd.recordare.musicxml+xml"
                : "application/json; charset=utf-8", Files.readAllBytes(f));
    }

    /** The source kind (SourceKind's wire value) of a link, or null for sites the service doesn't take. */
    private static String platform(String url) {
        String host = url.replaceFirst("^[a-zA-Z]+://", "").replaceAll("[/?#:].*$", "").toLowerCase(Locale.ROOT);
        if (host.matches("(.*\\.)?(youtube\\.com|youtu\\.be)")) return "youtube";
        if (host.matches("(.*\\.)?tiktok\\.com")) return "tiktok";
        if (host.matches("(.*\\.)?(instagram\\.com|instagr\\.am)")) return "instagram";
        if (host.matches("(.*\\.)?(facebook\\.com|fb\\.watch|fb\\.com)")) return "facebook";
        return null;
    }

    // ---- audio to notes ----

    /** A PCM WAV file (8, 16, 24 or 32 bit) mixed to mono in -1..1, at most [maxSeconds]: {samples, {rate}}. */
    static float[][] readWav(byte[] b, int maxSeconds) {
        int i = 12, channels = 0, rate = 0, bits = 0, format = 0;
        while (i + 8 <= b.length) {
            String id = new String(b, i, 4, StandardCharsets.ISO_8859_1);
            int size = le(b, i + 4, 4);
            if (id.equals("fmt ")) {
                format = le(b, i + 8, 2); channels = le(b, i + 10, 2); rate = le(b, i + 12, 4); bits = le(b, i + 22, 2);
            } else if (id.equals("data")) {
                if (size < 0) size = b.length - i - 8; // a streamed file's unknown length
                if (format != 1 || channels < 1 || rate < 1 || bits % 8 != 0 || bits == 0) throw new IllegalArgumentException("not PCM");
                int bytes = bits / 8, frame = bytes * channels;
                int frames = (int) Math.min(Math.min(size, b.length - i - 8) / frame, (long) maxSeconds * rate);
                float[] out = new float[frames];
                for (int f = 0; f < frames; f++) {
                    float sum = 0;
                    for (int c = 0; c < channels; c++) {
                        int at = i + 8 + f * frame + c * bytes;
                        sum += bytes == 1 ? ((b[at] & 0xff) - 128) / 128f
                                : (le(b, at, bytes) << (32 - bits) >> (32 - bits)) / (float) (1L << (bits - 1));
                    }
                    out[f] = sum / channels;
                }
                return new float[][]{out, {rate}};
            }
            i += 8 + size + (size & 1);
        }
        throw new IllegalArgumentException("no data chunk");
    }

    /**
     * The dominant pitch of each 50 ms window (YIN's difference function, 50..2000 Hz; quiet windows
     * have none); runs of windows with the same pitch become one note. A MIDI file (format 0, 480
     * ticks a beat at 120 bpm), or null when no window has a pitch.
     */
    static byte[] pitchesToMidi(float[] x, int rate) {
        int hop = rate / 20, minLag = Math.max(2, rate / 2000), maxLag = rate / 50;
        int windows = (x.length - maxLag) / hop;
        int[] pitch = new int[Math.max(0, windows)];
        float[] level = new float[pitch.length];
        for (int w = 0; w < windows; w++) {
            int start = w * hop;
            double energy = 0;
            for (int i = start; i < start + hop; i++) energy += x[i] * x[i];
            level[w] = (float) Math.sqrt(energy / hop);
            pitch[w] = -1;
            if (level[w] < 0.01) continue;
            double[] d = new double[maxLag + 1];
            double running = 0;
            int best = -1;
            for (int lag = 1; lag <= maxLag; lag++) {
                double sum = 0;
                for (int i = start; i < start + hop; i++) { double diff = x[i] - x[i + lag]; sum += diff * diff; }
                running += sum;
                d[lag] = running == 0 ? 1 : sum * lag / running;
                if (lag > minLag && d[lag - 1] < 0.15 && d[lag - 1] <= d[lag] && d[lag - 1] <= d[lag - 2]) { best = lag - 1; break; }
            }
            if (best < 0) continue;
            double a = d[best - 1], b = d[best], c = d[best + 1], shift = (a - c) / (2 * (a - 2 * b + c));
            double hz = rate / (best + (Double.isFinite(shift) ? shift : 0));
            pitch[w] = (int) Math.round(69 + 12 * Math.log(hz / 440) / Math.log(2));
        }
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        track.writeBytes(new byte[]{0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20}); // 500000 us a beat
        long lastTick = 0;
        int notes = 0;
        for (int w = 0; w < pitch.length; ) {
            int end = w + 1;
            while (end < pitch.length && pitch[end] == pitch[w]) end++;
            if (pitch[w] >= 0 && pitch[w] <= 127) {
                float peak = 0;
                for (int k = w; k < end; k++) peak = Math.max(peak, level[k]);
                int velocity = Math.max(30, Math.min(127, Math.round(peak * 254)));
                long on = w * 48L, off = end * 48L; // 50 ms = 48 ticks
                writeVar(track, on - lastTick);
                track.writeBytes(new byte[]{(byte) 0x90, (byte) pitch[w], (byte) velocity});
                writeVar(track, off - on);
                track.writeBytes(new byte[]{(byte) 0x80, (byte) pitch[w], 0});
                lastTick = off;
                notes++;
            }
            w = end;
        }
        if (notes == 0) return null;
        track.writeBytes(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("MThd".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(new byte[]{0, 0, 0, 6, 0, 0, 0, 1, 0x01, (byte) 0xE0});
        out.writeBytes("MTrk".getBytes(StandardCharsets.ISO_8859_1));
        int n = track.size();
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(track.toByteArray());
        return out.toByteArray();
    }

    /**
     * The chords heard in a standard MIDI file as the song sheet the app imports (its sections of lines
     * of {chord} objects): for each bar (of its first time signature, else 4/4), the major or minor
     * triad that the notes sounding in it fill best, weighted by how long they sound; four bars a line.
     * Null when no bar has a note.
     */
    static String chordSheet(byte[] b) {
        int tracks = BackendServer.u16(b, 10), division = BackendServer.u16(b, 12), chunk = 8 + BackendServer.u32(b, 4);
        long barTicks = 0;
        List<long[]> notes = new ArrayList<>(); // {start, end, pitch}
        for (int t = 0; t < tracks && chunk + 8 <= b.length; t++) {
            int i = chunk + 8, end = Math.min(b.length, i + BackendServer.u32(b, chunk + 4)), status = 0;
            chunk = i + BackendServer.u32(b, chunk + 4);
            long tick = 0;
            Map<Integer, Long> sounding = new HashMap<>();
            while (i < end) {
                long[] delta = BackendServer.varLength(b, i);
                tick += delta[0];
                i = (int) delta[1];
                int c = b[i] & 0xff;
                if (c == 0xff || c == 0xf0 || c == 0xf7) {
                    long[] len = BackendServer.varLength(b, c == 0xff ? i + 2 : i + 1);
                    int start = (int) len[1];
                    if (c == 0xff && b[i + 1] == 0x58 && barTicks == 0) barTicks = 4L * division * b[start] / (1 << b[start + 1]);
                    i = start + (int) len[0];
                    continue;
                }
                if (c >= 0x80) { status = c; i++; }
                int kind = status & 0xf0, key = (status & 0x0f) << 7 | b[i] & 0x7f;
                if (kind == 0x90 && b[i + 1] > 0) sounding.putIfAbsent(key, tick);
                else if ((kind == 0x80 || kind == 0x90) && sounding.containsKey(key)) notes.add(new long[]{sounding.remove(key), tick, key & 0x7f});
                i += kind == 0xc0 || kind == 0xd0 ? 1 : 2;
            }
        }
        if (barTicks <= 0) barTicks = 4L * division;
        java.util.TreeMap<Long, double[]> bars = new java.util.TreeMap<>(); // bar -> weight of each pitch class
        for (long[] n : notes)
            for (long bar = n[0] / barTicks; bar * barTicks < n[1]; bar++)
                bars.computeIfAbsent(bar, k -> new double[12])[(int) n[2] % 12] += Math.min(n[1], (bar + 1) * barTicks) - Math.max(n[0], bar * barTicks);
        if (bars.isEmpty()) return null;
        String[] names = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
        JsonArray lines = new JsonArray();
        for (long line = 0; line <= bars.lastKey() / 4; line++) {
            JsonArray chords = new JsonArray();
            for (double[] w : bars.subMap(line * 4, line * 4 + 4).values()) {
                String best = null;
                double bestScore = 0;
                for (int minor = 0; minor < 2; minor++)
                    for (int root = 0; root < 12; root++) {
                        // The root weighs a little more, so that one note alone is heard as its own triad.
                        double score = 1.01 * w[root] + w[(root + 4 - minor) % 12] + w[(root + 7) % 12];
                        if (score > bestScore) { bestScore = score; best = names[root] + (minor == 1 ? "m" : ""); }
                    }
                JsonObject chord = new JsonObject();
                chord.addProperty("chord", best);
                chords.add(chord);
            }
            JsonObject l = new JsonObject();
            l.add("chords", chords);
            if (chords.size() > 0) lines.add(l);
        }
        JsonObject section = new JsonObject(), sheet = new JsonObject();
        section.add("lines", lines);
        JsonArray sections = new JsonArray();
        sections.add(section);
        sheet.add("sections", sections);
        return GSON.toJson(sheet);
    }

    private static void writeVar(ByteArrayOutputStream out, long value) {
        int shift = 28;
        while (shift > 0 && (value >> shift) == 0) shift -= 7;
        for (; shift > 0; shift -= 7) out.write((int) (0x80 | (value >> shift) & 0x7f));
        out.write((int) (value & 0x7f));
    }

    private static int le(byte[] b, int i, int n) {
        int v = 0;
        for (int k = n - 1; k >= 0; k--) v = v << 8 | (b[i + k] & 0xff);
        return v;
    }

    private static boolean startsWith(byte[] b, String magic) {
        return b.length >= magic.length() && new String(b, 0, magic.length(), StandardCharsets.ISO_8859_1).equals(magic);
    }

    // ---- multipart, files and HTTP helpers ----

    /** Splits a multipart/form-data body into its fields and its files (with {name, type}). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, List<String[]> names, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + boundary.replace("\"", "");
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) throw new Reply(400, "bad multipart body");
            String headers = text.substring(start, headersEnd);
            String name = header(headers, "name"), file = header(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            if (file != null) {
                String type = headers.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
                names.add(new String[]{file, type});
                files.add(content);
            } else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    private static String header(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject find(JsonArray jobs, String id) {
        for (JsonElement j : jobs) if (j.getAsJsonObject().get("id").getAsString().equals(id)) return j.getAsJsonObject();
        return null;
    }

    private JsonObject loadObject(String name) throws IOException {
        Path f = data.resolve(name);
        return Files.exists(f) ? JsonParser.parseString(Files.readString(f)).getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
