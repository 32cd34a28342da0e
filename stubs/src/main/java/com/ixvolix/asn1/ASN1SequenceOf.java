/*
 * Stand-in for com.ixvolix.asn1.ASN1SequenceOf of the maker's ambasn library, which cannot be
 * had. Only the members the project calls.
 */
package com.ixvolix.asn1;

import com.ixvolix.asn1.exceptions.ASN1Exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** SEQUENCE OF: a list whose elements are decoded as the given class. */
public class ASN1SequenceOf implements ASN1Type, Iterable<ASN1Type> {

    private final Class<? extends ASN1Type> elementType;
    private final List<ASN1Type> items = new ArrayList<>();

    /**
     * @param elementType class of the elements, with a public no-argument constructor; null
     * decodes each element as the type its tag names (see ASN1OpenType.getInnerType)
     */
    public ASN1SequenceOf(Class<? extends ASN1Type> elementType) {
        this.elementType = elementType;
    }

    byte tag() {
        return DerValue.tag_Sequence;
    }

    public void add(ASN1Type value) {
        items.add(value);
    }

    public int size() {
        return items.size();
    }

    public ASN1Type get(int i) {
        return items.get(i);
    }

    @Override
    public Iterator<ASN1Type> iterator() {
        return items.iterator();
    }

    /** DER of the whole list. */
    public byte[] getEncoded() throws ASN1Exception {
        return ASN1Tools.derEncode(this);
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != tag()) {
            throw new IOException(getClass().getSimpleName() + ": unexpected tag " + der.tag);
        }
        items.clear();
        while (der.data.available() > 0) {
            DerValue e = der.data.getDerValue();
            if (elementType == null) {
                items.add(ASN1OpenType.typed(e));
                continue;
            }
            ASN1Type t;
            try {
                t = elementType.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException x) {
                throw new IOException("Cannot make " + elementType.getName(), x);
            }
            t.decode(e);
            items.add(t);
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        List<byte[]> parts = new ArrayList<>();
        for (ASN1Type t : items) {
            DerOutputStream o = new DerOutputStream();
            t.encode(o);
            parts.add(o.toByteArray());
        }
        if (tag() == DerValue.tag_Set) {
            parts.sort(Arrays::compareUnsigned); // DER orders SET OF by encoding
        }
        DerOutputStream body = new DerOutputStream();
        for (byte[] p : parts) {
            body.write(p);
        }
        out.write(tag(), body);
    }
}
