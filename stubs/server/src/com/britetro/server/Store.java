package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The server's state, in memory for its life: accounts (seeded from the catalog, then registered),
 * public keys, sessions, SMS codes, approvals and captchas. The areas add their own state here.
 * Handlers run one at a time (Server), so nothing here locks.
 */
final class Store {
    /** Seconds an access token lives. */
    /** seconds an access token lives (--token-seconds) */
    static int tokenLifetime = 3600;

    private final SecureRandom random = new SecureRandom();
    private final Set<String> publicKeys = new HashSet<>();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    /** SMS codes by purpose + ":" + phone. */
    final Map<String, Code> codes = new HashMap<>();
    /** Codes sent to each phone (for the captcha). */
    final Map<String, Integer> codesSent = new HashMap<>();
    /** Approval tokens of a confirmed phone, by token. */
    final Map<String, Approval> approvals = new HashMap<>();
    /** Captcha answers by captcha id, and each phone's open captcha id. */
    final Map<String, String> captchaAnswers = new HashMap<>();
    final Map<String, String> captchaOfPhone = new HashMap<>();

    Store(Catalog catalog) {
        for (JsonNode r : catalog.list("accounts")) {
            Account a = new Account(r.path("id").asLong(), r.path("phone").asText(), r.path("password").asText());
            a.fill(r);
            accounts.put(a.id, a);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A random token of hex digits. */
    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** A random number of that many decimal digits. */
    String digits(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++)
            s.append(random.nextInt(10));
        return s.toString();
    }

    String newPublicKey() {
        String key = token(16);
        publicKeys.add(key);
        return key;
    }

    boolean isPublicKey(String key) {
        return key != null && publicKeys.contains(key);
    }

    Account accountByPhone(String phone) {
        for (Account a : accounts.values())
            if (a.phone.equals(phone))
                return a;
        return null;
    }

    Account addAccount(String phone, String password) {
        long id = 1;
        for (long taken : accounts.keySet())
            id = Math.max(id, taken + 1);
        Account a = new Account(id, phone, password);
        accounts.put(id, a);
        return a;
    }

    Session newSession(Account account) {
        Session s = new Session(account.id, token(20), token(20), now() + tokenLifetime);
        byAccessToken.put(s.accessToken, s);
        byRefreshToken.put(s.refreshToken, s);
        return s;
    }

    /** The account of a live access token, or null (unknown or expired). */
    Account accountByAccessToken(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        return s == null || s.expiresAt < now() ? null : accounts.get(s.accountId);
    }

    /** Ends the session of the refresh token and opens a new one; null when the token is unknown. */
    Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefreshToken.get(refreshToken);
        if (old == null)
            return null;
        endSession(old);
        return newSession(accounts.get(old.accountId));
    }

    void endSession(String accessToken) {
        Session s = byAccessToken.get(accessToken);
        if (s != null)
            endSession(s);
    }

    private void endSession(Session s) {
        byAccessToken.remove(s.accessToken);
        byRefreshToken.remove(s.refreshToken);
    }

    /** Ends every session of the account (its password changed). */
    void endSessions(Account account) {
        for (Iterator<Session> it = byAccessToken.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.accountId == account.id) {
                it.remove();
                byRefreshToken.remove(s.refreshToken);
            }
        }
    }

    static final class Session {
        final long accountId;
        final String accessToken;
        final String refreshToken;
        final long expiresAt;

        Session(long accountId, String accessToken, String refreshToken, long expiresAt) {
            this.accountId = accountId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    /** An SMS code sent to a phone: valid until expiresAt for attemptsLeft wrong tries. */
    static final class Code {
        final String code;
        final long expiresAt;
        int attemptsLeft;

        Code(String code, long expiresAt, int attempts) {
            this.code = code;
            this.expiresAt = expiresAt;
            this.attemptsLeft = attempts;
        }
    }

    /** A phone confirmed by its SMS code, for one registration or recovery. */
    static final class Approval {
        final String purpose;
        final String phone;
        final long expiresAt;

        Approval(String purpose, String phone, long expiresAt) {
            this.purpose = purpose;
            this.phone = phone;
            this.expiresAt = expiresAt;
        }
    }
}
