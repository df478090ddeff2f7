/*
 * Reads locale definitions from an XML stream into a SupportedLocales list: parseLocales walks the
 * root element's direct children, hands each SupportedLocale element to parseLocale, and adds
 * every non-null result. parseLocale collects a name, a verified flag and an optional countries
 * list from the element's children. Both methods consult the static initialization flag in
 * SupportedLocale, which the SupportedLocale constructor can flip in test mode, so results depend
 * on that shared state.
 */
package feature.configure.language;

import java.io.InputStream;
import java.util.Iterator;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jutils.ArString;

import jxmlable.BaseXMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obtator.jutils.StreamUtils;

public class LocaleXmlParser
{
    private static final String NAME_TAG = "name";
    private static final String VERIFIED_TAG = "verified";
    private static final String ARSTRING_TAG = "ArString";
    private static final String STRING_TAG = "String";
    private static final String LOCALE_TAG = "SupportedLocale";

    /**
     * Any failure, from building the parser to reading the stream, becomes an XMLParseException,
     * and locales added before it stay in the list.
     */
    public static void parseLocales(SupportedLocales list, InputStream instream) throws XMLParseException
    {
        // Read once before parsing; if false, the loop returns on its first node, leaving the list
        // unchanged even when the document holds locales.
        boolean initialized = SupportedLocale.isInitialized();
        try {
            DocumentBuilderFactory dbFac;
            dbFac = DocumentBuilderFactory.newInstance();
            StreamUtils.configureFactory(dbFac);
            DocumentBuilder docBuild = dbFac.newDocumentBuilder();
            Document doc = docBuild.parse(instream);
            Element node = doc.getDocumentElement();
            NodeList nl = node.getChildNodes();
            // Only direct children of the root are visited, text nodes included, and names are
            // compared case-sensitively, so nested or differently cased locale elements are
            // ignored.
            for (int i = 0, cnt = nl.getLength(); i < cnt; i++)
            {
                Node n = nl.item(i);
                if (!initialized) return;
                if (LOCALE_TAG.equals(n.getNodeName())) {
                    SupportedLocale locale = parseLocale(n);
                    if (locale != null) { 
                        list.add(locale);
                    }
                }
            }
        }
        catch (Exception e) {
            throw new XMLParseException(e, "Unable to parse XML");
        }
    }

    private static SupportedLocale parseLocale(Node node)
    {
        boolean e = SupportedLocale.isUninitialized();
        String name = null;
        boolean verified = false;
        ArString countries = null;
        Iterator<Node> it = BaseXMLUtil.getChildElements(node).iterator();
        while (it.hasNext()) {
            Node n = it.next();
            String s = n.getNodeName();
            // in the uninitialized state any child element yields an empty locale
            if (e) {
                return new SupportedLocale(name, verified, countries);
            }
            if (NAME_TAG.equals(s)) {
                name = n.getTextContent().trim();
            } else if (VERIFIED_TAG.equals(s)) {
                // Compared after trimming and lowercasing, so True with spaces gives true, while
                // yes or an empty element gives false.
                verified = "true".equals(n.getTextContent().trim().toLowerCase());
            } else if (ARSTRING_TAG.equals(s)) {
                String attrName = ((Element)n).getAttribute("varName");
                // ArString elements whose varName is missing or different are skipped.
                if (!"countries".equals(attrName)) {
                    continue;
                }
                // A later countries list replaces an earlier one; only String children are kept,
                // each trimmed.
                countries = new ArString();
                for (Node n2 : BaseXMLUtil.getChildElements(n)) {
                    if (STRING_TAG.equals(n2.getNodeName())) {
                        String str = n2.getTextContent().trim();
                        countries.add(str);
                    }
                }
            }
        }

        SupportedLocale retValue;
        // A locale with no name element yields null, which parseLocales skips; an empty name
        // element still gives a non-null, empty name.
        if (name == null) {
            retValue = null;
        } else {
            retValue = new SupportedLocale(name, verified, countries);
        }
        return retValue;
    }
}
