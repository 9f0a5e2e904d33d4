// Stand-in for the app's backend server: pre-enrolment (periods, checks, schools with seats, pre-enrolments and a plain image in place of each one's QR).
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * getPeriodo, prein/existPreinApp, prein/existApp, student/getSchoolIdAlApp, prein/existTApp,
 * concupo/filtradoAjaxApp, prein/validApp, noprein/registApp, prein/cancelApp,
 * PreinscripcionesMobile/alumnosPreinMobile, and GET prein/qr/<folio>.png, the image whose URL
 * validApp and registApp answer. Sections of the data file:
 *
 * periodos:         rules tried in order, {alumno, user, periodo, simulacro}; an absent alumno
 *                   (student id) or user (account email) matches any; no rule gives "invalid".
 * schoolsCupo:      the schools the search offers, {id, nombre, cct, nivel (level name),
 *                   tipoEscuela, publica, cam, municipio, localidad, colonia, gradoPI,
 *                   turnos: [{idTurno (1 Matutino, 2 Vespertino), cupoMax, inscritos}]};
 *                   nombre, cct and nivel come from "schools" when the record leaves them out.
 * trabajadores:     education workers, {numFil, nombre, primerA, segundoA, escuelas: [school ids]}.
 * hermanos:         siblings who are no students of the app, {id, curp, nombres, primerApellido,
 *                   segundoApellido, escuela (school id), idTurno}; the students are siblings too.
 * razonesHermano:   {razonHermano}, the reasons offered when the surnames differ.
 * preinscripciones: {folio, tipo ("prein" or "noprein"), usuario, origen, idAl, curp, nombres,
 *                   primerA, segundoA, opciones: [{idE, cct, nombreEscuela, turnoId, turno}],
 *                   nivelId, nivelStr, grado, cvP, status, fecha ("yyyy-MM-dd HH:mm:ss"), linkQR,
 *                   ...}; a cancelled one is removed.
 * Seats: cupoActual = inscritos + the pre-enrolments ("prein") in that school and shift.
 */
final class PreinApi {

    private static final int PAGE = 10;
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private int lastFolio;

    private PreinApi(Store store) {
        this.store = store;
        for (Object o : store.section("preinscripciones")) {
            String f = Store.text(Json.map(o) == null ? null : Json.map(o).get("folio"));
            int dash = f.lastIndexOf('-');
            lastFolio = Math.max(lastFolio, Json.integer(f.substring(dash + 1), 0));
        }
    }

    static void register(Backend b, Store store) {
        PreinApi api = new PreinApi(store);
        b.on("getPeriodo", api::periodo);
        b.on("prein/existPreinApp", api::existPrein);
        b.on("prein/existApp", api::existHermano);
        b.on("student/getSchoolIdAlApp", api::escuelaHermano);
        b.on("prein/existTApp", api::existTrabajador);
        b.on("concupo/filtradoAjaxApp", api::escuelas);
        b.on("prein/validApp", api::preinscribir);
        b.on("noprein/registApp", api::noPreinscribir);
        b.on("prein/cancelApp", api::cancelar);
        b.on("PreinscripcionesMobile/alumnosPreinMobile", api::misPreinscripciones);
        b.onPrefix("prein/qr", api::qr);
    }

    // ---- period and checks

    /** {"data":{"id":student,"user":email}} → data {periodo, simulacro}. */
    private Map<String, Object> periodo(Request r) {
        int id = r.integer("id", -1);
        Map<String, Object> rule = store.student(id) == null ? null : periodRule(id, r.str("user"));
        String periodo = rule == null ? "invalid" : Store.text(rule.get("periodo"));
        int simulacro = rule == null ? 0 : Json.integer(rule.get("simulacro"), 0);
        return Backend.reply(1, "Periodo actual", Json.obj("periodo", periodo, "simulacro", simulacro));
    }

