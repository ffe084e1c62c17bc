// Stand-in for kSOAP2 SoapSerializationEnvelope (org.ksoap2.serialization): writes a SoapObject request, reads the reply into SoapObject/SoapPrimitive by position.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the parameters are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(sb);
            return;
        }
        SoapObject method = (SoapObject) bodyOut;
        if (dotNet) {
            sb.append('<').append(method.getName()).append(" xmlns=\"")
                    .append(escape(method.getNamespace())).append("\">");
            writeProperties(sb, method);
            sb.append("</").append(method.getName()).append('>');
        } else {
            sb.append("<n0:").append(method.getName()).append(" xmlns:n0=\"")
                    .append(escape(method.getNamespace())).append("\">");
            writeProperties(sb, method);
            sb.append("</n0:").append(method.getName()).append('>');
        }
    }

    private void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            sb.append('<').append(name);
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (value instanceof SoapObject) {
                sb.append('>');
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(" i:type=\"d:").append(xsdType(value)).append("\">").append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElement(parser);
    }

    /**
     * An element with child elements becomes a SoapObject holding them in order, one with text a
     * SoapPrimitive, an empty one an empty SoapObject, one marked nil null.
     */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"))
                || "true".equals(parser.getAttributeValue(XSI, "null"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (object != null) {
            return object;
        }
        if (nil) {
            return null;
        }
        if (text.length() > 0) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        // An empty element becomes a SoapObject named after the element, so its toString gives
        // that name followed by {}, while kSOAP2 names such untyped objects anyType and prints
        // anyType{}.
        return new SoapObject(namespace, name);
    }
}
