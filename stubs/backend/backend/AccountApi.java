// Stand-in for the app's backend server: accounts (login, PIN recovery, push token, linking students).
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * user/loginapp, user/recuperarPIN, pushnotification/savetoken, registryparents/asociatestudentauto,
 * user/logoutapp, user/chargeProfile, user/updateProfile, user/updatepin.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend b, Store store) {
        b.on("user/loginapp", r -> login(store, r));
        b.on("user/recuperarPIN", r -> recoverPin(store, r));
        b.on("pushnotification/savetoken", r -> saveToken(store, r));
        b.on("registryparents/asociatestudentauto", r -> linkAuto(store, r));
        b.on("user/logoutapp", r -> logout(store, r));
        b.on("user/chargeProfile", r -> chargeProfile(store, r));
        b.on("user/updateProfile", r -> updateProfile(store, r));
        b.on("user/updatepin", r -> updatePin(store, r));
    }

    /**
     * Fields email, pin, token, deviceIdNew, deviceIdOld, each encrypted. code 1 with one record
     * per linked student (an empty list for an account without students); code 0 for a wrong
     * email or PIN.
     */
    private static Map<String, Object> login(Store store, Request r) {
        String email = r.dec("email");
        String pin = r.dec("pin");
        Map<String, Object> account = store.account(email);
        if (account == null || pin == null || !pin.equals(Json.str(account.get("pin")))) {
            return Backend.reply(0, "Correo o PIN incorrectos", new ArrayList<>());
        }
        String token = r.dec("token");
        if (token != null && !token.isEmpty()) account.put("token", token);
        String device = r.dec("deviceIdNew");
        if (device != null && !device.isEmpty()) account.put("deviceId", device);
        account.put("ultimoAcceso", LocalDateTime.now().toString());
        return Backend.reply(1, "Bienvenido", store.studentRecords(account));
    }

    /** Plain email. 0 when it is not an email, 1 when the account exists, 2 when it does not. */
    private static Map<String, Object> recoverPin(Store store, Request r) {
        String email = r.str("email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) {
            return Backend.reply(0, "Datos incorrectos", null);
        }
        Map<String, Object> account = store.account(email);
        if (account == null) return Backend.reply(2, "No existe el usuario", null);
        account.put("recuperacionPIN", LocalDateTime.now().toString());
        System.err.println("[backend] PIN of " + account.get("email") + " sent by mail: " + account.get("pin"));
        return Backend.reply(1, "Se envió el PIN al correo", null);
    }

    /** Plain token, userId (email), deviceId: stored on the account. */
    private static Map<String, Object> saveToken(Store store, Request r) {
        Map<String, Object> account = store.account(r.str("userId"));
        String token = r.str("token");
        if (account == null || token == null || token.isEmpty()) return Backend.reply(0, "Usuario no encontrado", null);
        account.put("token", token);
        System.err.println("[backend] push token of " + account.get("email") + " saved: " + token);
        String device = r.str("deviceId");
        if (device != null && !device.isEmpty()) account.put("deviceId", device);
        return Backend.reply(1, "Token guardado", null);
    }

    /**
     * Encrypted ids ("12#7#30") and email. Links each student that is free or already this
     * account's. code 1 when all were linked or none was chosen, 2 when only some, 0 when none or no
     * account; the data is the account's student records, as at login.
     */
    private static Map<String, Object> linkAuto(Store store, Request r) {
        Map<String, Object> account = store.account(r.dec("email"));
        String ids = r.dec("ids");
        if (account == null) return Backend.reply(0, "Usuario no encontrado", new ArrayList<>());
        List<Integer> linked = new ArrayList<>();
        int asked = 0;
        for (String part : Store.text(ids).split("#")) {
            if (part.trim().isEmpty()) continue;
            asked++;
            int id = Json.integer(part, -1);
            if (store.link(account, id)) linked.add(id);
        }
        if (asked == 0) return Backend.reply(1, "Ningún alumno elegido", store.studentRecords(account));
        if (linked.isEmpty()) return Backend.reply(0, "Ningún alumno se pudo vincular", new ArrayList<>());
        int code = linked.size() == asked ? 1 : 2;
        return Backend.reply(code, code == 1 ? "Alumnos vinculados" : "Algunos alumnos no se pudieron vincular",
                store.studentRecords(account));
    }

    /**
     * Plain email, deviceId. code 1 when the device is the account's session (its token and
     * device are dropped), 0 when the account's session is on another device (left as it is), 2
     * when several accounts have the email, 3 when none has it.
     */
    private static Map<String, Object> logout(Store store, Request r) {
        String email = r.str("email");
        int matches = 0;
        for (Object o : store.section("accounts")) {
            Map<String, Object> m = Json.map(o);
            if (m != null && email != null && email.trim().equalsIgnoreCase(Json.str(m.get("email")))) matches++;
        }
        if (matches == 0) return Backend.reply(3, "Usuario no encontrado", null);
        if (matches > 1) return Backend.reply(2, "Varios usuarios con el mismo correo", null);
        Map<String, Object> account = store.account(email);
        String device = Json.str(account.get("deviceId"));
        if (device != null && !device.isEmpty() && !device.equals(r.str("deviceId"))) {
            return Backend.reply(0, "La sesión está abierta en otro dispositivo", null);
        }
        account.put("token", "");
        account.put("deviceId", "");
        return Backend.reply(1, "Sesión cerrada", null);
    }

    /** Plain user (email): code 1 with names, primerApellido, segundoApellido, fechaNacimiento; 0 when unknown. */
    private static Map<String, Object> chargeProfile(Store store, Request r) {
        Map<String, Object> account = store.account(r.str("user"));
        if (account == null) return Backend.reply(0, "Usuario no encontrado", null);
        return Backend.reply(1, "Perfil", Json.obj("names", Store.text(account.get("nombre")),
                "primerApellido", Store.text(account.get("primerApellido")),
                "segundoApellido", Store.text(account.get("segundoApellido")),
                "fechaNacimiento", Store.text(account.get("fechaNacimiento"))));
    }

    /**
     * Plain user, name, firstSurname, secondSurname, birthday (yyyy-MM-dd): stored on the account,
     * code 1; 0 for an unknown user, a blank name or first surname, or a date that is not a past one.
     */
    private static Map<String, Object> updateProfile(Store store, Request r) {
        Map<String, Object> account = store.account(r.str("user"));
        String name = r.str("name");
        String first = r.str("firstSurname");
        String second = r.str("secondSurname");
        String birthday = r.str("birthday");
        if (account == null) return Backend.reply(0, "Usuario no encontrado", null);
        if (name == null || name.trim().isEmpty() || first == null || first.trim().isEmpty()) {
            return Backend.reply(0, "Faltan el nombre o el primer apellido", null);
        }
        try {
            if (!LocalDate.parse(birthday).isBefore(LocalDate.now())) return Backend.reply(0, "Fecha de nacimiento inválida", null);
        } catch (Exception e) {
            return Backend.reply(0, "Fecha de nacimiento inválida", null);
        }
        account.put("nombre", name.trim());
        account.put("primerApellido", first.trim());
        account.put("segundoApellido", second == null ? "" : second.trim());
        account.put("fechaNacimiento", birthday);
        return Backend.reply(1, "Perfil actualizado", null);
    }

    /** Plain pin, email: a 4-digit PIN becomes the account's PIN (used by the next login), code 1; else 0. */
    private static Map<String, Object> updatePin(Store store, Request r) {
        Map<String, Object> account = store.account(r.str("email"));
        String pin = r.str("pin");
        if (account == null) return Backend.reply(0, "Usuario no encontrado", null);
        if (pin == null || !pin.matches("[0-9]{4}")) return Backend.reply(0, "El PIN debe tener 4 dígitos", null);
        account.put("pin", pin);
        return Backend.reply(1, "PIN actualizado", null);
    }
}