    private Map<String, Object> periodRule(int studentId, String user) {
        for (Object o : store.section("periodos")) {
            Map<String, Object> p = Json.map(o);
            if (p == null) continue;
            if (p.containsKey("alumno") && Json.integer(p.get("alumno"), Integer.MIN_VALUE) != studentId) continue;
            if (p.containsKey("user") && (user == null || !user.trim().equalsIgnoreCase(Json.str(p.get("user"))))) continue;
            return p;
        }
        return null;
    }

    private String periodOf(int studentId, String user) {
        Map<String, Object> rule = periodRule(studentId, user);
        return rule == null ? "invalid" : Store.text(rule.get("periodo"));
    }

    /** {aPat, aMat, nombre, curp, nv, grado, isCam}: true when the student may be pre-enrolled. */
    private Map<String, Object> existPrein(Request r) {
        String curp = r.str("curp");
        Map<String, Object> prev = activeOf(curp);
        if (prev != null) return result(false, "El alumno ya cuenta con un registro de preinscripción con folio " + prev.get("folio"));
        if (studentByCurp(curp) == null) return result(false, "No se encontró al alumno con la CURP " + curp);
        if (nivelName(r.integer("nv", -1)).isEmpty()) return result(false, "El nivel solicitado no es válido");
        return result(true, "El alumno puede preinscribirse");
    }

    /**
     * {aPat, aMat, nombre, curp (sibling), nv}: a student or seeded sibling with that CURP and
     * name, in a school of level nv. message = the sibling's id; razones = the reasons list.
     */
    private Map<String, Object> existHermano(Request r) {
        String nivel = nivelName(r.integer("nv", -1));
        Map<String, Object> h = sibling(r.str("curp"));
        boolean found = h != null && same(r.str("nombre"), h.get("nombres"))
                && same(r.str("aPat"), h.get("primerApellido")) && same(r.str("aMat"), h.get("segundoApellido"));
        Map<String, Object> school = found ? cupoSchool(Json.integer(h.get("escuela"), -1)) : null;
        if (school == null || !nivel.equals(school.get("nivel"))) {
            return Json.obj("result", false, "message", "No se encontró al hermano inscrito en " + nivel, "razones", new ArrayList<>());
        }
        List<Object> razones = new ArrayList<>();
        for (Object o : store.section("razonesHermano")) razones.add(Json.copy(o));
        return Json.obj("result", true, "message", Json.str(h.get("id")), "razones", razones);
    }

    /** {id (sibling), nivel, curpSoli, isCam}: the sibling's school and shift. */
    private Map<String, Object> escuelaHermano(Request r) {
        Map<String, Object> h = siblingById(r.integer("id", -1));
        Map<String, Object> school = h == null ? null : cupoSchool(Json.integer(h.get("escuela"), -1));
        String error = null;
        if (school == null) error = "No se encontró la escuela del hermano";
        else if (same(r.str("curpSoli"), h.get("curp"))) error = "El hermano no puede ser el mismo alumno";
        else if (!nivelName(r.integer("nivel", -1)).equals(school.get("nivel"))) error = "El hermano no está inscrito en el nivel solicitado";
        else if (bool(r.data().get("isCam")) != bool(school.get("cam"))) {
            error = bool(school.get("cam")) ? "El hermano está inscrito en un Centro de Atención Múltiple"
                    : "El hermano no está inscrito en un Centro de Atención Múltiple";
        }
        if (error != null) return Json.obj("result", false, "nombre", error, "cct", "", "idEscuela", -1, "idTurnoStudent", 0);
        return Json.obj("result", true, "nombre", school.get("nombre"), "cct", school.get("cct"),
                "idEscuela", school.get("id"), "idTurnoStudent", Json.integer(h.get("idTurno"), 0));
    }

