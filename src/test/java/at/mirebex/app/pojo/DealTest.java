/*
 * Parses a minimal DEAL element with Simple's Persister and checks how getPrice turns PRICE into
 * display text. A number gets a euro suffix without trailing zeros, zero or a missing price gives
 * empty text, and other text passes through unchanged.
 */
package at.mirebex.app.pojo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class DealTest {

    private static String price(String priceElement) throws Exception {
        return new Persister().read(Deal.class, "<DEAL><POSTID>1</POSTID>" + priceElement + "</DEAL>").getPrice();
    }

    @Test
    public void priceIsFormattedNumberTextOrEmpty() throws Exception {
        // 199.50 is read as the number 199.5, so the trailing zero is gone before the euro suffix
        // is added.
        assertEquals("199.5 €", price("<PRICE>199.50</PRICE>"));
        assertEquals("", price("<PRICE>0</PRICE>"));
        assertEquals("ab 99 €", price("<PRICE>ab 99 €</PRICE>"));
        assertEquals("", price(""));
    }
}
