/*
 * Keeps a newest-first list of Session records as Gson JSON, encrypted with CipherHelper, in one
 * file under the app's internal files folder. Every read goes through readAll, which decodes the
 * whole file and falls back to an empty list on any problem. syncSaveUserData reads, edits and
 * rewrites the whole list. autoLoadUser and getUserAccountList derive the latest session and the
 * name/login-way list from the same read.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.common.CipherHelper;

/**
 * Accounts that logged in on this device, newest first, kept encrypted (CipherHelper) in one file
 * of the app's files folder.
 */
public class AccountFileSystem {
    /**
     * Every read and write uses this name, so renaming it leaves stored accounts unread.
     */
    private static final String FILE_NAME = "ldsdk_accounts.dat";
    private static AccountFileSystem instance;
    private final Gson gson = new Gson();

    public static synchronized AccountFileSystem getInstance() {
        if (instance == null) {
            instance = new AccountFileSystem();
        }
        return instance;
    }

    private File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * A null context, a missing file, an undecryptable or unparsable file, or JSON that parses to
     * null each yield an empty mutable list, so callers can add to it directly.
     */
    private synchronized List<Session> readAll(Context context) {
        if (context == null || !file(context).exists()) {
            return new ArrayList<>();
        }
        File file = file(context);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled in a loop because one read may
            // return fewer bytes. If the file proves shorter, the loop stops at end of stream and
            // only the bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            String json = CipherHelper.decrypt(new String(bytes, 0, read, StandardCharsets.UTF_8));
            List<Session> list = gson.fromJson(json, new TypeToken<List<Session>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Stores the session as the newest account, replacing an earlier record of the same uid.
     */
    public synchronized void syncSaveUserData(Context context, Session session) {
        if (context == null || session == null) {
            return;
        }
        List<Session> list = readAll(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            Session s = list.get(i);
            // Records match on sessionId, so a stored record with a null sessionId is never
            // removed. Looping backwards lets remove(i) run without skipping the next entry.
            if (s.sessionId != null && s.sessionId.equals(session.sessionId)) {
                list.remove(i);
            }
        }
        // Index 0 is what autoLoadUser returns, so the session saved last is the one loaded.
        list.add(0, session);
        // The whole list is rewritten; if encryption or the write fails, the error is only printed
        // and the caller is not told.
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(CipherHelper.encrypt(gson.toJson(list)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The account that logged in last, or null when none is stored.
     */
    public Session autoLoadUser(Context context) {
        List<Session> list = readAll(context);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<PublicUserInfo> getUserAccountList(Context context) {
        List<PublicUserInfo> users = new ArrayList<>();
        for (Session s : readAll(context)) {
            PublicUserInfo info = new PublicUserInfo();
            info.username = s.userName;
            info.login_way = s.loginWay;
            users.add(info);
        }
        return users;
    }
}
