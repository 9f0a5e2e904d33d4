// Stand-in for the app's backend server: the in-memory store, seeded from the data file.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file is one JSON object whose top-level keys are sections, each a list of records:
 * "accounts", "schools", "students", "mailbox", and whatever later areas add (section() creates
 * a missing one empty). Requests change the records in memory only; the file is never written.
 *
 * accounts: {email, pin, nombre, primerApellido, segundoApellido, curp, fechaNacimiento, celular,
 *            alumnos: [student ids], token, deviceId}
 * schools:  {id, nombre, cct, nivel (the level's name, "Primaria", "Preescolar", ...: the home and
 *            pre-enrolment screens compare names, and the login's code switch passes names through), turno, ...}
 * students: {id, idServer, alumno: {EntityAlumnoDomain fields but the ids}, escuela: {id (school),
 *            grado, grupo, turno}, padre, madre, tutor: {EntityPreinRelativeDomain fields but id},
 *            lenguasNativas, idiomas, necesidadesEspeciales: [catalogue ids]}
 * A student is linked when its id is in some account's "alumnos".
 */
public final class Store {

    private final Map<String, Object> root;

    private Store(Map<String, Object> root) {
        this.root = root;
    }

    public static Store load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        Map<String, Object> root = Json.map(Json.parse(text));
        if (root == null) throw new IOException(file + ": the data file must hold a JSON object");
        return new Store(root);
    }

    /** The records of a top-level section, created empty when the data file has none. */
    public List<Object> section(String name) {
        List<Object> l = Json.list(root.get(name));
        if (l == null) {
            l = new ArrayList<>();
            root.put(name, l);
        }
        return l;
    }

    /** The first record of a section whose field equals the value (numbers compared as ints). */
    public Map<String, Object> find(String section, String field, Object value) {
        for (Object o : section(section)) {
            Map<String, Object> m = Json.map(o);
            if (m == null) continue;
            Object v = m.get(field);
            if (value instanceof Number ? v != null && Json.integer(v, Integer.MIN_VALUE) == ((Number) value).intValue()
                    : value != null && value.equals(v)) return m;
        }
        return null;
    }

    // ---- accounts and students

    /** The account of an email, ignoring case and surrounding blanks. */
    public Map<String, Object> account(String email) {
        if (email == null) return null;
        String e = email.trim();
        for (Object o : section("accounts")) {
            Map<String, Object> m = Json.map(o);
            if (m != null && e.equalsIgnoreCase(Json.str(m.get("email")))) return m;
        }
        return null;
    }

    public Map<String, Object> student(int id) {
        return find("students", "id", id);
    }

    public Map<String, Object> school(int id) {
        return find("schools", "id", id);
    }

    /** The ids of the students linked to an account, in the order they were linked. */
    public List<Integer> studentIds(Map<String, Object> account) {
        List<Integer> ids = new ArrayList<>();
        List<Object> l = Json.list(account.get("alumnos"));
        if (l != null) for (Object o : l) ids.add(Json.integer(o, -1));
        return ids;
    }

    /** The account a student is linked to, or null. */
    public Map<String, Object> accountOf(int studentId) {
        for (Object o : section("accounts")) {
            Map<String, Object> m = Json.map(o);
            if (m != null && studentIds(m).contains(studentId)) return m;
        }
        return null;
    }

    /** Links a student to an account; false when it does not exist or belongs to another account. */
    public boolean link(Map<String, Object> account, int studentId) {
        if (student(studentId) == null) return false;
        Map<String, Object> owner = accountOf(studentId);
        if (owner == account) return true;
        if (owner != null) return false;
        List<Object> l = Json.list(account.get("alumnos"));
        if (l == null) {
            l = new ArrayList<>();
            account.put("alumnos", l);
        }
        l.add((long) studentId);
        return true;
    }

    /** The per-student records of an account, as loginapp and asociatestudentauto send them. */
    public List<Object> studentRecords(Map<String, Object> account) {
        List<Object> out = new ArrayList<>();
        for (int id : studentIds(account)) {
            Map<String, Object> r = studentRecord(id);
            if (r != null) out.add(r);
        }
        return out;
    }

    /**
     * One student as the app reads it into FichaTecnicaDomain: alumno, padre, madre, tutor,
     * escuela, lenguasNativas, idiomas, necesidadesEspeciales, colonia.
     */
    public Map<String, Object> studentRecord(int id) {
        Map<String, Object> s = student(id);
        if (s == null) return null;
        Map<String, Object> r = new LinkedHashMap<>();

        Map<String, Object> alumno = Json.obj("id", id, "idLocal", id,
                "idServer", Json.integer(s.get("idServer"), id));
        Map<String, Object> a = Json.map(s.get("alumno"));
        if (a != null) for (Map.Entry<String, Object> e : a.entrySet()) {
            if (!alumno.containsKey(e.getKey())) alumno.put(e.getKey(), Json.copy(e.getValue()));
        }
        r.put("alumno", alumno);

        // The app finds a relative by the text "Padre"/"Madre"/"Tutor" followed by the student id.
        for (String rel : new String[]{"padre", "madre", "tutor"}) {
            Map<String, Object> p = Json.map(s.get(rel));
            if (p == null) continue;
            String prefix = Character.toUpperCase(rel.charAt(0)) + rel.substring(1);
            Map<String, Object> out = Json.obj("id", prefix + id);
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (!e.getKey().equals("id")) out.put(e.getKey(), Json.copy(e.getValue()));
            }
            r.put(rel, out);
        }

        r.put("escuela", escuela(s));
        for (String list : new String[]{"lenguasNativas", "idiomas", "necesidadesEspeciales"}) {
            r.put(list, extraInfo(id, Json.list(s.get(list))));
        }

        List<Object> colonia = new ArrayList<>();
        if (a != null && Json.str(a.get("coloniaDir")) != null && !Json.str(a.get("coloniaDir")).isEmpty()) {
            colonia.add(Json.obj("key", Json.integer(a.get("idColoniaDir"), 0), "argumento1", Json.str(a.get("coloniaDir"))));
        }
        r.put("colonia", colonia);
        return r;
    }

    /** The student's school as InformacionEscolarDomain: every text non-null. */
    public Map<String, Object> escuela(Map<String, Object> student) {
        Map<String, Object> e = Json.map(student.get("escuela"));
        if (e == null) e = Json.obj();
        int schoolId = Json.integer(e.get("id"), 0);
        Map<String, Object> school = school(schoolId);
        if (school == null) school = Json.obj();
        return Json.obj(
                "id", schoolId,
                "nombre", text(school.get("nombre")),
                "cct", text(school.get("cct")),
                "grado", text(e.get("grado")),
                "grupo", text(e.get("grupo")),
                "nivel", text(school.get("nivel")),
                "turno", text(e.containsKey("turno") ? e.get("turno") : school.get("turno")));
    }

    /** KI_II_Domain entries for catalogue ids (language, native language or special need). */
    private static List<Object> extraInfo(int studentId, List<Object> catalogueIds) {
        List<Object> out = new ArrayList<>();
        if (catalogueIds == null) return out;
        for (Object o : catalogueIds) {
            int x = Json.integer(o, 0);
            int rowId = studentId * 1000 + x;
            out.add(Json.obj("serverId", rowId, "localId", rowId, "studentId", studentId, "extraInfoId", x));
        }
        return out;
    }

    /**
     * Unlinked children of a parent, for a registration that offers them to link: a child matches
     * when its padre, madre or tutor has the parent's CURP, or else both of the parent's surnames.
     * Each is a HijoPorConfirmarDomain: id, nombre, primerApellido, segundoApellido, escuela.
     */
    public List<Object> hijosPorConfirmar(String curp, String primerApellido, String segundoApellido) {
        List<Object> out = new ArrayList<>();
        for (Object o : section("students")) {
            Map<String, Object> s = Json.map(o);
            if (s == null) continue;
            int id = Json.integer(s.get("id"), -1);
            if (accountOf(id) != null || !isChildOf(s, curp, primerApellido, segundoApellido)) continue;
            Map<String, Object> a = Json.map(s.get("alumno"));
            if (a == null) a = Json.obj();
            out.add(Json.obj("id", id, "nombre", text(a.get("nombres")),
                    "primerApellido", text(a.get("primerApellido")),
                    "segundoApellido", text(a.get("segundoApellido")),
                    "escuela", escuela(s)));
        }
        return out;
    }

    private static boolean isChildOf(Map<String, Object> s, String curp, String ap1, String ap2) {
        for (String rel : new String[]{"padre", "madre", "tutor"}) {
            Map<String, Object> p = Json.map(s.get(rel));
            if (p == null) continue;
            if (curp != null && !curp.trim().isEmpty() && curp.trim().equalsIgnoreCase(Json.str(p.get("curp")))) return true;
            if (ap1 != null && !ap1.trim().isEmpty() && ap2 != null && !ap2.trim().isEmpty()
                    && ap1.trim().equalsIgnoreCase(Json.str(p.get("primerApellido")))
                    && ap2.trim().equalsIgnoreCase(Json.str(p.get("segundoApellido")))) return true;
        }
        return false;
    }

    static String text(Object v) {
        String s = Json.str(v);
        return s == null ? "" : s;
    }
}
