// Stands in for the note service (sub-system S22): notes per user in memory, requests decoded and their sign checked as the note tool builds them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Paths (under the service's base URL): api/V2/Notes/{GetNoteList, SaveNote, GetNoteDetail, GetSubjectInfo,
 * GetSystemInfo} take an encoded body with platform/timestamp/sign headers; api/V2/Notes/UploadNoteSourceInfo
 * takes plain JSON; api/V2/Notes/UploadImg takes a multipart file and answers its URL under NoteImages/.
 * Answers: {"ErrorCode","Reason","Result"}, ErrorCode "00" for success.
 */
public final class NoteEndpoints {
    /** The service's own root below the school server (the URL the S22 lookup answers). */
    public static final String ROOT = "NoteTool/";
    static final String API = "api/V2/Notes/";
    static final String IMAGES = "NoteImages/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A note as the list and detail answers carry it. */
    static class Note {
        String NoteID, NoteTitle, NoteContent, SystemID, SystemName, SubjectID, SubjectName, NoteEditTime;
        String ResourceID, ResourceName, MaterialID, ResourcePCLink, ResourceIOSLink, ResourceAndroidLink;
        int IsKeyPoint, MaterialIndex;
    }

    /** Every request field the encoded endpoints read. */
    static final class Req extends Note {
        String UserID, Keycon, SysID;
        int OperateFlag, Page, Size;
    }

    /** UserID to that user's notes, the most recently edited first. */
    public final Map<String, List<Note>> notes = new ConcurrentHashMap<>();
    /** The resources the note tool reported (UploadNoteSourceInfo), by ResourceID. */
    public final Map<String, Map<String, Object>> resources = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final SchoolServer school;

    private NoteEndpoints(SchoolServer school) {
        this.school = school;
    }

    static NoteEndpoints register(SchoolServer school) {
        NoteEndpoints notes = new NoteEndpoints(school);
        school.route(ROOT, c -> notes.handle(c.exchange, c.path.substring(ROOT.length()), c.raw));
        return notes;
    }

    /** path: the request path below the service's root; body: the raw request body. */
    private void handle(HttpExchange ex, String path, byte[] body) throws IOException {
        if (path.startsWith(IMAGES)) {
            byte[] image = images.get(path.substring(IMAGES.length()));
            send(ex, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image == null ? new byte[0] : image);
            return;
        }
        String name = path.startsWith(API) ? path.substring(API.length()) : "";
        if (name.equals("UploadNoteSourceInfo")) {
            Map<String, Object> info = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            resources.put(String.valueOf(info.get("ResourceID")), info);
            answer(ex, "00", "", null);
        } else if (name.equals("UploadImg")) {
            uploadImage(ex, body);
        } else {
            String user = header(ex, "platform"), token = header(ex, "timestamp");
            String text = new String(body, StandardCharsets.UTF_8);
            if (user.isEmpty() || token.isEmpty() || !md5(user + token + text).equals(header(ex, "sign"))) {
                answer(ex, "41", "签名错误", null);
                return;
            }
            Req req = GSON.fromJson(decode(user, text), Req.class);
            if (!user.equals(req.UserID)) {
                answer(ex, "41", "用户不符", null);
                return;
            }
            List<Note> mine = notes.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
            switch (name) {
                case "GetNoteList": list(ex, req, mine); break;
                case "SaveNote": save(ex, req, mine); break;
                case "GetNoteDetail":
                    Note note = find(mine, req.NoteID);
                    answer(ex, note == null ? "44" : "00", note == null ? "笔记不存在" : "", note);
                    break;
                case "GetSystemInfo": distinct(ex, mine, "SystemID", "SystemName"); break;
                case "GetSubjectInfo": distinct(ex, mine, "SubjectID", "SubjectName"); break;
                default: answer(ex, "40", "no such endpoint: " + path, null);
            }
        }
    }

