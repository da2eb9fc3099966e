// Part of the replacement for the aircraft's in-flight portal (see PortalServer): the TLS setup.
// The SDK fetches a movie's launch JSON over https whatever scheme the portal link has, so the
// replacement also listens with TLS. This makes a self-signed certificate for 127.0.0.1 at
// start, and lets the process trust it.
package com.melvotro.portal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class LocalTls {

    private static final char[] KEY_PASSWORD = "portal".toCharArray();
    private static final String PROVIDER = "SunJSSE";

    /** Server side: the portal's key and certificate. */
    final SSLContext serverContext;
    /** Client side: trusts the portal's certificate. */
    final SSLContext clientContext;

    LocalTls() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, new SecureRandom());
        KeyPair keyPair = generator.generateKeyPair();
        X509Certificate certificate = selfSigned(keyPair);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("portal", keyPair.getPrivate(), KEY_PASSWORD, new java.security.cert.Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", PROVIDER);
        keyManagers.init(keyStore, KEY_PASSWORD);
        serverContext = SSLContext.getInstance("TLS", PROVIDER);
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("portal", certificate);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", PROVIDER);
        trustManagers.init(trustStore);
        clientContext = SSLContext.getInstance("TLS", PROVIDER);
        clientContext.init(null, trustManagers.getTrustManagers(), null);
    }

    /**
     * Makes the process's https connections (HttpURLConnection and SSLContext.getDefault() users)
     * trust the portal.
     */
    void installClientTrust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        SSLContext.setDefault(clientContext);
    }

    // ------------------------------------------------------------------------------------------
    // A version 3 certificate written out in DER and signed with SHA256withRSA.

    private static X509Certificate selfSigned(KeyPair keyPair) throws Exception {
        byte[] algorithm = seq(oid("1.2.840.113549.1.1.11"), new byte[]{0x05, 0x00});
        byte[] name = seq(set(seq(oid("2.5.4.3"), tlv(0x0C, "127.0.0.1".getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[] validity = seq(utcTime(new Date(now - 24L * 3600 * 1000)), utcTime(new Date(now + 3650L * 24 * 3600 * 1000)));
        byte[] subjectAltNames = seq(tlv(0x87, new byte[]{127, 0, 0, 1}));
        byte[] extensions = tlv(0xA3, seq(seq(oid("2.5.29.17"), tlv(0x04, subjectAltNames))));
        byte[] tbs = seq(
                tlv(0xA0, tlv(0x02, new byte[]{2})),
                tlv(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                algorithm,
                name,
                validity,
                name,
                keyPair.getPublic().getEncoded(),
                extensions);

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bitString = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bitString, 1, signature.length);

        byte[] certificate = seq(tbs, algorithm, tlv(0x03, bitString));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate));
    }

    private static byte[] seq(byte[]... parts) {
        return tlv(0x30, concat(parts));
    }

    private static byte[] set(byte[]... parts) {
        return tlv(0x31, concat(parts));
    }

    private static byte[] utcTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted) {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long value = Long.parseLong(parts[i]);
            List<Integer> groups = new ArrayList<>();
            do {
                groups.add(0, (int) (value & 0x7F));
                value >>= 7;
            } while (value > 0);
            for (int g = 0; g < groups.size(); g++) {
                out.write(groups.get(g) | (g < groups.size() - 1 ? 0x80 : 0));
            }
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >> (8 * i)) & 0xFF);
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