    /** {numFil, nivel, isCam}: the worker's schools of that level, as parallel arrays. */
    private Map<String, Object> existTrabajador(Request r) {
        Map<String, Object> t = null;
        String numFil = r.str("numFil");
        for (Object o : store.section("trabajadores")) {
            Map<String, Object> m = Json.map(o);
            if (m != null && numFil != null && numFil.trim().equalsIgnoreCase(Json.str(m.get("numFil")))) t = m;
        }
        List<Object> cct = new ArrayList<>(), nombres = new ArrayList<>(), ids = new ArrayList<>(),
                turnos = new ArrayList<>(), turnosStr = new ArrayList<>(), razones = new ArrayList<>();
        if (t == null) {
            return Json.obj("result", false, "cct", cct, "razones", razones, "nombresEscuela", nombres, "idsEscuela", ids,
                    "turnosEscuela", turnos, "turnosEscuelaStr", turnosStr, "primerA", "", "segundoA", "");
        }
        String nivel = nivelName(r.integer("nivel", -1));
        boolean cam = bool(r.data().get("isCam"));
        List<Object> escuelas = Json.list(t.get("escuelas"));
        if (escuelas != null) for (Object e : escuelas) {
            Map<String, Object> s = cupoSchool(Json.integer(e, -1));
            if (s == null || !nivel.equals(s.get("nivel")) || bool(s.get("cam")) != cam) continue;
            boolean mat = false, ves = false;
            for (Map<String, Object> turno : turnos(s)) {
                int id = Json.integer(turno.get("idTurno"), 0);
                mat |= id == 1;
                ves |= id == 2;
            }
            if (!mat && !ves) continue;
            cct.add(s.get("cct"));
            nombres.add(s.get("nombre"));
            ids.add(s.get("id"));
            turnos.add(mat && ves ? 3 : mat ? 1 : 2);
            turnosStr.add(mat && ves ? "Matutino y Vespertino" : mat ? "Matutino" : "Vespertino");
        }
        for (Object o : store.section("razonesHermano")) razones.add(Json.copy(o));
        return Json.obj("result", true, "cct", cct, "razones", razones, "nombresEscuela", nombres, "idsEscuela", ids,
                "turnosEscuela", turnos, "turnosEscuelaStr", turnosStr,
                "primerA", Store.text(t.get("primerA")), "segundoA", Store.text(t.get("segundoA")));
    }

    // ---- school search

