/*
 * Wraps another SharedPreferences and stores every value as encrypted text under its plain key.
 * Typed puts turn the value into its string form and encrypt it. Typed gets decrypt the string and
 * parse it back. The key is derived once in the constructor and used by every crypt call, so
 * values written on one device or under one package cannot be read under another ANDROID_ID or
 * package name. getAll and the string-set methods throw.
 */
package com.evdatec.mercury;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences over another SharedPreferences whose stored values are obscured: each value is
 * kept as a string, AES-encrypted with a key made from the package name and the device's
 * ANDROID_ID, then Base64-encoded. Keys are kept as they are. Not meant as real security.
 */
public class ObscuredSharedPreferences implements SharedPreferences
{
    private final SharedPreferences m_delegate;
    private final SecretKeySpec m_key;

    public ObscuredSharedPreferences(Context context, SharedPreferences delegate)
    {
        m_delegate = delegate;
        String seed = context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try
        {
            // SHA-256 gives 32 bytes and the first 16 of them form an AES-128 key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
            m_key = new SecretKeySpec(digest, 0, 16, "AES");
        }
        catch (Exception e)
        {
            // Checked crypto and encoding exceptions are rethrown unchecked, so a failure here
            // stops construction.
            throw new RuntimeException(e);
        }
    }

    private String crypt(int mode, String value)
    {
        // Null passes through unchanged, so a missing key still reads as null and the caller's
        // default is used.
        if (value == null)
            return null;
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, m_key);
            if (mode == Cipher.ENCRYPT_MODE)
                return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
            // A stored value that is not valid Base64 or not encrypted with this key fails here
            // and surfaces as a RuntimeException.
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private String read(String key)
    {
        // A null default makes an absent key decrypt to null. A key stored as a non-string in the
        // delegate makes getString throw ClassCastException.
        return crypt(Cipher.DECRYPT_MODE, m_delegate.getString(key, null));
    }

    public class Editor implements SharedPreferences.Editor
    {
        /**
         * Each Editor holds its own delegate editor, and nothing is written until commit or apply.
         */
        private final SharedPreferences.Editor m_editor = m_delegate.edit();

        public Editor putString(String key, String value)
        {
            m_editor.putString(key, crypt(Cipher.ENCRYPT_MODE, value));
            return this;
        }

        public Editor putStringSet(String key, Set<String> values)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Numbers are stored as their decimal text, encrypted: putInt(k, 42) stores the encryption
         * of "42", and getInt(k, d) parses "42" back.
         */
        public Editor putInt(String key, int value) { return putString(key, Integer.toString(value)); }

        public Editor putLong(String key, long value) { return putString(key, Long.toString(value)); }

        public Editor putFloat(String key, float value) { return putString(key, Float.toString(value)); }

        public Editor putBoolean(String key, boolean value) { return putString(key, Boolean.toString(value)); }

        public Editor remove(String key)
        {
            m_editor.remove(key);
            return this;
        }

        public Editor clear()
        {
            m_editor.clear();
            return this;
        }

        public boolean commit() { return m_editor.commit(); }

        public void apply() { m_editor.apply(); }
    }

    public Editor edit() { return new Editor(); }

    public Map<String, ?> getAll() { throw new UnsupportedOperationException(); }

    public String getString(String key, String defValue)
    {
        String value = read(key);
        return value != null ? value : defValue;
    }

    public Set<String> getStringSet(String key, Set<String> defValues) { throw new UnsupportedOperationException(); }

    public int getInt(String key, int defValue)
    {
        String value = read(key);
        // Text that is not an integer, such as a value stored through putFloat, throws
        // NumberFormatException.
        return value != null ? Integer.parseInt(value) : defValue;
    }

    public long getLong(String key, long defValue)
    {
        String value = read(key);
        return value != null ? Long.parseLong(value) : defValue;
    }

    public float getFloat(String key, float defValue)
    {
        String value = read(key);
        return value != null ? Float.parseFloat(value) : defValue;
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        String value = read(key);
        // Any text other than "true" (ignoring case) reads as false.
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    /**
     * Keys are stored unencrypted, so the delegate can answer directly.
     */
    public boolean contains(String key) { return m_delegate.contains(key); }

    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        // The listener is registered on the delegate, so the preferences it is handed back return
        // encrypted values.
        m_delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        m_delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
