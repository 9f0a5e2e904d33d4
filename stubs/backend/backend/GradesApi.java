// Stand-in for the app's backend server: grades, grade history and the academic documents (PDF).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * academicinformation/all, academicinformation/history, documentation/academic/available/<id>,
 * .../certificate/download/<id>/<idNivel>, .../report/download/<id>/<ciclo>,
 * .../inform/download/<id>/<periodo>.
 *
 * Section "grades": one record per student and school grade:
 * {idAlumno, idLevel (1 Preescolar, 2 Primaria, 3 Secundaria, 5-7 Inicial), levelText, id (grade
 * number), grade, ciclo "2024-2025", idEscuela, formato "calif2018" | "bimestral",
 * periodos: [{nombre, materias: [{componente, name, score, level_score, observations,
 * recommendations, recovery_score} or, in preschool, {name, qualitative_score, observations}]}],
 * inasistencias: [{periodo, nombreMateria, faltas, nombreClub}], comprensionLectora:
 * [{nombre, datos: [{nombre, datos}]}], alertaTemprana: {exp1_read_level: "ED"|"NE"|"RA", ...},
 * observaciones: {general_observations, read_observations, math_observations, write_observations}}.
 * The current record is the one of the student's school level and grade; the others are history.
 * A "calif2018" record is answered in the calif2018 structure, a "bimestral" one in the
 * Bimestrales/Promedio/General list.
 */
final class GradesApi {

    private static final Charset WIN_ANSI = Charset.forName("windows-1252");
    private static final String[] GRADOS = {"primer", "segundo", "tercer", "cuarto", "quinto", "sexto"};

    private GradesApi() {
    }

    static void register(Backend b, Store store) {
        b.on("academicinformation/all", r -> all(store, r));
        b.on("academicinformation/history", r -> history(store, r));
        b.onPrefix("app/documentation/academic/available", r -> available(store, r));
        b.onPrefix("app/documentation/academic/certificate/download", r -> certificate(store, r));
        b.onPrefix("app/documentation/academic/report/download", r -> report(store, r));
        b.onPrefix("app/documentation/academic/inform/download", r -> inform(store, r));
    }

    // ---- grades

    /**
     * {"data":{"id":idAlumno}}: code 1 with calificaciones, calif2018, observaciones,
     * inasistencias, comprensionLectora, alertaTemprana and listGrados (the current grade first,
     * then the history); a student with no grades yet gets empty sections. code 0 for an
     * unknown student.
     */
    private static Map<String, Object> all(Store store, Request r) {
        int id = r.integer("id", -1);
        Map<String, Object> student = store.student(id);
        if (student == null) return Backend.reply(0, "Alumno no encontrado", null);
        Map<String, Object> actual = current(store, student);

        Map<String, Object> data = new LinkedHashMap<>();
        boolean es2018 = actual != null && "calif2018".equals(actual.get("formato"));
        data.put("calificaciones", actual == null || es2018 ? new ArrayList<>() : legacy(actual));
        data.put("calif2018", es2018 ? calif2018(actual) : Json.obj("parciales", new ArrayList<>(),
                "componentsPromedio", new ArrayList<>()));
        List<Object> observaciones = new ArrayList<>();
        List<Object> inasistencias = new ArrayList<>();
        List<Object> alertas = new ArrayList<>();
        List<Object> comprension = new ArrayList<>();
        if (actual != null) {
            Map<String, Object> obs = Json.map(actual.get("observaciones"));
            if (obs != null) for (Map.Entry<String, Object> e : obs.entrySet()) {
                observaciones.add(Json.obj("nombre", e.getKey(), "datos", Store.text(e.getValue())));
            }
            for (Map<String, Object> f : maps(actual.get("inasistencias"))) {
                inasistencias.add(Json.obj("nombre", Store.text(f.get("periodo")), "datos",
                        Json.obj("nombreMateria", Store.text(f.get("nombreMateria")),
                                "faltas", Json.integer(f.get("faltas"), 0),
                                "nombreClub", Store.text(f.get("nombreClub")))));
            }
            Map<String, Object> al = Json.map(actual.get("alertaTemprana"));
            if (al != null) for (Map.Entry<String, Object> e : al.entrySet()) {
                alertas.add(Json.obj("nombre", e.getKey(), "datos", Store.text(e.getValue())));
            }
            List<Object> c = Json.list(actual.get("comprensionLectora"));
            if (c != null) comprension.addAll(Json.list(Json.copy(c)));
        }
        data.put("observaciones", observaciones);
        data.put("inasistencias", inasistencias);
        data.put("comprensionLectora", comprension);
        data.put("alertaTemprana", alertas);
        data.put("listGrados", listGrados(store, student));
        return Backend.reply(1, "Calificaciones", data);
    }