    /**
     * {nombre, cct, pagina, nivel, municipio, localidad, colonia, publica, cupo[, isCam]}: one row
     * per school and shift. Empty texts and ids below 1 do not filter; publica 1 keeps the public
     * schools only; cupo 1 keeps the rows with seats left; isCam, when sent, keeps the Centros de
     * Atención Múltiple (true) or the other schools (false). code 1 with the page's rows (each
     * carrying numeroDePaginas), code 0 with an empty list when nothing matches.
     */
    private Map<String, Object> escuelas(Request r) {
        Map<String, Object> d = r.data();
        String nivel = nivelName(Json.integer(d.get("nivel"), -1));
        String cct = norm(Json.str(d.get("cct")));
        String nombre = norm(Json.str(d.get("nombre")));
        int municipio = Json.integer(d.get("municipio"), -1);
        int localidad = Json.integer(d.get("localidad"), -1);
        String colonia = Store.text(d.get("colonia")).trim();
        boolean publica = Json.integer(d.get("publica"), 0) == 1;
        boolean conCupo = Json.integer(d.get("cupo"), 0) == 1;
        Boolean cam = d.containsKey("isCam") ? bool(d.get("isCam")) : null;

        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : store.section("schoolsCupo")) {
            Map<String, Object> s = cupoSchool(Json.integer(Json.map(o) == null ? null : Json.map(o).get("id"), -1));
            if (s == null) continue;
            if (!nivel.isEmpty() && !nivel.equals(s.get("nivel"))) continue;
            if (!cct.isEmpty() && !norm(Json.str(s.get("cct"))).contains(cct)) continue;
            if (!nombre.isEmpty() && !norm(Json.str(s.get("nombre"))).contains(nombre)) continue;
            if (municipio > 0 && Json.integer(s.get("municipio"), -1) != municipio) continue;
            if (localidad > 0 && Json.integer(s.get("localidad"), -1) != localidad) continue;
            if (!colonia.isEmpty() && !colonia.equals(Store.text(s.get("colonia")))) continue;
            if (publica && !bool(s.get("publica"))) continue;
            if (cam != null && bool(s.get("cam")) != cam) continue;
            for (Map<String, Object> t : turnos(s)) {
                int idTurno = Json.integer(t.get("idTurno"), 0);
                int max = Json.integer(t.get("cupoMax"), 0);
                int actual = ocupados(s, idTurno);
                if (conCupo && max - actual <= 0) continue;
                rows.add(Json.obj("cct", s.get("cct"), "nombreEsuela", s.get("nombre"), "turno", turnoName(idTurno),
                        "tipoEscuela", Store.text(s.get("tipoEscuela")), "cupoActual", String.valueOf(actual),
                        "cupoMax", String.valueOf(max), "cupoDisponible", String.valueOf(Math.max(0, max - actual)),
                        "idTurno", idTurno, "idEscuela", s.get("id"), "gradoPI", Json.integer(s.get("gradoPI"), 1)));
            }
        }
        int paginas = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        int pagina = Math.min(Math.max(1, Json.integer(d.get("pagina"), 1)), paginas);
        List<Object> data = new ArrayList<>();
        for (int i = (pagina - 1) * PAGE; i < Math.min(rows.size(), pagina * PAGE); i++) {
            Map<String, Object> row = Json.obj("numeroDePaginas", paginas);
            row.putAll(rows.get(i));
            data.add(row);
        }
        if (data.isEmpty()) return Backend.reply(0, "No se encontraron escuelas", data);
        return Backend.reply(1, rows.size() + " resultados (escuela y turno)", data);
    }

    // ---- pre-enrolments

    /** validApp: one school; message = folio, message2 = the URL of its QR image. */
    private Map<String, Object> preinscribir(Request r) {
        Map<String, Object> d = r.data();
        Object[] who = applicant(r);
        if (who[0] instanceof String) return result(false, (String) who[0]);
        Map<String, Object> account = Json.map(who[0]);
        int idAl = r.integer("idAl", -1);
        String cvP = Store.text(d.get("cvP"));
        String periodo = periodOf(idAl, Json.str(account.get("email")));
        if (!periodo.startsWith("PER") || !periodo.equals(cvP)) {
            return result(false, "El periodo " + cvP + " no está activo para el alumno");
        }
        int nivelId = r.integer("nivelId", -1);
        int idE = r.integer("idE", -1);
        int turnoId = r.integer("turnoId", -1);
        Map<String, Object> prev = activeOf(r.str("curp"));
        if (prev != null) {
            Map<String, Object> op = firstOption(prev);
            if ("prein".equals(prev.get("tipo")) && Json.integer(op.get("idE"), 0) == idE && Json.integer(op.get("turnoId"), 0) == turnoId) {
                return Json.obj("result", true, "message", prev.get("folio"), "message2", prev.get("linkQR"));
            }
            return result(false, "El alumno ya cuenta con un registro de preinscripción con folio " + prev.get("folio"));
        }
        Map<String, Object> school = cupoSchool(idE);
        String error = checkOption(school, nivelId, turnoId);
        if (error != null) return result(false, error);
        switch (cvP) {
            case "PER01": {
                Map<String, Object> h = sibling(r.str("curpH"));
                Map<String, Object> hs = h == null ? null : cupoSchool(Json.integer(h.get("escuela"), -1));
                if (hs == null || !hs.get("nivel").equals(school.get("nivel"))) {
                    return result(false, "No se encontró al hermano inscrito en " + school.get("nivel"));
                }
                break;
            }
            case "PER02": {
                Map<String, Object> t = null;
                for (Object o : store.section("trabajadores")) {
                    Map<String, Object> m = Json.map(o);
                    if (m != null && Store.text(d.get("numFil")).trim().equalsIgnoreCase(Json.str(m.get("numFil")))) t = m;
                }
                boolean suya = false;
                List<Object> escuelas = t == null ? null : Json.list(t.get("escuelas"));
                if (escuelas != null) for (Object e : escuelas) suya |= Json.integer(e, -1) == idE;
                if (!suya) return result(false, "La escuela no corresponde al número de filiación del trabajador");
                break;
            }
            case "PER03": {
                String colonia = Store.text(d.get("idColoniaS")).trim();
                if (Json.integer(school.get("municipio"), -1) != r.integer("idMunicipioS", -2)
                        || Json.integer(school.get("localidad"), -1) != r.integer("idLocalidadS", -2)
                        || (!colonia.isEmpty() && !colonia.equals(Store.text(school.get("colonia"))))) {
                    return result(false, "La escuela no está en la zona del domicilio del alumno");
                }
                break;
            }
            default:
                break;
        }
        int max = 0;
        for (Map<String, Object> t : turnos(school)) if (Json.integer(t.get("idTurno"), 0) == turnoId) max = Json.integer(t.get("cupoMax"), 0);
        if (max - ocupados(school, turnoId) <= 0) {
            return result(false, "La escuela ya no tiene cupo en el turno " + turnoName(turnoId));
        }

        boolean revision = bool(d.get("isInvalidH")) || bool(d.get("isInvalidT"));
        Map<String, Object> p = newRecord("prein", "PRE", r, account, revision ? "En revisión" : "Preinscrito");
        List<Object> opciones = new ArrayList<>();
        opciones.add(option(school, turnoId));
        p.put("opciones", opciones);
        for (String k : new String[]{"isInvalidH", "invalidH", "curpH", "isInvalidT", "invalidT", "numFil", "idMunicipioS", "idLocalidadS", "idColoniaS"}) {
            if (d.containsKey(k)) p.put(k, Json.copy(d.get(k)));
        }
        store.section("preinscripciones").add(p);
        return Json.obj("result", true, "message", p.get("folio"), "message2", p.get("linkQR"));
    }

    /** registApp: the "np" registration with up to three school options (idE1..3, turn1..3). */
    private Map<String, Object> noPreinscribir(Request r) {
        Object[] who = applicant(r);
        if (who[0] instanceof String) return result(false, (String) who[0]);
        Map<String, Object> account = Json.map(who[0]);
        int idAl = r.integer("idAl", -1);
        if (!"np".equals(periodOf(idAl, Json.str(account.get("email"))))) {
            return result(false, "El periodo de registro de alumnos no preinscritos no está activo para el alumno");
        }
        int nivelId = r.integer("nivelId", -1);
        List<Object> opciones = new ArrayList<>();
        for (int k = 1; k <= 3; k++) {
            int idE = r.integer("idE" + k, -1);
            if (idE <= 0 && k > 1) continue;
            int turno = r.integer("turn" + k, -1);
            Map<String, Object> school = cupoSchool(idE);
            String error = checkOption(school, nivelId, turno);
            if (error != null) return result(false, "Opción " + k + ": " + error);
            Map<String, Object> op = option(school, turno);
            for (Object o : opciones) {
                if (Json.map(o).get("idE").equals(op.get("idE")) && Json.map(o).get("turnoId").equals(op.get("turnoId"))) {
                    return result(false, "Las opciones deben ser escuelas o turnos distintos");
                }
            }
            opciones.add(op);
        }
        Map<String, Object> prev = activeOf(r.str("curp"));
        if (prev != null) {
            if ("noprein".equals(prev.get("tipo")) && opciones.equals(prev.get("opciones"))) {
                return Json.obj("result", true, "message", prev.get("folio"), "message2", prev.get("linkQR"));
            }
            return result(false, "El alumno ya cuenta con un registro de preinscripción con folio " + prev.get("folio"));
        }
        Map<String, Object> p = newRecord("noprein", "NP", r, account, "Registrado sin preinscripción");
        p.put("opciones", opciones);
        store.section("preinscripciones").add(p);
        return Json.obj("result", true, "message", p.get("folio"), "message2", p.get("linkQR"));
    }

    /** {folio, usuario, curp, tipo}: removes the account's pre-enrolment (or np registration). */
    private Map<String, Object> cancelar(Request r) {
        String folio = Store.text(r.str("folio")).trim();
        for (Iterator<Object> it = store.section("preinscripciones").iterator(); it.hasNext(); ) {
            Map<String, Object> p = Json.map(it.next());
            if (p == null || !folio.equalsIgnoreCase(Json.str(p.get("folio")))) continue;
            if (!Store.text(r.str("usuario")).trim().equalsIgnoreCase(Json.str(p.get("usuario")))) {
                return result(false, "La preinscripción con folio " + folio + " no pertenece a su cuenta");
            }
            if (!same(r.str("curp"), p.get("curp"))) {
                return result(false, "La CURP no corresponde a la preinscripción con folio " + folio);
            }
            it.remove();
            return result(true, "Se canceló la preinscripción con folio " + folio);
        }
        return result(false, "No se encontró la preinscripción con folio " + folio);
    }

    /** {"data":{"id_padre":email}}: code 1 with the account's pre-enrolments, code 0 for no account. */
    private Map<String, Object> misPreinscripciones(Request r) {
        Map<String, Object> account = store.account(r.str("id_padre"));
        if (account == null) return Backend.reply(0, "Usuario no encontrado", new ArrayList<>());
        List<Object> out = new ArrayList<>();
        for (Object o : store.section("preinscripciones")) {
            Map<String, Object> p = Json.map(o);
            if (p == null || !Json.str(account.get("email")).equalsIgnoreCase(Json.str(p.get("usuario")))) continue;
            Map<String, Object> op = firstOption(p);
            String fecha = Store.text(p.get("fecha"));
            String link = Json.str(p.get("linkQR"));
            out.add(Json.obj("folio", p.get("folio"), "nombres", Store.text(p.get("nombres")),
                    "pApellido", Store.text(p.get("primerA")), "sApellido", Store.text(p.get("segundoA")),
                    "nombreEscuela", Store.text(op.get("nombreEscuela")), "statusPreins", Store.text(p.get("status")),
                    "diaRegistro", fecha.length() >= 10 ? fecha.substring(8, 10) : "",
                    "mesRegistro", fecha.length() >= 7 ? fecha.substring(5, 7) : "",
                    "anioRegistro", fecha.length() >= 4 ? fecha.substring(0, 4) : "",
                    "nivelStr", Store.text(p.get("nivelStr")), "turno", Store.text(op.get("turno")),
                    "linkQR", link != null ? link : qrUrl(r, Json.str(p.get("folio")))));
        }
        return Backend.reply(1, out.size() + " preinscripciones", out);
    }

    /** GET prein/qr/<folio>.png: a plain PNG in one colour, taken from the folio. */
    private Map<String, Object> qr(Request r) throws Exception {
        String name = r.rest.isEmpty() ? "" : r.rest.get(0);
        String folio = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        if (store.find("preinscripciones", "folio", folio) == null) return Backend.reply(0, "Folio desconocido: " + folio, null);
        BufferedImage image = new BufferedImage(168, 168, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets the same colour from the folio's hash, so the PNG holds no readable
        // data, unlike a QR code; it only lets each linkQR URL resolve to an image.
        for (int y = 0; y < 168; y++) for (int x = 0; x < 168; x++) image.setRGB(x, y, folio.hashCode() & 0x7f7f7f);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Backend.raw("image/png", png.toByteArray());
    }

    // ---- helpers for the pre-enrolments

    /** The account and student of a validApp/registApp request, or the error text in [0]. */
    private Object[] applicant(Request r) {
        Map<String, Object> account = store.account(r.str("usuario"));
        if (account == null) return new Object[]{"Usuario no encontrado"};
        int idAl = r.integer("idAl", -1);
        Map<String, Object> student = store.student(idAl);
        if (student == null || !store.studentIds(account).contains(idAl)) return new Object[]{"El alumno no está vinculado a su cuenta"};
        Map<String, Object> a = Json.map(student.get("alumno"));
        if (a == null || !same(r.str("curp"), a.get("curp"))) return new Object[]{"La CURP no corresponde al alumno"};
        return new Object[]{account, student};
    }

    private Map<String, Object> newRecord(String tipo, String prefix, Request r, Map<String, Object> account, String status) {
        Map<String, Object> d = r.data();
        String folio = String.format("%s-%d-%06d", prefix, LocalDateTime.now().getYear(), ++lastFolio);
        return Json.obj("folio", folio, "tipo", tipo, "usuario", account.get("email"), "origen", Store.text(d.get("origen")),
                "idAl", r.integer("idAl", -1), "curp", Store.text(d.get("curp")).toUpperCase(),
                "nombres", Store.text(d.get("nombres")), "primerA", Store.text(d.get("primerA")),
                "segundoA", Store.text(d.get("segundoA")), "nivelId", r.integer("nivelId", -1),
                "nivelStr", nivelName(r.integer("nivelId", -1)), "grado", r.integer("grado", -1),
                "cvP", "prein".equals(tipo) ? Store.text(d.get("cvP")) : "np", "status", status,
                "fecha", LocalDateTime.now().format(FECHA), "linkQR", qrUrl(r, folio));
    }

    /** Why a school and shift can't be chosen at a level, or null. */
    private static String checkOption(Map<String, Object> school, int nivelId, int turnoId) {
        if (school == null) return "Seleccione una escuela";
        if (!nivelName(nivelId).equals(school.get("nivel"))) return "La escuela " + school.get("cct") + " no es del nivel solicitado";
        for (Map<String, Object> t : turnos(school)) if (Json.integer(t.get("idTurno"), 0) == turnoId) return null;
        return "La escuela " + school.get("cct") + " no tiene el turno seleccionado";
    }

    private static Map<String, Object> option(Map<String, Object> school, int turnoId) {
        return Json.obj("idE", Json.integer(school.get("id"), -1), "cct", school.get("cct"),
                "nombreEscuela", school.get("nombre"), "turnoId", turnoId, "turno", turnoName(turnoId));
    }

    private static Map<String, Object> firstOption(Map<String, Object> p) {
        List<Object> l = Json.list(p.get("opciones"));
        Map<String, Object> op = l == null || l.isEmpty() ? null : Json.map(l.get(0));
        return op == null ? Json.obj() : op;
    }

    /** The pre-enrolment or np registration of a CURP, or null. */
    private Map<String, Object> activeOf(String curp) {
        for (Object o : store.section("preinscripciones")) {
            Map<String, Object> p = Json.map(o);
            if (p != null && same(curp, p.get("curp"))) return p;
        }
        return null;
    }

    private static String qrUrl(Request r, String folio) {
        String host = r.host == null || r.host.trim().isEmpty() ? "enrollment.example" : r.host.trim();
        if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
        return "https://" + host + "/prein/qr/" + folio + ".png";
    }

    // ---- schools, students, siblings

    /** A schoolsCupo record completed from "schools" (nombre, cct, nivel), or null. */
    private Map<String, Object> cupoSchool(int id) {
        Map<String, Object> c = store.find("schoolsCupo", "id", id);
        if (c == null) return null;
        Map<String, Object> s = Json.obj();
        Map<String, Object> base = store.school(id);
        if (base != null) for (String k : new String[]{"nombre", "cct", "nivel"}) s.put(k, base.get(k));
        s.putAll(c);
        for (String k : new String[]{"nombre", "cct", "nivel"}) s.put(k, Store.text(s.get(k)));
        return s;
    }

    private static List<Map<String, Object>> turnos(Map<String, Object> school) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> l = Json.list(school.get("turnos"));
        if (l != null) for (Object o : l) if (Json.map(o) != null) out.add(Json.map(o));
        return out;
    }

    /** Seats taken in a school and shift: the seeded inscritos plus its pre-enrolments. */
    private int ocupados(Map<String, Object> school, int idTurno) {
        int n = 0;
        int id = Json.integer(school.get("id"), -1);
        for (Map<String, Object> t : turnos(school)) if (Json.integer(t.get("idTurno"), 0) == idTurno) n = Json.integer(t.get("inscritos"), 0);
        for (Object o : store.section("preinscripciones")) {
            Map<String, Object> p = Json.map(o);
            if (p == null || !"prein".equals(p.get("tipo"))) continue;
            Map<String, Object> op = firstOption(p);
            if (Json.integer(op.get("idE"), 0) == id && Json.integer(op.get("turnoId"), 0) == idTurno) n++;
        }
        return n;
    }

    private Map<String, Object> studentByCurp(String curp) {
        for (Object o : store.section("students")) {
            Map<String, Object> s = Json.map(o);
            Map<String, Object> a = s == null ? null : Json.map(s.get("alumno"));
            if (a != null && same(curp, a.get("curp"))) return s;
        }
        return null;
    }

    /** A sibling record {id, curp, nombres, primerApellido, segundoApellido, escuela, idTurno} by CURP. */
    private Map<String, Object> sibling(String curp) {
        Map<String, Object> s = studentByCurp(curp);
        if (s != null) return siblingOf(s);
        for (Object o : store.section("hermanos")) {
            Map<String, Object> h = Json.map(o);
            if (h != null && same(curp, h.get("curp"))) return h;
        }
        return null;
    }

    private Map<String, Object> siblingById(int id) {
        Map<String, Object> s = store.student(id);
        if (s != null) return siblingOf(s);
        return store.find("hermanos", "id", id);
    }

    private static Map<String, Object> siblingOf(Map<String, Object> student) {
        Map<String, Object> a = Json.map(student.get("alumno"));
        Map<String, Object> e = Json.map(student.get("escuela"));
        if (a == null) a = Json.obj();
        if (e == null) e = Json.obj();
        String turno = Store.text(e.get("turno"));
        return Json.obj("id", student.get("id"), "curp", a.get("curp"), "nombres", a.get("nombres"),
                "primerApellido", a.get("primerApellido"), "segundoApellido", a.get("segundoApellido"),
                "escuela", e.get("id"), "idTurno", turno.equals("Matutino") ? 1 : turno.equals("Vespertino") ? 2 : 0);
    }

    // ---- small conversions

    /** The level codes of the pre-enrolment screens. */
    private static String nivelName(int code) {
        switch (code) {
            case 1: return "Preescolar";
            case 2: return "Secundaria";
            case 3: return "Primaria";
            case 5: return "Inicial CENDI";
            case 6: return "Inicial No Escolarizada";
            case 7: return "Inicial Indígena";
            default: return "";
        }
    }

    private static String turnoName(int id) {
        return id == 1 ? "Matutino" : id == 2 ? "Vespertino" : "";
    }

    private static Map<String, Object> result(boolean ok, String message) {
        return Json.obj("result", ok, "message", message);
    }

    private static boolean bool(Object v) {
        return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(Json.str(v)) || Json.integer(v, 0) == 1;
    }

    /** Lower case, no accents, single spaces. */
    private static String norm(String s) {
        if (s == null) return "";
        String t = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return t.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    private static boolean same(String a, Object b) {
        String x = norm(a);
        return !x.isEmpty() && x.equals(norm(Json.str(b)));
    }
}
