/*
 * Runs an ECDH exchange with a peer on NIST P-192. generateKeyPair makes the local key pair and
 * fills the hex strings of its public X, its public Y and its private scalar. setPeerPublicKey
 * parses the peer's coordinates and user ID from a received body. deriveKey needs both of these
 * calls first, since it uses the kept private key and the raw peer coordinates, and it stores the
 * shared secret through CryptoUtils.storeSecretKey. computeSharedSecret is a stateless variant
 * that takes all keys as bytes and returns the 16-byte key slice.
 */
package app.crypto;

import app.lan.LanConfig;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.Strings;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Arrays;

import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.jce.provider.JCEECPrivateKey;
import org.spongycastle.jce.provider.JCEECPublicKey;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.BigIntegers;

public class EcdhKeyExchange {

    /**
     * Set by generateKeyPair; deriveKey reads its private half.
     */
    private AsymmetricCipherKeyPair keyPair;
    private String publicKeyX;
    private String publicKeyY;
    private String privateKeyS;
    /**
     * Peer coordinates with a leading zero byte, set by setPeerPublicKey and read by deriveKey.
     */
    private byte[] rawX;
    private byte[] rawY;

    public String getPrivateKeyHex() {
        return privateKeyS;
    }

    public String getPublicKeyXHex() {
        return publicKeyX;
    }


    public String getPublicKeyYHex() {
        return publicKeyY;
    }

    /**
     * The leading zero makes BigInteger read the bytes as a positive number even when the top bit
     * is set. If writing fails, the input comes back unchanged.
     */
    private static byte[] prependZeroByte(byte[] key) {
        try {
            byte[] zero = new byte[]{0};
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(zero);
            outputStream.write(key);

            return outputStream.toByteArray();
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return key;
        }
    }

    private static byte[] trimCoordinate(byte[] input) {
        byte[] zero = new byte[]{0};
        // Inputs of 24 bytes or more yield bytes 2 through 17, after a leading zero is dropped
        // from inputs longer than 24; shorter inputs yield a single zero byte.
        return input.length >= 24 ? ByteUtils.copyRange((input[0] == 0 && input.length > 24) ? ByteUtils.copyRange(input, 1, input.length) : input, 2, 18) : zero;
    }

    public void deriveKey(SystemObjectStore config) {
        X9ECParameters ecP = NISTNamedCurves.getByName("P-192");
        ECDomainParameters ecSpec = new ECDomainParameters(ecP.getCurve(), ecP.getG(), ecP.getN(), ecP.getH(), ecP.getSeed());
        ECCurve.Fp ecCurve = (ECCurve.Fp) ecSpec.getCurve();

        // rawX and rawY stay null until setPeerPublicKey runs, and keyPair stays null until
        // generateKeyPair runs.
        ECFieldElement.Fp x = new ECFieldElement.Fp(ecCurve.getQ(), new BigInteger(rawX));
        ECFieldElement.Fp y = new ECFieldElement.Fp(ecCurve.getQ(), new BigInteger(rawY));
        ECPoint.Fp w = new ECPoint.Fp(ecP.getCurve(), x, y);
        ECPublicKeyParameters remotePublicKey = new ECPublicKeyParameters(w, ecSpec);

        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(keyPair.getPrivate());
        // always the 24 bytes of the P-192 coordinate, also when its leading bytes are zero
        byte[] rawSecret = BigIntegers.asUnsignedByteArray(24, agreement.calculateAgreement(remotePublicKey));
        CryptoUtils.storeSecretKey(config, rawSecret);
    }

    public static byte[] computeSharedSecret(byte[] remoteX, byte[] remoteY, byte[] myPrivateKey) {
        X9ECParameters ecP = NISTNamedCurves.getByName("P-192");
        ECDomainParameters ecSpec = new ECDomainParameters(ecP.getCurve(), ecP.getG(), ecP.getN(), ecP.getH(), ecP.getSeed());
        ECCurve.Fp ecCurve = (ECCurve.Fp) ecSpec.getCurve();

        remoteX = prependZeroByte(remoteX);
        remoteY = prependZeroByte(remoteY);
        myPrivateKey = prependZeroByte(myPrivateKey);

        timber.log.Timber.i("MakeKey: getEncryptionKey");
        timber.log.Timber.d("ENCKEY GEN MOD PUB X: %s", ByteUtils.bytesToHex(remoteX));
        timber.log.Timber.d("ENCKEY GEN MOD PUB Y: %s", ByteUtils.bytesToHex(remoteY));

        // The peer point is built from the positive coordinate values; the private scalar likewise
        // becomes positive through its added zero byte.
        ECPoint remotePoint = ecCurve.createPoint(new BigInteger(remoteX), new BigInteger(remoteY));

        ECPublicKeyParameters remotePublicKey = new ECPublicKeyParameters(remotePoint, ecSpec);
        ECPrivateKeyParameters privateKey = new ECPrivateKeyParameters(new BigInteger(myPrivateKey), ecSpec);

        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(privateKey);
        // always the 24 bytes of the P-192 coordinate, also when its leading bytes are zero
        byte[] rawSecret = BigIntegers.asUnsignedByteArray(24, agreement.calculateAgreement(remotePublicKey));
        return trimCoordinate(rawSecret);
    }

    public KeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        X9ECParameters ecP = NISTNamedCurves.getByName("P-192");
        ECDomainParameters ecSpec = new ECDomainParameters(ecP.getCurve(), ecP.getG(), ecP.getN(), ecP.getH(), ecP.getSeed());
        generator.init(new ECKeyGenerationParameters(ecSpec, new SecureRandom()));

        keyPair = generator.generateKeyPair();
        JCEECPublicKey publicKey = new JCEECPublicKey("EC", (ECPublicKeyParameters) keyPair.getPublic());
        JCEECPrivateKey privateKey = new JCEECPrivateKey("EC", (ECPrivateKeyParameters) keyPair.getPrivate());

        KeyPair pair = new KeyPair(publicKey, privateKey);

        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(keyPair.getPrivate());

        extractHexCoordinates(pair);

        return pair;
    }

    private void extractHexCoordinates(KeyPair pair) {
        String[] key = pair.getPublic().toString().split("\n");
        String keyX = key[1].replace("X:", "").trim();
        publicKeyX = (keyX.length() < 48) ? Strings.padStart(keyX, 48 - keyX.length(), "0") : keyX;
        String keyY = key[2].replace("Y:", "").trim();
        publicKeyY = (keyY.length() < 48) ? Strings.padStart(keyY, 48 - keyY.length(), "0") : keyY;
        String[] priv = pair.getPrivate().toString().split("\n");
        String keyS = priv[1].replace("S:", "").trim();
        privateKeyS = (keyS.length() < 48) ? Strings.padStart(keyS, 48 - keyS.length(), "0") : keyS;
    }

    public void setPeerPublicKey(SystemObjectStore config, byte[] body) {
        // Body layout read here: bytes 3-26 are X, bytes 30-53 are Y and bytes 57-60 are the user
        // ID, with bytes 27-29 and 54-56 skipped. copyOfRange pads with zeros where the body ends
        // early.
        rawX = prependZeroByte(Arrays.copyOfRange(body, 3, 3 + 24));
        rawY = prependZeroByte(Arrays.copyOfRange(body, 3 + 27, 27 + 27));

        byte[] bodyUserId = Arrays.copyOfRange(body, 57, 4 + 57);
        LanConfig.setUserId(config, bodyUserId);
    }
}
