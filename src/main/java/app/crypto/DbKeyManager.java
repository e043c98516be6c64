/*
 * Supplies the password for the local database. An RSA key pair is kept in the Android Keystore
 * and created when absent. A fixed string is signed with its private key and Base64-encoded.
 * SHA256withRSA signatures are deterministic, so the result is the same each time while the pair
 * exists. If signing yields null, a password from AppPreferences is used, or a new one is created
 * and saved there. The result is cached on the instance.
 */
package app.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import app.util.AppLog;
import com.elrevio.messageboxcore.preferences.AppPreferences;

public class DbKeyManager {

    private static DbKeyManager instance = new DbKeyManager();
    private final static String ALIAS = "DbEncryptionKey";
    /**
     * Static and replaced on each getInstance call. getKey reads it when generating the key pair.
     */
    private static Context context;
    /**
     * Once set, getKey returns it without touching the keystore.
     */
    String cachedKey;

    public static DbKeyManager getInstance(Context context) {
        DbKeyManager.context = context;
        if (instance == null) {
            instance = new DbKeyManager();
        }
        return instance;
    }

    public void generateKey(Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // The self-signed certificate is valid from now for one year.
        end.add(Calendar.YEAR, 1);

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                .setAlias(ALIAS)
                .setSubject(new X500Principal("CN=" + ALIAS))
                .setSerialNumber(BigInteger.valueOf(1337))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build());
        // The pair is stored in the keystore under the alias. Later code reads only that stored
        // entry, not the returned pair.
        kpg.generateKeyPair();



    }

    public String getKey() {
        if (cachedKey != null) {
            return cachedKey;
        } else {
            // This placeholder stays if signing throws, and then the preference fallback below is
            // skipped. It is replaced only when sign returns normally, possibly with null.
            cachedKey = "!@#$%!@#$$%";
        }

        DbKeyManager keyManager = new DbKeyManager();

        KeyStore mKeyStore = null;
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            AppLog.logException(e);
        }

        KeyStore.Entry entry = null;
        try {
            // The AndroidKeyStore must be loaded, with a null parameter, before entries can be
            // read.
            mKeyStore.load(null);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        try {
            entry = mKeyStore.getEntry(ALIAS, null);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Both branches sign the same fixed string. The only difference is that a missing entry
        // first gets its key pair created.
        if (entry == null) {
            try {
                keyManager.generateKey(context);
                String password = "!@#$";
                cachedKey = keyManager.sign(password);
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        } else {
            try {
                String password = "!@#$";
                cachedKey = keyManager.sign(password);
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        // This is null here only when sign returned null, meaning the entry was absent or held no
        // private key.
        if (cachedKey == null) {
            // fall back to a stored (or newly created) password
            String old = AppPreferences.getInstance(context).getDbPass();
            if (old == null) {
                // The current time in milliseconds, as a decimal string, is saved so later calls
                // and restarts get the same password.
                cachedKey = System.currentTimeMillis() + "";
                AppPreferences.getInstance(context).setDbPass(cachedKey);
            } else {
                cachedKey = old;
            }
        }
        return cachedKey;
    }

    public String sign(final String password) throws IOException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, SignatureException,
            UnrecoverableEntryException, CertificateException {


        byte[] passwordByte = password.getBytes();

        KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");

        mKeyStore.load(null);

        KeyStore.Entry entry = mKeyStore.getEntry(ALIAS, null);

        // entry is null if the key pair has not been generated yet
        if (entry == null) {
            return null;
        }

        // the entry must hold a private key
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            return null;
        }
        // SHA256 with RSA encryption algorithm
        Signature s = Signature.getInstance("SHA256withRSA");
        // Get the private key from the keystore
        s.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
        // Update the Signature with the payload
        s.update(passwordByte);
        // and sign it
        byte[] signatureBytes = s.sign();

        // base 64 the signature and return
        return Base64.encodeToString(signatureBytes, Base64.DEFAULT);
    }

}