    /**
     * {"data":{"id","nivel","grado"}}: code 1 with {"calificaciones": the grade's list}; a
     * calif2018 grade has no such list (an empty one: /all gives its structure). code 0 when
     * the student has no grades for that level and grade.
     */
    private static Map<String, Object> history(Store store, Request r) {
        int id = r.integer("id", -1);
        Map<String, Object> rec = record(store, id, r.integer("nivel", -1), r.integer("grado", -1));
        if (rec == null) return Backend.reply(0, "No hay calificaciones de ese grado", null);
        List<Object> cal = "calif2018".equals(rec.get("formato")) ? new ArrayList<>() : legacy(rec);
        return Backend.reply(1, "Historial", Json.obj("calificaciones", cal));
    }

    private static List<Object> listGrados(Store store, Map<String, Object> student) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> actual = current(store, student);
        if (actual != null) {
            out.add(grado(actual));
        } else {
            Map<String, Object> e = store.escuela(student);
            out.add(Json.obj("id", gradeNumber(Store.text(e.get("grado"))), "idLevel", levelId(Store.text(e.get("nivel"))),
                    "levelText", Store.text(e.get("nivel")), "grade", Store.text(e.get("grado"))));
        }
        List<Map<String, Object>> pasados = history(store, student);
        for (Map<String, Object> rec : pasados) out.add(grado(rec));
        return out;
    }

    private static Map<String, Object> grado(Map<String, Object> rec) {
        return Json.obj("id", Json.integer(rec.get("id"), 0), "idLevel", Json.integer(rec.get("idLevel"), 0),
                "levelText", Store.text(rec.get("levelText")), "grade", Store.text(rec.get("grade")));
    }

    /** The calif2018 structure: one component list per period, then the averages per component. */
    private static Map<String, Object> calif2018(Map<String, Object> rec) {
        List<Object> parciales = new ArrayList<>();
        Map<String, Map<String, List<Double>>> porComponente = new LinkedHashMap<>();
        for (Map<String, Object> p : maps(rec.get("periodos"))) {
            Map<String, List<Object>> componentes = new LinkedHashMap<>();
            for (Map<String, Object> m : maps(p.get("materias"))) {
                String comp = Store.text(m.get("componente"));
                String score = Store.text(m.get("score"));
                String level = m.containsKey("level_score") ? Store.text(m.get("level_score")) : level(number(score));
                componentes.computeIfAbsent(comp, k -> new ArrayList<>()).add(Json.obj("name", Store.text(m.get("name")),
                        "score", score, "level_score", level, "observations", Store.text(m.get("observations"))));
                Double n = number(score);
                List<Double> notas = porComponente.computeIfAbsent(comp, k -> new LinkedHashMap<>())
                        .computeIfAbsent(Store.text(m.get("name")), k -> new ArrayList<>());
                if (n != null) notas.add(n);
            }
            List<Object> comps = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : componentes.entrySet()) {
                comps.add(Json.obj("name", e.getKey(), "subjects", e.getValue()));
            }
            parciales.add(Json.obj("nombre", Store.text(p.get("nombre")), "componentes", comps));
        }
        List<Object> promedios = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Double>>> c : porComponente.entrySet()) {
            List<Object> subjects = new ArrayList<>();
            List<Double> medias = new ArrayList<>();
            for (Map.Entry<String, List<Double>> s : c.getValue().entrySet()) {
                Double media = average(s.getValue());
                if (media != null) medias.add(media);
                subjects.add(Json.obj("name", s.getKey(), "average_score", format(media),
                        "average_level_score", level(media)));
            }
            Double media = average(medias);
            promedios.add(Json.obj("name", c.getKey(), "component_average_score", format(media),
                    "component_average_level_score", level(media), "subjects", subjects));
        }
        return Json.obj("parciales", parciales, "componentsPromedio", promedios);
    }

    /**
     * The list form: {"nombre":"Bimestrales","datos":[periods]}, {"nombre":"Promedio","datos":
     * [rows]}, {"nombre":"General","datos":text}. Each row is a list of {"nombre":key,"datos":text}.
     * Numeric grades average per subject (a recovery score replaces the average) and overall;
     * preschool ones keep the last period's level, and the general one is the most common of those.
     */
    private static List<Object> legacy(Map<String, Object> rec) {
        boolean preescolar = Json.integer(rec.get("idLevel"), 0) == 1;
        List<Object> periodos = new ArrayList<>();
        Map<String, List<Double>> notas = new LinkedHashMap<>();
        Map<String, String> ultimo = new LinkedHashMap<>();
        Map<String, String> recuperacion = new LinkedHashMap<>();
        for (Map<String, Object> p : maps(rec.get("periodos"))) {
            List<Object> filas = new ArrayList<>();
            for (Map<String, Object> m : maps(p.get("materias"))) {
                String name = Store.text(m.get("name"));
                List<Object> fila = new ArrayList<>();
                fila.add(par("name", name));
                if (preescolar) {
                    String q = Store.text(m.get("qualitative_score"));
                    fila.add(par("qualitative_score", q));
                    fila.add(par("score", q));
                    if (!q.isEmpty()) ultimo.put(name, q);
                } else {
                    String score = Store.text(m.get("score"));
                    fila.add(par("score", score));
                    Double n = number(score);
                    List<Double> l = notas.computeIfAbsent(name, k -> new ArrayList<>());
                    if (n != null) l.add(n);
                    String rs = Store.text(m.get("recovery_score"));
                    fila.add(par("recovery_score", rs));
                    if (!rs.isEmpty()) recuperacion.put(name, rs);
                }
                fila.add(par("observations", Store.text(m.get("observations"))));
                fila.add(par("recommendations", Store.text(m.get("recommendations"))));
                filas.add(fila);
            }
            periodos.add(Json.obj("nombre", Store.text(p.get("nombre")), "datos", filas));
        }
        List<Object> promedio = new ArrayList<>();
        String general;
        if (preescolar) {
            Map<String, Integer> cuenta = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : ultimo.entrySet()) {
                List<Object> fila = new ArrayList<>();
                fila.add(par("name", e.getKey()));
                fila.add(par("qualitative_score", e.getValue()));
                fila.add(par("score", e.getValue()));
                promedio.add(fila);
                cuenta.merge(e.getValue(), 1, Integer::sum);
            }
            general = "";
            for (Map.Entry<String, Integer> e : cuenta.entrySet()) {
                if (general.isEmpty() || e.getValue() > cuenta.get(general)) general = e.getKey();
            }
        } else {
            List<Double> finales = new ArrayList<>();
            for (Map.Entry<String, List<Double>> e : notas.entrySet()) {
                Double media = average(e.getValue());
                List<Object> fila = new ArrayList<>();
                fila.add(par("name", e.getKey()));
                fila.add(par("score", format(media)));
                promedio.add(fila);
                Double rs = number(recuperacion.get(e.getKey()));
                if (rs != null) finales.add(rs);
                else if (media != null) finales.add(media);
            }
            general = format(average(finales));
        }
        List<Object> out = new ArrayList<>();
        out.add(Json.obj("nombre", "Bimestrales", "datos", periodos));
        out.add(Json.obj("nombre", "Promedio", "datos", promedio));
        out.add(Json.obj("nombre", "General", "datos", general));
        return out;
    }

    private static Map<String, Object> par(String k, String v) {
        return Json.obj("nombre", k, "datos", v);
    }

    // ---- records

    /** The grade record of the student's current school level and grade, or null. */
    private static Map<String, Object> current(Store store, Map<String, Object> student) {
        Map<String, Object> e = store.escuela(student);
        return record(store, Json.integer(student.get("id"), -1), levelId(Store.text(e.get("nivel"))),
                gradeNumber(Store.text(e.get("grado"))));
    }

    private static Map<String, Object> record(Store store, int idAlumno, int idLevel, int grade) {
        for (Object o : store.section("grades")) {
            Map<String, Object> m = Json.map(o);
            if (m != null && Json.integer(m.get("idAlumno"), -1) == idAlumno && Json.integer(m.get("idLevel"), -2) == idLevel
                    && Json.integer(m.get("id"), -2) == grade) return m;
        }
        return null;
    }

    /** The student's other grade records, the latest school year first. */
    private static List<Map<String, Object>> history(Store store, Map<String, Object> student) {
        int id = Json.integer(student.get("id"), -1);
        Map<String, Object> actual = current(store, student);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : store.section("grades")) {
            Map<String, Object> m = Json.map(o);
            if (m == null || m == actual || Json.integer(m.get("idAlumno"), -1) != id) continue;
            int k = 0;
            while (k < out.size() && cycle(out.get(k)) >= cycle(m)) k++;
            out.add(k, m);
        }
        return out;
    }

    /** The first year of the record's school year ("2023-2024" gives 2023). */
    private static int cycle(Map<String, Object> rec) {
        String c = Store.text(rec.get("ciclo"));
        int dash = c.indexOf('-');
        return Json.integer(dash > 0 ? c.substring(0, dash) : c, 0);
    }

    /** The app's level numbers: Preescolar 1, Primaria 2, Secundaria 3, Inicial CENDI 5, ... */
    static int levelId(String nivel) {
        switch (nivel) {
            case "Preescolar": return 1;
            case "Primaria": return 2;
            case "Secundaria": return 3;
            case "Inicial CENDI": return 5;
            case "Inicial No Escolarizada": return 6;
            case "Inicial Indígena": return 7;
            default: return 0;
        }
    }

    /** "Tercer Grado" gives 3. */
    static int gradeNumber(String grado) {
        String g = grado.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < GRADOS.length; i++) if (g.startsWith(GRADOS[i])) return i + 1;
        return Json.integer(g.replaceAll("[^0-9]", ""), 0);
    }

    /** The last grade of each level: a student with a past record of it has the level's certificate. */
    private static int lastGrade(int idLevel) {
        switch (idLevel) {
            case 1: return 3;
            case 2: return 6;
            case 3: return 3;
            default: return Integer.MAX_VALUE;
        }
    }

    private static List<Map<String, Object>> maps(Object v) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> l = Json.list(v);
        if (l != null) for (Object o : l) {
            Map<String, Object> m = Json.map(o);
            if (m != null) out.add(m);
        }
        return out;
    }

    private static Double number(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double average(List<Double> l) {
        if (l.isEmpty()) return null;
        double sum = 0;
        for (double d : l) sum += d;
        return sum / l.size();
    }

    private static String format(Double d) {
        return d == null ? "" : String.format(Locale.ROOT, "%.1f", d);
    }

    /** Level of achievement of a numeric grade: I below 6, II below 8, III below 10, IV for 10. */
    private static String level(Double d) {
        if (d == null) return "";
        return d < 6 ? "I" : d < 8 ? "II" : d < 10 ? "III" : "IV";
    }

    // ---- documents

    /**
     * GET .../available/<id>: code 1 with certificados (the levels of whose last grade the student
     * has a past record), reportes (each past school year, id = its first year) and informes (each period of
     * the current school year with grades, id = its number); code 0 for an unknown student.
     */
    private static Map<String, Object> available(Store store, Request r) {
        Map<String, Object> student = store.student(Json.integer(r.rest.isEmpty() ? null : r.rest.get(0), -1));
        if (student == null) return Backend.reply(0, "Alumno no encontrado", null);
        List<Object> certificados = new ArrayList<>();
        List<Object> reportes = new ArrayList<>();
        for (Map<String, Object> rec : history(store, student)) {
            reportes.add(Json.obj("id", cycle(rec), "shortName", Store.text(rec.get("ciclo")) + " "
                    + Store.text(rec.get("levelText")) + " " + Store.text(rec.get("grade"))));
            int level = Json.integer(rec.get("idLevel"), 0);
            if (Json.integer(rec.get("id"), 0) == lastGrade(level)) {
                certificados.add(Json.obj("idNivelEscolar", level, "nivelEscolar", Store.text(rec.get("levelText"))));
            }
        }
        List<Object> informes = new ArrayList<>();
        Map<String, Object> actual = current(store, student);
        if (actual != null) {
            List<Map<String, Object>> periodos = maps(actual.get("periodos"));
            for (int i = 0; i < periodos.size(); i++) {
                if (maps(periodos.get(i).get("materias")).isEmpty()) continue;
                informes.add(Json.obj("id", i + 1, "shortName", Store.text(periodos.get(i).get("nombre"))));
            }
        }
        return Backend.reply(1, "Documentos disponibles", Json.obj("certificados", certificados,
                "informes", informes, "reportes", reportes));
    }

    /** GET .../certificate/download/<id>/<idNivel>: code 1 with the certificate PDF in Base64. */
    private static Map<String, Object> certificate(Store store, Request r) {
        Map<String, Object> student = studentOf(store, r);
        int level = r.rest.size() > 1 ? Json.integer(r.rest.get(1), -1) : -1;
        Map<String, Object> rec = student == null ? null
                : record(store, Json.integer(student.get("id"), -1), level, lastGrade(level));
        if (rec == null || rec == current(store, student)) return Backend.reply(0, "Certificado no disponible", null);
        List<String> lines = header(store, student, "CERTIFICADO DE TERMINACIÓN DE ESTUDIOS");
        lines.add("");
        lines.add("Nivel educativo: " + Store.text(rec.get("levelText")));
        lines.add("Concluyó el " + Store.text(rec.get("grade")) + " en el ciclo escolar " + Store.text(rec.get("ciclo")));
        lines.add("Escuela: " + school(store, rec));
        if (level != 1) lines.add("Promedio final: " + generalOf(rec));
        return pdfReply("Certificado " + Store.text(rec.get("levelText")), lines);
    }

    /** GET .../report/download/<id>/<ciclo>: code 1 with the school year's report card in Base64. */
    private static Map<String, Object> report(Store store, Request r) {
        Map<String, Object> student = studentOf(store, r);
        int ciclo = r.rest.size() > 1 ? Json.integer(r.rest.get(1), -1) : -1;
        Map<String, Object> rec = null;
        if (student != null) for (Map<String, Object> m : history(store, student)) if (cycle(m) == ciclo) rec = m;
        if (rec == null) return Backend.reply(0, "Reporte no disponible", null);
        List<String> lines = header(store, student, "REPORTE DE EVALUACIÓN");
        lines.add("Ciclo escolar " + Store.text(rec.get("ciclo")) + ", " + Store.text(rec.get("levelText")) + ", "
                + Store.text(rec.get("grade")));
        lines.add("Escuela: " + school(store, rec));
        lines.add("");
        List<Object> legacy = "calif2018".equals(rec.get("formato")) ? null : legacy(rec);
        if (legacy != null) {
            Map<String, String> recuperacion = new LinkedHashMap<>();
            for (Map<String, Object> p : maps(rec.get("periodos"))) {
                for (Map<String, Object> m : maps(p.get("materias"))) {
                    String rs = Store.text(m.get("recovery_score"));
                    if (!rs.isEmpty()) recuperacion.put(Store.text(m.get("name")), rs);
                }
            }
            for (Object o : Json.list(Json.map(legacy.get(1)).get("datos"))) {
                Map<String, String> fila = row(o);
                String rs = recuperacion.get(fila.get("name"));
                lines.add(fila.get("name") + ": " + (fila.containsKey("qualitative_score") ? fila.get("qualitative_score") : fila.get("score"))
                        + (rs == null ? "" : " (regularización: " + rs + ")"));
            }
        } else {
            for (Object o : Json.list(calif2018(rec).get("componentsPromedio"))) {
                for (Object s : Json.list(Json.map(o).get("subjects"))) {
                    Map<String, Object> m = Json.map(s);
                    lines.add(m.get("name") + ": " + m.get("average_score") + " (" + m.get("average_level_score") + ")");
                }
            }
        }
        lines.add("");
        lines.add("Promedio general: " + generalOf(rec));
        return pdfReply("Reporte " + Store.text(rec.get("ciclo")), lines);
    }

    /** GET .../inform/download/<id>/<periodo>: code 1 with the period's report in Base64. */
    private static Map<String, Object> inform(Store store, Request r) {
        Map<String, Object> student = studentOf(store, r);
        int n = r.rest.size() > 1 ? Json.integer(r.rest.get(1), -1) : -1;
        Map<String, Object> rec = student == null ? null : current(store, student);
        List<Map<String, Object>> periodos = rec == null ? new ArrayList<>() : maps(rec.get("periodos"));
        if (n < 1 || n > periodos.size() || maps(periodos.get(n - 1).get("materias")).isEmpty()) {
            return Backend.reply(0, "Informe no disponible", null);
        }
        Map<String, Object> periodo = periodos.get(n - 1);
        String nombre = Store.text(periodo.get("nombre"));
        List<String> lines = header(store, student, "INFORME DE EVALUACIÓN");
        lines.add("Periodo: " + nombre + ", ciclo escolar " + Store.text(rec.get("ciclo")));
        lines.add("Escuela: " + school(store, rec) + ", " + Store.text(rec.get("grade")));
        lines.add("");
        for (Map<String, Object> m : maps(periodo.get("materias"))) {
            String nota = m.containsKey("qualitative_score") ? Store.text(m.get("qualitative_score")) : Store.text(m.get("score"));
            String obs = Store.text(m.get("observations"));
            lines.add(Store.text(m.get("name")) + ": " + (nota.isEmpty() ? "ND" : nota) + (obs.isEmpty() ? "" : " - " + obs));
        }
        int faltas = 0;
        for (Map<String, Object> f : maps(rec.get("inasistencias"))) {
            if (nombre.equals(Store.text(f.get("periodo")))) faltas += Json.integer(f.get("faltas"), 0);
        }
        lines.add("");
        lines.add("Inasistencias en el periodo: " + faltas);
        return pdfReply("Informe " + nombre, lines);
    }

    private static Map<String, Object> studentOf(Store store, Request r) {
        return store.student(Json.integer(r.rest.isEmpty() ? null : r.rest.get(0), -1));
    }

    private static List<String> header(Store store, Map<String, Object> student, String title) {
        Map<String, Object> a = Json.map(student.get("alumno"));
        if (a == null) a = Json.obj();
        List<String> lines = new ArrayList<>();
        lines.add(title);
        lines.add("");
        lines.add("Alumno: " + (Store.text(a.get("nombres")) + " " + Store.text(a.get("primerApellido")) + " "
                + Store.text(a.get("segundoApellido"))).trim());
        lines.add("CURP: " + Store.text(a.get("curp")));
        return lines;
    }

    private static String school(Store store, Map<String, Object> rec) {
        Map<String, Object> s = store.school(Json.integer(rec.get("idEscuela"), -1));
        return s == null ? "" : Store.text(s.get("nombre")) + " (" + Store.text(s.get("cct")) + ")";
    }

    private static String generalOf(Map<String, Object> rec) {
        if ("calif2018".equals(rec.get("formato"))) {
            List<Double> medias = new ArrayList<>();
            for (Object o : Json.list(calif2018(rec).get("componentsPromedio"))) {
                Double d = number(Json.str(Json.map(o).get("component_average_score")));
                if (d != null) medias.add(d);
            }
            return format(average(medias));
        }
        List<Object> l = legacy(rec);
        return Store.text(Json.map(l.get(2)).get("datos"));
    }

    private static Map<String, String> row(Object o) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Object p : Json.list(o)) out.put(Json.str(Json.map(p).get("nombre")), Json.str(Json.map(p).get("datos")));
        return out;
    }

    private static Map<String, Object> pdfReply(String title, List<String> lines) {
        return Backend.reply(1, "Documento generado", Base64.getEncoder().encodeToString(pdf(title, lines)));
    }

    /**
     * A one-page PDF 1.4 (A4) with the lines in Helvetica (the first one in bold), WinAnsi
     * encoded; the cross-reference table gives each object's byte offset.
     */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT\n/F2 14 Tf\n50 790 Td\n16 TL\n");
        for (int i = 0; i < lines.size() && i < 46; i++) {
            if (i == 1) text.append("/F1 11 Tf\n");
            text.append('(').append(escape(lines.get(i))).append(") Tj T*\n");
        }
        text.append("ET\n");
        byte[] stream = text.toString().getBytes(WIN_ANSI);

        List<byte[]> objects = new ArrayList<>();
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
        objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
                + "/Resources << /Font << /F1 4 0 R /F2 5 0 R >> >> /Contents 6 0 R >>"));
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"));
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.writeBytes(ascii("<< /Length " + stream.length + " >>\nstream\n"));
        content.writeBytes(stream);
        content.writeBytes(ascii("endstream"));
        objects.add(content.toByteArray());
        objects.add(("<< /Title (" + escape(title) + ") /Producer (backend stand-in) >>").getBytes(WIN_ANSI));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ascii("%PDF-1.4\n"));
        out.writeBytes(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.writeBytes(ascii((i + 1) + " 0 obj\n"));
            out.writeBytes(objects.get(i));
            out.writeBytes(ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info ")
                .append(objects.size()).append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(ascii(x.toString()));
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** A PDF literal string body: backslash, parentheses escaped; characters WinAnsi lacks become '?'. */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') b.append('\\').append(c);
            else if (c < 0x20 || !WIN_ANSI.newEncoder().canEncode(c)) b.append('?');
            else b.append(c);
        }
        return b.toString();
    }
}
