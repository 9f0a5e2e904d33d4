// Stand-in for the app's backend server: the student's datasheet, the address catalogues and the digital file.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * datasheet/update, region/getMunicipios, region/getLocalidades, region/getColonias,
 * expediente/getCaseFileFromApp, expediente/addDocuments.
 *
 * Sections read: "regionMunicipios" {id, idEstado, nombre}, "regionLocalidades" {id,
 * municipality_id, nombre}, "regionColonias" {id (text), locality_id, asentamientoType,
 * asentamientoName} (the same records as the app's assets, plus the places the app asks the
 * server for), and "expedientes" {curpAlumno, orden 1..9, nombre, extension, tamano, validado
 * (1 valid, 0 in review, -1 rejected), fecha}: one record per stored document.
 */
final class DatasheetApi {

    /** The nine slots of the digital file, by "orden". */
    private static final String[] ETIQUETAS = {"", "Acta de nacimiento", "CURP", "Comprobante de domicilio",
            "Credencial del padre, madre o tutor", "Documento médico 1", "Documento médico 2", "Documento médico 3",
            "Documento legal 1", "Documento legal 2"};

    /** Student fields whose change has to be validated by the school. */
    private static final String[] IDENTIDAD = {"curp", "nombres", "primerApellido", "segundoApellido", "fechaNac"};

    /** Student fields the server owns: the app's copies are not taken. */
    private static final String[] DEL_SERVIDOR = {"id", "idLocal", "idServer", "curpValidada", "infoValidada"};

    private DatasheetApi() {
    }

    static void register(Backend b, Store store) {
        b.on("datasheet/update", r -> update(store, r));
        b.on("region/getMunicipios", r -> lista(store, "regionMunicipios", "idEstado", r.str("idEstado")));
        b.on("region/getLocalidades", r -> lista(store, "regionLocalidades", "municipality_id", r.str("idMunicipio")));
        b.on("region/getColonias", r -> lista(store, "regionColonias", "locality_id", r.str("idLocalidad")));
        b.on("expediente/getCaseFileFromApp", r -> caseFile(store, r));
        b.on("expediente/addDocuments", r -> addDocuments(store, r));
    }

    /**
     * {"data": FichaTecnicaDomain}: the student is found by alumno.idLocal (or idServer). code 0
     * when it is unknown or the CURP, names or first surname are blank; 2 when the CURP, names or
     * birth date change while an earlier change of them is still being validated (nothing is
     * stored); 3 when they change now (all is stored and the student's CURP and data become
     * unvalidated); 1 otherwise (all is stored). Relatives, languages, native languages and
     * special needs are stored as sent; the school is not changed; the digital file follows a new
     * CURP. data: the stored record.
     */
    private static Map<String, Object> update(Store store, Request r) {
        Map<String, Object> ficha = r.data();
        Map<String, Object> alumno = Json.map(ficha.get("alumno"));
        Map<String, Object> student = alumno == null ? null : studentOf(store, alumno);
        if (student == null) return Backend.reply(0, "Alumno no encontrado", null);
        for (String k : new String[]{"curp", "nombres", "primerApellido"}) {
            if (Store.text(alumno.get(k)).trim().isEmpty()) return Backend.reply(0, "Faltan datos del alumno: " + k, null);
        }
        int id = Json.integer(student.get("id"), -1);

        Map<String, Object> stored = Json.map(student.get("alumno"));
        if (stored == null) {
            stored = Json.obj();
            student.put("alumno", stored);
        }
        List<String> cambios = new ArrayList<>();
        for (String k : IDENTIDAD) {
            if (!Store.text(alumno.get(k)).trim().equals(Store.text(stored.get(k)).trim())) cambios.add(k);
        }
        Map<String, Object> pendiente = Json.map(student.get("validacionPendiente"));
        if (!cambios.isEmpty() && pendiente != null) {
            return Backend.reply(2, "Validación en proceso", store.studentRecord(id));
        }

        String curpAnterior = Store.text(stored.get("curp")).trim();
        String curpNueva = Store.text(alumno.get("curp")).trim();
        if (!curpNueva.equalsIgnoreCase(curpAnterior)) {
            // The student's digital file follows the new CURP.
            for (Object o : store.section("expedientes")) {
                Map<String, Object> m = Json.map(o);
                if (m != null && curpAnterior.equalsIgnoreCase(Store.text(m.get("curpAlumno")).trim())) {
                    m.put("curpAlumno", curpNueva.toUpperCase());
                }
            }
        }
        for (Map.Entry<String, Object> e : alumno.entrySet()) {
            boolean propio = false;
            for (String k : DEL_SERVIDOR) propio |= k.equals(e.getKey());
            if (!propio) stored.put(e.getKey(), Json.copy(e.getValue()));
        }
        for (String rel : new String[]{"padre", "madre", "tutor"}) {
            Map<String, Object> p = Json.map(ficha.get(rel));
            if (p == null) continue;
            Map<String, Object> copia = Json.map(Json.copy(p));
            copia.remove("id");
            student.put(rel, copia);
        }
        for (String list : new String[]{"lenguasNativas", "idiomas", "necesidadesEspeciales"}) {
            List<Object> l = Json.list(ficha.get(list));
            if (l == null) continue;
            List<Object> ids = new ArrayList<>();
            for (Object o : l) {
                Map<String, Object> m = Json.map(o);
                if (m == null) continue;
                long x = Json.integer(m.get("extraInfoId"), 0);
                if (x > 0 && !ids.contains(x)) ids.add(x);
            }
            student.put(list, ids);
        }

        if (cambios.isEmpty()) return Backend.reply(1, "Ficha técnica guardada", store.studentRecord(id));
        stored.put("curpValidada", false);
        stored.put("infoValidada", false);
        student.put("validacionPendiente", Json.obj("campos", cambios, "fecha", LocalDateTime.now().toString()));
        return Backend.reply(3, "Guardado pendiente de validación", store.studentRecord(id));
    }

