/*
 * Checks every PFX file in one directory and writes the results to a log there. Each file is
 * loaded as a PKCS12 store through the AMB provider with a single shared password. Its first alias
 * must hold a private key and a chain of at least three certificates. Those three must be within
 * their validity dates, and each must be signed by the next, the third by itself. All the work
 * runs in the constructor, which main calls only after checking the argument count.
 */
package com.ixvolix.pki;

import com.ixvolix.security.provider.AMBProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class VerifyPfxFile {
    public VerifyPfxFile(String[] args) {
        try {
            // The KeyStore lookup below names the provider "AMB", so it must be registered before
            // any file is loaded; the null check keeps it from being added twice.
            if (Security.getProvider("AMB") == null)
                Security.addProvider(new AMBProvider());

            // The same password both opens each store and recovers its private key, so every file
            // in the directory must share it.
            char[] pwd = args[0].toCharArray();
            String dir = args[1];

            File dirFl = new File(dir);

            // This replaces System.out for the whole JVM, creating or truncating verify.log, so
            // every later message, including the outer catch's, goes to the file; if the directory
            // is missing, the exception is caught before redirection and printed to the console.
            System.setOut(new PrintStream(dir + File.separator + "verify.log"));

            System.out.println("Java version: " + System.getProperty("java.version"));
            System.out.println("Java home: " + System.getProperty("java.home"));

            System.out.println("\nПроверяем все pfx в папке: " + dir);
            System.out.println("Результаты проверки в той же папке в файле: " + "verify.log");
            System.out.println("------------------------------------------------------");

            // listFiles returns null when the path is not a readable directory; the loop then
            // throws NullPointerException, which the outer catch logs. Only ".pfx" and ".PFX"
            // match, so "a.Pfx" is skipped.
            for (File f : dirFl.listFiles()) {
                if (f.getName().endsWith(".pfx") || f.getName().endsWith(".PFX")) {
                    System.out.println("\n" + f.getName());
                    FileInputStream fis = null;
                    try {
                        //load PFX file
                        KeyStore ks = KeyStore.getInstance("PKCS12", "AMB");
                        fis = new FileInputStream(f);
                        ks.load(fis, pwd);

                        //get alias
                        Enumeration aliases = ks.aliases();
                        // Only the first alias is examined; any further entries in the store are
                        // ignored.
                        if (!aliases.hasMoreElements()) {
                            System.out.println("--Ошибка: Нет закрытого ключа.");
                            // Closing here before continue is repeated by the finally block, which
                            // is harmless because FileInputStream.close may be called twice.
                            fis.close();
                            continue;
                        }
                        String alias = (String) aliases.nextElement();

                        //get private key
                        PrivateKey privateKey = (PrivateKey) ks.getKey(alias, pwd);
                        // getKey returns null when the alias names a certificate-only entry rather
                        // than a key entry.
                        if (privateKey == null) {
                            System.out.println("--Ошибка: Нет закрытого ключа.");
                            fis.close();
                            continue;
                        }

                        //print info
                        System.out.println("Алгоритм ключа: " + privateKey.getAlgorithm());

                        //get certificate chain
                        Certificate[] certArray = ks.getCertificateChain(alias);
                        // A two-element chain, leaf plus root, is rejected here with length 2;
                        // certificates after the third are never checked.
                        if (certArray.length < 3) {
                            System.out.println("--Ошибка: Длина цепочки сертификатов < 3, и равна: " + certArray.length);
                            fis.close();
                            continue;
                        }

                        //check certificate chain
                        X509Certificate cert1, cert2, cert3;

                        //check first certificate
                        cert1 = (X509Certificate) certArray[0];
                        try {
                            // Validity is checked against the current clock; an expired or
                            // not-yet-valid certificate throws, and its CN is logged.
                            cert1.checkValidity();
                        } catch (Exception e) {
                            System.out.println("--Ошибка по сроку действия: " + e.getMessage() + " ; Сертификат: " + PKIUtils.getSubjectDNField(cert1, "CN"));
                            fis.close();
                            continue;
                        }

                        //check second certificate
                        cert2 = (X509Certificate) certArray[1];
                        try {
                            cert2.checkValidity();
                        } catch (Exception e) {
                            System.out.println("--Ошибка по сроку действия: " + e.getMessage() + " ; Сертификат: " + PKIUtils.getSubjectDNField(cert2, "CN"));
                            fis.close();
                            continue;
                        }

                        //check third certificate
                        cert3 = (X509Certificate) certArray[2];
                        try {
                            cert3.checkValidity();
                        } catch (Exception e) {
                            System.out.println("--Ошибка по сроку действия: " + e.getMessage() + " ; Сертификат: " + PKIUtils.getSubjectDNField(cert3, "CN"));
                            fis.close();
                            continue;
                        }

                        //verify first certificate
                        try {
                            // The chain is taken in leaf, intermediate, root order: the leaf must
                            // verify with the intermediate's public key.
                            cert1.verify(cert2.getPublicKey());
                        } catch (Exception e) {
                            System.out.println("--Ошибка подписи: " + e.getMessage() + " ; Сертификат: " + PKIUtils.getSubjectDNField(cert1, "CN"));
                            fis.close();
                            continue;
                        }

                        //verify second certificate
                        try {
                            cert2.verify(cert3.getPublicKey());
                        } catch (Exception e) {
                            System.out.println("--Ошибка подписи: " + e.getMessage() + " ; Сертификат: " + PKIUtils.getSubjectDNField(cert2, "CN"));
                            fis.close();
                            continue;
                        }

                        //verify third certificate
                        try {
                            // The third certificate must be self-signed, so a chain whose third
                            // element is another intermediate fails here.
                            cert3.verify(cert3.getPublicKey());
                        } catch (Exception e) {
                            System.out.println("--Ошибка подписи: " + e.getMessage() + " ; Сертификат: " + PKIUtils.getSubjectDNField(cert3, "CN"));
                            fis.close();
                            continue;
                        }

                        // Printed only after all three date checks and all three signature checks
                        // pass.
                        System.out.println("OK");
                    } catch (Exception e) {
                        // A wrong password, a corrupt file or a non-X509 entry, which would fail
                        // the casts, lands here, and the loop moves on to the next file.
                        System.out.println("--Ошибка: " + e.getMessage());
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures outside the per-file block end the whole run after being logged.
            System.out.println("--Ошибка: " + e.toString());
        }
    }

    public static void main(String[] args) {
        // Usage goes to the console because redirection has not happened yet; the process exits
        // with status 1.
        if (args.length != 2) {
            printHelp();
            System.exit(1);
        }
        new VerifyPfxFile(args);
    }

    private static void printHelp() {
        System.out.println(">java -cp \"./lib/ambapi.jar; ./lib/ambprovider.jar; ./lib/ambasn.jar\" com.ixvolix.pki.VerifyPfxFile \"password\" \"c:\\tmp\" \n" +
                "\n" +
                "\"password\" - PIN pfx;\n" +
                "\"c:\\tmp\"  - PFX files directory.\n" +
                "Проверяет все PFX файлы в папке.Результаты проверки в той же папке в файле: verify.log");
    }
}
