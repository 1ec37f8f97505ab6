/*
 * Stand-in for the app's own servers, the placeholder hosts *.example its clients call (the
 * transcription backend's routes are in TranscribeBackend, registered here on the same port):
 *   accounts and login ............ ServiceClient.authenticate
 *   shared songs (loaded by link) .. ServiceClient.saveSong / loadSong
 *   scale fingerings ............... ServiceClient.loadFingering, ScaleLookupFragmentActivity (vote,
 *                                    upload), CustomScaleFingeringActivity (list)
 *   library and progression sync ... ServiceClient, LibrarySync (sync-api)
 *   shared-progressions songs ...... TaldaviaProgressionsActivity, TrackViewHolder, TaldaviaResultCallback
 *   practice song catalog .......... PracticeApiClient, PracticeSongApi
 *   feedback ....................... FeedbackSender, FeedbackSendTask, BackgroundTask
 *   analytics events ............... com.taldavia.nexus.NexusClient (/api/track, x-api-key)
 * Everything sent is kept in files under the data folder and answered from them; the practice
 * catalog lists the MIDI files in DATA/practice-songs ("Composer - Title.mid" or "Title.mid").
 * Start: java -cp gson.jar:CLASSES backend.BackendServer DATA_DIR [PORT]   (port 8787 by default)
 * It listens on the loopback interface only. The app is pointed at it by the system property
 * backend_base_url (read by com.solnelin.pianocompanionengine.BackendUrl), e.g. http://localhost:8787
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    final Path data;
    private final int port;

    /** An answer with an HTTP status; thrown by a route to end the request. */
    static final class Reply extends RuntimeException {
        final int status;
        Reply(int status, String message) { super(message); this.status = status; }
    }

    private BackendServer(Path data, int port) { this.data = data; this.port = port; }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer DATA_DIR [PORT]");
            System.exit(2);
        }
        HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8787);
        System.out.println("backend stand-in on port " + server.getAddress().getPort() + ", data in " + Path.of(args[0]).toAbsolutePath());
    }

    /** Starts serving DATA_DIR on the loopback port (0: any free one); a test stops it with stop(0). */
    public static HttpServer start(Path data, int port) throws IOException {
        Files.createDirectories(data.resolve("practice-songs"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No executor: requests run one at a time, so the files need no locking.
        BackendServer backend = new BackendServer(data, server.getAddress().getPort());
        server.createContext("/", backend::handle);
        TranscribeBackend.register(server, backend);
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
            Map<String, String> q = query(ex);
            String path = String.join("/", p);
            Object out;
            if (path.equals("api/track") && method.equals("POST")) out = track(ex);
            else if (path.equals("api/v1/sendfeedback") && method.equals("POST")) out = feedback(ex);
            else if (path.equals("api/v1/practice/songs") && method.equals("GET")) out = practiceSongs(ex, q);
            else if (path.equals("api/v1/practice/events") && method.equals("POST")) out = practiceEvent(ex);
            else if (p.length == 5 && path.startsWith("api/v1/practice/midi/") && method.equals("GET")) { midi(ex, p[4]); return; }
            else if (p.length == 4 && path.startsWith("api/v1/auth/") && method.equals("POST")) out = authenticate(ex, p[3]);
            else if (path.equals("api/v1/songs") && method.equals("GET")) out = listSongs(ex, q);
            else if (path.equals("api/v1/songs") && (method.equals("POST") || method.equals("PUT"))) out = saveSong(ex, method.equals("POST"));
            else if (p.length == 4 && path.startsWith("api/v1/songs/") && method.equals("GET")) out = loadSong(p[3]);
            else if (p.length == 5 && path.startsWith("api/v1/songs/") && method.equals("POST")) out = voteSong(ex, p[3], p[4]);
            else if (p.length == 6 && path.startsWith("api/v1/user/songs/votes/") && method.equals("GET")) out = userVotes(p[5], q);
            else if (p.length == 4 && path.matches("api/v1/user/(library|progressions)")) out = sync(ex, p[3], q, method);
            else if (path.equals("api/v1/fingering") && method.equals("POST")) out = uploadFingering(ex);
            else if (path.equals("api/v1/fingering/vote") && method.equals("POST")) out = voteFingering(ex);
            else if (p.length == 6 && path.startsWith("api/v1/fingering/all/") && method.equals("GET")) out = fingerings(p[4], p[5]);
            else if (p.length == 5 && path.startsWith("api/v1/fingering/") && method.equals("GET")) out = deviceFingerings(p[3], p[4]);
            else throw new Reply(404, "no route " + method + " /" + path);
            send(ex, 200, GSON.toJson(out));
        } catch (Reply r) {
            send(ex, r.status, GSON.toJson(Map.of("error", r.getMessage())));
        } catch (RuntimeException e) {
            send(ex, 400, GSON.toJson(Map.of("error", String.valueOf(e))));
        } catch (IOException e) {
            send(ex, 500, GSON.toJson(Map.of("error", String.valueOf(e))));
        }
    }

    // ---- accounts ----

    /** Finds or creates the account of the signed-in identity and hands out a new session token. */
    private JsonObject authenticate(HttpExchange ex, String provider) throws IOException {
        JsonObject rq = bodyObject(ex);
        String token = str(rq, "token");
        if (token == null || token.isBlank()) throw new Reply(400, "token missing");
        String subject = token.trim().toLowerCase(Locale.ROOT), first = null, last = null, picture = null;
        String[] jwt = token.split("\\.");
        if (token.matches("eyJ[\\w-]*\\.eyJ[\\w-]*\\.[\\w-]*")) { // a sign-in id token (JSON header and claims in base64url): its claims name the account (not verified here)
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            subject = str(claims, "sub") != null ? str(claims, "sub") : subject;
            first = str(claims, "given_name"); last = str(claims, "family_name"); picture = str(claims, "picture");
            token = str(claims, "email") != null ? str(claims, "email") : subject;
        }
        String key = provider.toLowerCase(Locale.ROOT) + ":" + subject;
        JsonArray users = load("users.json");
        JsonObject user = null;
        for (JsonElement u : users) if (key.equals(str(u.getAsJsonObject(), "key"))) user = u.getAsJsonObject();
        if (user == null) {
            String name = str(rq, "userName") != null ? str(rq, "userName") : token.replaceAll("@.*", "").replaceAll("[^A-Za-z0-9._-]", "");
            if (name.isEmpty()) name = "user";
            String unique = name;
            for (int n = 2; findUser(users, "username", unique) != null; n++) unique = name + n;
            user = new JsonObject();
            user.addProperty("id", newId(16));
            user.addProperty("key", key);
            user.addProperty("username", unique);
            user.addProperty("firstName", first);
            user.addProperty("lastName", last);
            user.addProperty("picture", picture);
            user.addProperty("createdAt", now());
            user.add("tokens", new JsonArray());
            users.add(user);
        }
        String session = newId(32);
        user.getAsJsonArray("tokens").add(session);
        save("users.json", users);
        JsonObject profile = publicUser(user);
        profile.addProperty("token", session);
        return profile;
    }

    /** The account whose session token comes in the authorization header ("SNGTV token"), or null. */
    private JsonObject user(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        if (auth == null || !auth.startsWith("SNGTV ")) return null;
        String token = auth.substring(6).trim();
        for (JsonElement u : load("users.json"))
            for (JsonElement t : u.getAsJsonObject().getAsJsonArray("tokens"))
                if (t.getAsString().equals(token)) return u.getAsJsonObject();
        return null;
    }

    private JsonObject requireUser(HttpExchange ex) throws IOException {
        JsonObject user = user(ex);
        if (user == null) throw new Reply(401, "sign in first");
        return user;
    }

    private static JsonObject findUser(JsonArray users, String field, String value) {
        for (JsonElement u : users) if (value.equals(str(u.getAsJsonObject(), field))) return u.getAsJsonObject();
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "username", "firstName", "lastName", "picture", "createdAt"}) o.add(f, user.get(f));
        return o;
    }

    // ---- shared songs, their votes and the shared-progressions list ----

    private JsonObject loadSong(String id) throws IOException {
        JsonObject song = song(id);
        song.addProperty("views", song.get("views").getAsLong() + 1);
        save(songFile(id), song);
        return song;
    }

    /** POST adds a new song (the server gives its id, the one its link carries); PUT replaces the caller's own. */
    private JsonObject saveSong(HttpExchange ex, boolean create) throws IOException {
        JsonObject song = bodyObject(ex), user = user(ex);
        if (create) {
            song.addProperty("id", newId(12));
            song.add("createdBy", user == null ? null : publicUser(user));
            song.addProperty("createdAt", now());
            song.addProperty("version", 1);
            for (String counter : new String[]{"votes", "comments", "views", "remixes"}) song.addProperty(counter, 0);
        } else {
            String id = str(song, "id");
            if (id == null || !id.matches("[A-Za-z0-9]{1,64}")) throw new Reply(400, "song id missing");
            JsonObject old = song(id);
            String owner = old.get("createdBy").isJsonObject() ? str(old.getAsJsonObject("createdBy"), "id") : null;
            if (owner != null && (user == null || !owner.equals(str(user, "id")))) throw new Reply(403, "not your song");
            for (String kept : new String[]{"createdBy", "createdAt", "votes", "comments", "views", "remixes"}) song.add(kept, old.get(kept));
            song.addProperty("version", old.get("version").getAsInt() + 1);
        }
        song.addProperty("updatedAt", now());
        save(songFile(str(song, "id")), song);
        return song;
    }

    /** Public songs with the tag, matching the name or the description, most voted first; showOnlyVoted=1 keeps the caller's votes. */
    private List<JsonObject> listSongs(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject user = user(ex);
        String name = q.getOrDefault("name", "").toLowerCase(Locale.ROOT);
        boolean onlyVoted = "1".equals(q.get("showOnlyVoted"));
        List<JsonObject> out = new ArrayList<>();
        Files.createDirectories(data.resolve("songs"));
        try (Stream<Path> files = Files.list(data.resolve("songs"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                JsonObject song = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                String songName = str(song, "name") == null ? "" : str(song, "name");
                boolean voted = user != null && hasVote(str(user, "username"), str(song, "id"));
                if (song.has("isPrivate") && song.get("isPrivate").getAsBoolean()) continue;
                if (!hasTag(song, q.get("tag")) || !(songName + "\n" + (str(song, "description") == null ? "" : str(song, "description"))).toLowerCase(Locale.ROOT).contains(name) || (onlyVoted && !voted)) continue;
                song.addProperty("hasMyVote", voted);
                out.add(song);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject s) -> -s.get("votes").getAsLong()).thenComparing(s -> str(s, "createdAt"), Comparator.reverseOrder()));
        return out;
    }

    /** voteup / voteundo: sets the caller's vote on the song and recounts its votes. */
    private JsonObject voteSong(HttpExchange ex, String action, String id) throws IOException {
        if (!action.equals("voteup") && !action.equals("voteundo")) throw new Reply(404, "no vote action " + action);
        String username = str(requireUser(ex), "username");
        JsonObject song = song(id);
        JsonArray votes = load("song-votes.json");
        JsonObject vote = null;
        for (JsonElement v : votes)
            if (id.equals(str(v.getAsJsonObject(), "song")) && username.equals(str(v.getAsJsonObject(), "user"))) vote = v.getAsJsonObject();
        if (vote == null) {
            vote = new JsonObject();
            vote.addProperty("id", newId(12));
            vote.addProperty("song", id);
            vote.addProperty("user", username);
            votes.add(vote);
        }
        vote.addProperty("toggle", action.equals("voteup"));
        vote.addProperty("at", System.currentTimeMillis());
        save("song-votes.json", votes);
        long count = 0;
        for (JsonElement v : votes)
            if (id.equals(str(v.getAsJsonObject(), "song")) && v.getAsJsonObject().get("toggle").getAsBoolean()) count++;
        song.addProperty("votes", count);
        save(songFile(id), song);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("votes", count);
        return out;
    }

    /** The user's votes since startDate (ms) on songs with the tag, as UserVoteDto. */
    private List<JsonObject> userVotes(String username, Map<String, String> q) throws IOException {
        long since = Long.parseLong(q.getOrDefault("startDate", "0"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : load("song-votes.json")) {
            JsonObject v = e.getAsJsonObject();
            if (!username.equals(str(v, "user")) || v.get("at").getAsLong() < since) continue;
            Path f = data.resolve(songFile(str(v, "song")));
            if (!Files.exists(f) || !hasTag(JsonParser.parseString(Files.readString(f)).getAsJsonObject(), q.get("tag"))) continue;
            JsonObject dto = new JsonObject();
            for (String field : new String[]{"id", "song", "toggle"}) dto.add(field, v.get(field));
            out.add(dto);
        }
        return out;
    }

    private boolean hasVote(String username, String songId) throws IOException {
        for (JsonElement e : load("song-votes.json")) {
            JsonObject v = e.getAsJsonObject();
            if (songId.equals(str(v, "song")) && username.equals(str(v, "user"))) return v.get("toggle").getAsBoolean();
        }
        return false;
    }

    private static boolean hasTag(JsonObject song, String tag) {
        if (tag == null || tag.isEmpty()) return true;
        if (!song.has("tags") || !song.get("tags").isJsonArray()) return false;
        for (JsonElement t : song.getAsJsonArray("tags"))
            if (t.isJsonObject() && tag.equalsIgnoreCase(str(t.getAsJsonObject(), "name"))) return true;
        return false;
    }

    private JsonObject song(String id) throws IOException {
        if (!id.matches("[A-Za-z0-9]{1,64}") || !Files.exists(data.resolve(songFile(id)))) throw new Reply(404, "no song " + id);
        return JsonParser.parseString(Files.readString(data.resolve(songFile(id)))).getAsJsonObject();
    }

    private static String songFile(String id) { return "songs/" + id + ".json"; }

    // ---- library and progression sync ----

    /** GET answers the stored state (version 0 when none); PUT stores it when it names the stored version, else 409. */
    private JsonObject sync(HttpExchange ex, String kind, Map<String, String> q, String method) throws IOException {
        JsonObject user = requireUser(ex);
        JsonObject push = method.equals("PUT") ? bodyObject(ex) : null;
        String app = q.containsKey("app") ? q.get("app") : push != null && str(push, "app") != null ? str(push, "app") : "";
        String file = "sync/" + str(user, "id") + "-" + app.replaceAll("[^A-Za-z0-9._-]", "_") + "-" + kind + ".json";
        JsonObject stored;
        if (Files.exists(data.resolve(file))) stored = JsonParser.parseString(Files.readString(data.resolve(file))).getAsJsonObject();
        else {
            stored = new JsonObject();
            stored.addProperty("app", app);
            stored.addProperty("modifiedAt", 0);
            stored.addProperty("version", 0);
            stored.add(kind.equals("library") ? "libraries" : "songs", new JsonArray());
            stored.add(kind.equals("library") ? "deletedLibraryIds" : "deletedSongIds", new JsonArray());
        }
        if (push == null) {
            if (!method.equals("GET")) throw new Reply(405, "GET or PUT");
            return stored;
        }
        long version = stored.get("version").getAsLong();
        if (!push.has("version") || push.get("version").getAsLong() != version) throw new Reply(409, "server is at version " + version);
        push.addProperty("version", version + 1);
        push.addProperty("app", app);
        save(file, push);
        return push;
    }

    // ---- scale fingerings ----

    /** A new fingering counts as the uploader's vote; one that is already there just gets the vote. */
    private JsonObject uploadFingering(HttpExchange ex) throws IOException {
        JsonObject rq = bodyObject(ex);
        String device = str(rq, "deviceId"), left = str(rq, "leftHand"), right = str(rq, "rightHand");
        if (device == null || left == null || right == null) throw new Reply(400, "deviceId, leftHand and rightHand are needed");
        int scaleId = rq.get("scaleId").getAsInt(), semitone = rq.get("semitone").getAsInt();
        JsonArray all = load("fingerings.json");
        for (JsonElement e : all) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("scaleId").getAsInt() == scaleId && f.get("semitone").getAsInt() == semitone
                    && left.equals(str(f, "leftHand")) && right.equals(str(f, "rightHand"))) return vote(all, f, device);
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", newId(12));
        f.addProperty("scaleId", scaleId);
        f.addProperty("semitone", semitone);
        f.addProperty("leftHand", left);
        f.addProperty("rightHand", right);
        f.addProperty("deviceId", device);
        f.addProperty("createdAt", now());
        f.add("voters", new JsonArray());
        all.add(f);
        return vote(all, f, device);
    }

    private JsonObject voteFingering(HttpExchange ex) throws IOException {
        JsonObject rq = bodyObject(ex);
        String id = str(rq, "id"), device = str(rq, "deviceId");
        if (id == null || device == null) throw new Reply(400, "id and deviceId are needed");
        JsonArray all = load("fingerings.json");
        for (JsonElement e : all) if (id.equals(str(e.getAsJsonObject(), "id"))) return vote(all, e.getAsJsonObject(), device);
        throw new Reply(404, "no fingering " + id);
    }

    private JsonObject vote(JsonArray all, JsonObject f, String device) throws IOException {
        JsonArray voters = f.getAsJsonArray("voters");
        if (!voters.contains(GSON.toJsonTree(device))) voters.add(device);
        save("fingerings.json", all);
        return fingeringOut(f);
    }

    /** All fingerings of a scale on a key, most voted first. */
    private List<JsonObject> fingerings(String scaleId, String semitone) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : load("fingerings.json")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("scaleId").getAsString().equals(scaleId) && f.get("semitone").getAsString().equals(semitone)) out.add(fingeringOut(f));
        }
        out.sort(Comparator.comparingInt((JsonObject f) -> -f.get("votes").getAsInt()).thenComparing(f -> str(f, "createdAt")));
        return out;
    }

    /** The fingerings of a scale that the device uploaded or voted for, on any key. */
    private List<JsonObject> deviceFingerings(String deviceId, String scaleId) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : load("fingerings.json")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("scaleId").getAsString().equals(scaleId) && f.getAsJsonArray("voters").contains(GSON.toJsonTree(deviceId))) out.add(fingeringOut(f));
        }
        return out;
    }

    private static JsonObject fingeringOut(JsonObject f) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"id", "scaleId", "semitone", "leftHand", "rightHand", "createdAt"}) o.add(field, f.get(field));
        o.addProperty("votes", f.getAsJsonArray("voters").size());
        return o;
    }

    // ---- practice catalog ----

    private List<Map<String, Object>> practiceSongs(HttpExchange ex, Map<String, String> q) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + port;
        String search = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> songs = new ArrayList<>();
        try (Stream<Path> files = Files.list(data.resolve("practice-songs"))) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                String file = f.getFileName().toString();
                if (!file.toLowerCase(Locale.ROOT).matches(".*\\.midi?")) continue;
                String base = file.substring(0, file.lastIndexOf('.')), title = base.replace('_', ' ').trim(), composer = null;
                int dash = title.indexOf(" - ");
                if (dash > 0) { composer = title.substring(0, dash).trim(); title = title.substring(dash + 3).trim(); }
                if (!(title + " " + (composer == null ? "" : composer)).toLowerCase(Locale.ROOT).contains(search)) continue;
                double[] info;
                try {
                    info = midiInfo(Files.readAllBytes(f));
                } catch (RuntimeException e) {
                    continue; // a file it cannot read as MIDI is left out of the catalog
                }
                double notesPerSecond = info[0] > 0 ? info[1] / info[0] : 0;
                Map<String, Object> song = new HashMap<>();
                song.put("id", base);
                song.put("title", title);
                song.put("composer", composer);
                song.put("durationSec", Math.round(info[0] * 10) / 10.0);
                song.put("difficulty", notesPerSecond < 2 ? 1 : notesPerSecond < 4 ? 2 : 3);
                song.put("midiUrl", "http://" + host + "/api/v1/practice/midi/" + URLEncoder.encode(file, StandardCharsets.UTF_8).replace("+", "%20"));
                songs.add(song);
            }
        }
        songs.sort(Comparator.comparing(s -> ((String) s.get("title")).toLowerCase(Locale.ROOT)));
        int offset = Math.min(songs.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
        return songs.subList(offset, Math.min(songs.size(), offset + Math.max(0, limit)));
    }

    private void midi(HttpExchange ex, String file) throws IOException {
        Path f = data.resolve("practice-songs").resolve(file).normalize();
        if (!f.getParent().equals(data.resolve("practice-songs").normalize()) || !Files.isRegularFile(f)) throw new Reply(404, "no file " + file);
        ex.getResponseHeaders().set("Content-Type", "audio/midi");
        byte[] bytes = Files.readAllBytes(f);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** {seconds, note count} of a standard MIDI file, following its tempo changes. */
    static double[] midiInfo(byte[] b) {
        if (b.length < 14 || !new String(b, 0, 4, StandardCharsets.ISO_8859_1).equals("MThd")) throw new IllegalArgumentException("not MIDI");
        int tracks = u16(b, 10), division = u16(b, 12), notes = 0;
        TreeMap<Long, Integer> tempos = new TreeMap<>();
        long lastTick = 0;
        int chunk = 8 + u32(b, 4);
        for (int t = 0; t < tracks && chunk + 8 <= b.length; t++) {
            int i = chunk + 8, end = Math.min(b.length, i + u32(b, chunk + 4)), status = 0;
            chunk = i + u32(b, chunk + 4);
            long tick = 0;
            while (i < end) {
                long[] delta = varLength(b, i);
                tick += delta[0];
                i = (int) delta[1];
                int c = b[i] & 0xff;
                if (c == 0xff || c == 0xf0 || c == 0xf7) {
                    int type = c == 0xff ? b[i + 1] & 0xff : -1;
                    long[] len = varLength(b, c == 0xff ? i + 2 : i + 1);
                    int start = (int) len[1];
                    if (type == 0x51 && len[0] == 3) tempos.put(tick, (b[start] & 0xff) << 16 | (b[start + 1] & 0xff) << 8 | b[start + 2] & 0xff);
                    i = start + (int) len[0];
                    continue;
                }
                if (c >= 0x80) { status = c; i++; }
                int kind = status & 0xf0;
                if (kind == 0x90 && (b[i + 1] & 0xff) > 0) notes++;
                i += kind == 0xc0 || kind == 0xd0 ? 1 : 2;
            }
            lastTick = Math.max(lastTick, tick);
        }
        double seconds;
        if ((division & 0x8000) != 0) seconds = lastTick / (double) (-(byte) (division >> 8) * (division & 0xff));
        else {
            double micros = 0;
            long from = 0;
            int tempo = 500000;
            for (Map.Entry<Long, Integer> e : tempos.headMap(lastTick).entrySet()) {
                micros += (e.getKey() - from) * (double) tempo / division;
                from = e.getKey();
                tempo = e.getValue();
            }
            seconds = (micros + (lastTick - from) * (double) tempo / division) / 1e6;
        }
        return new double[]{seconds, notes};
    }

    static long[] varLength(byte[] b, int i) {
        long value = 0;
        int c;
        do { c = b[i++] & 0xff; value = value << 7 | (c & 0x7f); } while ((c & 0x80) != 0);
        return new long[]{value, i};
    }

    static int u16(byte[] b, int i) { return (b[i] & 0xff) << 8 | b[i + 1] & 0xff; }

    static int u32(byte[] b, int i) { return u16(b, i) << 16 | u16(b, i + 2); }

    // ---- appended logs: practice events, feedback, analytics ----

    private Map<String, Object> practiceEvent(HttpExchange ex) throws IOException {
        JsonObject event = bodyObject(ex);
        if (str(event, "songId") == null || str(event, "type") == null) throw new Reply(400, "songId and type are needed");
        event.addProperty("receivedAt", now());
        append("practice-events.jsonl", event);
        return Map.of("ok", true);
    }

    private Map<String, Object> feedback(HttpExchange ex) throws IOException {
        JsonObject message = bodyObject(ex);
        if (str(message, "message") == null || str(message, "message").isBlank()) throw new Reply(400, "message is empty");
        message.addProperty("receivedAt", now());
        append("feedback.jsonl", message);
        return Map.of("ok", true);
    }

    private Map<String, Object> track(HttpExchange ex) throws IOException {
        String key = ex.getRequestHeaders().getFirst("x-api-key");
        if (key == null || key.isBlank()) throw new Reply(401, "x-api-key missing");
        JsonObject event = bodyObject(ex);
        if (str(event, "event_name") == null) throw new Reply(400, "event_name missing");
        String id = java.util.UUID.randomUUID().toString();
        event.addProperty("event_id", id);
        event.addProperty("api_key", key);
        event.addProperty("received_at", now());
        append("analytics-events.jsonl", event);
        return Map.of("event_id", id);
    }

    // ---- files and HTTP helpers ----

    JsonArray load(String name) throws IOException {
        Path f = data.resolve(name);
        return Files.exists(f) ? JsonParser.parseString(Files.readString(f)).getAsJsonArray() : new JsonArray();
    }

    void save(String name, JsonElement value) throws IOException {
        Path f = data.resolve(name), tmp = data.resolve(name + ".tmp");
        Files.createDirectories(f.getParent());
        Files.writeString(tmp, GSON.toJson(value));
        Files.move(tmp, f, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private void append(String name, JsonObject line) throws IOException {
        Files.writeString(data.resolve(name), new Gson().toJson(line) + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static JsonObject bodyObject(HttpExchange ex) throws IOException {
        JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!body.isJsonObject()) throw new Reply(400, "a JSON object is needed");
        return body.getAsJsonObject();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonPrimitive() ? o.get(field).getAsString() : null;
    }

    private static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    static String newId(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return id.toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
