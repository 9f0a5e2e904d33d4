// Stand-in for the app's backend server: the information of the student's school ("Mi escuela").
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * school/myschool. Section "schoolDetails": {id (school), direccion, director, web (no scheme),
 * twitter, facebook, youtube, instagram, telefono, obras, latitude, longitude, infraestructura:
 * [{tipo "Aulas"|"Talleres"|"Laboratorios"|other (annex), cantidad, especificacion}]}; name and
 * CCT come from "schools".
 */
final class SchoolApi {

    private static final String[] TEXTOS = {"direccion", "director", "web", "twitter", "facebook", "youtube",
            "instagram", "telefono", "obras"};

    private SchoolApi() {
    }

    static void register(Backend b, Store store) {
        b.on("school/myschool", r -> mySchool(store, r));
    }

    /**
     * {"data":{"id":idAlumno}} (the student's school), or {"data":{"cct":..}}: code 1 with the
     * MiEscuelaDomain object, every text present ("" when unknown),
     * latitude = longitude = 0 when the school has no location; code 0 when no school matches.
     */
    private static Map<String, Object> mySchool(Store store, Request r) {
        Map<String, Object> school = null;
        String cct = r.str("cct");
        if (cct != null && !cct.trim().isEmpty()) school = store.find("schools", "cct", cct.trim().toUpperCase());
        if (school == null && r.data().containsKey("id")) {
            Map<String, Object> student = store.student(r.integer("id", -1));
            if (student != null) school = store.school(Json.integer(store.escuela(student).get("id"), -1));
        }
        if (school == null) return Backend.reply(0, "Escuela no encontrada", null);

        Map<String, Object> d = store.find("schoolDetails", "id", Json.integer(school.get("id"), -1));
        if (d == null) d = Json.obj();
        Map<String, Object> out = Json.obj("nombre", Store.text(school.get("nombre")), "cct", Store.text(school.get("cct")));
        for (String k : TEXTOS) out.put(k, Store.text(d.get(k)));
        out.put("latitude", d.get("latitude") instanceof Number ? d.get("latitude") : 0);
        out.put("longitude", d.get("longitude") instanceof Number ? d.get("longitude") : 0);
        List<Object> infra = new ArrayList<>();
        List<Object> l = Json.list(d.get("infraestructura"));
        if (l != null) for (Object o : l) {
            Map<String, Object> m = Json.map(o);
            if (m == null) continue;
            infra.add(Json.obj("tipo", Store.text(m.get("tipo")), "cantidad", Json.integer(m.get("cantidad"), 0),
                    "especificacion", Store.text(m.get("especificacion"))));
        }
        out.put("infraestructura", infra);
        return Backend.reply(1, "Mi escuela", out);
    }
}
