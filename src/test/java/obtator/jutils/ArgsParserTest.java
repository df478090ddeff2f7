/*
 * Checks that ArgsParser.parse turns key=value arguments into trimmed properties and numbers every
 * other argument with the given prefix.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ArgsParserTest {

    @Test
    void pairsBecomePropertiesAndTheRestIsNumbered() {
        // Only the first '=' splits an argument, and a pair with an empty value counts as a plain
        // argument. Plain arguments are numbered from 1 in argument order, giving five entries in
        // all.
        Properties props = ArgsParser.parse(new String[] {"/home/u/Jts", " mode = paper ", "url=a=b", "flag=", "-x"}, "param");
        assertEquals("/home/u/Jts", props.getProperty("param1"));
        assertEquals("paper", props.getProperty("mode"));
        assertEquals("a=b", props.getProperty("url"));
        assertEquals("flag=", props.getProperty("param2"));
        assertEquals("-x", props.getProperty("param3"));
        assertEquals(5, props.size());
        assertTrue(ArgsParser.parse(new String[0], "param").isEmpty());
    }
}
