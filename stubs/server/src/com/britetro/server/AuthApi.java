package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DateTimeException;
import java.time.LocalDate;

/**
 * Authorization (server-api.md §1, A1–A13): public key, login, token refresh, captcha, registration
 * and recovery by SMS code, profile, logout.
 */
final class AuthApi {
    static final String REGISTRATION = "registration";
    static final String RECOVERY = "recovery";
    /** Seconds an SMS code lives, wrong tries it allows, seconds its approval token lives. */
    static final int CODE_LIFETIME = 300;
    static final int CODE_ATTEMPTS = 3;
    static final int APPROVAL_LIFETIME = 1800;
    /** SMS codes a phone gets without a captcha. */
    static final int FREE_CODES = 2;
    static final int MIN_PASSWORD = 6;
    /** The names of the profile form's fields are this + name + "]". */
    private static final String FORM = "profile\\forms\\settings\\UserPersonal[";

    private final Catalog catalog;
    private final Store store;

    AuthApi(Catalog catalog, Store store) {
        this.catalog = catalog;
        this.store = store;
    }

    void register(Server s) {
        s.api("POST", "auth/publicKey", Key.NONE, r -> Json.obj().put("key", store.newPublicKey()));
        s.api("POST", "auth/authorization", Key.PUBLIC, this::logIn);
        s.api("POST", "auth/refreshToken", Key.PUBLIC, this::refreshToken);
        s.api("GET", "captcha/image", Key.PUBLIC, this::captcha);
        for (String purpose : new String[]{REGISTRATION, RECOVERY}) {
            s.api("POST", purpose + "/code/{phone}", Key.PUBLIC, r -> sendCode(purpose, r));
            s.api("PUT", purpose + "/token/{phone}/{code}", Key.PUBLIC, r -> confirmCode(purpose, r));
        }
        s.api("POST", "registration/user/{phone}", Key.PUBLIC, this::registerUser);
        s.api("POST", "recovery/password/{phone}", Key.PUBLIC, this::recoverPassword);
        s.api("GET", "profile", Key.PRIVATE, r -> r.account.json(catalog));
        s.api("PUT", "profile", Key.PRIVATE, this::updateProfile);
        s.api("POST", "auth/logout", Key.PRIVATE, r -> {
            store.endSession(r.key());
            return true;
        });
    }

    private static ObjectNode authData(Store.Session s) {
        return Json.obj().put("access_token", s.accessToken).put("refresh_token", s.refreshToken)
                .put("expires_in", Store.tokenLifetime).put("attempts", 0);
    }

    private Object logIn(Request r) {
        String login = r.form("login") == null ? "" : r.form("login").replaceAll("\\D", "");
        Account a = store.accountByPhone(login);
        if (a == null || !a.checkPassword(r.form("password")))
            throw ApiError.message(ApiError.INVALID, "Неверный номер телефона или пароль");
        return authData(store.newSession(a));
    }

    private Object refreshToken(Request r) {
        Store.Session s = store.refresh(r.form("refresh_token"));
        if (s == null)
            throw ApiError.message(ApiError.UNAUTHORIZED, "Сессия завершена, войдите снова");
        return authData(s);
    }