    /** The request encoding: the digits reversed, then each 3-digit byte XORed with the last hex digit of md5(UserID). */
    static String decode(String userId, String digits) {
        String s = new StringBuilder(digits).reverse().toString();
        byte key = (byte) md5(userId).charAt(31);
        byte[] out = new byte[s.length() / 3];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (Integer.parseInt(s.substring(3 * i, 3 * i + 3)) ^ key);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    private void list(HttpExchange ex, Req req, List<Note> mine) throws IOException {
        List<Note> hits = new ArrayList<>();
        String keyword = req.Keycon == null ? "" : req.Keycon.toLowerCase(Locale.ROOT);
        for (Note n : mine) {
            String text = (n.NoteTitle + "\n" + n.NoteContent.replaceAll("<[^>]+>", "")).toLowerCase(Locale.ROOT);
            if (matches(req.SysID, n.SystemID) && matches(req.SubjectID, n.SubjectID)
                    && (req.IsKeyPoint != 1 || n.IsKeyPoint == 1) && text.contains(keyword)) {
                hits.add(n);
            }
        }
        int size = req.Size > 0 ? req.Size : 10, from = Math.max(0, req.Page - 1) * size;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("TotalCount", hits.size());
        page.put("NoteList", hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
        answer(ex, "00", "", page);
    }

    /** "All" or empty matches every value, else a comma list of values. */
    private static boolean matches(String filter, String value) {
        if (filter == null || filter.isEmpty() || filter.equals("All")) return true;
        for (String f : filter.split(",")) {
            if (f.equals(value)) return true;
        }
        return false;
    }

    /** OperateFlag 0 new, 1 edit, 2 share copy, 3 delete. */
    private void save(HttpExchange ex, Req req, List<Note> mine) throws IOException {
        Note old = find(mine, req.NoteID);
        if (req.OperateFlag != 0 && old == null) {
            answer(ex, "44", "笔记不存在", null);
            return;
        }
        if (old != null && req.OperateFlag != 2) {
            mine.remove(old);
        }
        if (req.OperateFlag != 3) {
            Note n = new Note();
            n.NoteID = req.OperateFlag == 1 ? old.NoteID : "N" + ids.incrementAndGet();
            n.NoteTitle = req.NoteTitle == null ? "" : req.NoteTitle;
            n.NoteContent = req.NoteContent == null ? "" : req.NoteContent;
            n.SystemID = req.SystemID; n.SystemName = req.SystemName;
            n.SubjectID = req.SubjectID; n.SubjectName = req.SubjectName;
            n.ResourceID = req.ResourceID; n.ResourceName = req.ResourceName; n.MaterialID = req.MaterialID;
            n.ResourcePCLink = req.ResourcePCLink; n.ResourceIOSLink = req.ResourceIOSLink; n.ResourceAndroidLink = req.ResourceAndroidLink;
            n.IsKeyPoint = req.IsKeyPoint; n.MaterialIndex = req.MaterialIndex;
            n.NoteEditTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            mine.add(0, n);
        }
        answer(ex, "00", "", null);
    }

    private static Note find(List<Note> mine, String noteId) {
        for (Note n : mine) {
            if (n.NoteID.equals(noteId)) return n;
        }
        return null;
    }

    private void distinct(HttpExchange ex, List<Note> mine, String idField, String nameField) throws IOException {
        Map<String, Map<String, String>> seen = new LinkedHashMap<>();
        for (Note n : mine) {
            if ("All".equals(idField.equals("SystemID") ? n.SystemID : n.SubjectID)) continue; // the client's own "全部"
            Map<String, String> item = new LinkedHashMap<>();
            item.put(idField, idField.equals("SystemID") ? n.SystemID : n.SubjectID);
            item.put(nameField, idField.equals("SystemID") ? n.SystemName : n.SubjectName);
            seen.putIfAbsent(item.get(idField), item);
        }
        answer(ex, "00", "", new ArrayList<>(seen.values()));
    }

    /** multipart/form-data with one file part; answers the file's URL. */
    private void uploadImage(HttpExchange ex, byte[] body) throws IOException {
        String type = header(ex, "Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        int start = latin.indexOf("\r\n\r\n") + 4;
        int end = latin.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        int dot = latin.lastIndexOf('.', start), quote = latin.indexOf('"', dot);
        if (start < 4 || end < 0) {
            answer(ex, "40", "没有图片", null);
            return;
        }
        String ext = dot > 0 && quote > dot && quote < start ? latin.substring(dot, quote).toLowerCase(Locale.ROOT) : ".jpg";
        String id = "img" + ids.incrementAndGet() + ext;
        images.put(id, java.util.Arrays.copyOfRange(body, start, end));
        List<String> urls = new ArrayList<>();
        urls.add(school.url() + ROOT + IMAGES + id);
        answer(ex, "00", "", urls);
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void answer(HttpExchange ex, String code, String reason, Object result) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ErrorCode", code);
        reply.put("Reason", reason);
        reply.put("Result", result);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
