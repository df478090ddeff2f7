/*
 * Keeps one Swing HTML View for a title so it is rebuilt only when the text changes. Under a
 * non-null ThemeManager.isDarkThemeEnabled() result the view is built on first use and again
 * whenever a null-safe comparison finds different text; otherwise every call builds a new one.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import obtator.jutils.Reporter;

class HtmlViewCache
{
    private String text;
    private View view;
    public HtmlViewCache(String html) {this.text=html;}
    public View getView(String text,JComponent rootView)
    {
        if(ThemeManager.isDarkThemeEnabled()==null)
            return view=BasicHTML.createHTMLView(rootView, text);
        if (this.view == null) {
            this.text=text;
            view=BasicHTML.createHTMLView(rootView, text);
        }
        else
        {
            if(Reporter.equalsNullSafe(this.text, text)==false) {
                this.text=text;
                view=BasicHTML.createHTMLView(rootView, text);
            }
        }
        return view;
        
    }
}