    private static Map<String, Object> studentOf(Store store, Map<String, Object> alumno) {
        Map<String, Object> s = store.student(Json.integer(alumno.get("idLocal"), -1));
        if (s == null) s = store.find("students", "idServer", Json.integer(alumno.get("idServer"), -1));
        return s;
    }

    /** {"data":{<key>: id}}: code 1 with the section's records whose field equals the id (maybe none). */
    private static Map<String, Object> lista(Store store, String section, String field, String id) {
        if (id == null || Json.integer(id, Integer.MIN_VALUE) == Integer.MIN_VALUE) {
            return Backend.reply(0, "Falta el identificador", new ArrayList<>());
        }
        int wanted = Json.integer(id, 0);
        List<Object> out = new ArrayList<>();
        for (Object o : store.section(section)) {
            Map<String, Object> m = Json.map(o);
            if (m == null || Json.integer(m.get(field), Integer.MIN_VALUE) != wanted) continue;
            Map<String, Object> item = Json.map(Json.copy(m));
            if (field.equals("idEstado")) item.remove("idEstado");
            out.add(item);
        }
        return Backend.reply(1, out.size() + " registros", out);
    }

    /**
     * {"data":{"curpAlumno":..}}: {"code":200,"result":true,"content":[nine slots {orden,
     * validado, almacenado, etiqueta}]}, empty slots with almacenado false; code 404 with result
     * false for a CURP no student has.
     */
    private static Map<String, Object> caseFile(Store store, Request r) {
        String curp = r.str("curpAlumno");
        if (studentByCurp(store, curp) == null) {
            return Json.obj("code", 404, "result", false, "content", "No hay alumno con la CURP " + curp);
        }
        List<Object> content = new ArrayList<>();
        for (int orden = 1; orden < ETIQUETAS.length; orden++) {
            Map<String, Object> doc = documento(store, curp, orden);
            content.add(Json.obj("orden", orden,
                    "validado", doc == null ? 0 : Json.integer(doc.get("validado"), 0),
                    "almacenado", doc != null,
                    "etiqueta", ETIQUETAS[orden]));
        }
        return Json.obj("code", 200, "result", true, "content", content);
    }

    /**
     * {"data":[{curpAlumno, nombre, extension, contenido (Base64), orden}]}: each document is
     * stored in its slot, replacing a validated or rejected one, and waits for review (validado
     * 0). {"code":200,"result":true,"content":[{almacenado, orden, validado}]}; code 400 with
     * result false when a document is unreadable or its student unknown, 409 when its slot is
     * still in review.
     */
    private static Map<String, Object> addDocuments(Store store, Request r) {
        Map<String, Object> b = Json.map(r.body);
        List<Object> docs = b == null ? null : Json.list(b.get("data"));
        if (docs == null || docs.isEmpty()) return Json.obj("code", 400, "result", false, "content", "Sin documentos");
        List<Object> content = new ArrayList<>();
        for (Object o : docs) {
            Map<String, Object> d = Json.map(o);
            if (d == null) return Json.obj("code", 400, "result", false, "content", "Documento ilegible");
            String curp = Json.str(d.get("curpAlumno"));
            int orden = Json.integer(d.get("orden"), 0);
            if (studentByCurp(store, curp) == null) {
                return Json.obj("code", 400, "result", false, "content", "No hay alumno con la CURP " + curp);
            }
            if (orden < 1 || orden >= ETIQUETAS.length) {
                return Json.obj("code", 400, "result", false, "content", "Documento desconocido: " + orden);
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(Store.text(d.get("contenido")));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) return Json.obj("code", 400, "result", false, "content", "Documento vacío: " + orden);
            Map<String, Object> doc = documento(store, curp, orden);
            if (doc != null && Json.integer(doc.get("validado"), 0) == 0) {
                return Json.obj("code", 409, "result", false, "content", ETIQUETAS[orden] + " está en revisión");
            }
            if (doc == null) {
                doc = Json.obj("curpAlumno", curp.trim().toUpperCase(), "orden", orden);
                store.section("expedientes").add(doc);
            }
            doc.put("nombre", Store.text(d.get("nombre")));
            doc.put("extension", Store.text(d.get("extension")));
            doc.put("tamano", bytes.length);
            doc.put("validado", 0);
            doc.put("fecha", LocalDateTime.now().toString());
            content.add(Json.obj("almacenado", true, "orden", orden, "validado", 0));
        }
        return Json.obj("code", 200, "result", true, "content", content);
    }

    private static Map<String, Object> studentByCurp(Store store, String curp) {
        if (curp == null || curp.trim().isEmpty()) return null;
        for (Object o : store.section("students")) {
            Map<String, Object> s = Json.map(o);
            Map<String, Object> a = s == null ? null : Json.map(s.get("alumno"));
            if (a != null && curp.trim().equalsIgnoreCase(Store.text(a.get("curp")).trim())) return s;
        }
        return null;
    }

    private static Map<String, Object> documento(Store store, String curp, int orden) {
        for (Object o : store.section("expedientes")) {
            Map<String, Object> m = Json.map(o);
            if (m != null && curp.trim().equalsIgnoreCase(Store.text(m.get("curpAlumno")).trim())
                    && Json.integer(m.get("orden"), 0) == orden) return m;
        }
        return null;
    }
}
