package com.ixvolix.api.tools.cert;

import com.ixvolix.asn1.ASN1BitString;
import com.ixvolix.asn1.ASN1IA5String;
import com.ixvolix.asn1.ASN1Integer;
import com.ixvolix.asn1.ASN1ObjectIdentifier;
import com.ixvolix.asn1.ASN1OctetString;
import com.ixvolix.asn1.ASN1OpenType;
import com.ixvolix.asn1.ASN1Tools;
import com.ixvolix.asn1.ASN1Type;
import com.ixvolix.asn1.ASN1VisibleString;
import com.ixvolix.asn1.pkcs9.SMIMECapabilities;
import com.ixvolix.asn1.pkcs9.SMIMECapability;
import com.ixvolix.asn1.x509.GeneralName;
import com.ixvolix.asn1.x509.PolicyInformation;
import com.ixvolix.asn1.x509.X509Extension;
import com.ixvolix.asn1.x509.X509Utils;
import com.ixvolix.asn1.x509.extensions.DistributionPoint;
import com.ixvolix.asn1.x509.extensions.ExtendedKeyUsage;
import com.ixvolix.asn1.x509.extensions.KeyUsage;
import com.ixvolix.asn1.x509.extensions.NetscapeCertType;
import com.ixvolix.asn1.x509.extensions.PolicyConstraints;
import com.ixvolix.asn1.x509.extensions.QCStatements;
import com.ixvolix.asn1.x509.qualified.Iso4217CurrencyCode;
import com.ixvolix.asn1.x509.qualified.MonetaryValue;
import com.ixvolix.asn1.x509.qualified.QCStatement;
import com.ixvolix.asn1.x509.qualified.SemanticsInformation;
import com.ixvolix.pki.PKIUtils;
import com.ixvolix.security.crypto.dstu4145.DSTU4145PublicKey;
import com.ixvolix.security.crypto.ecgost34310.ECGostR3410CurveParameterSpec;
import com.ixvolix.security.crypto.ecgost34310.ECGostR3410PublicKey;
import com.ixvolix.security.crypto.gost34310.GOST34310PublicKey;
import com.ixvolix.util.Hex;

import java.awt.Frame;
import java.io.IOException;
import java.math.BigInteger;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.PolicyQualifierInfo;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AccessDescription;
import sun.security.x509.EDIPartyName;
import sun.security.x509.GeneralSubtree;
import sun.security.x509.GeneralSubtrees;
import sun.security.x509.OtherName;
import sun.security.x509.PrivateKeyUsageExtension;
import sun.security.x509.X509CRLEntryImpl;
import sun.security.x509.X509CRLImpl;

public class CertViewDialog extends JDialog {

    private static final long serialVersionUID = -71558100018140529L;
    /**
     * The certificate last passed to the three-argument setCertificate. It stays null until that
     * method succeeds, and actionVerifyCertificate starts its chain walk from it, so the verify
     * action reads whichever certificate was loaded last.
     */
    private X509Certificate x509cert; // Сертификат
    // локализация
    // Загрузка файла константных ресурсов для локализации
    private static ResourceBundle resources = ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/CertViewDialog");
    /**
     * Backing array of the purpose list. The single "*" entry is what the list shows before any
     * certificate is set. Both list models read this field on every call instead of keeping a
     * copy, so replacing the array changes what they report. Entries come from the static
     * resources bundle, whose getString throws MissingResourceException for an absent key; several
     * lookups below rely on that exception to fall back to a raw OID.
     */
    private String[] keyUsages = {"*"}; // Назначение ключей
    /**
     * Created in the constructor before initComponents, which installs it in jListKeyUsage, and
     * replaced by a fresh model on every setCertificate. Declared transient, so serialisation of
     * the dialog skips it.
     */
    private transient AbstractListModel keyUsagesListModel; // Списочная модель для назначения ключей сертификата
    // начальная структура таблицы: четыре пустые строки
    private final String empty[][] = {{null, null}, {null, null}, {null, null}, {null, null}};
    // Массив с многоуровневой структурой сертификата
    private String certStructure[][] = empty;
    // Заголовки таблицы структуры сертификата
    private final String tableTitles[] = {resources.getString("table.field"), resources.getString("table.value")};
    // Переменные для хранения структуры сертификата
    private Vector<String> fieldNames, fieldValues, fieldValuesExtend;
    /**
     * Secondary modal view that holds a certificate policy's CPS URL or user-notice text.
     * setCertificate clears and refills its two statement values while parsing the
     * certificate-policies extension and enables buttonUserNotice when a qualifier was found;
     * qualifierStatementView() then opens it.
     */
    private QualifierStatementView qualifierStatementView;
    // Компоненты диалогового окна
    private javax.swing.JButton buttonUserNotice;
    /**
     * Purpose list on the summary tab; its rows are the keyUsages array reached through
     * keyUsagesListModel.
     */
    private javax.swing.JList jListKeyUsage;
    /**
     * Structure table on the second tab. It starts from four blank rows so the tab has a shape
     * before any certificate is loaded; setCertificate replaces the model with one row per field
     * name and short value, and row i of the table corresponds to index i of fieldNames,
     * fieldValues and fieldValuesExtend.
     */
    private javax.swing.JTable jTableStructure;
    private javax.swing.JTextField jTextFieldIssuer;
    /**
     * Holds one of three key-device messages, chosen in setCertificate from its keyInDevice and
     * error flags.
     */
    private javax.swing.JTextField jTextFieldKeys;
    private javax.swing.JTextField jTextFieldSubject;
    private javax.swing.JTextField jTextFieldValidFrom;
    private javax.swing.JTextField jTextFieldValidTo;
    /**
     * Detail pane under the structure table; it shows the fieldValuesExtend entry for the selected
     * row, which may carry a criticality marker and more text than the table cell.
     */
    private javax.swing.JTextPane jTextPaneDetail;
    /**
     * Runs actionVerifyCertificate when pressed; the four-argument setCertificate disables it.
     */
    protected javax.swing.JButton jButtonVerify;
    /**
     * Message left by the latest verifySign call: emptied on entry, set to the checked-subject
     * text on success and extended with exception messages on failure. actionVerifyCertificate
     * reads it right after each call and again in its catch block, so the order of calls matters.
     */
    private String signVerifyResult;
    /**
     * Message text built by the latest verifyCRL call. It is reset on every call, so the caller
     * copies it into its own accumulator before moving on to the next link.
     */
    private String crlVerifyResult;
    /**
     * Issuer candidates supplied through setCertChain. When it is non-null, verifySign searches
     * only this array for a non-self-signed certificate's issuer and throws if no subject matches;
     * when it is null, verifySign searches the CertDialog certificate maps instead.
     */
    private Certificate[] chain = null; // цепочка ЕЦП

    /**
     * Second bundle that holds the CRL messages. The first verifyCRL run loads it, and because the
     * field is static every later dialog reuses it.
     */
    private static ResourceBundle api_resource = null;