    private Object captcha(Request r) throws Exception {
        String answer = store.captchaAnswers.get(r.query("id"));
        if (answer == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Картинка устарела, запросите новую");
        return new Reply(200, "image/png", Images.captcha(answer));
    }

    /** A5, A8: checks the phone (and, past FREE_CODES, a captcha) and "sends" a new code. */
    private Object sendCode(String purpose, Request r) {
        String phone = r.path("phone");
        checkPhone(phone);
        Account a = store.accountByPhone(phone);
        if (purpose.equals(REGISTRATION) && a != null)
            throw ApiError.field("phone", "Этот номер уже зарегистрирован");
        if (purpose.equals(RECOVERY) && a == null)
            throw ApiError.field("phone", "Пользователь с этим номером не найден");
        if (store.codesSent.getOrDefault(phone, 0) >= FREE_CODES)
            checkCaptcha(phone, r.form("answer") == null ? "" : r.form("answer").trim());
        String code = store.digits(4);
        store.codes.put(purpose + ":" + phone, new Store.Code(code, Store.now() + CODE_LIFETIME, CODE_ATTEMPTS));
        store.codesSent.merge(phone, 1, Integer::sum);
        Log.sms(phone, "Код подтверждения: " + code);
        return Json.obj().put("lifetime", CODE_LIFETIME).put("attempts", CODE_ATTEMPTS);
    }

    /** Digits only, a known country code and the number of digits of that country. */
    private void checkPhone(String phone) {
        JsonNode country = catalog.countryOfPhone(phone);
        if (!phone.matches("\\d+") || country == null
                || phone.length() != country.path("phone_code").asText().length() + country.path("phone_digits").asInt())
            throw ApiError.field("phone", "Неверный номер телефона");
    }

    /** Passes when the answer is that of the phone's open captcha; otherwise opens a new one and says so. */
    private void checkCaptcha(String phone, String answer) {
        String id = store.captchaOfPhone.remove(phone);
        String expected = id == null ? null : store.captchaAnswers.remove(id);
        if (expected != null && expected.equals(answer))
            return;
        String newId = store.token(4);
        String newAnswer = store.digits(5);
        store.captchaAnswers.put(newId, newAnswer);
        store.captchaOfPhone.put(phone, newId);
        Log.line("captcha " + newId + " for " + phone + ": " + newAnswer);
        throw ApiError.field("captchaId", newId)
                .and("captcha", answer.isEmpty() ? "Введите код с картинки" : "Неверный код с картинки");
    }

    /** A6, A9: the SMS code for an approval token. */
    private Object confirmCode(String purpose, Request r) {
        String phone = r.path("phone");
        String key = purpose + ":" + phone;
        Store.Code c = store.codes.get(key);
        if (c == null || c.expiresAt < Store.now() || c.attemptsLeft <= 0) {
            store.codes.remove(key);
            throw ApiError.field("smsCode", "Код устарел, запросите новый");
        }
        if (!c.code.equals(r.path("code"))) {
            c.attemptsLeft--;
            throw ApiError.field("smsCode", "Неверный код подтверждения");
        }
        store.codes.remove(key);
        String token = store.token(16);
        store.approvals.put(token, new Store.Approval(purpose, phone, Store.now() + APPROVAL_LIFETIME));
        return Json.obj().put("token", token).put("phone", phone).put("code", c.code);
    }

    /** Takes the approval token of that purpose and phone; an unknown or old one is an error. */
    private void takeApproval(String purpose, String phone, String token) {
        Store.Approval a = token == null ? null : store.approvals.get(token);
        if (a == null || !a.purpose.equals(purpose) || !a.phone.equals(phone) || a.expiresAt < Store.now())
            throw ApiError.message(ApiError.INVALID, "Подтверждение номера устарело, начните заново");
        store.approvals.remove(token);
    }

    private static void checkPassword(String password, ApiError errors) {
        if (password == null || password.length() < MIN_PASSWORD)
            errors.and("password", "Пароль должен быть не короче " + MIN_PASSWORD + " символов");
    }

    private Object registerUser(Request r) {
        String phone = r.path("phone");
        String name = r.form("name") == null ? "" : r.form("name").trim();
        ApiError errors = ApiError.fields();
        if (name.isEmpty())
            errors.and("name", "Укажите имя");
        else if (name.length() > 50)
            errors.and("name", "Слишком длинное имя");
        checkPassword(r.form("password"), errors);
        errors.throwIfAny();
        takeApproval(REGISTRATION, phone, r.form("token"));
        if (store.accountByPhone(phone) != null)
            throw ApiError.field("phone", "Этот номер уже зарегистрирован");
        Account a = store.addAccount(phone, r.form("password"));
        a.name = name;
        a.countryId = catalog.countryOfPhone(phone).path("id").asLong();
        Log.line("registered account " + a.id + " " + phone);
        return authData(store.newSession(a));
    }

    private Object recoverPassword(Request r) {
        String phone = r.path("phone");
        ApiError errors = ApiError.fields();
        checkPassword(r.form("password"), errors);
        errors.throwIfAny();
        takeApproval(RECOVERY, phone, r.form("token"));
        Account a = store.accountByPhone(phone);
        if (a == null)
            throw ApiError.field("phone", "Пользователь с этим номером не найден");
        a.setPassword(r.form("password"));
        // the other devices' sessions end: their refresh gets 401 and the client tells "password was changed"
        store.endSessions(a);
        Log.line("new password of account " + a.id + " " + phone);
        return authData(store.newSession(a));
    }

    /** A12: a field that is not sent stays as it is. */
    private Object updateProfile(Request r) {
        Account a = r.account;
        ApiError errors = ApiError.fields();
        String name = text(r, "name", a.name, 50, errors);
        String surname = text(r, "surname", a.surname, 50, errors);
        String street = text(r, "street", a.street, 100, errors);
        String house = text(r, "house", a.house, 20, errors);
        if (name.isEmpty())
            errors.and("name", "Необходимо заполнить поле");
        long cityId = number(r, "city_id", a.cityId, errors);
        JsonNode city = catalog.byId("cities", cityId);
        if (city == null && !errors.has("city_id"))
            errors.and("city_id", "Выберите город из списка");
        int[] choices = new int[Account.CHOICES.length];
        for (int i = 0; i < choices.length; i++) {
            String field = Account.CHOICES[i];
            choices[i] = (int) number(r, field, a.choices[i], errors);
            if (choices[i] != 0 && !catalog.profileList(field).has(String.valueOf(choices[i])) && !errors.has(field))
                errors.and(field, "Неверное значение");
        }
        int day = (int) number(r, "birth_day", a.birthDay, errors);
        int month = (int) number(r, "birth_month", a.birthMonth, errors);
        int year = (int) number(r, "birth_year", a.birthYear, errors);
        // the client shows a field error on the view tagged with the field's name: the birthday's is birth_year
        if ((day != 0 || month != 0 || year != 0) && !isPastDate(year, month, day))
            errors.and("birth_year", "Неверная дата рождения");
        errors.throwIfAny();
        a.name = name;
        a.surname = surname;
        a.street = street;
        a.house = house;
        a.cityId = cityId;
        a.countryId = city.path("country_id").asLong();
        System.arraycopy(choices, 0, a.choices, 0, choices.length);
        a.birthDay = day;
        a.birthMonth = month;
        a.birthYear = year;
        return a.json(catalog);
    }

    private static boolean isPastDate(int year, int month, int day) {
        try {
            LocalDate date = LocalDate.of(year, month, day);
            return year >= 1900 && date.isBefore(LocalDate.now());
        } catch (DateTimeException e) {
            return false;
        }
    }

    private static String text(Request r, String field, String old, int max, ApiError errors) {
        String value = r.form(FORM + field + "]");
        if (value == null)
            return old;
        value = value.trim();
        if (value.length() > max)
            errors.and(field, "Слишком длинное значение");
        return value;
    }

    private static long number(Request r, String field, long old, ApiError errors) {
        String value = r.form(FORM + field + "]");
        if (value == null)
            return old;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            errors.and(field, "Неверное значение");
            return old;
        }
    }
}
