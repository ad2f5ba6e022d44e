// Stand-in for the host platform's manager of the recording proxy's root certificate: a root CA made (BouncyCastle) once
// per run, which signs a certificate for each host the HTTPS recording proxy speaks for and which the user can export
// to a PEM file. Nothing is installed in, or removed from, the operating system's certificate store.
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.support.UISupport;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SystemProxyManager {
    private static final char[] PASSWORD = new char[0];
    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair caKeys;
    private static X509Certificate caCertificate;
    private static final Map<String, SSLContext> HOST_CONTEXTS = new HashMap<>();

    public static boolean isSmartBearCAInstalled() {
        return false;
    }

    public static void exportSmartBearCACertificate() {
        File file = UISupport.getFileDialogs().saveAs(null, "Export Root Certificate", ".pem", "PEM certificate (*.pem)", null);
        if (file == null) {
            return;
        }
        try {
            exportRootCertificate(file.toPath());
        } catch (IOException | GeneralSecurityException e) {
            UISupport.showErrorMessage(e);
        }
    }

    public static void revokeSmartBearCA() {
    }

    public static void exportRootCertificate(Path file) throws IOException, GeneralSecurityException {
        try (Writer writer = new FileWriter(file.toFile()); JcaPEMWriter pem = new JcaPEMWriter(writer)) {
            pem.writeObject(rootCertificate());
        }
    }

    public static synchronized X509Certificate rootCertificate() throws GeneralSecurityException {
        if (caCertificate == null) {
            caKeys = newKeys();
            X500Name name = new X500Name("CN=Recording Proxy Root CA");
            caCertificate = sign(new JcaX509v3CertificateBuilder(name, serial(), new Date(), validTo(), name, caKeys.getPublic()),
                    Extension.basicConstraints, true, new BasicConstraints(true));
        }
        return caCertificate;
    }

    /**
     * TLS for the server side of a connection to the host: a certificate for it signed by the root CA.
     */
    public static synchronized SSLContext serverContext(String host) throws GeneralSecurityException {
        SSLContext context = HOST_CONTEXTS.get(host);
        if (context == null) {
            X509Certificate root = rootCertificate();
            KeyPair keys = newKeys();
            GeneralName name = isAddress(host) ? new GeneralName(GeneralName.iPAddress, host) : new GeneralName(GeneralName.dNSName, host);
            X509Certificate certificate = sign(new JcaX509v3CertificateBuilder(root, serial(), new Date(), validTo(),
                    new X500Name("CN=" + host), keys.getPublic()), Extension.subjectAlternativeName, false, new GeneralNames(name));
            KeyStore store = emptyStore();
            store.setKeyEntry(host, keys.getPrivate(), PASSWORD, new Certificate[]{certificate, root});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, PASSWORD);
            context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            HOST_CONTEXTS.put(host, context);
        }
        return context;
    }

    /**
     * TLS for the proxy's own connections to servers: the JDK's trusted certificates and the root CA.
     */
    public static SSLContext clientContext() throws GeneralSecurityException, IOException {
        KeyStore store = emptyStore();
        TrustManagerFactory jdk = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        jdk.init((KeyStore) null);
        int index = 0;
        for (javax.net.ssl.TrustManager manager : jdk.getTrustManagers()) {
            if (manager instanceof javax.net.ssl.X509TrustManager x509) {
                for (X509Certificate issuer : x509.getAcceptedIssuers()) {
                    store.setCertificateEntry("jdk" + index++, issuer);
                }
            }
        }
        store.setCertificateEntry("recording-root", rootCertificate());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    private static boolean isAddress(String host) {
        return host.matches("[0-9.]+") || host.contains(":");
    }

    private static KeyStore emptyStore() throws GeneralSecurityException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            store.load(null, null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        return store;
    }

    private static KeyPair newKeys() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, RANDOM);
        return generator.generateKeyPair();
    }

    private static BigInteger serial() {
        return new BigInteger(64, RANDOM);
    }

    private static Date validTo() {
        return new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365));
    }

    private static X509Certificate sign(X509v3CertificateBuilder builder, ASN1ObjectIdentifier extension, boolean critical,
                                        ASN1Encodable value) throws GeneralSecurityException {
        try {
            return new JcaX509CertificateConverter().getCertificate(builder.addExtension(extension, critical, value).build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
        } catch (org.bouncycastle.operator.OperatorCreationException | org.bouncycastle.cert.CertIOException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
