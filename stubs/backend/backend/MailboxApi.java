// Stand-in for the app's backend server: the mailbox of reports.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * mailbox/send: {"data":{"id":email,"mensaje":..,"idAlumno":"42","tipo":"1".."5"}}. The report is
 * kept in the "mailbox" section; code 1 answers with its new folio as a string.
 */
final class MailboxApi {

    private MailboxApi() {
    }

    static void register(Backend b, Store store) {
        b.on("mailbox/send", r -> send(store, r));
    }

    private static Map<String, Object> send(Store store, Request r) {
        String email = r.str("id");
        String mensaje = r.str("mensaje");
        int idAlumno = r.integer("idAlumno", -1);
        int tipo = r.integer("tipo", 0);
        Map<String, Object> account = store.account(email);
        if (account == null) return Backend.reply(0, "Usuario no encontrado", null);
        if (!store.studentIds(account).contains(idAlumno)) return Backend.reply(0, "El alumno no pertenece al usuario", null);
        if (mensaje == null || mensaje.trim().isEmpty() || tipo < 1 || tipo > 5) {
            return Backend.reply(0, "Faltan datos del reporte", null);
        }
        List<Object> mailbox = store.section("mailbox");
        String folio = String.format("BZ%d-%05d", LocalDate.now().getYear(), mailbox.size() + 1);
        mailbox.add(Json.obj("folio", folio, "email", account.get("email"), "idAlumno", idAlumno,
                "tipo", tipo, "mensaje", mensaje, "fecha", LocalDateTime.now().toString()));
        return Backend.reply(1, "Reporte registrado", folio);
    }
}
