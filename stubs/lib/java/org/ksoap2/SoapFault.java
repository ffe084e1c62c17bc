// Stand-in for kSOAP2 SoapFault (org.ksoap2): a SOAP Fault reply, put into bodyIn.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * This stub keeps only the fault code and reason, while kSOAP2's SoapFault also carries faultactor
 * and detail.
 */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    /** Reads a Fault element (SOAP 1.1 faultcode/faultstring, SOAP 1.2 Code/Reason texts). */
    static SoapFault read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        int depth = 1;
        String tag = null;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
                tag = parser.getName();
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            } else if (type == XmlPullParser.TEXT && !parser.isWhitespace()) {
                if ("faultcode".equals(tag) || "Value".equals(tag)) {
                    code = code == null ? parser.getText() : code;
                } else if ("faultstring".equals(tag) || "Text".equals(tag)) {
                    reason = reason == null ? parser.getText() : reason;
                }
            } else if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return new SoapFault(code, reason);
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
