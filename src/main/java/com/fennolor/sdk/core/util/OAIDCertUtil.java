/*
 * Parses a certificate given as text and builds a one-line summary of its subject and validity
 * period, tagged with its status at the current time. Every failure is turned into a bracketed
 * marker string instead of an exception.
 */
package com.fennolor.sdk.core.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

/**
 * 功能:OAID证书校验工具类
 */
public class OAIDCertUtil {

    /**
     * 功能:获取证书的文本基本信息
     *
     * @param cert 证书信息.
     * @return 证书的文本基本信息
     */
    public static String getCertInfo(String cert) {

        try {
            // The text is converted with the platform default charset and parsed as one X.509
            // certificate; input that does not parse returns [Cert Format Error].
            byte[] bfIS = (cert).getBytes();
            InputStream productCer = new ByteArrayInputStream(bfIS);
            X509Certificate x509Ca;
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                x509Ca = (X509Certificate) certificateFactory.generateCertificate(productCer);

            } catch (CertificateException e) {
                return "[Cert Format Error]";
            }
            // Dates are formatted in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String info = "CertInfo-{SubjectName: " + x509Ca.getSubjectX500Principal().getName()
                    + ",Not Before: " + sdf.format(x509Ca.getNotBefore())
                    + ",Not After: " + sdf.format(x509Ca.getNotAfter()) + "}";
            try {
                // checkValidity compares against the current time, so the same certificate can
                // report [NotYetValid], [Valid] or [Expired] at different moments.
                x509Ca.checkValidity();
            } catch (CertificateExpiredException e) {
                return info + "[Expired]";
            } catch (CertificateNotYetValidException e) {
                return info + "[NotYetValid]";
            }
            return info + "[Valid]";
        } catch (Throwable e) {
            // Any other error, including a null cert, gives [Unknown Error].
            return "[Unknown Error]";
        }
    }

}
