// Stand-in for the app's backend server: sign-up of a new account and linking a student by CURP.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * registryparents/isvalidemail, registryparents/valid-contact, user/adduserapp,
 * registryparents/asociatestudentmanually. Every field arrives encrypted. A new account is kept in
 * "accounts" (login accepts it); the children it is offered are Store.hijosPorConfirmar of its
 * CURP and surnames.
 */
final class RegistryApi {

    private RegistryApi() {
    }

    static void register(Backend b, Store store) {
        b.on("registryparents/isvalidemail", r -> validEmail(store, r));
        b.on("registryparents/valid-contact", r -> validContact(store, r));
        b.on("user/adduserapp", r -> addUser(store, r));
        b.on("registryparents/asociatestudentmanually", r -> linkManually(store, r));
    }

    /** email: code 1 when no account has it, 0 when one does, 2 when it is missing. */
    private static Map<String, Object> validEmail(Store store, Request r) {
        String email = r.dec("email");
        if (email == null) return Backend.reply(2, "Falta el correo", null);
        if (store.account(email) != null) return Backend.reply(0, "El correo ya tiene una cuenta", null);
        return Backend.reply(1, "Correo disponible", null);
    }

    /** email, celphone, curp: code 1 when no other account has the cell phone or the CURP, else 0. */
    private static Map<String, Object> validContact(Store store, Request r) {
        String email = r.dec("email");
        String cel = r.dec("celphone");
        String curp = r.dec("curp");
        if (cel == null || curp == null) return Backend.reply(2, "Faltan el celular o la CURP", null);
        for (Object o : store.section("accounts")) {
            Map<String, Object> m = Json.map(o);
            if (m == null || (email != null && email.trim().equalsIgnoreCase(Json.str(m.get("email"))))) continue;
            if (cel.trim().equals(Json.str(m.get("celular"))) || curp.trim().equalsIgnoreCase(Json.str(m.get("curp")))) {
                return Backend.reply(0, "El celular o la CURP ya pertenecen a otra cuenta", null);
            }
        }
        return Backend.reply(1, "Datos de contacto disponibles", null);
    }

    /**
     * name, firstSurname, secondSurname, curp, birthday, email, celphone, pin, deviceId, token. code 1
     * with the unlinked children that match the parent (HijoPorConfirmarDomain list); 0 when the
     * email already has an account or the name, email, CURP or 4-digit PIN is missing.
     */
    private static Map<String, Object> addUser(Store store, Request r) {
        String email = r.dec("email");
        String pin = r.dec("pin");
        String name = r.dec("name");
        String curp = r.dec("curp");
        if (email == null || name == null || curp == null || pin == null || !pin.matches("[0-9]{4}")) {
            return Backend.reply(0, "Datos incompletos", new ArrayList<>());
        }
        if (store.account(email) != null) return Backend.reply(0, "El correo ya tiene una cuenta", new ArrayList<>());
        String first = Store.text(r.dec("firstSurname"));
        String second = Store.text(r.dec("secondSurname"));
        store.section("accounts").add(Json.obj("email", email.trim(), "pin", pin, "nombre", name.trim(),
                "primerApellido", first.trim(), "segundoApellido", second.trim(), "curp", curp.trim(),
                "fechaNacimiento", Store.text(r.dec("birthday")), "celular", Store.text(r.dec("celphone")),
                "alumnos", new ArrayList<>(), "token", Store.text(r.dec("token")), "deviceId", Store.text(r.dec("deviceId"))));
        return Backend.reply(1, "Cuenta creada", store.hijosPorConfirmar(curp, first, second));
    }

    /**
     * curp (the student's), email: code 1 with the linked student's record (loginapp shape); 0 when
     * no student has the CURP, 2 when it is already this account's, 3 when it is another account's,
     * 4 when the account is unknown.
     */
    private static Map<String, Object> linkManually(Store store, Request r) {
        Map<String, Object> account = store.account(r.dec("email"));
        String curp = r.dec("curp");
        if (account == null) return Backend.reply(4, "Usuario no encontrado", null);
        int id = -1;
        for (Object o : store.section("students")) {
            Map<String, Object> s = Json.map(o);
            Map<String, Object> a = s == null ? null : Json.map(s.get("alumno"));
            if (a != null && curp != null && curp.trim().equalsIgnoreCase(Json.str(a.get("curp")))) id = Json.integer(s.get("id"), -1);
        }
        if (id == -1) return Backend.reply(0, "No existe un alumno con esa CURP", null);
        if (store.studentIds(account).contains(id)) return Backend.reply(2, "El alumno ya está vinculado a la cuenta", null);
        if (!store.link(account, id)) return Backend.reply(3, "El alumno está vinculado a otra cuenta", null);
        List<Object> data = new ArrayList<>();
        data.add(store.studentRecord(id));
        return Backend.reply(1, "Alumno vinculado", data);
    }
}