    /**
     * Конструктор класс.
     * 
     * @param parent ссылка на основную форму.
     * @param modal разрешаем себя модально
     */
    public CertViewDialog(Frame parent, boolean modal) {
        // super attaches the dialog to parent with the requested modality. The key-usage model
        // below is created before initComponents because initComponents passes keyUsagesListModel
        // to JList.setModel, which rejects a null model with an IllegalArgumentException.
        super(parent, modal);
        // Главная модель компонента списка
        keyUsagesListModel = new AbstractListModel() {

            @Override
            public int getSize() {
                // The size is read from the field at call time, so the list follows whichever
                // array keyUsages refers to at that moment.
                return keyUsages.length;
            }

            @Override
            public Object getElementAt(int i) {
                return keyUsages[i];
            }
        };

        // Creates every component and field widget. The selection listener can only be attached
        // afterwards, because jTableStructure is created inside this call.
        initComponents();

        // Слушатель событий таблицы
        jTableStructure.getSelectionModel().addListSelectionListener(
                // Обработчик событий таблицы.
                new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Intermediate events fired while the user drags a selection are ignored,
                        // so the detail pane is refreshed once per settled selection.
                        if (e.getValueIsAdjusting()) {
                            return;
                        }

                        ListSelectionModel model = (ListSelectionModel) e.getSource();
                        if (!model.isSelectionEmpty()) {
                            // With several rows selected, the lowest index is shown. The row
                            // number indexes fieldValuesExtend directly, so the detail text
                            // matches the row only while that vector grows in step with the table
                            // rows.
                            int index = model.getMinSelectionIndex();
                            // fieldValuesExtend is null until the first setCertificate call, so
                            // clicks on the four blank starter rows leave the pane untouched.
                            if (fieldValuesExtend != null) {
                                String str = "";
                                try {
                                    // An index past the end of the vector throws here; the empty
                                    // default then clears the pane instead of letting the error
                                    // escape the listener.
                                    str = fieldValuesExtend.get(index);
                                } catch (Exception ex) { //если элемент не существует
                                }
                                jTextPaneDetail.setText(str);
                                jTextPaneDetail.repaint();
                            }
                        }
                    }
                }
        );
        // Created once, with its own hidden frame as parent, and modal. setCertificate only resets
        // and refills its two statement values, so the same view serves every certificate shown by
        // this dialog.
        qualifierStatementView = new QualifierStatementView(
                new JFrame(), true);
        // This runs after initComponents asked for platform placement, so centring on the screen
        // is the position that applies.
        this.setLocationRelativeTo(null);    //ставим на центр экрана.
        this.repaint();
    }

    /**
     * Получаем данные сертификата для отображения.
     *
     * @param cert Сертификат
     * @param keyInDevice устройство обнаружено
     * @param error устройство присутствует, но возникла ошибка
     * @param verify разрешение на проверку подписи
     * @throws IOException ошибка чтения сертификата
     */
    public void setCertificate(X509Certificate cert, boolean keyInDevice, boolean error, boolean verify) throws IOException {
        // With verify false, the verify button is disabled before the three-argument overload
        // loads the certificate and builds every view.
        if (verify == false) {
            jButtonVerify.setEnabled(verify);
            this.setCertificate(cert, keyInDevice, error);
        }
    }


    /**
     * Получаем данные сертификата для отображения.
     *
     * @param cert Сертификат
     * @param keyInDevice устройство обнаружено
     * @param error устройство присутствует, но возникла ошибка
     * @throws IOException ошибка чтения сертификата
     */
    public void setCertificate(X509Certificate cert, boolean keyInDevice, boolean error) throws IOException {
        // A null certificate is rejected before any field or component changes, so the dialog
        // keeps showing the previous certificate.
        if (cert == null) {
            throw new IOException("Certificate is null.");
        }

        // Stored first so that the later verify action and every section below read the same
        // certificate.
        x509cert = cert;

        // Параметры пользования ЕЦП
        boolean[] keyUsage = x509cert.getKeyUsage();
        // getKeyUsage returns null when the certificate has no key-usage extension; that case
        // shows the single usages.all entry instead of an empty list.
        if (keyUsage != null) {
            // The array is sized for the worst case, where every bit is set, and trimmed after the
            // loop.
            keyUsages = new String[keyUsage.length];   // новый массив по размеру keyUsage
            int n = 0;
            for (int i = 0; i < keyUsage.length; i++) {  // в цикле заполняем для кеюсаге по номерам, описанным в usages
                if (keyUsage[i]) {
                    // Each set bit's position selects its resource key. This runs outside the try
                    // block further down, so the bundle must contain usages.0 up to the highest
                    // bit the certificate sets, or getString throws out of setCertificate before
                    // the table is built.
                    keyUsages[n++] = resources.getString("usages." + i);
                }
            }
            // Drops the unused tail. Example: bits {true, false, true} write the usages.0 and
            // usages.2 texts into slots 0 and 1, n ends at 2, and copyOf keeps just those two
            // entries.
            keyUsages = java.util.Arrays.copyOf(keyUsages, n);
        } else {                            // если параметры кеюсаге не указаны
            keyUsages = new String[1];   // создаем массив единичного размера если ничего не задано
            keyUsages[0] = resources.getString("usages.all"); // указываем, что все можно
        }

        // A new model is installed instead of firing change events on the old one; setModel makes
        // the list read the new array from scratch.
        keyUsagesListModel = new AbstractListModel() {

            @Override
            public int getSize() {
                return keyUsages.length;
            }

            @Override
            public Object getElementAt(int i) {
                return keyUsages[i];
            }
        };

        jListKeyUsage.setModel(keyUsagesListModel);
        jListKeyUsage.setBorder(null);

        // Очищаем структуру сертификата
        if (fieldNames != null) {
            // The three vectors are reused across certificates: cleared when they already exist
            // and created on the first call. The selection listener reads the fieldValuesExtend
            // field each time, so it always sees the current contents.
            fieldNames.clear();
        } else {
            fieldNames = new Vector<String>();
        }
        if (fieldValues != null) {
            fieldValues.clear();
        } else {
            fieldValues = new Vector<String>();
        }
        if (fieldValuesExtend != null) {
            fieldValuesExtend.clear();
        } else {
            fieldValuesExtend = new Vector<String>();
        }

        String str;

        //**************** Заполняем данные сертификата *********************
        // Subject

        try {
            // Only the CN attribute is shown in the summary. A failure here is printed and leaves
            // the subject field blank instead of stopping the load.
            str = X509Utils.getSubjectDNField(cert, "CN");
        } catch (Exception e) {
            str = "";
            System.out.println(e.toString());
        }
        jTextFieldSubject.setText(" " + str);

        // Issuer
        try {
            // Unlike the subject, a failed issuer lookup aborts setCertificate with an
            // IOException. By then the key-usage list and the subject field have already been
            // updated, but the table still holds the previous certificate's rows.
            str = X509Utils.getIssuerDNField(cert, "CN");
        } catch (Exception e) {
            str = "";
            throw new IOException(e.getMessage());
        }
        jTextFieldIssuer.setText(" " + str);

        // Valid from
        jTextFieldValidFrom.setText(" " + x509cert.getNotBefore().toLocaleString());

        // Valid to
        jTextFieldValidTo.setText(" " + x509cert.getNotAfter().toLocaleString());

        // keyInDevice takes precedence: it gives common.keyIs. Without it, error true gives
        // common.keyNot, and both flags false give common.keyNotPIN.
        if (keyInDevice) {  // проверка на наличие носителя и целостность
            jTextFieldKeys.setText(" " + resources.getString("common.keyIs"));  // сообщ. что носитель найден
        } else {
            if (error) {
                jTextFieldKeys.setText(" " + resources.getString("common.keyNot"));  // сообщ. о поломке носителя
            } else {
                jTextFieldKeys.setText(" " + resources.getString("common.keyNotPIN"));  // сообщ. что пин-код не правильный
            }
        }

        // Disabled here and enabled again only if the certificate-policies section finds a CPS or
        // user-notice qualifier, so the button state never carries over from a previous
        // certificate.
        buttonUserNotice.setEnabled(false);
        // Everything from here to the unknown-extension listings runs inside one try. An exception
        // escaping a section skips all later sections and is printed; the table is then built from
        // whatever rows were added up to that point.
        try { // данные сертификата заполняются в массивы для облегчения обработки последующей
            // Версия
            int i = 0;
            // i counts rows that received a value and is used to read back the short value just
            // added, which then also serves as its detail text. The three vectors are meant to
            // grow together so that index i names the same row in each of them.
            fieldNames.add(resources.getString("f.version"));
            // getVersion returns the numeric version, for example 3 for a v3 certificate, and the
            // empty-string prefix turns it into text.
            fieldValues.add("" + x509cert.getVersion());  // версия
            fieldValuesExtend.add(fieldValues.get(i));
            i++;

            // Серийный номер сертификата
            BigInteger serNumber = x509cert.getSerialNumber();
            fieldNames.add(resources.getString("f.serial"));
            if (serNumber != null) {
                // toByteArray gives two's complement, so a leading zero byte appears whenever the
                // top bit of the first byte is set: serial 128 becomes the bytes 00 80 instead of
                // just 80.
                fieldValues.add(Hex.encodeWithSpace(serNumber.toByteArray()));
                fieldValuesExtend.add(fieldValues.get(i));
                i++;
            }

            // Алгоритм подписи
            String sigAlg = x509cert.getSigAlgName();
            fieldNames.add(resources.getString("f.signAlg"));
            // getAlgName maps five listed OIDs to readable names; any other algorithm string is
            // shown exactly as the certificate reports it.
            fieldValues.add(getAlgName(sigAlg));
            fieldValuesExtend.add(fieldValues.get(i));
            i++;

            // Эмитент
            Principal issuer = x509cert.getIssuerDN();
            fieldNames.add(resources.getString("f.issuer"));
            if (issuer != null) {
                // getName renders the whole distinguished name, whereas the summary field above
                // shows only its CN.
                fieldValues.add(issuer.getName());
                fieldValuesExtend.add(fieldValues.get(i));
                i++;
            }

            // Дата действия
            fieldNames.add(resources.getString("f.validFrom"));
            // toLocaleString formats with the default locale and time zone, so the same
            // certificate can show different text on different machines.
            fieldValues.add(x509cert.getNotBefore().toLocaleString());
            fieldValuesExtend.add(fieldValues.get(i));
            i++;

            fieldNames.add(resources.getString("f.validTo"));
            fieldValues.add(x509cert.getNotAfter().toLocaleString());
            fieldValuesExtend.add(fieldValues.get(i));
            i++;

            // Субъект
            Principal subject = x509cert.getSubjectDN();
            fieldNames.add(resources.getString("f.subject"));
            if (subject != null) {
                fieldValues.add(subject.getName());
                fieldValuesExtend.add(fieldValues.get(i));
                i++;
            }

            // Ключ субъекта            
            fieldNames.add(resources.getString("f.pubKey"));
            // The public key's algorithm picks one of the size branches below; a null key adds the
            // field name without any value.
            PublicKey key = x509cert.getPublicKey();
            if (key != null) {
                // The key size is appended in parentheses, for example an RSA key with a 2048-bit
                // modulus shows as "RSA (2048)". The first name substring that matches decides the
                // cast; "DSA" only for a DSA key, so an ECDSA key is read as EC.
                String keyAlg = getAlgName(key.getAlgorithm()) + " (";

                if (keyAlg.indexOf("RSA") != -1) {
                    keyAlg += ((RSAPublicKey) key).getModulus().bitLength();
                } else if (keyAlg.indexOf("DSTU") != -1) {
                    // This branch shows the getM value of the public point's getE element as the
                    // size.
                    keyAlg += ((DSTU4145PublicKey) key).getPoint().getE().getM();
                } else if (keyAlg.indexOf("GOST") != -1) {
                    // The GOST branch reports the bit length of the parameter P; the test is
                    // case-sensitive, so names that spell Gost in lower case do not reach it.
                    keyAlg += ((GOST34310PublicKey) key).getParameters().getP().bitLength();
                } else if (keyAlg.indexOf("DSA") != -1 && key instanceof DSAPublicKey) {
                    keyAlg += ((DSAPublicKey) key).getParams().getP().bitLength();
                } else if (keyAlg.indexOf("ECGost") != -1) {
                    // The ECGost test has to come before the plain EC test, because every name
                    // containing ECGost also contains EC. The curve parameters are rebuilt from
                    // the key's public-key parameter set, and the bit length of their prime is
                    // shown.
                    ECGostR3410CurveParameterSpec ecspec = new ECGostR3410CurveParameterSpec(((ECGostR3410PublicKey) key).getParams().getPublicKeyParamSet());
                    keyAlg += ecspec.getP().bitLength();
                } else if (keyAlg.indexOf("EC") != -1) {
                    // For standard EC keys the field size comes from the curve, for example 256
                    // for a key on P-256.
                    keyAlg += ((ECPublicKey) key).getParams().getCurve().getField().getFieldSize();
                }

                // When no branch matched, the closing bracket is still added, so the value ends in
                // an empty pair of parentheses.
                keyAlg += ")";
                fieldValues.add(keyAlg);
                // The detail pane gets the key's own toString, which is usually much longer than
                // the summary, so the usual index-i read-back is not used for this row.
                fieldValuesExtend.add(key.toString());
                i++;
            }

            // Unique Identifier
            ASN1BitString subjUID = new ASN1BitString(x509cert.getSubjectUniqueID());
            // A unique-ID row is added only for a non-zero bit string, and here the name is added
            // together with the value, so an absent ID leaves no trace in any of the three
            // vectors.
            if (subjUID != null && !subjUID.isZero()) {
                fieldNames.add(resources.getString("f.subjectUID"));
                fieldValues.add(Hex.encodeWithSpace(subjUID.getBytes()));
                fieldValuesExtend.add(fieldValues.get(i));
                i++;
            }

            // Same handling for the issuer's unique ID.
            ASN1BitString issUID = new ASN1BitString(x509cert.getIssuerUniqueID());
            if (issUID != null && !issUID.isZero()) {
                fieldNames.add(resources.getString("f.issuerUID"));
                fieldValues.add(Hex.encodeWithSpace(issUID.getBytes()));
                fieldValuesExtend.add(fieldValues.get(i));
                i++;
            }

            // Extensions
            Set cSet = x509cert.getCriticalExtensionOIDs();
            // The critical and non-critical OID sets drive the criticality marker. Each recognised
            // section below removes its OID, so the final loops list only extensions that nothing
            // else displayed. A null set, meaning there are no extensions of that kind, is
            // replaced by an empty set so that contains never meets null.
            if (cSet == null) {
                cSet = Collections.emptySet();
            }
            Set ncSet = x509cert.getNonCriticalExtensionOIDs();
            if (ncSet == null) {
                ncSet = Collections.emptySet();
            }

            // Флаг критичности расширения
            String strCritical = "\n\n** " + resources.getString("ext.critical");
            // Only the detail text receives the marker; every section records the table value
            // before appending it.
            String strNonCritical = "\n\n** " + resources.getString("ext.nonCritical");

            // Key Usage
            String oidKU = "2.5.29.15";
            // getKeyUsages returns an empty string only when the extension is present but no bit
            // is set. In that case no row is added and the OID stays in its set, so it shows up
            // again in the unknown-extension listing.
            str = getKeyUsages(x509cert);
            if (str.equals("") == false) {
                fieldNames.add(resources.getString("f.keyUsage"));
                fieldValues.add(str);
                // This pattern repeats in every section: critical is tested first, the OID is
                // removed so it is not listed again as unknown, and the marker reaches only the
                // detail text.
                if (cSet.contains(oidKU)) {
                    str += strCritical;
                    cSet.remove(oidKU);
                } else if (ncSet.contains(oidKU)) {
                    str += strNonCritical;
                    ncSet.remove(oidKU);
                }

                fieldValuesExtend.add(str);

                i++;
            }

            // Альтернативное имя Субъекта
            String oidSAN = "2.5.29.17";
            Collection subjNames = x509cert.getSubjectAlternativeNames();
            // parseAltName returns an empty string for a null or empty collection, which skips the
            // row entirely.
            str = parseAltName(subjNames);
            if (str.equals("") == false) {
                fieldNames.add(resources.getString("ext.subjectAltName"));
                fieldValues.add(str);
                if (cSet.contains(oidSAN)) {
                    str += strCritical;
                    cSet.remove(oidSAN);
                } else if (ncSet.contains(oidSAN)) {
                    str += strNonCritical;
                    ncSet.remove(oidSAN);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.18 Issuer Alternative Name
            String oidIAN = "2.5.29.18";
            // Issuer alternative names go through the same parser and row logic as the subject's.
            Collection issNames = x509cert.getIssuerAlternativeNames();
            str = parseAltName(issNames);
            if (str.equals("") == false) {
                fieldNames.add(resources.getString("ext.issuerAltName"));
                fieldValues.add(str);
                if (cSet.contains(oidIAN)) {
                    str += strCritical;
                    cSet.remove(oidIAN);
                } else if (ncSet.contains(oidIAN)) {
                    str += strNonCritical;
                    ncSet.remove(oidIAN);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.37 Extended Key Usage
            String oidEKU = "2.5.29.37";
            str = "";
            // A non-null list always produces a row, even if every element ends up skipped; the
            // value is then empty.
            java.util.List extKeyUsage = x509cert.getExtendedKeyUsage();
            if (extKeyUsage != null) {
                fieldNames.add(resources.getString("ext.extKeyUsage"));
                Iterator it = extKeyUsage.iterator();

                ObjectIdentifier id;
                try {
                    while (it.hasNext()) {
                        // Reset for each element so that an element of an unexpected type, or one
                        // whose conversion throws, is skipped instead of repeating the previous
                        // OID.
                        id = null;
                        Object obj = it.next();

                        // элемент списка может быть строкой или объектом OID
                        try {
                            if (obj instanceof String) {
                                id = ObjectIdentifier.of((String) obj);
                            } else if (obj instanceof ASN1ObjectIdentifier) {
                                id = ObjectIdentifier.of(obj.toString());
                            } else if (obj instanceof ObjectIdentifier) {
                                id = (ObjectIdentifier) obj;
                            }

                        } catch (Exception e) {
                        }

                        if (id != null) {
                            if (!str.equals("")) {
                                str += ", \n";
                            }
                            try {
                                // The map name for the OID selects an eku. resource key; whenever
                                // that lookup throws, for example because the key is absent from
                                // the bundle, the OID's own string is printed instead. Names are
                                // joined with a comma and a newline.
                                String usageName = ExtendedKeyUsage.map.get(id);
                                String itemName = resources.getString("eku." + usageName);
                                str += itemName;
                            } catch (Exception e) {
                                str += id;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while iterating discards every name gathered so far; the row
                    // still gets added, with an empty value.
                    str = "";
                }

                fieldValues.add(str);
                if (cSet.contains(oidEKU)) {
                    str += strCritical;
                    cSet.remove(oidEKU);
                } else if (ncSet.contains(oidEKU)) {
                    str += strNonCritical;
                    ncSet.remove(oidEKU);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.4 Key Usage Restriction
            String oidLegacy = "2.5.29.4";
            // getExtensionValue returns the DER octet string that wraps the extension value, or
            // null when the extension is absent. Every section below first unwraps it through
            // ASN1OctetString and then parses the inner bytes.
            byte[] valLegacy = x509cert.getExtensionValue(oidLegacy);
            if (valLegacy != null) {
                String title = resources.getString("ext.keyUsageRestriction");
                fieldNames.add(title);
                str = title + ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(valLegacy, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    // The inner value is read as a sequence. Its first element holds the usage OID
                    // two constructed levels down, and its second element holds a key-usage bit
                    // string.
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        // 1.3.6.1.4.1.311.2.1.22 Microsoft Commercial Code Signing
                        DerValue contentInfo = derArray[0].data.getDerValue();
                        DerValue oidseq = contentInfo.data.getDerValue();
                        String usageOid = oidseq.getOID().toString();
                        // itemValue is the title plus an indent and serves as the prefix of the
                        // usage label. Two OIDs get named labels, and any other OID is shown raw.
                        String itemValue = str + "\n    ";

                        if (usageOid.equals("1.3.6.1.4.1.311.2.1.22")) {
                            title = itemValue + resources.getString("eku.commercialCodeSigning");
                        } else if (usageOid.equals("1.3.6.1.4.1.311.2.1.21")) {
                            title = itemValue + resources.getString("eku.individualCodeSigning");
                        } else {
                            title = itemValue + usageOid;
                        }
                        // Restricted Key Usage
                        itemValue = "";
                        // A missing or malformed second element only empties the restricted-usage
                        // list; the title and the usage OID are still shown.
                        try {
                            byte[] bitBytes = derArray[1].getBitString();

                            // The bytes are wrapped with zero unused bits and decoded as key-usage
                            // flags, whose indices use the same usages. keys as the main key-usage
                            // row; each name goes on its own indented line.
                            ASN1BitString bs = new ASN1BitString(bitBytes, 0);
                            boolean[] kUsage = new KeyUsage(bs).getBits();
                            if (kUsage != null) {
                                for (int j = 0; j < kUsage.length; j++) {
                                    if (kUsage[j]) {
                                        if (!itemValue.equals("")) {
                                            itemValue += "\n      ";
                                        }
                                        itemValue += resources.getString("usages." + j);
                                    }
                                }
                            } else {                            // если параметры кеюсаге не указаны
                                itemValue = resources.getString("usages.all"); // указываем, что все можно
                            }
                        } catch (Exception e) {
                        }

                        str = title + "\n    "
                                + resources.getString("eku.restrictedKeyUsage") + "\n      " + itemValue;
                    }
                } catch (Exception e) {
                    // A failure in the outer parse clears the whole text; the row keeps its name
                    // but gets an empty value. The same rule holds in the sections that follow.
                    str = "";
                }

                fieldValues.add(str);
                if (cSet.contains(oidLegacy)) {
                    str += strCritical;
                    cSet.remove(oidLegacy);
                } else if (ncSet.contains(oidLegacy)) {
                    str += strNonCritical;
                    ncSet.remove(oidLegacy);
                }

                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.16 Private Key Usage Period
            String oidPKUP = "2.5.29.16";
            byte[] extPKUP = x509cert.getExtensionValue(oidPKUP);
            if (extPKUP != null) {
                String title = resources.getString("ext.privateKeyUsagePeriod");
                fieldNames.add(title);
                str = title + ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extPKUP, ao);
                    // The period is parsed from the unwrapped bytes, and each bound is fetched
                    // separately, so a problem with one date does not stop the attempt at the
                    // other.
                    PrivateKeyUsageExtension ext = new PrivateKeyUsageExtension(false, ao.getByteArray());
                    try {
                        Date notBefore = ext.get(PrivateKeyUsageExtension.NOT_BEFORE);
                        str += "\n    " + resources.getString("f.validFrom") + "=" + notBefore.toLocaleString();
                    } catch (Exception e) {
                        // When notBefore is absent or fails, the title and anything before it are
                        // dropped, and the value then starts with the notAfter line alone.
                        str = "";
                    }
                    try {
                        Date notAfter = ext.get(PrivateKeyUsageExtension.NOT_AFTER);
                        str += "\n    " + resources.getString("f.validTo") + "=" + notAfter.toLocaleString();
                    } catch (Exception e) {
                        str = "";
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidPKUP)) {
                    str += strCritical;
                    cSet.remove(oidPKUP);
                } else if (ncSet.contains(oidPKUP)) {
                    str += strNonCritical;
                    ncSet.remove(oidPKUP);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.14 Subject Key Identifier
            String oidSKI = "2.5.29.14";
            byte[] extSKI = x509cert.getExtensionValue(oidSKI);
            if (extSKI != null) {
                try {
                    // The identifier bytes come from X509Utils; the value fetched above serves
                    // only as the presence test. An empty result or a failure skips the row, and
                    // the OID then stays in its set.
                    str = Hex.encodeWithSpace(X509Utils.getSubjectKeyIdentifier(x509cert));
                } catch (Exception e) {
                    str = "";
                }
                if (!str.isEmpty()) {
                    fieldNames.add(resources.getString("ext.subjectKeyId"));
                    fieldValues.add(str);
                    if (cSet.contains(oidSKI)) {
                        str += strCritical;
                        cSet.remove(oidSKI);
                    } else if (ncSet.contains(oidSKI)) {
                        str += strNonCritical;
                        ncSet.remove(oidSKI);
                    }
                    fieldValuesExtend.add(str);
                    i++;
                }
            }

            // Authority Key Identifier
            String oidAKI = "2.5.29.35";
            byte[] extAKI = x509cert.getExtensionValue(oidAKI);
            if (extAKI == null) {
                // When the current identifier OID is absent, the older one is tried. oidAKI then
                // names whichever OID was found, so the criticality test and the set removal act
                // on that one.
                oidAKI = "2.5.29.1"; // Authority Key Identifier - устарел            
                extAKI = x509cert.getExtensionValue(oidAKI);
            }

            if (extAKI != null) {
                try {
                    str = Hex.encodeWithSpace(X509Utils.getAuthorityKeyIdentifier(x509cert));
                } catch (Exception e) {
                    System.out.println(e.toString());
                    str = "";
                }
                if (!str.isEmpty()) {
                    fieldNames.add(resources.getString("ext.issuerKeyId"));
                    fieldValues.add(str);
                    if (cSet.contains(oidAKI)) {
                        str += strCritical;
                        cSet.remove(oidAKI);
                    } else if (ncSet.contains(oidAKI)) {
                        str += strNonCritical;
                        ncSet.remove(oidAKI);
                    }
                    fieldValuesExtend.add(str);
                    i++;
                }
            }

            // 2.5.29.32 Certificate Policies
            String oidCP = "2.5.29.32";
            byte[] extCP = x509cert.getExtensionValue(oidCP);
            if (extCP != null) {
                fieldNames.add(resources.getString("ext.certPolicy"));
                str = "";
                // Both statement values are cleared before parsing, so the view and the button
                // reflect only this certificate's qualifiers. With several qualifiers of one kind,
                // the view keeps the last one parsed.
                qualifierStatementView.setURLQStatement(null);
                qualifierStatementView.setTextQStatement(null);
                buttonUserNotice.setEnabled(false);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCP, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    // policies and derArray start out as the same array. derArray is reused later
                    // for user-notice parsing, which is why the loop bound and the element reads
                    // use policies.
                    DerValue derArray[] = derIn.getSequence(0), policies[] = derArray;
                    if (derArray != null) {
                        for (int k = 0; k < policies.length; k++) {
                            if (k != 0) {
                                str += "\n";
                            }
                            String title = resources.getString("ext.certPolicy");
                            // Policies are numbered from 1 in the text, so the second policy
                            // appears as [2].
                            str += "[" + (k + 1) + "] " + title + ":\n";
                            PolicyInformation policyInfo;
                            try {
                                policyInfo = new PolicyInformation(policies[k]);
                            } catch (Exception e) {
                                // A policy that fails to parse stops the loop, keeping the text
                                // already written for earlier policies.
                                break;
                            }
                            str += "    OID=" + policyInfo.getPolicyIdentifier().getIdentifier().toString();
                            // Two specific policy OIDs get an extra label and their qualifiers are
                            // not listed; every other policy lists its qualifiers.
                            if (policyInfo.getPolicyIdentifier().getIdentifier().toString().equals("1.2.804.2.1.1.1.2.2")) {
                                str += " (" + resources.getString("ext.policy.ua") + ")";
                            } else if (policyInfo.getPolicyIdentifier().getIdentifier().toString().equals("1.2.804.2.1.1.1.2.1")) {
                                str += " (" + resources.getString("ext.qcStatements.diglaw.UA") + ")";
                            } else { // QC (Qualifier Info)                             
                                Set<PolicyQualifierInfo> qualifiers = policyInfo.getPolicyQualifiers();
                                if (qualifiers != null && qualifiers.size() > 0) {
                                    Iterator<PolicyQualifierInfo> it = qualifiers.iterator();
                                    // Qualifiers are numbered [policy,qualifier], for example
                                    // [1,2] for the second qualifier of the first policy; the
                                    // iterator and the counter advance together, one step per
                                    // pass.
                                    for (int i1 = 0; i1 < qualifiers.size(); i1++) {
                                        str += "\n    [" + (k + 1) + "," + (i1 + 1) + "] " + resources.getString("ext.policy.qualifierInfo") + ":";
                                        PolicyQualifierInfo qualifierInfo = it.next();
                                        String qualifierId = qualifierInfo.getPolicyQualifierId();
                                        if (qualifierId.equals(X509Extension.id_qt_cps.toString())) {    //"CPS"
                                            str += "\n        " + resources.getString("ext.policy.cps") + "(" + qualifierId + ")=";
                                            try {
                                                ASN1IA5String as = new ASN1IA5String();
                                                // The CPS qualifier is decoded as an IA5 string. Its
                                                // text becomes the view's URL statement and enables
                                                // the notice button, and a decode failure prints an
                                                // error marker instead.
                                                ASN1Tools.derDecode(qualifierInfo.getPolicyQualifier(), as);
                                                str += as.getString();
                                                qualifierStatementView.setURLQStatement(as.getString());
                                                buttonUserNotice.setEnabled(true);
                                            } catch (Exception e) {
                                                str += "Error string!!!";
                                            }
                                        } else if (qualifierId.equals(X509Extension.id_qt_unotice.toString())) {    //"USERNOTICE"
                                            String userNoticeStr = "";
                                            str += "\n        " + resources.getString("ext.policy.userNotice") + " (" + qualifierId + ")";
                                            byte[] qualifier = qualifierInfo.getPolicyQualifier();
                                            // The notice is read as a sequence. When its first
                                            // element is itself a sequence, that element is the
                                            // notice reference, and an optional second element
                                            // holds the explicit text; otherwise the first element
                                            // is the explicit text.
                                            DerInputStream derIn2 = new DerInputStream(qualifier);
                                            derArray = derIn2.getSequence(0);
                                            try {
                                                if (derArray[0].getTag() == DerValue.tag_Sequence) {    //ExplicitText + NoticeReference
                                                    byte tag;
                                                    // Only the string types tested below are decoded.
                                                    // Any other tag leaves userNoticeStr empty, but the
                                                    // explicit-text line is still written.
                                                    if (derArray.length > 1) {
                                                        tag = derArray[1].tag;
                                                        if (tag == DerValue.tag_IA5String) {
                                                            userNoticeStr = derArray[1].getIA5String();
                                                        } else if (tag == DerValue.tag_UniversalString) {
                                                            userNoticeStr = derArray[1].getAsString();
                                                        } else if (tag == DerValue.tag_BMPString) {
                                                            userNoticeStr = derArray[1].getBMPString();
                                                        } else if (tag == DerValue.tag_UTF8String) {
                                                            userNoticeStr = derArray[1].getUTF8String();
                                                        } else if (tag == 26) { // VisibleString
                                                            ASN1VisibleString vs = new ASN1VisibleString();
                                                            ASN1Tools.derDecode(derArray[1].toByteArray(), vs);
                                                            userNoticeStr = vs.getString();
                                                        }
                                                        str += "\n        " + resources.getString("ext.policy.userNotice.explicitText") + "=" + userNoticeStr;
                                                    }
                                                    // The notice reference is re-read from its own
                                                    // encoding. Its first element is the organisation,
                                                    // and its second is the sequence of notice numbers,
                                                    // printed comma-separated, for example "1, 2".
                                                    byte[] noticeRef = derArray[0].toByteArray();
                                                    derIn2 = new DerInputStream(noticeRef);
                                                    derArray = derIn2.getSequence(0);
                                                    str += "\n        " + resources.getString("ext.policy.userNotice.organization") + "=" + derArray[0].getAsString();    //ORGANIZATION
                                                    noticeRef = derArray[1].toByteArray();
                                                    derIn2 = new DerInputStream(noticeRef);
                                                    derArray = derIn2.getSequence(0);
                                                    str += "\n        " + resources.getString("ext.policy.userNotice.noticeNumbers") + "=";    //NOTICE REFERENCE NUMBERS
                                                    for (int i2 = 0; i2 < derArray.length; i2++) {
                                                        BigInteger noticeNumber = derArray[i2].getBigInteger();
                                                        str += noticeNumber;
                                                        if (i2 != derArray.length - 1) {
                                                            str += ", ";
                                                        }
                                                    }
                                                } else {
                                                    byte tag = derArray[0].tag;
                                                    if (tag == DerValue.tag_IA5String) {
                                                        userNoticeStr = derArray[0].getIA5String();
                                                    } else if (tag == DerValue.tag_UniversalString) {
                                                        userNoticeStr = derArray[0].getAsString();
                                                    } else if (tag == DerValue.tag_BMPString) {
                                                        userNoticeStr = derArray[0].getBMPString();
                                                    } else if (tag == DerValue.tag_UTF8String) {
                                                        userNoticeStr = derArray[0].getUTF8String();
                                                    } else if (tag == 26) { // VisibleString
                                                        ASN1VisibleString vs = new ASN1VisibleString();
                                                        ASN1Tools.derDecode(derArray[0].toByteArray(), vs);
                                                        userNoticeStr = vs.getString();
                                                    }
                                                    str += "\n        " + resources.getString("ext.policy.userNotice.explicitText") + "=" + userNoticeStr;
                                                }
                                            } catch (Exception e) {
                                                // On any parse failure, the raw qualifier bytes are
                                                // appended in hex after whatever text was already
                                                // written.
                                                str += "\n        " + Hex.encodeWithSpace(qualifier);
                                            }
                                            // The button is enabled for every user-notice
                                            // qualifier, even when the extracted text is empty.
                                            qualifierStatementView.setTextQStatement(userNoticeStr);
                                            buttonUserNotice.setEnabled(true);
                                        } else {
                                            // Qualifier types other than CPS and user notice are
                                            // labelled as unknown together with their OID.
                                            str += "\n        OID: " + resources.getString("ext.policy.unknown") + "(" + qualifierId + ")";
                                            str += "\n        " + qualifierInfo.getPolicyQualifier().toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCP)) {
                    str += strCritical;
                    cSet.remove(oidCP);
                } else if (ncSet.contains(oidCP)) {
                    str += strNonCritical;
                    ncSet.remove(oidCP);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.33 Policy Mappings
            String oidPM = "2.5.29.33";
            byte[] extPM = x509cert.getExtensionValue(oidPM);
            if (extPM != null) {
                str = resources.getString("ext.policyMaps");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extPM, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        // The first element of the outer sequence is opened, and each OID inside
                        // it is labelled with the resource ext.policyMaps.<index>; an index with
                        // no resource key throws and clears the value.
                        derIn = new DerInputStream(derArray[0].toByteArray());
                        derArray = derIn.getSequence(0);
                        for (int i1 = 0; i1 < derArray.length; i1++) {
                            String policyId = derArray[i1].getOID().toString();
                            // One of the policy OIDs gets the same extra label it receives in the
                            // certificate-policies section.
                            str += "\n    [" + (1 + i1) + "] " + resources.getString("ext.policyMaps." + i1) + ": OID=" + policyId;
                            if (policyId.equals("1.2.804.2.1.1.1.2.2")) {
                                str += " (" + resources.getString("ext.policy.ua") + ")";
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidPM)) {
                    str += strCritical;
                    cSet.remove(oidPM);
                } else if (ncSet.contains(oidPM)) {
                    str += strNonCritical;
                    ncSet.remove(oidPM);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.36 Policy Constraints
            String oidPC = "2.5.29.36";
            byte[] extPC = x509cert.getExtensionValue(oidPC);
            if (extPC != null) {
                str = resources.getString("ext.policyConstraint");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extPC, ao);
                    // The two constraint values are printed exactly as the parser returns them,
                    // each on its own indented line.
                    PolicyConstraints ext = new PolicyConstraints(true, ao.getByteArray());
                    String itemName = str + "\n    " + resources.getString("ext.requireExplicitPolicy") + "=" + ext.getRequireExplicitPolicy();
                    str = itemName + "\n    " + resources.getString("ext.inhibitPolicyMapping") + "=" + ext.getInhibitPolicyMapping();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidPC)) {
                    str += strCritical;
                    cSet.remove(oidPC);
                } else if (ncSet.contains(oidPC)) {
                    str += strNonCritical;
                    ncSet.remove(oidPC);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.19 Basic Constraints
            String oidBC = "2.5.29.19";
            byte[] extBC = x509cert.getExtensionValue(oidBC);
            if (extBC != null) {
                str = resources.getString("ext.basicCostraint");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extBC, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    // Basic constraints are read as a sequence of an optional CA boolean and an
                    // optional path-length integer. DER omits a false boolean, so the element
                    // count and tags decide which case applies.
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        str += "\n    " + resources.getString("ext.subjectType") + "=";
                        String itemName = str;
                        // Two elements: the boolean selects CA or end entity, and the integer is
                        // the path length. Example: [TRUE, 0] reads as a CA with path length 0.
                        if (derArray.length == 2) {
                            if (derArray[0].getBoolean()) {
                                itemName += resources.getString("ext.subjectTypeCA");
                            } else {
                                itemName += resources.getString("ext.subjectTypeEndEntity");
                            }
                            itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                            if (derArray.length == 2) {
                                str = itemName + derArray[1].getInteger();
                            } else {
                                str = itemName + resources.getString("ext.pathLenConstraintNo");
                            }
                        }
                        // One element: a boolean alone means there is no path limit, while an
                        // integer alone means the boolean was left out, so the subject is an end
                        // entity with that path length.
                        if (derArray.length == 1) {
                            if (derArray[0].tag == DerValue.tag_Boolean) {
                                if (derArray[0].getBoolean()) {
                                    itemName += resources.getString("ext.subjectTypeCA");
                                } else {
                                    itemName += resources.getString("ext.subjectTypeEndEntity");
                                }
                                itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                                str = itemName + resources.getString("ext.pathLenConstraintNo");
                            } else {
                                itemName += resources.getString("ext.subjectTypeEndEntity");
                                itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                                str = itemName + derArray[0].getInteger();
                            }
                        } else if (derArray.length == 0) {
                            // An empty sequence means an end entity with no path limit, which is
                            // what DER yields when both fields take their defaults.
                            itemName += resources.getString("ext.subjectTypeEndEntity");
                            itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                            str = itemName + resources.getString("ext.pathLenConstraintNo");
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidBC)) {
                    str += strCritical;
                    cSet.remove(oidBC);
                } else if (ncSet.contains(oidBC)) {
                    str += strNonCritical;
                    ncSet.remove(oidBC);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.10 Basic Constraints - устаревший
            String oidOldBC = "2.5.29.10";
            byte[] extOldBC = x509cert.getExtensionValue(oidOldBC);
            if (extOldBC != null) {
                // The older form gets the same table name but its own detail title, and in
                // addition to a boolean or an integer it accepts a bit string as the path length.
                str = resources.getString("ext.basicCostraint");
                fieldNames.add(str);
                str = resources.getString("ext.basicCostraintOld") + ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extOldBC, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        str += "\n    " + resources.getString("ext.subjectType") + "=";
                        String itemName = str;
                        if (derArray.length == 2) {
                            if (derArray[0].getBoolean()) {
                                itemName += resources.getString("ext.subjectTypeCA");
                            } else {
                                itemName += resources.getString("ext.subjectTypeEndEntity");
                            }
                            itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                            if (derArray.length == 2) {
                                str = itemName + derArray[1].getInteger();
                            } else {
                                str = itemName + resources.getString("ext.pathLenConstraintNo");
                            }
                        }
                        if (derArray.length == 1) {
                            if (derArray[0].tag == DerValue.tag_Boolean) {
                                if (derArray[0].getBoolean()) {
                                    itemName += resources.getString("ext.subjectTypeCA");
                                } else {
                                    itemName += resources.getString("ext.subjectTypeEndEntity");
                                }
                                itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                                str = itemName + resources.getString("ext.pathLenConstraintNo");
                            } else {
                                itemName += resources.getString("ext.subjectTypeEndEntity");
                                itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                                if (derArray[0].tag == DerValue.tag_Integer) {
                                    str = itemName + derArray[0].getInteger();
                                } else if (derArray[0].tag == DerValue.tag_BitString) {
                                    byte[] bitBytes = derArray[0].getBitString();
                                    // единственный байт 0x80 означает отсутствие ограничения
                                    if ((bitBytes.length == 1) && (bitBytes[0] == (byte) 0x80)) {
                                        str = itemName + resources.getString("ext.pathLenConstraintNo");
                                    } else {
                                        // Other bit-string contents are read as a signed
                                        // big-endian number, so the single byte 05 gives 5.
                                        str = itemName + new BigInteger(bitBytes);
                                    }
                                } else {
                                    // Any other tag is shown as the hex of its whole encoding.
                                    str = itemName + Hex.encodeWithSpace(derArray[0].toByteArray());
                                }
                            }
                        } else if (derArray.length == 0) {
                            itemName += resources.getString("ext.subjectTypeEndEntity");
                            itemName += "\n    " + resources.getString("ext.pathLenConstraint") + "=";
                            str = itemName + resources.getString("ext.pathLenConstraintNo");
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidOldBC)) {
                    str += strCritical;
                    cSet.remove(oidOldBC);
                } else if (ncSet.contains(oidOldBC)) {
                    str += strNonCritical;
                    ncSet.remove(oidOldBC);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.30 Name Constraints
            String oidNC = "2.5.29.30";
            byte[] extNC = x509cert.getExtensionValue(oidNC);
            if (extNC != null) {
                str = resources.getString("ext.nameCostraint");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extNC, ao);
                    // Name constraints are read element by element: context tag 0 holds the
                    // permitted subtrees and tag 1 the excluded ones, and other elements are
                    // passed over.
                    DerValue derArr = new DerValue(ao.getByteArray());
                    if (derArr.data != null) {
                        while (derArr.data.available() != 0) {
                            DerValue tmp = derArr.data.getDerValue();
                            GeneralSubtrees subtrees;
                            java.util.List subtreeList;
                            GeneralSubtree subtree;

                            if (tmp.isContextSpecific((byte) 0) && tmp.isConstructed()) {
                                str += "\n  " + resources.getString("ext.permittedSubtrees");
                                // Имя должно быть типа GeneralNames
                                tmp.resetTag(DerValue.tag_Sequence);
                                // The implicit context tag is first replaced by the sequence tag
                                // so that the GeneralSubtrees parser accepts the element.
                                subtrees = new GeneralSubtrees(tmp);
                                subtreeList = subtrees.trees();
                                if (subtreeList != null && !subtreeList.isEmpty()) {
                                    for (int i1 = 0; i1 < subtreeList.size(); i1++) {
                                        subtree = (GeneralSubtree) subtreeList.get(i1);
                                        // Each subtree is numbered from 1 and shows its minimum
                                        // and maximum bounds as returned, with its name on the
                                        // following line.
                                        str += "\n    [" + (i1 + 1) + "] " + resources.getString("ext.subtrees")
                                                + " (" + subtree.getMinimum() + ".." + subtree.getMaximum() + ")";
                                        str += "\n      " + subtree.getName().toString();
                                    }
                                }
                            } else if (tmp.isContextSpecific((byte) 1) && tmp.isConstructed()) {
                                str += "\n  " + resources.getString("ext.excludedSubtrees");
                                // Имя должно быть типа GeneralNames
                                tmp.resetTag(DerValue.tag_Sequence);
                                subtrees = new GeneralSubtrees(tmp);
                                subtreeList = subtrees.trees();
                                if (subtreeList != null && !subtreeList.isEmpty()) {
                                    for (int i1 = 0; i1 < subtreeList.size(); i1++) {
                                        subtree = (GeneralSubtree) subtreeList.get(i1);
                                        str += "\n    [" + (i1 + 1) + "] " + resources.getString("ext.subtrees")
                                                + " (" + subtree.getMinimum() + ".." + subtree.getMaximum() + ")";
                                        str += "\n      " + subtree.getName().toString();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidNC)) {
                    str += strCritical;
                    cSet.remove(oidNC);
                } else if (ncSet.contains(oidNC)) {
                    str += strNonCritical;
                    ncSet.remove(oidNC);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.31 CRL Distribution Points
            String oidCDP = "2.5.29.31";
            byte[] extCDP = x509cert.getExtensionValue(oidCDP);
            if (extCDP != null) {
                str = resources.getString("ext.crlDistPoint");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCDP, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        // itemName carries the text so far plus this point's header, and str is
                        // rebuilt from it, so the text accumulates across points. Each point's
                        // URLs come from getDPURLs after decoding and go one per line.
                        for (int k = 0; k < derArray.length; k++) {
                            String itemName = str + "\n  [" + (k + 1) + "] " + resources.getString("ext.crlDistPoint.name") + ":";
                            DistributionPoint distPoint = new DistributionPoint();
                            ASN1Tools.derDecode(derArray[k].toByteArray(), distPoint);
                            String[] urls = distPoint.getDPURLs();
                            str = itemName + "\n  " + resources.getString("ext.crlDistPoint.fullname") + ":";
                            for (int k2 = 0; k2 < urls.length; k2++) {
                                str += "\n      " + urls[k2];
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are printed to standard output in addition to clearing the value.
                    System.out.println(e.toString());
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCDP)) {
                    str += strCritical;
                    cSet.remove(oidCDP);
                } else if (ncSet.contains(oidCDP)) {
                    str += strNonCritical;
                    ncSet.remove(oidCDP);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.29.46 CRL Delta Distribution Points
            String oidCDDP = "2.5.29.46";
            // Delta distribution points are parsed exactly like the ones above, under their own
            // label and OID.
            byte[] extCDDP = x509cert.getExtensionValue(oidCDDP);
            if (extCDDP != null) {
                str = resources.getString("ext.crlDeltaDistPoint");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCDDP, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        for (int k = 0; k < derArray.length; k++) {
                            String itemName = str + "\n  [" + (k + 1) + "] " + resources.getString("ext.crlDistPoint.name") + ":";
                            DistributionPoint distPoint = new DistributionPoint();
                            ASN1Tools.derDecode(derArray[k].toByteArray(), distPoint);
                            String[] urls = distPoint.getDPURLs();
                            str = itemName + "\n  " + resources.getString("ext.crlDistPoint.fullname") + ":";
                            for (int k2 = 0; k2 < urls.length; k2++) {
                                str += "\n      " + urls[k2];
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCDDP)) {
                    str += strCritical;
                    cSet.remove(oidCDDP);
                } else if (ncSet.contains(oidCDDP)) {
                    str += strNonCritical;
                    ncSet.remove(oidCDDP);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.3.6.1.5.5.7.1.1 Authority Information Access
            String oidAIA = "1.3.6.1.5.5.7.1.1";
            byte[] extAIA = x509cert.getExtensionValue(oidAIA);
            if (extAIA != null) {
                str = resources.getString("ext.AIA");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extAIA, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        for (int k = 0; k < derArray.length; k++) {
                            // Each access description has a method OID and a location. The seven
                            // method OIDs handled below get labels, any other gets
                            // ext.accessUnknown, and the raw OID always follows in parentheses.
                            AccessDescription accessDescr = new AccessDescription(derArray[k]);
                            String itemName = str + "\n    [" + (k + 1) + "] " + resources.getString("ext.accessMethod") + "=";
                            String method = accessDescr.getAccessMethod().toString();
                            if (method.equals("1.3.6.1.5.5.7.48.1")) {
                                itemName += resources.getString("ext.ocsp");
                            } else if (method.equals("1.3.6.1.5.5.7.48.2")) {
                                itemName += resources.getString("ext.caIssuers");
                            } else if (method.equals("1.3.6.1.5.5.7.48.3")) {
                                itemName += resources.getString("ext.timeStamping");
                            } else if (method.equals("1.3.6.1.5.5.7.48.4")) {
                                itemName += resources.getString("ext.dvcs");
                            } else if (method.equals("1.3.6.1.5.5.7.48.5")) {
                                itemName += resources.getString("ext.caRepository");
                            } else if (method.equals("1.3.6.1.5.5.7.48.6")) {
                                itemName += resources.getString("ext.ocspArchiveCutoff");
                            } else if (method.equals("1.3.6.1.5.5.7.48.7")) {
                                itemName += resources.getString("ext.ocspServiceLocator");
                            } else {
                                itemName += resources.getString("ext.accessUnknown");
                            }

                            itemName += " (" + method + ")";
                            // The location is printed through its own toString on an indented
                            // line, and str is rebuilt from itemName, so entries accumulate.
                            str = itemName + "\n    " + resources.getString("ext.accessLocation") + "=" + accessDescr.getAccessLocation().toString();
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidAIA)) {
                    str += strCritical;
                    cSet.remove(oidAIA);
                } else if (ncSet.contains(oidAIA)) {
                    str += strNonCritical;
                    ncSet.remove(oidAIA);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.3.6.1.5.5.7.1.11 Subject Information Access
            String oidSIA = "1.3.6.1.5.5.7.1.11";
            byte[] extSIA = x509cert.getExtensionValue(oidSIA);
            if (extSIA != null) {
                str = resources.getString("ext.SIA");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extSIA, ao);
                    DerInputStream derIn = new DerInputStream(ao.getByteArray());
                    DerValue derArray[] = derIn.getSequence(0);
                    if (derArray != null) {
                        for (int k = 0; k < derArray.length; k++) {
                            // Subject information access uses the same description format and the
                            // same method labels as authority information access above.
                            AccessDescription accessDescr = new AccessDescription(derArray[k]);
                            String itemName = str + "\n    [" + (k + 1) + "] " + resources.getString("ext.accessMethod") + "=";
                            String method = accessDescr.getAccessMethod().toString();
                            if (method.equals("1.3.6.1.5.5.7.48.1")) {
                                itemName += resources.getString("ext.ocsp");
                            } else if (method.equals("1.3.6.1.5.5.7.48.2")) {
                                itemName += resources.getString("ext.caIssuers");
                            } else if (method.equals("1.3.6.1.5.5.7.48.3")) {
                                itemName += resources.getString("ext.timeStamping");
                            } else if (method.equals("1.3.6.1.5.5.7.48.4")) {
                                itemName += resources.getString("ext.dvcs");
                            } else if (method.equals("1.3.6.1.5.5.7.48.5")) {
                                itemName += resources.getString("ext.caRepository");
                            } else if (method.equals("1.3.6.1.5.5.7.48.6")) {
                                itemName += resources.getString("ext.ocspArchiveCutoff");
                            } else if (method.equals("1.3.6.1.5.5.7.48.7")) {
                                itemName += resources.getString("ext.ocspServiceLocator");
                            } else {
                                itemName += resources.getString("ext.accessUnknown");
                            }

                            itemName += " (" + method + ")";
                            str = itemName + "\n    " + resources.getString("ext.accessLocation") + "=" + accessDescr.getAccessLocation().toString();
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidSIA)) {
                    str += strCritical;
                    cSet.remove(oidSIA);
                } else if (ncSet.contains(oidSIA)) {
                    str += strNonCritical;
                    ncSet.remove(oidSIA);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.1 CertType (Netscape Certificate Type)
            String oidNT = "2.16.840.1.113730.1.1";
            byte[] extNT = x509cert.getExtensionValue(oidNT);
            if (extNT != null) {
                str = resources.getString("ext.netscapeType");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extNT, ao);
                    // The certificate-type value is a bit string. Each set bit k adds the resource
                    // label for index k on its own line, followed by a comma; with bits 0 and 2
                    // set, two labelled lines appear.
                    NetscapeCertType nsType = new NetscapeCertType(false, ao.getByteArray());
                    boolean[] bits = nsType.getBitString();
                    if (bits != null) {
                        for (int k = 0; k < bits.length; k++) {
                            if (bits[k]) {
                                str += "\n  " + resources.getString("ext.netscape." + k) + ",";
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidNT)) {
                    str += strCritical;
                    cSet.remove(oidNT);
                } else if (ncSet.contains(oidNT)) {
                    str += strNonCritical;
                    ncSet.remove(oidNT);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.5.4.3 common name certificate CN as AttributeTypeAndValue (RDN certificate)
            String oidCN = "2.5.4.3";
            byte[] extCN = x509cert.getExtensionValue(oidCN);
            if (extCN != null) {
                try {
                    str = "";
                    fieldNames.add("CN");
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCN, ao);
                    DerValue dv = new DerValue(ao.getByteArray());
                    // A CN attribute stored as an extension is decoded according to its string
                    // tag; an unmatched tag yields the raw bytes of its first inner element.
                    byte tag = dv.tag;
                    if (tag == DerValue.tag_PrintableString) {
                        str = dv.getPrintableString().trim();
                    } else if (tag == DerValue.tag_UniversalString) {
                        str = dv.getAsString().trim();
                    } else if (tag == DerValue.tag_UTF8String) {
                        str = dv.getUTF8String().trim();
                    } else if (tag == DerValue.tag_BMPString) {
                        str = dv.getBMPString().trim();
                    } else if (tag == DerValue.tag_IA5String) {
                        str = dv.getIA5String().trim();
                    } else {
                        str = new String(dv.data.getDerValue().toByteArray());
                    }
                    // The low byte of every character is reinterpreted as windows-1251, so text
                    // written in eight-bit string types with single-byte Cyrillic codes displays
                    // correctly: the char U+00C0 becomes byte C0, which windows-1251 reads as the
                    // Cyrillic letter А. Characters above U+00FF turn into question marks.
                    str = new String(str.getBytes("ISO-8859-1"), "windows-1251");
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCN)) {
                    str += strCritical;
                    cSet.remove(oidCN);
                } else if (ncSet.contains(oidCN)) {
                    str += strNonCritical;
                    ncSet.remove(oidCN);
                }
                // Unlike other sections, the detail text gets the ext.CN title put in front, after
                // the criticality marker has already been appended.
                fieldValuesExtend.add(resources.getString("ext.CN") + ":\n    " + str);
                i++;
            }

            // 2.16.840.1.113730.1.12 certificate extension server name
            String oidServerName = "2.16.840.1.113730.1.12";
            // This section and the five after it share one shape: the inner value is decoded as an
            // IA5 string and shown under its label, and a decode failure leaves an empty value.
            byte[] extServerName = x509cert.getExtensionValue(oidServerName);
            if (extServerName != null) {
                str = resources.getString("ext.netscape.serverName");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extServerName, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.serverName") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidServerName)) {
                    str += strCritical;
                    cSet.remove(oidServerName);
                } else if (ncSet.contains(oidServerName)) {
                    str += strNonCritical;
                    ncSet.remove(oidServerName);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.13 certificate comment
            String oidCertComment = "2.16.840.1.113730.1.13";
            byte[] extCertComment = x509cert.getExtensionValue(oidCertComment);
            if (extCertComment != null) {
                str = resources.getString("ext.netscape.certComment");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCertComment, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.certComment") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCertComment)) {
                    str += strCritical;
                    cSet.remove(oidCertComment);
                } else if (ncSet.contains(oidCertComment)) {
                    str += strNonCritical;
                    ncSet.remove(oidCertComment);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.8 certificate extension CAPolicyURL
            String oidCaPolicyUrl = "2.16.840.1.113730.1.8";
            byte[] extCaPolicyUrl = x509cert.getExtensionValue(oidCaPolicyUrl);
            if (extCaPolicyUrl != null) {
                str = resources.getString("ext.netscape.caPolicyURL");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCaPolicyUrl, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.caPolicyURL") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCaPolicyUrl)) {
                    str += strCritical;
                    cSet.remove(oidCaPolicyUrl);
                } else if (ncSet.contains(oidCaPolicyUrl)) {
                    str += strNonCritical;
                    ncSet.remove(oidCaPolicyUrl);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.4 certificate extension CARevocationURL
            String oidCaRevocationUrl = "2.16.840.1.113730.1.4";
            byte[] extCaRevocationUrl = x509cert.getExtensionValue(oidCaRevocationUrl);
            if (extCaRevocationUrl != null) {
                str = resources.getString("ext.netscape.caRevocationURL");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCaRevocationUrl, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.caRevocationURL") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCaRevocationUrl)) {
                    str += strCritical;
                    cSet.remove(oidCaRevocationUrl);
                } else if (ncSet.contains(oidCaRevocationUrl)) {
                    str += strNonCritical;
                    ncSet.remove(oidCaRevocationUrl);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.7 certificate extension CERTRenewalURL
            String oidCertRenewalUrl = "2.16.840.1.113730.1.7";
            byte[] extCertRenewalUrl = x509cert.getExtensionValue(oidCertRenewalUrl);
            if (extCertRenewalUrl != null) {
                str = resources.getString("ext.netscape.certRenewal");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCertRenewalUrl, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.certRenewal") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCertRenewalUrl)) {
                    str += strCritical;
                    cSet.remove(oidCertRenewalUrl);
                } else if (ncSet.contains(oidCertRenewalUrl)) {
                    str += strNonCritical;
                    ncSet.remove(oidCertRenewalUrl);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.3 certificate extension RevocationURL
            String oidRevocationUrl = "2.16.840.1.113730.1.3";
            byte[] extRevocationUrl = x509cert.getExtensionValue(oidRevocationUrl);
            if (extRevocationUrl != null) {
                str = resources.getString("ext.netscape.revocationURL");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extRevocationUrl, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.revocationURL") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidRevocationUrl)) {
                    str += strCritical;
                    cSet.remove(oidRevocationUrl);
                } else if (ncSet.contains(oidRevocationUrl)) {
                    str += strNonCritical;
                    ncSet.remove(oidRevocationUrl);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.2 certificate extension BaseURL
            String oidBaseUrl = "2.16.840.1.113730.1.2";
            byte[] extBaseUrl = x509cert.getExtensionValue(oidBaseUrl);
            if (extBaseUrl != null) {
                str = resources.getString("ext.netscape.baseURL");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extBaseUrl, ao);
                    ASN1IA5String as = new ASN1IA5String();
                    ASN1Tools.derDecode(ao.getByteArray(), as);
                    str = resources.getString("ext.netscape.baseURL") + ":\n    " + as.getValue().toString();
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidBaseUrl)) {
                    str += strCritical;
                    cSet.remove(oidBaseUrl);
                } else if (ncSet.contains(oidBaseUrl)) {
                    str += strNonCritical;
                    ncSet.remove(oidBaseUrl);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 2.16.840.1.113730.1.5 certificate sequence number
            String oidCertSequenceNumber = "2.16.840.1.113730.1.5";
            byte[] extCertSequenceNumber = x509cert.getExtensionValue(oidCertSequenceNumber);
            if (extCertSequenceNumber != null) {
                str = resources.getString("ext.netscape.certSequence");
                fieldNames.add(str);
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCertSequenceNumber, ao);
                    // The sequence number is shown as hex of the unwrapped inner bytes without any
                    // further decoding.
                    str = resources.getString("ext.netscape.certSequence") + ":\n    " + Hex.encodeWithSpace(ao.getByteArray());
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCertSequenceNumber)) {
                    str += strCritical;
                    cSet.remove(oidCertSequenceNumber);
                } else if (ncSet.contains(oidCertSequenceNumber)) {
                    str += strNonCritical;
                    ncSet.remove(oidCertSequenceNumber);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.2.840.113533.7.65.0  Entrust Version Info
            String oidVersionInfo = "1.2.840.113533.7.65.0";
            byte[] extVersionInfo = x509cert.getExtensionValue(oidVersionInfo);
            if (extVersionInfo != null) {
                fieldNames.add(resources.getString("ext.entrustVersion"));
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extVersionInfo, ao);
                    DerInputStream dr = new DerInputStream(ao.getByteArray());
                    // Expected shape: a general-string version first and optionally a bit string
                    // of flags second; any other shape adds only the lines it matches.
                    DerValue dva[] = dr.getSequence(0);
                    if (dva != null && dva.length > 0) {
                        str = resources.getString("ext.entrustVersion") + ":";
                        if (dva[0].tag == DerValue.tag_GeneralString) {
                            str += "\n    " + resources.getString("f.version") + "=" + dva[0].getGeneralString();
                        }
                        if (dva.length == 2 && dva[1].tag == DerValue.tag_BitString) {
                            str += "\n    " + resources.getString("ext.entrustInfoFlags") + "=" + Hex.encodeWithSpace(dva[1].getBitString());
                        }
                    }
                } catch (Exception e) {
                    // The fallback shows hex of the extension value as fetched, octet-string
                    // wrapper included, rather than clearing the text.
                    str = resources.getString("ext.netscape.entrustVersion") + ":\n    " + Hex.encodeWithSpace(
                            extVersionInfo);
                }
                fieldValues.add(str);
                if (cSet.contains(oidVersionInfo)) {
                    str += strCritical;
                    cSet.remove(oidVersionInfo);
                } else if (ncSet.contains(oidVersionInfo)) {
                    str += strNonCritical;
                    ncSet.remove(oidVersionInfo);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // Microsoft CertificateTemplateName, template id  1.3.6.1.4.1.311.20.2
            String oidTemplateName = "1.3.6.1.4.1.311.20.2";
            byte[] extTemplateName = x509cert.getExtensionValue(oidTemplateName);
            if (extTemplateName != null) {
                fieldNames.add(resources.getString("ext.msCertTemplateName"));
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extTemplateName, ao);
                    // The template name is a single string decoded by its tag, and any other tag
                    // goes through getAsString; the fallback prints hex of the full fetched value.
                    DerValue derArr = new DerValue(ao.getByteArray());
                    String itemName = resources.getString("ext.msTemplateName") + ":\n    ";
                    if (derArr.tag == DerValue.tag_BMPString) {
                        str = itemName + derArr.getBMPString();
                    } else if (derArr.tag == DerValue.tag_PrintableString) {
                        str = itemName + derArr.getPrintableString();
                    } else if (derArr.tag == DerValue.tag_UTF8String) {
                        str = itemName + derArr.getUTF8String();
                    } else {
                        str = itemName + derArr.getAsString();
                    }
                } catch (Exception e) {
                    str = resources.getString("ext.msTemplateName") + ":\n    " + Hex.encodeWithSpace(extTemplateName);
                }
                fieldValues.add(str);
                if (cSet.contains(oidTemplateName)) {
                    str += strCritical;
                    cSet.remove(oidTemplateName);
                } else if (ncSet.contains(oidTemplateName)) {
                    str += strNonCritical;
                    ncSet.remove(oidTemplateName);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.3.6.1.5.5.7.1.3 ETSI qualified certificate
            String oidQualifiedCert = "1.3.6.1.5.5.7.1.3";
            byte[] extQualifiedCert = x509cert.getExtensionValue(oidQualifiedCert);
            if (extQualifiedCert != null) {
                fieldNames.add(resources.getString("ext.qualification"));
                try {
                    str = resources.getString("ext.qcStatements") + ":";
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extQualifiedCert, ao);
                    QCStatements qStatements = new QCStatements(ao.getByteArray());
                    // Statements are numbered from 1. A statement that carries information is
                    // described by that information's type, and one without information is
                    // described by its statement OID.
                    for (int k = 0; k < qStatements.size(); k++) {
                        str += "\n    [" + (k + 1) + "] ";
                        QCStatement statement = (QCStatement) qStatements.get(k);
                        ASN1Type statementInfo = statement.getStatementInfo();
                        if (statementInfo != null) {
                            // A monetary limit prints the currency in alphabetic or numeric form,
                            // then the amount and the exponent on separate lines.
                            if (statementInfo instanceof MonetaryValue) {
                                String itemName = str + resources.getString("ext.etsi.qcs.QcLimitValue") + ":";
                                MonetaryValue mval = (MonetaryValue) statementInfo;
                                Iso4217CurrencyCode currency = mval.getCurrency();
                                itemName += "\n      " + resources.getString("ext.etsi.qcs.Iso4217CurrencyCode") + "=";
                                if (currency.isAlphabetic()) {
                                    itemName += currency.getAlphabetic();
                                } else {
                                    itemName += currency.getNumeric();
                                }
                                itemName += "\n      amount  =" + mval.getAmount();
                                itemName += "\n      exponent=" + mval.getExponent();
                                str = itemName + "\n      " + resources.getString("ext.etsi.qcs.value");
                            } else if (statementInfo instanceof ASN1Integer) {
                                // An integer statement value is reported as the retention period.
                                String itemName = str + resources.getString("ext.etsi.qcs.QcRetentionPeriod") + ":";
                                ASN1Integer intR = (ASN1Integer) statementInfo;
                                str = itemName + "\n      " + resources.getString("ext.etsi.qcs.period") + "=" + intR.getBigInteger();
                            } else if (statementInfo instanceof SemanticsInformation) {
                                // Semantics information shows its identifier when present and then
                                // numbers each registration authority name from 1.
                                str += resources.getString("ext.qcStatements.SemanticsInfo") + ":";
                                SemanticsInformation sInfo = (SemanticsInformation) statementInfo;
                                if (sInfo.getSemanticsIdentifier() != null) {
                                    str += "\n      " + resources.getString("ext.qcStatements.SemanticsId") + "=" + sInfo.getSemanticsIdentifier().toString();
                                }
                                GeneralName nameRegAuth[] = sInfo.getNameRegistrationAuthorities();
                                if (nameRegAuth != null && nameRegAuth.length > 0) {
                                    str += "\n      " + resources.getString("ext.qcStatements.nameRegistrationAuthorities") + ":";
                                    for (int k1 = 0; k1 < nameRegAuth.length; k1++) {
                                        str += "\n        [" + (k1 + 1) + "] " + nameRegAuth[k1].toString();
                                    }
                                }
                            }
                        } else {
                            String statementId = statement.getStatementId().toString();
                            // Statements without information: two OIDs under 0.4.0.1862.1 and one
                            // national OID get named labels, and anything else is shown by its
                            // OID.
                            if (statementId.equals("0.4.0.1862.1.1")) { // Compliance
                                str += resources.getString("ext.etsi.qcs.QcCompliance");
                            } else if (statementId.equals("0.4.0.1862.1.4")) { // SSCD
                                str += resources.getString("ext.etsi.qcs.QcSSCD");
                            } else if (statementId.equals("1.2.804.2.1.1.1.2.1")) { // UA
                                str += resources.getString("ext.qcStatements.UA");
                            } else {
                                str += "OID=" + statementId;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure replaces the whole text with hex of the fetched extension value,
                    // so the row is never left empty here.
                    str = resources.getString("ext.qcStatements") + ":\n    " + Hex.encodeWithSpace(extQualifiedCert);
                }
                fieldValues.add(str);
                if (cSet.contains(oidQualifiedCert)) {
                    str += strCritical;
                    cSet.remove(oidQualifiedCert);
                } else if (ncSet.contains(oidQualifiedCert)) {
                    str += strNonCritical;
                    ncSet.remove(oidQualifiedCert);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.3.6.1.4.1.311.21.10 Microsoft Application Policy
            String oidApplicationPolicy = "1.3.6.1.4.1.311.21.10";
            byte[] extApplicationPolicy = x509cert.getExtensionValue(oidApplicationPolicy);
            if (extApplicationPolicy != null) {
                str = resources.getString("ext.applicationCertPolicies");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extApplicationPolicy, ao);
                    DerInputStream dr = new DerInputStream(ao.getByteArray());
                    DerValue dva[] = dr.getSequence(0);
                    if (dva != null) {
                        for (int k = 0; k < dva.length; k++) {
                            // Each element is a sequence whose first item is a usage OID, which is
                            // named through the same map and eku. resources as the
                            // extended-key-usage row, with the raw OID as the fallback.
                            ObjectIdentifier id = new DerInputStream(dva[k].toByteArray()).getSequence(0)[0].getOID();
                            if (id != null) {
                                try {
                                    String usageName = ExtendedKeyUsage.map.get(id);
                                    String itemName = resources.getString("eku." + usageName);
                                    str = str + "\n    " + itemName;
                                } catch (Exception e) {
                                    str += "\n    " + id;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidApplicationPolicy)) {
                    str += strCritical;
                    cSet.remove(oidApplicationPolicy);
                } else if (ncSet.contains(oidApplicationPolicy)) {
                    str += strNonCritical;
                    ncSet.remove(oidApplicationPolicy);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.3.6.1.4.1.311.21.7 Microsoft certificate template
            String oidCertTemplate = "1.3.6.1.4.1.311.21.7";
            byte[] extCertTemplate = x509cert.getExtensionValue(oidCertTemplate);
            if (extCertTemplate != null) {
                str = resources.getString("ext.szOID_CERTIFICATE_TEMPLATE");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extCertTemplate, ao);
                    DerInputStream dr = new DerInputStream(ao.getByteArray());
                    DerValue dva[] = dr.getSequence(0);
                    if (dva != null) {
                        // The template is an OID, optionally followed by a major version integer
                        // and then a minor version integer.
                        ObjectIdentifier id = dva[0].getOID();
                        if (id != null) {
                            str += "\n    " + "OID=" + id.toString();
                        }
                        if (dva.length > 1) {
                            str += "\n    " + resources.getString("ext.MajorVersion") + " = " + dva[1].getInteger();
                        }
                        if (dva.length > 2) {
                            str += "\n    " + resources.getString("ext.MinorVersion") + " = " + dva[2].getInteger();
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidCertTemplate)) {
                    str += strCritical;
                    cSet.remove(oidCertTemplate);
                } else if (ncSet.contains(oidCertTemplate)) {
                    str += strNonCritical;
                    ncSet.remove(oidCertTemplate);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // 1.2.840.113549.1.9.15 SMIME capabilities
            String oidSMIMECapability = "1.2.840.113549.1.9.15";
            byte[] extSMIMECapability = x509cert.getExtensionValue(oidSMIMECapability);
            if (extSMIMECapability != null) {
                str = resources.getString("ext.smime.SMIMECapabilities");
                fieldNames.add(str);
                str += ":";
                try {
                    ASN1OctetString ao = new ASN1OctetString();
                    ASN1Tools.derDecode(extSMIMECapability, ao);
                    SMIMECapabilities caps = new SMIMECapabilities(ao.getByteArray());
                    if (caps != null) {
                        // Capabilities are numbered from 0 here, unlike the other lists. Known
                        // cipher OIDs map to fixed cipher names, and any other shows its OID.
                        for (int i2 = 0; i2 < caps.size(); i2++) {
                            str += "\n  [" + i2 + "] ";
                            SMIMECapability smimeCap = (SMIMECapability) caps.get(i2);
                            String oid = smimeCap.getCapabilityID().toString();
                            String itemName = str + resources.getString("ext.smime.capability") + "=";
                            if (oid.equals("1.2.840.113549.3.2")) { // RC2 CBC
                                str = itemName + "RC2-CBC";
                            } else if (oid.equals("1.2.840.113549.3.4")) {
                                str = itemName + "RC4";
                            } else if (oid.equals("1.3.14.3.2.7")) {
                                str = itemName + "DES-CBC";
                            } else if (oid.equals("1.2.840.113549.3.7")) {
                                str = itemName + "DES-EDE3-CBC";
                            } else if (oid.equals("2.16.840.1.101.3.4.1.2")) {
                                str = itemName + "AES-128-CBC";
                            } else if (oid.equals("2.16.840.1.101.3.4.1.22")) {
                                str = itemName + "AES-192-CBC";
                            } else if (oid.equals("2.16.840.1.101.3.4.1.42")) {
                                str = itemName + "AES-256-CBC";
                            } else if (oid.equals("1.2.804.2.1.1.1.1.1.1.2")) {
                                str = itemName + "GOST28147-89-OFB";
                            } else if (oid.equals("1.2.804.2.1.1.1.1.1.1.3")) {
                                str = itemName + "GOST28147-89-CFB";
                            } else {
                                str = itemName + oid;
                            }
                            ASN1OpenType params = smimeCap.getParameters();
                            if (params != null) {
                                itemName = str + "\n       " + resources.getString("ext.smime.parameters") + "=";
                                Object ob = params.getInnerType();
                                // Integer parameters print with an (int) prefix; other parameter
                                // types show the hex of their DER encoding.
                                if (ob instanceof ASN1Integer) {
                                    str = itemName + " (int)" + ((ASN1Integer) ob).getBigInteger();
                                } else {
                                    str = itemName + Hex.encodeWithSpace(ASN1Tools.derEncode(params));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "";
                }
                fieldValues.add(str);
                if (cSet.contains(oidSMIMECapability)) {
                    str += strCritical;
                    cSet.remove(oidSMIMECapability);
                } else if (ncSet.contains(oidSMIMECapability)) {
                    str += strNonCritical;
                    ncSet.remove(oidSMIMECapability);
                }
                fieldValuesExtend.add(str);
                i++;
            }

            // Неизвестные критические расширения
            try {
                // Critical OIDs that survived every known section are listed as unknown, with
                // their unwrapped value in hex. A single newline precedes the marker here instead
                // of the two used above.
                if (!cSet.isEmpty()) {
                    for (Iterator it = cSet.iterator(); it.hasNext();) {
                        String oid = (String) it.next();
                        // The value is fetched again for each OID; an OID that returns null adds
                        // no row.
                        byte[] val = x509cert.getExtensionValue(oid);
                        if (val != null) {
                            fieldNames.add(oid);
                            String itemName = resources.getString("ext.unknown") + ":\n" + "  OID=" + oid;
                            try {
                                ASN1OctetString ao = new ASN1OctetString();
                                ASN1Tools.derDecode(val, ao);
                                str = itemName + "\n  " + resources.getString("ext.value") + "=" + Hex.encodeWithSpace(ao.getByteArray());
                            } catch (Exception e) {
                                str = "";
                            }

                            fieldValues.add(str);
                            str += "\n** " + resources.getString("ext.critical");
                            fieldValuesExtend.add(str);
                            i++;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Неизвестные НЕкритические расширения
            try {
                // The same listing for non-critical extensions that no section handled.
                if (!ncSet.isEmpty()) {
                    for (Iterator it = ncSet.iterator(); it.hasNext();) {
                        String oid = (String) it.next();
                        byte[] val = x509cert.getExtensionValue(oid);
                        if (val != null) {
                            fieldNames.add(oid);
                            String itemName = resources.getString("ext.unknown") + ":\n" + "  OID=" + oid;
                            try {
                                ASN1OctetString ao = new ASN1OctetString();
                                ASN1Tools.derDecode(val, ao);
                                str = itemName + "\n  " + resources.getString("ext.value") + "=" + Hex.encodeWithSpace(ao.getByteArray());
                            } catch (Exception e) {
                                str = "";
                            }

                            fieldValues.add(str);
                            str += "\n** " + resources.getString("ext.nonCritical");
                            fieldValuesExtend.add(str);
                            i++;
                        }
                    }
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {
            // Errors that escape a section are only printed; the rows gathered up to that point
            // are still shown.
            System.out.println(e.toString());
        }

        // Делаем массив структуры сертификата
        int size = fieldNames.size();
        // The table gets only the names and short values. The long texts stay in fieldValuesExtend
        // and are reached by row index through the selection listener.
        certStructure = new String[size][2];
        for (int i = 0; i < size; i++) {
            certStructure[i][0] = fieldNames.elementAt(i);
            certStructure[i][1] = fieldValues.elementAt(i);
        }

        jTableStructure.removeAll();
        jTableStructure.setModel(new DefaultTableModel(certStructure, tableTitles));
        // Selecting row 0 fires the listener, and the detail pane is also set directly below. Both
        // steps need at least one row, which the version row at the start of the try normally
        // provides.
        jTableStructure.setRowSelectionInterval(0, 0);
        String extString = fieldValuesExtend.get(0);
        jTextPaneDetail.setText(extString);
        jTableStructure.repaint();
        this.repaint();

    }

    /**
     * Разбор альтернативного имени.
     *
     * @param altNames collection
     * @return альтернативное имя в строчном представлении
     */     
    private String parseAltName(Collection altNames) {
        // Joins the alternative names as "label: value", with a comma and a newline between
        // entries. Any exception ends the parsing, and the text built so far is returned.
        String ret = "";
        try {
            if (altNames != null && altNames.size() > 0) {
                Iterator itAltName = altNames.iterator();
                List gn;
                int type = -1;
                Object objValue;
                while (itAltName.hasNext()) {
                    // каждый элемент - список из двух элементов: тип имени и значение
                    gn = (List) itAltName.next();
                    // Each element is a two-item list of the numeric name type and its value. The
                    // label key is gname. plus that number, for example gname.1 for an e-mail
                    // name.
                    type = (Integer) gn.get(0);
                    objValue = gn.get(1);
                    if (ret.equals("") == false) {
                        ret += ", \n";
                    }

                    ret += resources.getString("gname." + type) + ": ";

                    switch (type) {
                        case 1: // rfc822Name, E-mail
                            ret += objValue.toString();
                            break;
                        case 0: // otherName
                            // Microsoft UPN    1.3.6.1.4.1.311.20.2.3
                            // GSS Service Name  1.2.840.113554.1.2.1.4
                            // GSS User Name     1.2.840.113554.1.2.1.1
                            try {
                                // otherName values arrive as a DER encoding in a byte array, so
                                // they are parsed here instead of being printed directly.
                                byte[] objVal = (byte[]) objValue;
                                DerValue derValue = new DerValue(objVal);
                                OtherName on = new OtherName(derValue);
                                String oid = on.getOID().toString();
                                ret += "\n    " + "OID="+oid+"\n    ";
                                byte[] nameValue = on.getNameValue();
                                // Строковое значение извлекается только из context specific элемента
                                DerValue dv = new DerValue(nameValue);
                                byte b;
                                String str = "";
                                // Only a value wrapped in context tag 0 is unwrapped; the
                                // getDerValue steps descend through the wrapper and one more
                                // constructed level to reach the string.
                                if (dv.isContextSpecific((byte) 0)) {
                                    try {
                                        dv = dv.getData().getDerValue().data.getDerValue();
                                        b = dv.tag;
                                        if (b == DerValue.tag_BMPString) {
                                            str = dv.getBMPString().trim();
                                            // BMP and UTF-8 text get the same windows-1251
                                            // reinterpretation as the CN extension, while
                                            // printable strings are kept as they are.
                                            str = new String(str.getBytes("ISO-8859-1"), "windows-1251");
                                        } else if (b == DerValue.tag_UTF8String) {
                                            str = dv.getUTF8String().trim();
                                            str = new String(str.getBytes("ISO-8859-1"), "windows-1251");
                                        } else if (b == DerValue.tag_PrintableString) {
                                            str = dv.getPrintableString().trim();
                                        }
                                    } catch (Exception e) {
                                        str = "";
                                    }
                                }

                                if (oid.equals("1.3.6.1.4.1.311.20.2.3")) { // Microsoft UPN
                                    ret += resources.getString("gname.upn.principalName");
                                } else if (oid.equals("1.2.840.113554.1.2.2.1")) { // GSS_C_NT_NAME
                                    ret += resources.getString("gname.gss.principalName");
                                } else if (oid.equals("1.2.840.113554.1.2.1.4")) { // GSS_C_NT_HOSTBASED_SERVICE
                                    ret += resources.getString("gname.gss.serviceName");
                                } else if (oid.equals("1.2.840.113554.1.2.1.1")) { // GSS_C_NT_USER_NAME
                                    ret += resources.getString("gname.gss.userName");
                                } else if (oid.equals("1.3.6.1.5.2.2")) { // Kerberos 5 Principal Name
                                    ret += resources.getString("gname.krb5.principalName");
                                    // For this OID the raw data bytes are always shown in hex,
                                    // replacing any string found above.
                                    str = Hex.encodeWithSpace(dv.getDataBytes());
                                } else {
                                    // Other OIDs use the generic name label and fall back to hex
                                    // only when no string was extracted.
                                    ret += resources.getString("gname.upn.name");
                                    if (str.equals("")) {
                                        str = Hex.encodeWithSpace(dv.getDataBytes());
                                    }
                                }

                                // A failure anywhere in the otherName branch is swallowed, so the
                                // entry can end right after its OID line.
                                ret += "=" + str;
                            } catch (Exception e) {
                            }
                            break;
                        case 5: // ediPartyName
                            // для поддержки EDI (Electronic Data Interchange),
                            // используемого в банковской сфере
                            {
                                // An EDI party name is parsed from its encoding and shows the
                                // assigner and party names, each on its own indented line, as the
                                // parser returns them.
                                byte[] objVal = (byte[]) objValue;
                                DerValue derValue = new DerValue(objVal);
                                EDIPartyName edi = new EDIPartyName(derValue);

                                String an = edi.getAssignerName();
                                String pn = edi.getPartyName();
                                ret += "\n" + "    " + resources.getString("gname.edi.assignerName") + "=" + an +
                                        "\n" + "    " + resources.getString("gname.edi.partyName") + "=" + pn;
                            }
                            break;
                        default: // остальные типы имен выводятся строкой
                            // Every other name type is printed through the value's own toString.
                            ret += objValue.toString();
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Разбор использования ключа.
     *
     * @param cert объект сертификата
     *
     * @return строчное представление назначения ключа
     */
    private String getKeyUsages(X509Certificate cert) {
        // Builds the same names as the purpose list in setCertificate, but joined with newlines. A
        // null array gives usages.all, and an array with no bit set gives an empty string, which
        // makes setCertificate skip the row.
        boolean[] kUsage = cert.getKeyUsage();
        String strKeyUsages = "";
        if (kUsage != null) {
            for (int i = 0; i < kUsage.length; i++) {
                if (kUsage[i]) {
                    if (!strKeyUsages.equals("")) {
                        strKeyUsages += "\n";
                    }
                    strKeyUsages += resources.getString("usages." + i);
                }
            }
        } else {                            // если параметры кеюсаге не указаны
            strKeyUsages = resources.getString("usages.all"); // указываем, что все можно
        }
        return strKeyUsages;
    }

    /**
     * Получаем наименование алгоритма по его oid.
     *
     * @param oid идентификационный номер алгоритма.
     *
     * @return наименование алгоритма
     */
    private String getAlgName(String oid) {
        // Only exact matches are renamed, so each of the five OIDs maps to its own name and
        // anything else passes through unchanged; a null input gives an empty string.
        String algName = "";
        if (oid != null) {
            algName = oid;
            if (algName.equals("1.2.804.2.1.1.1.1.3.1.1")) {
                algName = "DSTU 4145-2002 PB";
            } else if (algName.equals("1.2.804.2.1.1.1.1.3.1.1.1.1")) {
                algName = "DSTU 4145-2002 PB-STD";
            } else if (algName.equals("1.2.804.2.1.1.1.1.3.1.2")) {
                algName = "DSTU 4145-2002 ONB";
            } else if (algName.equals("1.2.804.2.1.1.1.1.3.1.2.1.1")) {
                algName = "DSTU 4145-2002 ONB-STD";
            } else if (algName.equals("1.2.804.2.1.1.1.1.3.2")) {
                algName = "GOST 34.310-95";
            }
        }
        return algName;
    }

    /**
     * Создание графических компонентов диалогового окна.
     */
    private void initComponents() {
        // Builds a tabbed pane with a summary tab and a structure tab, plus verify and OK buttons
        // below it, all laid out with GroupLayout. The fields assigned here are the ones
        // setCertificate fills later.
        JTabbedPane jTabbedPane1 = new javax.swing.JTabbedPane();
        JPanel jPanel1 = new javax.swing.JPanel();
        buttonUserNotice = new javax.swing.JButton();
        JPanel jPanel2 = new javax.swing.JPanel();
        JLabel jLabel1 = new javax.swing.JLabel();
        JSeparator jSeparator1 = new javax.swing.JSeparator();
        JLabel jLabelPurpose = new javax.swing.JLabel();
        JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        jListKeyUsage = new javax.swing.JList();
        jTextFieldKeys = new javax.swing.JTextField();
        JLabel jLabelKeys = new javax.swing.JLabel();
        JSeparator jSeparator2 = new javax.swing.JSeparator();
        JLabel jLabelSubject = new javax.swing.JLabel();
        JLabel jLabelIssuer = new javax.swing.JLabel();
        JLabel jLabelValidFrom = new javax.swing.JLabel();
        jTextFieldValidFrom = new javax.swing.JTextField();
        jTextFieldSubject = new javax.swing.JTextField();
        jTextFieldIssuer = new javax.swing.JTextField();
        JLabel jLabelValidTo = new javax.swing.JLabel();
        jTextFieldValidTo = new javax.swing.JTextField();
        jButtonVerify = new javax.swing.JButton();
        JPanel jPanel3 = new javax.swing.JPanel();
        JScrollPane jScrollPane2 = new javax.swing.JScrollPane();
        jTableStructure = new javax.swing.JTable();
        JScrollPane jScrollPane3 = new javax.swing.JScrollPane();
        jTextPaneDetail = new javax.swing.JTextPane();
        JButton buttonOK = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Загрузка файла константных ресурсов для локализации
        ResourceBundle resources = ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/CertViewDialog");
        setTitle(resources.getString("form.title"));
        setLocationByPlatform(true);

        jTabbedPane1.setMinimumSize(new java.awt.Dimension(0, 0));
        jTabbedPane1.setName("jTabbedPane1");

        jPanel1.setMinimumSize(new java.awt.Dimension(0, 0));
        jPanel1.setName("jPanel1");
        jPanel1.setPreferredSize(new java.awt.Dimension(0, 0));

        buttonUserNotice.setText(resources.getString("button.userNotice"));
        buttonUserNotice.setToolTipText(resources.getString("button.userNotice.tip"));
        buttonUserNotice.setName("buttonUserNotice"); // NOI18N
        // The notice button hands over to qualifierStatementView, which opens the view filled
        // during setCertificate.
        buttonUserNotice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                qualifierStatementView();
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setMinimumSize(new java.awt.Dimension(0, 0));
        jPanel2.setName("jPanel2");
        jPanel2.setPreferredSize(new java.awt.Dimension(0, 0));

        jSeparator1.setName("jSeparator1");
        jSeparator1.setRequestFocusEnabled(false);
        jSeparator1.setVerifyInputWhenFocusTarget(false);

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        // getResource returns null for an image absent from the classpath, and ImageIcon then
        // throws a NullPointerException, so both images have to be present for the dialog to be
        // created.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/ixvolix/api/tools/cert/resources/cert.png"))); // NOI18N
        jLabel1.setText(resources.getString("cert.label"));
        jLabel1.setName("jLabel1"); // NOI18N

        jLabelPurpose.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabelPurpose.setText(resources.getString("common.purpose"));
        jLabelPurpose.setName("jLabelPurpose"); // NOI18N

        jScrollPane1.setBorder(null);
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // This needs the model created in the constructor before this method runs.
        jListKeyUsage.setModel(keyUsagesListModel);
        jListKeyUsage.setMaximumSize(new java.awt.Dimension(35567, 35567));
        jListKeyUsage.setName("jListKeyUsage"); // NOI18N
        jListKeyUsage.setVerifyInputWhenFocusTarget(false);
        jScrollPane1.setViewportView(jListKeyUsage);

        jLabelSubject.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabelSubject.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSubject.setText(resources.getString("common.subject"));
        jLabelSubject.setName("jLabelSubject"); // NOI18N

        jLabelIssuer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabelIssuer.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelIssuer.setText(resources.getString("common.issuer"));
        jLabelIssuer.setName("jLabelIssuer"); // NOI18N

        jLabelValidFrom.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabelValidFrom.setText(resources.getString("common.from"));
        jLabelValidFrom.setName("jLabelValidFrom"); // NOI18N

        jTextFieldValidFrom.setBackground(new java.awt.Color(255, 255, 255));
        jTextFieldValidFrom.setEditable(false);
        jTextFieldValidFrom.setBorder(null);
        jTextFieldValidFrom.setMaximumSize(new java.awt.Dimension(35567, 35567));
        jTextFieldValidFrom.setName("jTextFieldValidFrom"); // NOI18N

        jTextFieldSubject.setBackground(new java.awt.Color(255, 255, 255));
        jTextFieldSubject.setEditable(false);
        jTextFieldSubject.setBorder(null);
        jTextFieldSubject.setMaximumSize(new java.awt.Dimension(35567, 35567));
        jTextFieldSubject.setMinimumSize(new java.awt.Dimension(0, 0));
        jTextFieldSubject.setName("jTextFieldSubject"); // NOI18N

        jTextFieldIssuer.setBackground(new java.awt.Color(255, 255, 255));
        jTextFieldIssuer.setEditable(false);
        jTextFieldIssuer.setBorder(null);
        jTextFieldIssuer.setMinimumSize(new java.awt.Dimension(0, 0));
        jTextFieldIssuer.setName("jTextFieldIssuer"); // NOI18N

        jLabelValidTo.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabelValidTo.setText(resources.getString("common.to"));
        jLabelValidTo.setMaximumSize(new java.awt.Dimension(20, 20));
        jLabelValidTo.setName("jLabelValidTo"); // NOI18N

        jTextFieldValidTo.setBorder(null);
        jTextFieldValidTo.setMaximumSize(new java.awt.Dimension(35567, 35567));
        jTextFieldValidTo.setMinimumSize(new java.awt.Dimension(0, 0));
        jTextFieldValidTo.setName("jTextFieldValidTo"); // NOI18N

        jTextFieldKeys.setBackground(new java.awt.Color(255, 255, 255));
        jTextFieldKeys.setEditable(false);
        jTextFieldKeys.setBorder(null);
        jTextFieldKeys.setName("jTextFieldKeys"); // NOI18N

        jLabelKeys.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelKeys.setIcon(new ImageIcon(getClass().getResource("/com/ixvolix/api/tools/cert/resources/keys.png"))); // NOI18N
        jLabelKeys.setName("jLabelKeys"); // NOI18N

        jSeparator2.setName("jSeparator2"); // NOI18N

        // Summary panel: icon label and separators at the top, then the purpose list, then a label
        // column and a value column for subject, issuer, validity dates and key status.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 336, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 336, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)
                            .addComponent(jLabelPurpose)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabelKeys)
                                    .addComponent(jLabelSubject)
                                    .addComponent(jLabelIssuer)
                                    .addComponent(jLabelValidFrom))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jTextFieldValidFrom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabelValidTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTextFieldValidTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jTextFieldSubject, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                    .addComponent(jTextFieldIssuer, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                    .addComponent(jTextFieldKeys, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
                                .addGap(26, 26, 26)))))
                .addContainerGap())
        );
        // Vertical order matches the horizontal groups: each label sits on the same baseline as
        // its value field.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelPurpose)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSubject)
                    .addComponent(jTextFieldSubject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelIssuer)
                    .addComponent(jTextFieldIssuer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelValidFrom)
                    .addComponent(jTextFieldValidFrom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelValidTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldValidTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelKeys)
                    .addComponent(jTextFieldKeys, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30))
        );

        jLabelPurpose.getAccessibleContext().setAccessibleName("jLabelPurpose"); // NOI18N
        jLabelValidFrom.getAccessibleContext().setAccessibleName("jLabelValidFrom"); // NOI18N

        // jPanel1 holds the white summary panel and the notice button at its lower right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(buttonUserNotice)
                        .addGap(22, 22, 22))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonUserNotice)
                .addGap(8, 8, 8))
        );

        jTabbedPane1.addTab(resources.getString("tab1"), jPanel1);

        jPanel3.setName("jPanel3"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Built from the four blank starter rows, so the tab has a visible shape before the first
        // certificate is loaded.
        jTableStructure.setModel(new javax.swing.table.DefaultTableModel(certStructure, tableTitles));
        jTableStructure.setName("jTableStructure"); // NOI18N
        jScrollPane2.setViewportView(jTableStructure);

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        jTextPaneDetail.setBorder(BorderFactory.createEtchedBorder());
        jTextPaneDetail.setAlignmentX(1.0F);
        jTextPaneDetail.setAlignmentY(1.0F);
        jTextPaneDetail.setName("jTextPaneDetail"); // NOI18N
        jScrollPane3.setViewportView(jTextPaneDetail);

        // Structure tab: the table above a detail pane of a fixed 110-pixel height, with the table
        // taking any extra space.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jTabbedPane1.addTab(resources.getString("tab2"), jPanel3);

        buttonOK.setText(resources.getString("button.OK"));
        buttonOK.setToolTipText(resources.getString("button.OK.tip"));
        buttonOK.setName("buttonOK"); // NOI18N
        buttonOK.setMinimumSize(new java.awt.Dimension(60, 23));
        // OK only closes the dialog; nothing is saved or returned.
        buttonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeWindow();
            }
        });

        jButtonVerify.setText(resources.getString("button.verify"));
        jButtonVerify.setName("jButtonVerify"); // NOI18N
        jButtonVerify.setToolTipText(resources.getString("button.verify.tip"));
        jButtonVerify.setMinimumSize(new java.awt.Dimension(120, 23));
        // The verify button starts the chain and CRL check for x509cert.
        jButtonVerify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                actionVerifyCertificate();
            }
        });

        // Dialog content: the verify button at the left and OK at the right, below the tabbed
        // pane.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jButtonVerify)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 251, Short.MAX_VALUE)
                        .addComponent(buttonOK, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonVerify)
                    .addComponent(buttonOK))
                .addContainerGap())
        );

        // pack sizes the dialog to the preferred sizes declared above.
        pack();
    }

    /**
     * Закрытие окна.
     */
    public void closeWindow() {
        // dispose releases the window's native resources; Swing can create them again if the
        // dialog is shown later.
        dispose();
        setVisible(false);
    }

    /**
     * Отображение информации об индефикаторе политики или же замечание
     * пользователю.
     */
    public void qualifierStatementView() {
        // The view's isTextQStatement result decides between showing the view itself and calling
        // its actionViewDetails.
        if (qualifierStatementView.isTextQStatement()) {
            qualifierStatementView.setVisible(true);
        } else {
            qualifierStatementView.actionViewDetails();
        }
    }

    /**
     * Проверка подписи сертификата по цепочке и его отзыва по CRL.
     */
    public void actionVerifyCertificate() {
        // The report header combines the verify tip and the result label, followed by the subject
        // CN.
        String strTitle = resources.getString("button.verify.tip") + ". " + resources.getString(
                "result") + "\n\n";
        String subject, strSubject = "";
        try {
            subject = X509Utils.getSubjectDNField(x509cert, "CN");
        } catch (Exception e) {
            subject = "";
            System.out.println(e.toString());
        }

        strSubject += strTitle + resources.getString("f.subject") + ": " + subject + "\n";
        String strSign = "";
        String strRevoked = "";

        // chSign and chRevoked start true and switch to false on the first failure of their kind.
        // Each link's revocation check runs before its signature check, so the last CRL result
        // belongs to the certificate whose issuer check failed.
        boolean chSign = true, chRevoked = true;
        try {
            // Пока не дошли до самоподписанного сертификата проверяем цепь (не более 7 звеньев)
            X509Certificate tempCert = x509cert;
            int link;
            // At most seven certificates are checked. Example: end entity, intermediate,
            // self-signed root: link 0 returns the intermediate, link 1 returns the root, and link
            // 2 verifies the root against itself and returns null, which ends the loop after three
            // CRL checks. A longer chain stops at seven without any failure.
            for (link = 0; link < 7; link++) {
                try {
                    // Any non-zero code from verifyCRL counts as a revocation failure, but the
                    // walk goes on to the next link.
                    if (verifyCRL(tempCert) != 0) {   // проверка отозван ли сертификат
                        chRevoked = false;
                    }
                    if (!crlVerifyResult.equals("")) {
                        strRevoked += crlVerifyResult;
                    }
                } catch (Exception e) {
                    strRevoked += e.getMessage();
                    chRevoked = false;
                }
                // verifySign throws on a missing issuer or a bad signature, which leaves the loop
                // through the outer catch, so a signature failure ends the walk while a CRL
                // failure does not.
                tempCert = verifySign(tempCert);
                if (!signVerifyResult.equals("")) {
                    strSign += signVerifyResult + "\n";
                }
                if (tempCert == null) {
                    break;
                }
            }
        } catch (Exception e) {
            // signVerifyResult already holds the failing link's messages, because verifySign
            // appends them before it throws.
            if (!signVerifyResult.equals("")) {
                strSign += signVerifyResult;
            }
            strSign += e.getMessage();
            chSign = false;
        }

        String strResult;
        // Signature and CRL outcomes are reported separately, each as OK or the error label
        // followed by its collected messages.
        strResult = strSubject + "\n" + resources.getString("f.sign") + ": "; // проверка подписи
        if (chSign) {
            strResult += "OK";
        } else {
            strResult += resources.getString("error");
        }

        if (!strSign.equals("")) {
            strResult += "\n" + strSign;
        }

        strResult += "\n" + resources.getString("checkCRL");
        strResult += "\n" + resources.getString("f.CRL") + ": ";
        if (chRevoked) {
            strResult += "OK";
        } else {
            strResult += resources.getString("error");
        }

        if (!strRevoked.equals("")) {
            strResult += "\n" + strRevoked;
        }
        // Shown with no parent component, so the message appears centred on the screen instead of
        // over this dialog.
        JOptionPane.showMessageDialog(null, strResult + "\n\n", resources.getString("window.info"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Получить ссылку на цепочку ЕП.
     */
    public void setCertChain(Certificate[] chain) {
        // Stores the array reference itself, so later changes the caller makes to the array are
        // seen by verifySign. Passing null brings back the lookup in the CertDialog maps.
        this.chain = chain;
    }

    /**
     * Проверка подписи сертификата сертификатом эмитента(издателя).
     *
     * @param cert сертификат
     * @return сертификат, который может быть использован для дальнейшей
     * проверки подписи
     * @throws Exception не найден сертификат издателя
     */
    private X509Certificate verifySign(X509Certificate cert) throws Exception {
        boolean found = false;
        // Cleared on entry so the caller reads only this call's outcome.
        signVerifyResult = "";
        Signature d_sig;
        boolean sig_res = false;

        Principal issuer = cert.getIssuerDN();
        Principal subject = cert.getSubjectDN();
        String strName = "", subjectCN = "";
        try {
            subjectCN = X509Utils.getSubjectDNField(cert, "CN");
        } catch (Exception e) {
            subjectCN = "";
            System.out.println(e.toString());
        }
        strName = resources.getString("checked") + " " + subjectCN;
        String chosenSign = cert.getSigAlgName();
        // The signed TBS bytes are taken up front for the manual Signature checks against the
        // CertDialog maps.
        byte[] certBody = cert.getTBSCertificate();
        // проверка самоподписанного сертификата
        if (issuer.equals(subject)) {
            // A certificate whose issuer and subject names are equal counts as a root. It has to
            // verify under its own public key, and the null return tells the caller that the walk
            // is complete.
            try {
                cert.verify(cert.getPublicKey());
                signVerifyResult = strName;
            } catch (Exception e) {
                signVerifyResult += "\n" + e.getMessage();
                throw new Exception(resources.getString("error"), e);
            }
            return null;

            // пытаемся найти в переданной в открытом виде цепочке
        } else if (chain != null) {
            // With a chain given, the first certificate whose subject equals this issuer is the
            // candidate, and the CertDialog maps are never consulted on this path.
            X509Certificate  chainCert = null;
            boolean foundChain = false;
            int k = 0;
            for (k = 0; k < chain.length; k++) {
                chainCert = (X509Certificate) chain[k];
                if (chainCert.getSubjectDN().equals(cert.getIssuerDN())) {
                    foundChain = true;
                    break;
                }
            }

            // CN издателя для сообщения об ошибке
            String issuerCN = "";
            try {
                issuerCN = X509Utils.getIssuerDNField(cert, "CN");
            } catch (Exception e) {
                issuerCN = "";
                System.out.println(e.toString());
            }

            if (foundChain) {
                if (chainCert != null) {
                    // Проверяем подпись сертификата открытым ключом
                    // эмитента из переданной цепочки
                    try {
                        cert.verify(chainCert.getPublicKey());
                        signVerifyResult = strName;
                        // Returning null when the certificate found is this same certificate stops
                        // the walk instead of checking it again.
                        if (cert.equals(chainCert)) {
                            return null;
                        } else {
                            return chainCert;
                        }

                    } catch (Exception e) {
                        signVerifyResult += "\n" + e.getMessage();
                        throw new Exception(resources.getString("error"), e);
                    }
                }
            } else {
                // The error text names the issuer CN, so the report shows which link had no issuer
                // in the chain.
                throw new Exception(resources.getString("f.issuer") + ": " + issuerCN + "\n" + resources.getString(
                        "error.onChain") + "\n");
            }
        }

        // ВНУТРЕННИЕ ЦОК
        Iterator it = CertDialog.listCertsRootCA.values().iterator();
        // Кандидат в издатели
        X509Certificate issuerCert = null;
        // Uses the certificate's own signature-algorithm name with the named provider, and is
        // created before the search, so a missing provider or algorithm throws even when no issuer
        // would have matched.
        d_sig = Signature.getInstance(chosenSign, "AMB");
        // Search order is root CAs, then subordinate CAs, then personal certificates. Only the
        // first entry whose subject equals the issuer is checked, and a failed verification there
        // is not retried with other entries.
        while (it.hasNext()) {
            issuerCert = (X509Certificate) it.next();
            if (issuer.equals(issuerCert.getSubjectDN())) {
                found = true;
                try {
                    d_sig.initVerify(issuerCert.getPublicKey());
                    d_sig.update(certBody);
                    // The signature is checked by hand over the TBS bytes instead of through
                    // cert.verify, so the named provider performs the verification.
                    sig_res = d_sig.verify(cert.getSignature());
                    if (sig_res) {
                        signVerifyResult = strName;
                    }
                } catch (Exception e) {
                    sig_res = false;
                    signVerifyResult += "\n" + e.getMessage();
                }

                break;
            }
        }

        // ВНЕШНИЕ ЦОК
        if (!found) {
            // Searched only when no root-CA entry matched by name.
            Iterator it2 = CertDialog.listCertsSubCA.values().iterator();
            sig_res = false;
            while (it2.hasNext()) {
                issuerCert = (X509Certificate) it2.next();
                if (issuer.equals(issuerCert.getSubjectDN())) {
                    found = true;
                    try {
                        d_sig.initVerify(issuerCert.getPublicKey());
                        d_sig.update(certBody);
                        sig_res = d_sig.verify(cert.getSignature());
                        if (sig_res) {
                            signVerifyResult = strName;
                        }
                    } catch (Exception e) {
                        sig_res = false;
                        signVerifyResult += "\n" + e.getMessage();
                    }

                    break;
                }
            }
        }

        // УЗЕЛ
        if (!found) {
            // Searched last, only when neither CA map matched.
            Iterator it3 = CertDialog.listCertsPersonal.values().iterator();
            sig_res = false;
            while (it3.hasNext()) {
                issuerCert = (X509Certificate) it3.next();
                if (issuer.equals(issuerCert.getSubjectDN())) {
                    found = true;
                    try {
                        d_sig.initVerify(issuerCert.getPublicKey());
                        d_sig.update(certBody);
                        sig_res = d_sig.verify(cert.getSignature());
                        if (sig_res) {
                            signVerifyResult = strName;
                        }
                    } catch (Exception e) {
                        sig_res = false;
                        signVerifyResult += "\n" + e.getMessage();
                    }

                    break;
                }
            }
        }

        // No name matched in any map, so the error names the issuer through
        // CertDialog.getPrincipalName.
        if (!found) {
            throw new Exception(resources.getString("f.issuer") + ": " + CertDialog.getPrincipalName(
                    issuer) + "\n" + resources.getString("error.onChain") + "\n");
        }

        // A name match whose signature did not verify is reported apart from a missing issuer.
        if (!sig_res) {
            throw new Exception(resources.getString("error"));
        }

        // The matching certificate becomes the next link of the walk.
        return issuerCert;
    }

    /**
     * Проверка отзыва сертификата по CRL.
     *
     * @param certToCheck сертификат.
     * @return код ошибки (0 - без ошибок)
     */   
    private int verifyCRL(final X509Certificate certToCheck) {
        // Cleared before the privileged action so the caller sees only this call's messages.
        crlVerifyResult = "";
        // The work runs through doPrivileged with this code's own permissions, and the returned
        // code is 0 when no problem was found.
        return AccessController.doPrivileged(new PrivilegedAction<Integer>() {

            @Override
            public synchronized Integer run() {
                int crlError; // код ошибки
                String issuerCN;

                try {
                    issuerCN = X509Utils.getIssuerDNField(certToCheck, "CN");
                } catch (Exception e) {
                    issuerCN = "";
                    System.out.println("issuerCN: " + e.toString());
                    e.printStackTrace();
                }

                //Загрузка файла константных ресурсов для локализации
                if (api_resource == null) {
                    // Loaded once and then shared by every call through the static field.
                    api_resource = ResourceBundle.getBundle("com/ixvolix/api/resources/ApiResources");
                }

                crlError = 0;
                try {
                    X509CRL crl;
                    PKIUtils.ReturnedCRLStructure crlStr = null;
                    int timeOutSeconds = 15; // how long each CRL download may take

                    // The base CRL is fetched first, with the last argument false; the same call
                    // with true supplies the delta list further down. Each result carries a CRL
                    // and an error code.
                    crlStr = PKIUtils.getCRL(certToCheck, timeOutSeconds, false);
                    crl = crlStr.getCrl();
                    crlError = crlStr.getCrlErrorCode();
                    // A missing base CRL counts as an error only for non-self-signed certificates;
                    // a root without one passes with code 0 and skips the delta fetch.
                    if (crl == null) { // базовый CRL не получен
                        if (!certToCheck.getIssuerDN().equals(certToCheck.getSubjectDN())) {
                            crlError = 4; // Базовый crl не существует!
                        } else {
                            crlError = 0;
                        }
                    }

                    // Codes map to message keys: 2 to cert.isRevoked, 3 to crl.cdpNotPresent, 4 to
                    // crl.baseNotExist, 5 to crl.timeExpired, 6 to crl.altered, 7 to crl.notyet,
                    // and any other non-zero code to crl.error. Each message ends with a newline.
                    if (crlError != 0) {
                        if (crlError == 2) {
                            crlVerifyResult += (api_resource.getString("cert.isRevoked"));
                        } else if (crlError == 3) {
                            crlVerifyResult += (api_resource.getString("crl.cdpNotPresent"));
                        } else if (crlError == 4) {
                            crlVerifyResult += (api_resource.getString("crl.baseNotExist"));
                        } else if (crlError == 5) {
                            crlVerifyResult += (api_resource.getString("crl.timeExpired"));
                        } else if (crlError == 6) {
                            crlVerifyResult += (api_resource.getString("crl.altered"));
                        } else if (crlError == 7) {
                            crlVerifyResult += (api_resource.getString("crl.notyet"));
                        } else {
                            crlVerifyResult += (api_resource.getString("crl.error"));
                        }

                        crlVerifyResult += ("\n");
                    }

                    X509CRLImpl crlImpl = null;
                    X509CRLImpl deltaCrlImpl = null;
                    X509CRL deltaCrl = null;
                    // The delta list is fetched only when the base CRL was obtained without an
                    // error.
                    if (crl != null && crlError == 0) {
                        crlStr = PKIUtils.getCRL(certToCheck, timeOutSeconds, true);
                        deltaCrl = crlStr.getCrl();
                        crlError = crlStr.getCrlErrorCode();
                        // отсутствие точки распространения дельта-CRL ошибкой не считается
                        if (deltaCrl == null && crlError == 3) {
                            crlError = 0;
                        } else if (deltaCrl == null) {
                            // Any other missing delta list is given code 4, so its message is the
                            // crl.baseNotExist text.
                            crlError = 4;
                            System.out.println("deltaCRL == null " + certToCheck.getSubjectDN());
                        }

                        // Delta errors use the same code-to-message table as the base list.
                        if (crlError != 0) {
                            if (crlError == 2) {
                                crlVerifyResult += (api_resource.getString("cert.isRevoked"));
                                deltaCrlImpl = (X509CRLImpl) deltaCrl;
                                X509CRLEntryImpl entry = (X509CRLEntryImpl) deltaCrlImpl.getRevokedCertificate(certToCheck);
                                Integer reason = entry.getReasonCode(); // null when the entry has no reason code
                            } else if (crlError == 3) {
                                crlVerifyResult += (api_resource.getString("crl.cdpNotPresent"));
                            } else if (crlError == 4) {
                                crlVerifyResult += (api_resource.getString("crl.baseNotExist"));
                            } else if (crlError == 5) {
                                crlVerifyResult += (api_resource.getString("crl.timeExpired"));
                            } else if (crlError == 6) {
                                crlVerifyResult += (api_resource.getString("crl.altered"));
                            } else if (crlError == 7) {
                                crlVerifyResult += (api_resource.getString("crl.notyet"));
                            } else {
                                crlVerifyResult += (api_resource.getString("crl.error"));
                            }
                            crlVerifyResult += ("\n");
                        }

                    }
                    // On success the report shows the CRL number and the this-update time, taken
                    // from the delta list when one was fetched and from the base list otherwise.
                    if (crlError == 0) {
                        if (deltaCrl != null) {
                            crlImpl = (X509CRLImpl) deltaCrl;
                        } else if (crl != null) {
                            crlImpl = (X509CRLImpl) crl;
                        }
                        if (crlImpl != null) {
                            crlVerifyResult += (resources.getString("f.issuer") + ": " + issuerCN + "\n   CRLNumber: " + crlImpl.getCRLNumber() + "\n   CRLDate: " + crlImpl.getThisUpdate().toString() + "\n");
                        }
                    }
                } catch (Exception e) {
                    // Unexpected exceptions are printed together with the subject name.
                    System.out.println(e.toString() + " " + certToCheck.getSubjectDN().getName());
                    e.printStackTrace();
                    if (crlError == 0) { // a check that broke off is not a passed check
                        crlError = 1;
                        crlVerifyResult += api_resource.getString("crl.error") + "\n";
                    }
                }
                // The caller tests only whether this is non-zero and reads crlVerifyResult for the
                // text.
                return crlError;
            }
        });

    }
}
