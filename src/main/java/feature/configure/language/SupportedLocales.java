package feature.configure.language;

import java.util.ArrayList;

import jxmlable.ListOfXmlables;

/**
 * Contains a list of locales that JTS is supposed to support.
 * 
 */
public class SupportedLocales extends ArrayList<SupportedLocale> implements ListOfXmlables<SupportedLocale>
{
    /**
     * Same as get(n); throws IndexOutOfBoundsException when n is outside 0..size()-1.
     */
    public SupportedLocale getLocale(int n) {return get(n);}

    @Override // ListOfXmlables
	public Class<SupportedLocale> getItemClass() {return SupportedLocale.class;}

	@Override // ListOfXmlables
    public String getItemName() {return null;}

}
