/*
 * Tests LocaleXmlParser.parseLocales on inline XML: which entries are kept, in what order and with
 * what fields, and that broken input throws XMLParseException.
 */
package feature.configure.language;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.management.modelmbean.XMLParseException;

import org.junit.jupiter.api.Test;

class LocaleXmlParserTest {

    /**
     * Encodes the XML as UTF-8 and parses it into a new, empty SupportedLocales.
     */
    private static SupportedLocales parse(String xml) throws Exception {
        SupportedLocales list = new SupportedLocales();
        LocaleXmlParser.parseLocales(list, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return list;
    }

    @Test
    void readsNamesVerificationAndCountriesInOrder() throws Exception {
        SupportedLocales list = parse("<SupportedLocales>"
                + "<SupportedLocale><name>de</name><verified>true</verified>"
                + "<ArString varName=\"countries\"><String>DE</String><String>AT</String></ArString></SupportedLocale>"
                + "<Other/>"
                + "<SupportedLocale><verified>true</verified></SupportedLocale>"
                + "<SupportedLocale><name>pt_BR</name><verified>false</verified></SupportedLocale>"
                + "</SupportedLocales>");
        // Three SupportedLocale elements give two entries: the one without a name is not kept and
        // Other is ignored, so pt_BR lands at index 1.
        assertEquals(2, list.size());
        assertEquals("de", list.getLocale(0).getName());
        assertTrue(list.getLocale(0).isVerified());
        // Both String children of the countries ArString count, DE and AT.
        assertEquals(2, list.getLocale(0).getCountries().size());
        assertEquals("pt_BR", list.getLocale(1).getName());
        assertFalse(list.getLocale(1).isVerified());
    }

    @Test
    void malformedXmlIsReported() {
        // Unclosed elements must throw rather than return a partial list.
        assertThrows(XMLParseException.class, () -> parse("<SupportedLocales><SupportedLocale>"));
    }
}
